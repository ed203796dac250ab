/*
 * Subclasses supply the flags and the load; this class only watches the layout manager's last
 * visible row.
 */
package utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for the next page once the last row of the list comes into view. */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager?) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisible = layoutManager!!.findLastVisibleItemPosition()
        // When nothing is shown the position is -1, hence the >= 0 check. With 10 rows, seeing
        // position 9 triggers a load, unless one is already running or the last page has been
        // reached.
        if (!isLoading() && !isLastPage() && lastVisible >= 0 && lastVisible >= layoutManager.itemCount - 1) {
            loadNextPage()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) onScrollStopped()
    }

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadNextPage()

    abstract fun onScrollStopped()
}
