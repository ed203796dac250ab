/*
 * Lists the user's transactions with the same loading-row scheme as StoreAdapter and reuses its
 * plain Holder. Rows show the amount with the currency word, the tracking code and the status, and
 * they take no clicks. The caller fills items through addAll and manages the trailing empty item
 * and isLoadingAdded.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dorteren.smartinsta.Model.TransactionsModel
import androidx.recyclerview.widget.RecyclerView
import com.smartdemo.dorteren.R

/** The user's transactions; while isLoadingAdded is set, the last (empty) one is drawn as the loading row. */
class TransactionsAdapter(private val context: Context) : RecyclerView.Adapter<StoreAdapter.Holder>() {
    @JvmField
    var items: ArrayList<TransactionsModel>? = ArrayList()

    @JvmField
    var isLoadingAdded = false

    fun addAll(list: List<TransactionsModel>) {
        items!!.addAll(list)
        // The start is worked out after adding: 5 rows plus 3 makes 8, and 8 minus 3 gives
        // position 5, the same start as counting beforehand.
        notifyItemRangeInserted(itemCount - list.size, list.size)
    }

    override fun getItemCount() = items!!.size

    override fun getItemViewType(position: Int) = if (isLoadingAdded && position == itemCount - 1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StoreAdapter.Holder(
        LayoutInflater.from(parent.context)
            .inflate(if (viewType == 1) R.layout.item_loading else R.layout.item_transaction, parent, false)
    )

    override fun onBindViewHolder(holder: StoreAdapter.Holder, position: Int) {
        // Type 1 is the loading row, which has nothing to bind.
        if (getItemViewType(position) == 1) return
        val item = items!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_amount).text = "${item.amount} ${context.getString(R.string.toman)}"
        holder.itemView.findViewById<TextView>(R.id.tv_tracking_code).text = item.tracking_code
        holder.itemView.findViewById<TextView>(R.id.tv_status).text = item.status
    }
}
