/*
 * One OnClickListener class serves several screens. The mode chooses the action, and owner is cast
 * to the screen type that action needs, so a mode paired with the wrong owner throws
 * ClassCastException on click. openSupport is also called directly by SupportClickListener.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorteren.smartinsta.Activity.StoreActivity;
import com.dorteren.smartinsta.Activity.TransactionsActivity;
import com.dorteren.smartinsta.Fragment.StoreFragment;
import com.smartdemo.dorteren.R;

/**
 * Click handler shared by three screens; mode picks the owner and the action.
 */
public final class ClickListener implements View.OnClickListener {
    // 2 opens the support link, 3 loads the transactions again, 7 loads the fragment's items again
    // from the first page
    public final int mode;
    public final Object owner;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 2:
                openSupport((StoreActivity) owner);
                break;
            case 3:
                ((TransactionsActivity) owner).loadTransactionsIfOnline();
                break;
            // Any mode other than 2 or 3 lands here. The page goes back to 1 before loadItems, so
            // the reload starts from the first page.
            default:
                ((StoreFragment) owner).setPage(1);
                ((StoreFragment) owner).loadItems();
                break;
        }
    }

    public static void openSupport(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.support_link))));
    }

    public ClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
