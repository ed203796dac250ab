/*
 * Base activity that exposes the support action bar through getTopBar, which returns null when
 * there is none.
 */
package base

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    fun getTopBar(): ActionBar? = supportActionBar
}
