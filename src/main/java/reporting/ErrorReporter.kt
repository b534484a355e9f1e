/*
 * report writes the whole stack trace at error level under the fixed tag ErrorReporter.
 */
package reporting

import android.util.Log

/** This project has no crash-report server: a reported exception goes to Android's log. */
object ErrorReporter {
    fun report(e: Throwable) {
        Log.e("ErrorReporter", Log.getStackTraceString(e))
    }
}
