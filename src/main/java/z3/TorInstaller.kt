package z3

import android.content.Context
import java.io.File
import java.io.FileOutputStream

/**
 * Manages Tor binary and geoip database installation.
 * 
 * Locates the Tor binary among the native libraries and copies
 * the geoip files from assets into the app sandbox.
 */
class TorInstaller(private val context: Context) {

    /** Creates filesDir/tor/data, Tor's DataDirectory, where it also writes the control cookie. */
    fun createDataDir() = File(TorConfig.getTorDir(context), "data").mkdirs()

    /** Writes the generated configuration to filesDir/tor/torrc and returns that file. */
    fun installTorrc(): File =
        File(TorConfig.getTorDir(context), "torrc").also { it.writeText(TorConfig.buildTorrc(context)) }

    /**
     * Tries the asset paths in order and stops at the first that opens; if none exist, the target
     * is left as it was and nothing is thrown.
     */
    fun copyAsset(targetFile: File, fileName: String) {
        val possiblePaths = listOf(
            "common/$fileName",
            "geoip/$fileName",
            fileName
        )

        for (path in possiblePaths) {
            try {
                // A failure in the middle of the copy also falls through to the next path, which
                // overwrites the partial file.
                context.assets.open(path).use { input ->
                    FileOutputStream(targetFile).use { output ->
                        input.copyTo(output)
                    }
                }
                return
            } catch (_: Exception) {
                // Try next path
            }
        }
    }
    
    /**
     * Copy geoip and geoip6 files from assets to sandbox.
     * Creates directory structure if needed.
     */
    fun installGeoIp() {
        // Uses the same filesDir/tor/geoip layout that TorConfig writes into torrc.
        val filesDir = context.filesDir
        val torDir = File(filesDir, "tor").also { if (!it.exists()) it.mkdirs() }
        val geoipDir = File(torDir, "geoip").also { if (!it.exists()) it.mkdirs() }

        // Copy geoip files, trying several asset paths
        copyAsset(File(geoipDir, "geoip"), "geoip")
        copyAsset(File(geoipDir, "geoip6"), "geoip6")
    }
    
    /**
     * Find the Tor binary among the app's native libraries.
     * Searches several locations, makes the binary executable and installs the geoip files.
     * Returns the File of the found binary.
     */
    fun findTorBinary(): File {
        // Packaging the binary as a .so makes it land in nativeLibraryDir, where it can be
        // executed.
        val nativeLibDir = context.applicationInfo.nativeLibraryDir

        // Primary location: libtor.so in native library directory
        val primaryBinary = File(nativeLibDir, "libtor.so")
        primaryBinary.absolutePath
        primaryBinary.exists()
        primaryBinary.canExecute()
        primaryBinary.canRead()
        if (primaryBinary.exists() && primaryBinary.canExecute()) {
            primaryBinary.absolutePath
            installGeoIp()
            return primaryBinary
        }

        // Try making it executable if it exists but isn't
        if (primaryBinary.exists()) {
            // The result is checked again because setExecutable can fail quietly on a read-only
            // library directory.
            primaryBinary.setExecutable(true, true)
            primaryBinary.canExecute()
            if (primaryBinary.canExecute()) {
                installGeoIp()
                return primaryBinary
            }
        }

        // Alternative locations to search
        val possibleNames = listOf("libtor.so", "tor", "libTor.so", "tor.so")
        // Fallback directories are searched in order; the first candidate that exists and can be
        // executed wins.
        val searchDirs = listOf(
            File(nativeLibDir),
            File(context.filesDir.parentFile, "lib"),
            File(context.filesDir.parentFile, "lib/arm64-v8a"),
            File(context.filesDir.parentFile, "lib/armeabi-v7a"),
            File(context.filesDir.parentFile, "lib/x86_64"),
            File(context.filesDir.parentFile, "lib/x86"),
            File("/data/app")
        )

        for (searchDir in searchDirs) {
            if (searchDir.exists()) {
                for (name in possibleNames) {
                    val candidate = File(searchDir, name)
                    if (candidate.exists()) {
                        candidate.absolutePath
                        candidate.setExecutable(true, true)
                        if (candidate.canExecute()) {
                            installGeoIp()
                            return candidate
                        }
                    }
                }

                // For /data/app, search in app-specific subdirectories
                if (searchDir.absolutePath == "/data/app") {
                    // Only app directories whose names begin with the package name are searched;
                    // listFiles returns null when the directory cannot be read.
                    searchDir.listFiles()?.forEach { appDir ->
                        if (appDir.name.startsWith(context.packageName)) {
                            for (name in possibleNames) {
                                val archDirs = listOf("lib/arm64-v8a", "lib/armeabi-v7a", "lib/x86_64", "lib")
                                for (archDir in archDirs) {
                                    val candidate = File(appDir, "$archDir/$name")
                                    if (candidate.exists()) {
                                        candidate.absolutePath
                                        candidate.setExecutable(true, true)
                                        if (candidate.canExecute()) {
                                            installGeoIp()
                                            return candidate
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Debug info - list all searched paths
        val searchInfo = buildString {
            appendLine("Searched paths:")
            appendLine("- Primary: $nativeLibDir/libtor.so")
            for (searchDir in searchDirs) {
                appendLine("- ${searchDir.absolutePath}")
            }
        }

        // Reached only when no candidate in any searched location exists and can be made
        // executable.
        throw IllegalStateException("Could not find Tor binary. Native lib dir: $nativeLibDir. Make sure tor-android dependency is included.")
    }
}
