package app.ui;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import utils.EndlessScrollListener;

import com.dorteren.smartinsta.Activity.StoreActivity;

import tasks.DelayedAction;

/**
 * Ties the endless-scroll base to StoreActivity's paging flags. isLastPage marks the last page,
 * and isLoading marks a load in progress.
 */
public final class StorePaginationScroller extends EndlessScrollListener {
    public final StoreActivity activity;

    @Override
    public final boolean isLastPage() {
        return activity.isLastPage;
    }

    @Override
    public final boolean isLoading() {
        return activity.isLoading;
    }

    @Override
    public final void loadNextPage() {
        StoreActivity storeActivity = activity;
        // isLoading is set before page advances. StorePageLoadCallback clears it when the page's
        // answer or failure arrives.
        storeActivity.isLoading = true;
        storeActivity.page++;
        // The next page request runs 100 ms later, on the handler of the calling thread.
        new Handler().postDelayed(new DelayedAction(storeActivity, 5), 100L);
    }

    @Override
    public final void onScrollStopped() {
    }

    public StorePaginationScroller(StoreActivity activity, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.activity = activity;
    }
}
