/*
 * Click handler for the splash screen whose behaviour is fixed by mode at construction. Mode 0
 * asks the activity to fetch its settings again. Any other mode starts a view intent for the app's
 * market page, limited to a single store package and started with FLAG_ACTIVITY_NEW_TASK.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorteren.smartinsta.Activity.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashNavigationListener implements View.OnClickListener {
    // 0 retries loading the settings; any other value opens the Galaxy Store page
    public final int mode;
    public final SplashActivity activity;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.fetchSettings();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // setPackage limits the intent to that one store package, so no chooser is
                // offered. The market URI is built from the activity's packageName.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + activity.packageName));
                intent.setPackage("com.sec.android.app.samsungapps");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            }
        }
    }

    public SplashNavigationListener(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
