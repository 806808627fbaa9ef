// Host side: makes the system's tor (Debian's `tor` package) the app's native library libtor.so,
// where TorInstaller.findTorBinary looks for the binary an APK would ship. Used by the tests and the
// start harness, never by app code.
package com.tortara.app.testhost

import android.content.Context
import java.io.File
import java.nio.file.Files

object TorBinary {
    /** Links libtor.so in the app's native library dir (dataDir/lib, as on a device) to tor. */
    fun install(context: Context) {
        // The first executable of the two paths. Throws if neither exists.
        val tor = listOf("/usr/sbin/tor", "/usr/bin/tor").map(::File).first { it.canExecute() }
        val info = context.applicationInfo
        // Set when it is unset, to the data dir's lib as on a device.
        if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(context.filesDir.parentFile, "lib").path
        val lib = File(info.nativeLibraryDir, "libtor.so")
        lib.parentFile.mkdirs()
        // NOFOLLOW_LINKS makes an existing link count even if its target is gone. Creating a link
        // over it would throw.
        if (!Files.exists(lib.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            Files.createSymbolicLink(lib.toPath(), tor.toPath())
        }
    }
}
