/*
 * Retrofit callback for every page of the transactions list after the first. A non-empty page
 * replaces the trailing loading row with its items and then either adds a new row or sets
 * reachedEnd. An empty page removes the row and sets reachedEnd. Every other outcome clears
 * isLoading and decrements currentPage.
 */
package app.ui;

import adapter.TransactionsAdapter;

import com.dorteren.smartinsta.Activity.TransactionsActivity;
import com.dorteren.smartinsta.Model.Data_TransactionsModel;
import com.dorteren.smartinsta.Model.TransactionsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TransactionsPageLoadCallback implements Callback<Data_TransactionsModel> {
    public final TransactionsActivity activity;

    @Override
    public final void onResponse(Call<Data_TransactionsModel> call, Response<Data_TransactionsModel> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            Data_TransactionsModel data_TransactionsModel = response.body();
            if (data_TransactionsModel != null) {
                ArrayList<TransactionsModel> arrayList = data_TransactionsModel.getData();
                Intrinsics.checkNotNull(arrayList);
                // An empty page ends the list below. An unsuccessful response or a null body is
                // handled like a failure at the end.
                if (arrayList.size() > 0) {
                    TransactionsActivity transactionsActivity = activity;
                    TransactionsAdapter transactionsAdapter = transactionsActivity.transactionAdapter;
                    Intrinsics.checkNotNull(transactionsAdapter);
                    // drop the loading row before appending the new page
                    transactionsAdapter.isLoadingAdded = false;
                    ArrayList<TransactionsModel> items = transactionsAdapter.items;
                    Intrinsics.checkNotNull(items);
                    // position is the index of the loading row left by the previous response.
                    // Example: 20 items plus the row give position 20.
                    int position = items.size() - 1;
                    // The row is read and checked for null before removal, so a null entry in that
                    // slot throws before the list changes.
                    TransactionsModel removeThis = items.get(position);
                    Intrinsics.checkNotNullExpressionValue(removeThis, "get(...)");
                    items.remove(position);
                    transactionsAdapter.notifyItemRemoved(position);
                    // isLoading is cleared as soon as the old row is gone, before the new items
                    // are added.
                    transactionsActivity.isLoading = false;
                    Data_TransactionsModel pageModel = response.body();
                    Intrinsics.checkNotNull(pageModel);
                    ArrayList<TransactionsModel> pageItems = pageModel.getData();
                    Intrinsics.checkNotNull(pageItems);
                    TransactionsAdapter pageAdapter = transactionsActivity.transactionAdapter;
                    Intrinsics.checkNotNull(pageAdapter);
                    pageAdapter.addAll(pageItems);
                    // Compares against lastPage, the last page stored by
                    // TransactionsListCallback. Example: currentPage 2 of 4 adds a new loading
                    // row, while 4 of 4 sets reachedEnd.
                    if (transactionsActivity.currentPage != transactionsActivity.lastPage) {
                        TransactionsAdapter footerAdapter = transactionsActivity.transactionAdapter;
                        Intrinsics.checkNotNull(footerAdapter);
                        footerAdapter.isLoadingAdded = true;
                        TransactionsModel transactionsModel = new TransactionsModel();
                        ArrayList<TransactionsModel> footerItems = footerAdapter.items;
                        Intrinsics.checkNotNull(footerItems);
                        footerItems.add(transactionsModel);
                        int footerPosition = footerItems.size() - 1;
                        footerAdapter.notifyItemInserted(footerPosition);
                        return;
                    }
                    transactionsActivity.reachedEnd = true;
                    return;
                }
                // Empty page: removing index size-1 leaves size equal to that index, which is the
                // position passed to notifyItemRemoved. Example: 21 entries, index 20 removed,
                // size becomes 20, notify 20.
                TransactionsAdapter endAdapter = activity.transactionAdapter;
                endAdapter.isLoadingAdded = false;
                endAdapter.items.remove(endAdapter.items.size() - 1);
                endAdapter.notifyItemRemoved(endAdapter.items.size());
                // Both flags are set together, so loading stops and the list is marked finished in
                // the same callback.
                activity.isLoading = false;
                activity.reachedEnd = true;
                return;
            }
        }
        // currentPage is decremented here just as in onFailure, so a rejected response and a
        // network failure leave the same state.
        activity.isLoading = false;
        activity.currentPage--;
    }

    @Override
    public final void onFailure(Call<Data_TransactionsModel> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The loading row stays; the flag is cleared and the page stepped back, so the next scroll
        // to the end asks for this page again.
        t.printStackTrace();
        activity.isLoading = false;
        activity.currentPage--;
    }

    public TransactionsPageLoadCallback(TransactionsActivity activity) {
        this.activity = activity;
    }
}
