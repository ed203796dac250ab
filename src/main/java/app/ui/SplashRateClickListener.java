/*
 * Click handler for the splash screen with two modes set at construction. Mode 0 opens the
 * activity's downloadLink in whichever app handles a view intent. Any other mode opens the app's
 * store listing by packageName. Both intents are started with FLAG_ACTIVITY_NEW_TASK.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorteren.smartinsta.Activity.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashRateClickListener implements View.OnClickListener {
    // 0 opens the download link; any other value opens the store page
    public final int mode;
    public final SplashActivity activity;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // downloadLink is passed through Uri.parse unchanged, so the string the activity
                // holds decides which app opens it.
                Intent launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(activity.downloadLink));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(launchIntent);
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent storeIntent = new Intent("android.intent.action.VIEW");
                storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The market: scheme is tried first. The same intent object is reused with an
                // https address only if startActivity throws ActivityNotFoundException.
                try {
                    storeIntent.setData(Uri.parse("market://details?id=" + activity.packageName));
                    activity.startActivity(storeIntent);
                } catch (ActivityNotFoundException ignored) {
                    // no market app installed: fall back to the web page
                    storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName));
                    activity.startActivity(storeIntent);
                }
                break;
            }
        }
    }

    public SplashRateClickListener(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
