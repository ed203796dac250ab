/*
 * Opens the support link from the fragment's hosting activity through ClickListener.openSupport.
 * requireActivity throws IllegalStateException once the fragment is detached.
 */
package listener;

import android.view.View;

import app.ui.ClickListener;

import com.dorteren.smartinsta.Fragment.StoreFragment;

/**
 * The fragment's support row: opens the support link.
 */
public final class SupportClickListener implements View.OnClickListener {
    public final int mode;
    public final StoreFragment fragment;

    @Override
    public final void onClick(final View view) {
        ClickListener.openSupport(fragment.requireActivity());
    }

    public SupportClickListener(StoreFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
