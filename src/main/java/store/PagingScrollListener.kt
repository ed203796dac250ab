/*
 * Ties EndlessScrollListener to the fragment's hasMore and isLoading flags and sends each page's
 * answer to ItemsCallback.
 */
package store

import androidx.recyclerview.widget.LinearLayoutManager
import com.dorteren.smartinsta.Fragment.StoreFragment
import utils.EndlessScrollListener

/** Asks for the fragment's next page when its list is scrolled to the end. */
class PagingScrollListener(val fragment: StoreFragment, layoutManager: LinearLayoutManager) :
    EndlessScrollListener(layoutManager) {
    override fun isLastPage() = !fragment.hasMore

    override fun isLoading() = fragment.isLoading

    override fun loadNextPage() {
        // isLoading goes up before the call, so further scroll events don't ask twice. The page is
        // raised first, so from page 1 the request is for page 2.
        fragment.isLoading = true
        fragment.page++
        fragment.api.getItems(fragment.itemsPath, fragment.session.getToken(), fragment.page)
            .enqueue(ItemsCallback(fragment))
    }

    override fun onScrollStopped() {}
}
