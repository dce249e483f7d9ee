package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Log

/**
 * Writes the library's messages to Android's log: detail_i at info level, debug_e at error level.
 */
internal object LogUtil {
    fun detail_i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun debug_e(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun debug_e(tag: String, throwable: Throwable) {
        Log.e(tag, Log.getStackTraceString(throwable))
    }
}
