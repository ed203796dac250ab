/*
 * Walks the app screen by screen under Robolectric, run through JUnit like a test. Each pass
 * builds the activity named by the current intent, runs the looper for a fixed time, prints the
 * visible texts, and takes the first started intent that targets the app's own package as the next
 * screen. The walk ends when a screen starts none of the app's activities.
 */
package launch

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.dorteren.smartinsta.Activity.SplashActivity
import okhttp3.HttpUrl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.ApiClient
import java.time.Duration

/**
 * Starts the app on this machine, with Robolectric as its Android host (not a test; README, "Start the app"):
 * points the app at the backend in the system property app.baseUrl (or, without it, at the backend
 * stand-in started on a free loopback port), launches SplashActivity, starts each of the app's own
 * activities that the app asks to start, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // HttpUrl.get throws on a value that isn't a valid http or https URL.
        val baseUrl = System.getProperty("app.baseUrl") ?: BackendServer(0).url()
        ApiClient.retrofit = ApiClient.build(HttpUrl.get(baseUrl))
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        while (intent != null) {
            // The cast holds because only intents naming a class in the app's package are
            // followed.
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            // Let the screen's requests answer (one second), print it, then follow what it starts
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(25)
            }
            println("== ${screen.simpleName}")
            printTexts(activity.window.decorView)
            // Drains every intent the screen started until none is left; implicit ones have no
            // component and are skipped, and null ends the loop.
            intent = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.packageName == activity.packageName }
        }
    }

    /**
     * Depth-first, stopping at any view that isn't VISIBLE along with all its children; a Button
     * is a TextView, so its label prints too.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
