/*
 * Opens the private smart_insta preferences, where the token is kept under the key token.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings and the session token. */
public final class PreferenceStore {
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("smart_insta", Context.MODE_PRIVATE);
    }

    public String getToken() {
        // Returns an empty string, not null, when no token is saved.
        return prefs.getString("token", "");
    }
}
