/*
 * Runs on the main thread for each page that PagingScrollListener asks for, and sets the
 * fragment's paging flags once the answer comes back.
 */
package store

import android.view.View
import com.dorteren.smartinsta.Fragment.StoreFragment
import com.dorteren.smartinsta.Model.Data_StoreModel
import com.dorteren.smartinsta.Model.StoreModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Puts a page of items into the fragment's list, with a loading row while more pages follow. A
 * failed page stops the paging until the retry loads the list again.
 */
class ItemsCallback(val fragment: StoreFragment) : Callback<Data_StoreModel> {
    override fun onResponse(call: Call<Data_StoreModel>, response: Response<Data_StoreModel>) {
        val adapter = fragment.adapter
        fragment.isLoading = false
        // The old loading row goes first. After removeAt the count is one smaller, so itemCount
        // equals the row's old index: 11 rows leave 10, and position 10 is notified.
        if (adapter.isLoadingAdded) {
            adapter.isLoadingAdded = false
            adapter.items!!.removeAt(adapter.itemCount - 1)
            adapter.notifyItemRemoved(adapter.itemCount)
        }
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            fragment.hasMore = false
            return fragment.showError()
        }
        fragment.loadingView.stop()
        val items = body.data!!
        // Only an empty first answer shows the no-item text. An empty later page adds nothing and
        // falls through.
        if (items.isEmpty() && adapter.itemCount == 0) {
            fragment.rvList.visibility = View.GONE
            fragment.tvNoItem.visibility = View.VISIBLE
            return
        }
        fragment.pageCount = body.meta!!.lastPage!!
        adapter.addAll(items)
        // Page 2 of 3 keeps hasMore and appends an empty StoreModel as the loading row. Page 3 of
        // 3 adds no loading row and ends the paging.
        fragment.hasMore = fragment.page < fragment.pageCount
        if (fragment.hasMore) {
            adapter.isLoadingAdded = true
            adapter.items!!.add(StoreModel())
            adapter.notifyItemInserted(adapter.itemCount - 1)
        }
    }

    override fun onFailure(call: Call<Data_StoreModel>, t: Throwable) {
        fragment.isLoading = false
        fragment.hasMore = false
        fragment.showError()
    }
}
