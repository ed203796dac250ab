/*
 * Click handler that closes a dialog and then moves the splash screen on: it dismisses the held
 * dialog first and only then calls navigateToNextScreen on the held SplashActivity.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.dorteren.smartinsta.Activity.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SplashActivity activity;

    @Override
    public final void onClick(final View view) {
        // Both fields are checked before anything happens, so a null dialog or activity throws
        // before the dialog is dismissed.
        Intrinsics.checkNotNullParameter(dialog, "$myDialog");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        activity.navigateToNextScreen();
    }

    public SplashDialogDismissListener(Dialog dialog, SplashActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
}
