package z3

import android.content.Context
import java.io.File

/**
 * Generates torrc configuration programmatically.
 * 
 * Security-critical settings:
 * - DataDirectory in app sandbox (not /tmp)
 * - Control auth cookie file for security
 * - No logging to disk (AvoidDiskWrites)
 * - Geoip files in app sandbox
 */
object TorConfig {
    
    fun buildTorrc(context: Context): String {
        val torDir = getTorDir(context)
        
        // Each subdirectory is created if missing.
        val dataDir = File(torDir, "data").also { if (!it.exists()) it.mkdirs() }.absolutePath
        val cacheDir = File(torDir, "cache").also { if (!it.exists()) it.mkdirs() }.absolutePath
        val geoipDir = File(torDir, "geoip").also { if (!it.exists()) it.mkdirs() }.absolutePath
    
        return buildString {
            // === Core settings ===
            appendLine("## Typex Tor Configuration")
            appendLine("RunAsDaemon 0")
            // Cuts down on writes to disk; logging goes to stdout, not to a file.
            appendLine("AvoidDiskWrites 1")
            appendLine("Log notice stdout")  // Log to stdout
            appendLine()
            
            // === Storage paths in app sandbox ===
            appendLine("DataDirectory $dataDir")
            appendLine("CacheDirectory $cacheDir")
            appendLine()
            
            // === Network settings ===
            appendLine("SocksPort 9050")
            // Only loopback may use the SOCKS port; the reject rule after it refuses every other
            // source, so the two lines must stay in this order.
            appendLine("SocksPolicy accept 127.0.0.1")
            appendLine("SocksPolicy reject *")
            appendLine()
            
            // === Control port for CLI interaction ===
            // Port 9051 for control, authenticated via cookie in app sandbox
            appendLine("ControlPort 9051")
            appendLine("CookieAuthentication 1")
            // Control auth cookie is placed in app sandbox
            val cookieDir = File(getTorDir(context), "data").also { if (!it.exists()) it.mkdirs() }
            appendLine("CookieAuthFile ${File(cookieDir, "control_auth_cookie").absolutePath}")
            appendLine()
            
            // === DNS settings ===
            appendLine("DNSPort 5400")
            // With AutomapHostsOnResolve, .onion names resolved through DNSPort get mapped
            // addresses instead of failing.
            appendLine("AutomapHostsOnResolve 1")
            appendLine("AutomapHostsSuffixes .onion")
            appendLine()
            
            // === Circuit settings ===
            appendLine("CircuitBuildTimeout 60")
            appendLine("KeepalivePeriod 60")
            appendLine("NewCircuitPeriod 30")
            appendLine("MaxCircuitDirtiness 600")
            appendLine()
            
            // === Security ===
            appendLine("SafeSocks 1")
            appendLine("TestSocks 1")
            appendLine("WarnPlaintextPorts 23,109,110,143")
            appendLine()
            
            // === Geoip files in sandbox ===
            appendLine("GeoIPFile $geoipDir/geoip")
            appendLine("GeoIPv6File $geoipDir/geoip6")
            appendLine()
            
            // === Anti-forensics ===
            appendLine("DisableDebuggerAttachment 1")
            appendLine()
        }
    }
    
    /**
     * Creates filesDir/tor when missing; a failed mkdirs is not reported here.
     */
    fun getTorDir(context: Context): File {
        return File(context.filesDir, "tor").also { dir ->
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }
}
