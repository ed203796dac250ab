/*
 * Holds the store layout's views, which the caller hands over through the constructor rather than
 * having them looked up here. contentView and emptyView are not separate views but the errorText
 * and noItemText passed in, so a change through either name affects the same widget.
 */
package databinding;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.loadingview.LoadingView;

/** The views of the store layout, shared by StoreActivity and StoreFragment. */
public final class StoreBinding {
    public final LinearLayout root;
    /** A LinearLayout on the store screen, a RelativeLayout in the fragment. */
    public final ViewGroup supportLayout;
    public final LoadingView loadingView;
    public final LoadingView loadingViewCredit;
    public final RecyclerView recyclerView;
    public final TextView retryText;
    public final TextView creditText;
    public final TextView errorText;
    public final TextView noItemText;
    /** What the empty state hides besides the list: the error text. */
    public final TextView contentView;
    /** What the empty state shows: the no-item text. */
    public final TextView emptyView;

    /**
     * Every argument is stored as given, and nulls are not checked.
     */
    public StoreBinding(LinearLayout root, ViewGroup supportLayout, LoadingView loadingView, LoadingView loadingViewCredit,
                        RecyclerView recyclerView, TextView retryText, TextView creditText, TextView errorText, TextView noItemText) {
        this.root = root;
        this.supportLayout = supportLayout;
        this.loadingView = loadingView;
        this.loadingViewCredit = loadingViewCredit;
        this.recyclerView = recyclerView;
        this.retryText = retryText;
        this.creditText = creditText;
        this.errorText = errorText;
        this.noItemText = noItemText;
        this.contentView = errorText;
        this.emptyView = noItemText;
    }
}
