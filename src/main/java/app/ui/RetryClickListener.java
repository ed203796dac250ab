/*
 * Resets StoreActivity's paging fields to those of a fresh screen (page 1, no load running, not on
 * the last page) before calling loadItems, so the reload and later paging start clean.
 */
package app.ui;

import android.view.View;

import com.dorteren.smartinsta.Activity.StoreActivity;

/**
 * The store screen's retry: loads the list again from its first page.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final int mode;
    public final StoreActivity activity;

    @Override
    public final void onClick(final View view) {
        activity.page = 1;
        activity.isLoading = false;
        activity.isLastPage = false;
        activity.loadItems();
    }

    public RetryClickListener(StoreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
