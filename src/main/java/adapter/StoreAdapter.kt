/*
 * Shows the store's items as RecyclerView rows and reports taps on them. The caller owns the list
 * through the public items field. Pages arrive through addAll, while ItemsCallback appends and
 * removes the trailing empty item itself and must keep isLoadingAdded in step with it. A tapped
 * row passes its position to the GatewayClickListener given at construction.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorteren.smartinsta.Model.StoreModel
import com.smartdemo.dorteren.R

/** The store's items; while isLoadingAdded is set, the last (empty) item is drawn as the loading row. */
class StoreAdapter(private val context: Context, private val listener: GatewayClickListener) :
    RecyclerView.Adapter<StoreAdapter.Holder>() {

    fun interface GatewayClickListener {
        fun onGatewaySelected(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    @JvmField
    var items: ArrayList<StoreModel>? = ArrayList()

    @JvmField
    var isLoadingAdded = false

    fun getItem(position: Int): StoreModel = items!![position]

    fun addAll(list: List<StoreModel>) {
        // The count is taken before adding, so the insert lands after the old rows: 5 rows plus 3
        // new ones announce positions 5 to 7.
        val start = itemCount
        items!!.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount() = items!!.size

    override fun getItemViewType(position: Int) = if (isLoadingAdded && position == itemCount - 1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(if (viewType == 1) R.layout.item_loading else R.layout.item_store, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The loading row carries no data, so nothing is bound to it.
        if (getItemViewType(position) == 1) return
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tv_price).text =
            "${item.amount_has_to_pay} ${context.getString(R.string.toman)}"
        holder.itemView.setOnClickListener { listener.onGatewaySelected(holder.adapterPosition) }
    }
}
