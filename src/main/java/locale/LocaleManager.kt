/*
 * Wraps a context in a copy of its configuration set to the fa locale, leaving the original
 * configuration unchanged.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class LocaleManager {
    /** Gives every screen the app's own language, whatever the device's is. */
    companion object LocaleHelper {
        fun wrap(base: Context): Context {
            val config = Configuration(base.resources.configuration)
            config.setLocale(Locale("fa"))
            return base.createConfigurationContext(config)
        }
    }
}
