/*
 * Retrofit callback for each later page of the store list, requested after StorePaginationScroller
 * has advanced page. On a non-empty page it replaces the trailing loading row with the page's
 * items and then either adds a new loading row or sets isLastPage. On an empty page it removes the
 * row and stops paging. Every other outcome clears isLoading and decrements page.
 */
package app.ui;

import adapter.StoreAdapter;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.Model.Data_StoreModel;
import com.dorteren.smartinsta.Model.StoreModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class StorePageLoadCallback implements Callback<Data_StoreModel> {
    public final StoreActivity activity;

    @Override
    public final void onResponse(Call<Data_StoreModel> call, Response<Data_StoreModel> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if (response.isSuccessful()) {
            Data_StoreModel data_StoreModel = response.body();
            if (data_StoreModel != null) {
                ArrayList<StoreModel> arrayList = data_StoreModel.getData();
                Intrinsics.checkNotNull(arrayList);
                // An empty page ends the list below. An unsuccessful response or a null body is
                // handled like a failure at the end.
                if (arrayList.size() > 0) {
                    StoreActivity storeActivity = activity;
                    StoreAdapter storeAdapter = storeActivity.itemAdapter;
                    Intrinsics.checkNotNull(storeAdapter);
                    // drop the loading row before appending the new page
                    storeAdapter.isLoadingAdded = false;
                    ArrayList<StoreModel> items = storeAdapter.items;
                    Intrinsics.checkNotNull(items);
                    // The loading row is taken to be the last item, so position is size minus one.
                    // Example: 10 items plus the row give position 10, and the new page is
                    // appended once that row is gone. On an empty list, position is -1 and getItem
                    // throws.
                    int position = items.size() - 1;
                    storeAdapter.getItem(position);
                    items.remove(position);
                    storeAdapter.notifyItemRemoved(position);
                    // isLoading is cleared before the new items are added, so
                    // StorePaginationScroller may ask for the next page on the next scroll to the
                    // end.
                    storeActivity.isLoading = false;
                    Data_StoreModel pageModel = response.body();
                    Intrinsics.checkNotNull(pageModel);
                    ArrayList<StoreModel> pageItems = pageModel.getData();
                    Intrinsics.checkNotNull(pageItems);
                    StoreAdapter pageAdapter = storeActivity.itemAdapter;
                    Intrinsics.checkNotNull(pageAdapter);
                    pageAdapter.addAll(pageItems);
                    // lastPage holds the last page from the first response. Example: page 2 of
                    // 3 adds a new loading row, while page 3 of 3 sets isLastPage.
                    if (storeActivity.page != storeActivity.lastPage) {
                        StoreAdapter footerAdapter = storeActivity.itemAdapter;
                        Intrinsics.checkNotNull(footerAdapter);
                        footerAdapter.isLoadingAdded = true;
                        StoreModel storeModel = new StoreModel();
                        ArrayList<StoreModel> footerItems = footerAdapter.items;
                        Intrinsics.checkNotNull(footerItems);
                        footerItems.add(storeModel);
                        int footerPosition = footerItems.size() - 1;
                        footerAdapter.notifyItemInserted(footerPosition);
                        return;
                    }
                    storeActivity.isLastPage = true;
                    return;
                }
                // Empty page: the entry at the last index is removed, and after removal
                // items.size() equals that index, which is the position passed to
                // notifyItemRemoved. Example: 11 entries, index 10 removed, size becomes 10,
                // notify 10.
                StoreAdapter endAdapter = activity.itemAdapter;
                endAdapter.isLoadingAdded = false;
                endAdapter.items.remove(endAdapter.items.size() - 1);
                endAdapter.notifyItemRemoved(endAdapter.items.size());
                activity.isLoading = false;
                activity.isLastPage = true;
                return;
            }
        }
        // This reverses the increment made in loadNextPage, so page again names the last page that
        // loaded successfully.
        activity.isLoading = false;
        activity.page--;
    }

    @Override
    public final void onFailure(Call<Data_StoreModel> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The loading row stays; the flag is cleared and the page stepped back, so the next scroll
        // to the end asks for this page again.
        t.printStackTrace();
        activity.isLoading = false;
        activity.page--;
    }

    public StorePageLoadCallback(StoreActivity activity) {
        this.activity = activity;
    }
}
