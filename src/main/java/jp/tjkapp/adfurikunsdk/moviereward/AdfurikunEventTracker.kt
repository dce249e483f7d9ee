/*
 * Builds a JSON event from the given values and posts it to the collector on a new thread, so the
 * caller never waits on the network. The endpoint is read from the system property at send time,
 * so it can be set just before a call and cleared after. Any failure ends in one error-level log
 * line with no retry: an unset property, a failed connection, or a reply other than 200.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reports events to the ad service's event collector, whose URL is the system property
 * adfurikun.event.endpoint.
 */
internal object AdfurikunEventTracker {
    const val ENDPOINT_PROPERTY = "adfurikun.event.endpoint"

    /** Sends one event holding the non-null values, off the calling thread. */
    fun sendSevereError(
        adnetworkKey: String?,
        message: String?,
        stackTrace: String?,
        appId: String?,
        lookupId: String?,
        adType: String?
    ) {
        // putOpt skips null values, so a call with only message and appId set gives an event with
        // exactly two keys.
        val event = JSONObject()
            .putOpt("adnetwork_key", adnetworkKey)
            .putOpt("message", message)
            .putOpt("stack_trace", stackTrace)
            .putOpt("app_id", appId)
            .putOpt("lookup_id", lookupId)
            .putOpt("ad_type", adType)
        Thread { post(event) }.start()
    }

    private fun post(event: JSONObject) {
        try {
            val endpoint = System.getProperty(ENDPOINT_PROPERTY)
                ?: throw IllegalStateException("$ENDPOINT_PROPERTY is not set")
            val connection = URL(endpoint).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(event.toString().toByteArray()) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("event not taken: HTTP ${connection.responseCode}")
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            LogUtil.debug_e("adfurikun", "event not sent: $e")
        }
    }
}
