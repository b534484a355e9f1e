/*
 * Both call android.util.Log directly; warning passes its tag through, while error derives it.
 */
package logging

import android.util.Log

object Logger {
    /** Logs an error under the class name of the calling object. */
    fun error(tag: Any, message: String) {
        Log.e(tag.javaClass.simpleName, message)
    }

    fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }
}
