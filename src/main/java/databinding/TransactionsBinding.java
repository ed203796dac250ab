/*
 * Wraps the transactions layout. inflate builds the view tree, and the private constructor looks
 * up each child by id once, so callers read the views as fields and have no other way to create a
 * binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.smartdemo.dorteren.R;

/** The views of the transactions layout. */
public final class TransactionsBinding {
    public final LinearLayout root;
    public final View headerView;
    public final View contentView;
    public final ShimmerFrameLayout shimmerLayout;
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View offlineView;
    /** The error text that the retry state shows. */
    public final View progressBar;
    public final View retryButton;

    private TransactionsBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null for an id the layout lacks, and the field then stays null.
        headerView = root.findViewById(R.id.tv_header);
        contentView = root.findViewById(R.id.fl_content);
        shimmerLayout = root.findViewById(R.id.shimmer_layout);
        recyclerView = root.findViewById(R.id.rv_transactions);
        emptyView = root.findViewById(R.id.tv_empty);
        offlineView = root.findViewById(R.id.tv_offline);
        progressBar = root.findViewById(R.id.tv_load_error);
        retryButton = root.findViewById(R.id.btn_retry);
    }

    public static TransactionsBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root gets no layout params from a
        // container until it is attached, for example through setContentView.
        return new TransactionsBinding((LinearLayout) inflater.inflate(R.layout.activity_transactions, null, false));
    }
}
