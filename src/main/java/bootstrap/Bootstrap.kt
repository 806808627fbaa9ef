package bootstrap

import java.security.Security
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * Start-up work run by TypexApplication before anything else: the platform's reduced "BC"
 * provider gives way to the full BouncyCastle one the key classes are written for.
 */
object Bootstrap {
    fun init() {
        // addProvider ignores a name that is already installed, so the existing "BC" must go
        // first.
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME)
        Security.addProvider(BouncyCastleProvider())
    }
}
