/*
 * Runs the app as a program. It launches MainActivity through a compose rule on a 411x891dp xhdpi
 * screen with native graphics, prints the unmerged semantics tree and saves a PNG of the window's
 * decor view. main runs this one class through JUnitCore, prints each failure's stack trace and
 * exits with 0 on success or 1 otherwise.
 */
package com.tortara.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.tortara.app.ui.MainActivity
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: launches the application and MainActivity under Robolectric (against the home
 * server stand-in), prints the composed screen and writes a screenshot.
 *   mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RunApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        // Lets composition and pending effects settle before the tree is printed and the view is
        // drawn.
        rule.waitForIdle()
        println(rule.onRoot(useUnmergedTree = true).printToString())
        val view = rule.activity.window.decorView
        // The bitmap matches the decor view's size; at w411dp and xhdpi (density 2) the screen is
        // 822 px wide.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The system property "app.screenshot" overrides the output path; making it absolute gives
        // a non-null parent for mkdirs and a full path in the printout.
        val out = File(System.getProperty("app.screenshot", "target/screenshots/app.png")).absoluteFile
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality value of 100 does not affect the result.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${bitmap.width}x${bitmap.height} -> $out")
    }
}

fun main() {
    val result = JUnitCore.runClasses(RunApp::class.java)
    result.failures.forEach { println(it.trace) }
    println("RunApp: ${if (result.wasSuccessful()) "OK" else "FAILED"}")
    // The exit code reflects the result, so a calling script can tell success from failure.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
