/*
 * Retrofit callback for the first page of the store list. A successful response with items records
 * the server's last page and adds the items to the adapter. It then either appends an empty item
 * as a loading row or marks the list finished. A successful but empty list hides the list and
 * content views and shows the empty view. An unsuccessful response, a null body or a network
 * failure goes to showError. StorePageLoadCallback later removes the loading row added here.
 */
package app.ui;

import adapter.StoreAdapter;

import android.view.View;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.Model.Data_StoreModel;
import com.dorteren.smartinsta.Model.Meta;
import com.dorteren.smartinsta.Model.StoreModel;

import databinding.StoreBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class StoreListCallback implements Callback<Data_StoreModel> {
    public final StoreActivity activity;

    @Override
    public final void onResponse(Call<Data_StoreModel> call, Response<Data_StoreModel> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        StoreActivity storeActivity = activity;
        // If binding was never assigned, throwUninitializedPropertyAccessException throws, and no
        // view is touched.
        StoreBinding binding = storeActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The loading view is stopped before the response is examined, so it stops for success,
        // empty and error results alike.
        binding.loadingView.stop();
        if (response.isSuccessful() && response.body() != null) {
            Data_StoreModel data_StoreModel = response.body();
            Intrinsics.checkNotNull(data_StoreModel);
            ArrayList<StoreModel> arrayList = data_StoreModel.getData();
            Intrinsics.checkNotNull(arrayList);
            if (arrayList.size() > 0) {
                Meta meta = data_StoreModel.getMeta();
                Integer lastPage = null;
                if (meta != null) {
                    lastPage = meta.getLastPage();
                }
                // A non-empty response without meta, or without a last page, throws here before
                // any item reaches the adapter.
                Intrinsics.checkNotNull(lastPage);
                // lastPage receives the server's last page number, and page is compared against
                // it. Example: page 1 with lastPage 3 adds a loading row, while page 3 sets
                // isLastPage.
                storeActivity.lastPage = lastPage;
                Data_StoreModel data_store = response.body();
                Intrinsics.checkNotNull(data_store);
                ArrayList<StoreModel> store_list = data_store.getData();
                Intrinsics.checkNotNull(store_list);
                StoreAdapter storeAdapter = storeActivity.itemAdapter;
                Intrinsics.checkNotNull(storeAdapter);
                storeAdapter.addAll(store_list);
                // page is the activity's current page number, which StorePaginationScroller
                // advances before each later request.
                if (storeActivity.page != storeActivity.lastPage) {
                    // more pages follow: append an empty item as the loading row
                    StoreAdapter footerAdapter = storeActivity.itemAdapter;
                    Intrinsics.checkNotNull(footerAdapter);
                    footerAdapter.isLoadingAdded = true;
                    StoreModel storeModel = new StoreModel();
                    ArrayList<StoreModel> items = footerAdapter.items;
                    Intrinsics.checkNotNull(items);
                    items.add(storeModel);
                    // The loading row sits at the last index, and notifyItemInserted gets that
                    // index. Example: 10 items plus the row give size 11 and position 10.
                    int position = items.size() - 1;
                    footerAdapter.notifyItemInserted(position);
                    return;
                }
                // This was the last page. StorePaginationScroller stops paging once isLastPage is
                // set.
                storeActivity.isLastPage = true;
                return;
            }
            // Reached only for a successful body whose data list is empty. The list and content
            // views are hidden, and only the empty view is left visible.
            StoreBinding emptyBinding = storeActivity.binding;
            if (emptyBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            emptyBinding.loadingView.stop();
            StoreBinding listBinding = storeActivity.binding;
            if (listBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            listBinding.recyclerView.setVisibility(View.GONE);
            StoreBinding contentBinding = storeActivity.binding;
            if (contentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            contentBinding.contentView.setVisibility(View.GONE);
            StoreBinding emptyViewBinding = storeActivity.binding;
            if (emptyViewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            emptyViewBinding.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Unsuccessful status codes and null bodies both end up here.
        storeActivity.showError();
    }

    public StoreListCallback(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<Data_StoreModel> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // A network or conversion failure prints its stack trace and shows the same error state as
        // a rejected response.
        t.printStackTrace();
        activity.showError();
    }
}
