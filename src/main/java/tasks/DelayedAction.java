/*
 * A Runnable that holds the store screen and a mode. Mode 5 enqueues getItems with the activity's
 * items path, token and page, and hands the answer to StorePageLoadCallback.
 */
package tasks;

import app.ui.StorePageLoadCallback;

import com.dorteren.smartinsta.Activity.StoreActivity;

/**
 * Work posted to run later on the store screen; mode 5 asks for the current (next) page of items.
 */
public final class DelayedAction implements Runnable {
    public final int mode;
    public final StoreActivity activity;

    @Override
    public final void run() {
        // The page is read at run time; other modes do nothing.
        if (mode == 5) {
            activity.apiService.getItems(activity.itemsPath, activity.session.getToken(), activity.page)
                    .enqueue(new StorePageLoadCallback(activity));
        }
    }

    public DelayedAction(StoreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
