/*
 * While this is null, listings show only rows saved under user "-1".
 */
package privirix

import android.content.SharedPreferences

/** Set by the caller; the store reads the current userId from it. */
object UserPrefs {
    var sharedPreferences: SharedPreferences? = null
}
