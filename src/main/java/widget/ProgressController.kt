/*
 * Both lateinit fields must be set before any call, or the access throws. hide keeps the dialog
 * for a later show, while dismiss ends it.
 */
package widget

import android.app.Dialog
import android.content.Context
import com.github.loadingview.LoadingView

/** The store screen's modal loading dialog. */
class ProgressController(val context: Context) {
    lateinit var loadingView: LoadingView
    lateinit var dialog: Dialog

    fun show() {
        loadingView.start()
        dialog.show()
    }

    fun hide() {
        loadingView.stop()
        dialog.hide()
    }

    fun dismiss() {
        loadingView.stop()
        dialog.dismiss()
    }
}
