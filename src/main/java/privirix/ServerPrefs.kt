/*
 * A global slot that stays null until the caller assigns preferences.
 */
package privirix

import android.content.SharedPreferences

/** Set by the caller; the store reads startPart and endPart from it. */
object ServerPrefs {
    var sharedPreferences: SharedPreferences? = null
}
