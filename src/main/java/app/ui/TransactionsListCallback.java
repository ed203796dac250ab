/*
 * Retrofit callback for the first page of the transactions list. It works like the store list, but
 * uses a shimmer placeholder and a header view. A successful response with items records lastPage,
 * fills the adapter, and then either adds a loading row or sets reachedEnd. An empty list hides
 * the list, content and header views and shows the empty view. Any other outcome goes to
 * showRetryState. TransactionsPageLoadCallback later removes the loading row added here.
 */
package app.ui;

import adapter.TransactionsAdapter;

import android.view.View;

import com.dorteren.smartinsta.Activity.TransactionsActivity;
import com.dorteren.smartinsta.Model.Data_TransactionsModel;
import com.dorteren.smartinsta.Model.Meta;
import com.dorteren.smartinsta.Model.TransactionsModel;

import databinding.TransactionsBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TransactionsListCallback implements Callback<Data_TransactionsModel> {
    public final TransactionsActivity activity;

    @Override
    public final void onResponse(Call<Data_TransactionsModel> call, Response<Data_TransactionsModel> response) {
        TransactionsActivity transactionsActivity = activity;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Stopping the shimmer is wrapped in try/catch, so an unassigned binding or any exception
        // from stopShimmer is swallowed and handling continues.
        try {
            TransactionsBinding binding = transactionsActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.shimmerLayout.stopShimmer();
        } catch (Exception ignored) {}
        // Both an unsuccessful response and a null body go to showRetryState, the same path as a
        // network failure.
        if (!response.isSuccessful() || response.body() == null) {
            transactionsActivity.showRetryState();
        } else {
            Data_TransactionsModel data_TransactionsModel = response.body();
            Intrinsics.checkNotNull(data_TransactionsModel);
            ArrayList<TransactionsModel> arrayList = data_TransactionsModel.getData();
            Intrinsics.checkNotNull(arrayList);
            if (arrayList.size() > 0) {
                Meta meta = data_TransactionsModel.getMeta();
                Integer lastPage = null;
                if (meta != null) {
                    lastPage = meta.getLastPage();
                }
                // Throws when meta or its last page is missing, before any transaction is added.
                Intrinsics.checkNotNull(lastPage);
                // lastPage receives the last page number, and currentPage is compared against
                // it. Example: currentPage 1 with lastPage 4 adds a loading row, while
                // currentPage 4 sets reachedEnd.
                transactionsActivity.lastPage = lastPage;
                Data_TransactionsModel data_transactions = response.body();
                Intrinsics.checkNotNull(data_transactions);
                ArrayList<TransactionsModel> transactions_list = data_transactions.getData();
                Intrinsics.checkNotNull(transactions_list);
                // addAll receives the whole first page. TransactionsPageLoadCallback appends later
                // pages to the same adapter and items list.
                TransactionsAdapter transactionsAdapter = transactionsActivity.transactionAdapter;
                Intrinsics.checkNotNull(transactionsAdapter);
                transactionsAdapter.addAll(transactions_list);
                if (transactionsActivity.currentPage != transactionsActivity.lastPage) {
                    // more pages follow: append an empty item as the loading row
                    TransactionsAdapter footerAdapter = transactionsActivity.transactionAdapter;
                    Intrinsics.checkNotNull(footerAdapter);
                    footerAdapter.isLoadingAdded = true;
                    TransactionsModel transactionsModel = new TransactionsModel();
                    ArrayList<TransactionsModel> items = footerAdapter.items;
                    Intrinsics.checkNotNull(items);
                    items.add(transactionsModel);
                    // The new loading row takes the last index. Example: 20 transactions plus the
                    // row give size 21, so position 20 is announced.
                    int position = items.size() - 1;
                    footerAdapter.notifyItemInserted(position);
                    return;
                }
                // No row is added on this path, so a list whose first page is also its last shows
                // no loading row.
                transactionsActivity.reachedEnd = true;
                return;
            }
            // Successful body with an empty data list. The shimmer is stopped again under the same
            // try/catch, then the list, content and header views are hidden and the empty view is
            // shown.
            try {
                TransactionsBinding loadingBinding = transactionsActivity.binding;
                if (loadingBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                loadingBinding.shimmerLayout.stopShimmer();
            } catch (Exception ignored) {}
            // These binding reads are not inside try/catch, so an unassigned binding throws from
            // this point on.
            TransactionsBinding listBinding = transactionsActivity.binding;
            if (listBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            listBinding.recyclerView.setVisibility(View.GONE);
            TransactionsBinding contentBinding = transactionsActivity.binding;
            if (contentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            contentBinding.contentView.setVisibility(View.GONE);
            TransactionsBinding headerBinding = transactionsActivity.binding;
            if (headerBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            headerBinding.headerView.setVisibility(View.GONE);
            TransactionsBinding emptyBinding = transactionsActivity.binding;
            if (emptyBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            emptyBinding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public TransactionsListCallback(TransactionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<Data_TransactionsModel> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The stack trace is printed, and the activity shows the same retry state used for a
        // rejected response.
        t.printStackTrace();
        activity.showRetryState();
    }
}
