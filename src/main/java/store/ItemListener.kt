/*
 * Every tap, at any position, starts StoreActivity from the fragment's context. The position is
 * not passed on, and the intent carries no extras.
 */
package store

import adapter.StoreAdapter
import android.content.Intent
import com.dorteren.smartinsta.Activity.StoreActivity
import com.dorteren.smartinsta.Fragment.StoreFragment

/** A tap on one of the fragment's items opens the store screen, where the purchase is made. */
class ItemListener(val fragment: StoreFragment) : StoreAdapter.GatewayClickListener {
    override fun onGatewaySelected(position: Int) {
        fragment.startActivity(Intent(fragment.requireContext(), StoreActivity::class.java))
    }
}
