/*
 * Checks how AdInfoConfig.getAdInfoConfig turns config JSON into the AdInfoConfig stored on an
 * AdInfo. Each case compares the whole stored value against one built with named arguments, so
 * every field is checked at once. The last case starts a loopback HTTP server to act as the event
 * collector and catch the severe-error report.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.sun.net.httpserver.HttpServer
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdInfoConfigTest {
    /**
     * The default AdInfo gives most cases a fresh object, while passing one in lets a case parse
     * twice into the same instance.
     */
    private fun parse(json: String?, adInfo: AdInfo = AdInfo("app1")): AdInfoConfig? {
        AdInfoConfig.getAdInfoConfig(adInfo, json)
        return adInfo.adInfoConfig
    }

    @Test
    fun readsEverySectionByItsRule() {
        val json = """{
            "request": {"next_load_interval": 30},
            "adnw": {"load_mode": 1, "low_speed_init_num": 3, "init_interval": 1.5, "load_interval": 2.5,
                "pre_init_num": 4, "adnw_timeout": 5, "check_expired_interval": 600,
                "load_failed_retry_interval": 120, "load_failed_retry_mode": 2,
                "top_priority_loading_adnetwork_key": "6000", "wait_for_adnetwork_response": true,
                "waiting_adnetwork_response_threshold": 7, "load_function_timeout": 2.5},
            "ui_hierarchy": {"close_timing": 3},
            "viewability_definitions": {"pixel_rate": 60, "display_time": 1500, "timer_interval": 200},
            "inventory": {"availability_check": false, "check_pixel_count": 20, "threshold": 30},
            "custom_params": {"max_key_length": 60, "max_value_length": 200, "max_key_num": 70},
            "event": {"send_retry_information": 0, "resend_interval": 30, "played_point_interval": 10,
                "event_level": 2, "max_file_size": 2.5, "max_queuing_event_count": 800,
                "debug_log_max_length": 1024, "debug_log_send_only_wifi": false},
            "failover": {"getinfo_fail_count": 3, "loading_adnetwork_key": "6001"},
            "network_monitoring": {"enable": true, "minimum_version": "3.1.0", "sampling_rate": 50},
            "callback_check": {"generate_missing_callback": true, "check_ad_view": 1},
            "play_error": {"check_interval": 5, "check_count": 3, "suspend_time": 60},
            "image_inhouse_ad": {"enough_free_space": 100, "max_cache_count": 30},
            "initialize_cached_data": true,
            "frequency": {"playback_frequency": 5, "playback_interval": 10}
        }"""
        // Seconds become milliseconds: init_interval 1.5 gives 1500, close_timing 3 gives 3000,
        // and check_expired_interval 600 gives 600000. Values already in milliseconds, such as
        // display_time 1500, stay as they are, and flags become 0 or 1, so availability_check
        // false gives 0.
        val expected = AdInfoConfig(
            nextLoadInterval = 30, loadMode = 1, lowSpeedInitNum = 3, initInterval = 1500L, loadInterval = 2500L,
            customMaxKeyLength = 60, customMaxValueLength = 200, customMaxKeyNum = 70, preInitNum = 4,
            adnwTimeout = 5, vimpPixelRate = 60, vimpDisplayTime = 1500L, vimpTimerInterval = 200L,
            availabilityCheck = 0, checkPixelCount = 20, threshold = 30, generateMissingCallback = 1,
            checkAdView = 1, uiHierarchyCloseTiming = 3000L, checkExpiredInterval = 600000L,
            loadFailedRetryInterval = 120000L, loadFailedRetryMode = 2, sendRetryInfo = 0,
            playErrorCheckInterval = 5000L, playErrorCheckCount = 3, playErrorSuspendTime = 60000L,
            resendInterval = 30000L, playedPointInterval = 10000L, eventLevel = 2,
            topPriorityLoadingAdNetworkKey = "6000", initializeCachedData = 1, inhouseAdEnoughFreeSpace = 100,
            inhouseAdMaxCacheCount = 30, waitForAdnetworkResponse = 1, waitingAdnetworkResponseThreshold = 7,
            maxFileSize = 2.5F, maxQueuingEventCount = 800, getinfoFailCount = 3, loadingAdnetworkKey = "6001",
            networkMonitoringEnable = 1, networkMonitoringMinimumVersion = "3.1.0",
            networkMonitoringSamplingRate = 50, debugLogMaxLength = 1024, debugLogSendOnlyWifi = 0,
            playbackFrequency = 5, playbackFrequencyInterval = 10, loadFunctionTimeout = 2.5F
        )
        assertEquals(expected, parse(json))
        // Converted values are also expected in the log under tag adfurikun as key[value], showing
        // the millisecond and 0/1 forms.
        val logged = ShadowLog.getLogsForTag("adfurikun").map { it.msg }
        assertTrue(logged.containsAll(listOf("init_interval[1500]", "close_timing[3000]", "availability_check[0]")))
    }

    @Test
    fun rejectedValuesKeepOrRestoreDefaults() {
        // Each entry is wrong in its own way, and each must leave its default. The cases are a
        // section that is an array or a number instead of an object, an out-of-range value
        // (load_mode 3, enough_free_space 1001), a zero or negative time, text where a number
        // belongs, a null, and 50.0 where an int belongs.
        val json = """{
            "request": [1],
            "adnw": {"load_mode": 3, "low_speed_init_num": "many", "init_interval": -1,
                "check_expired_interval": 0, "waiting_adnetwork_response_threshold": "soon",
                "load_function_timeout": -2},
            "ui_hierarchy": {"close_timing": -3},
            "viewability_definitions": {"pixel_rate": "x"},
            "inventory": 5,
            "callback_check": {"generate_missing_callback": "yes", "check_ad_view": 2},
            "network_monitoring": {"minimum_version": null, "sampling_rate": 50.0},
            "image_inhouse_ad": {"enough_free_space": 1001, "max_cache_count": -1},
            "frequency": {"playback_frequency": 1000, "playback_interval": 0}
        }"""
        assertEquals(AdInfoConfig(), parse(json))
    }

    @Test
    fun unreadableEventValueLeavesRestOfThatSectionAtDefaults() {
        // played_point_interval "x" is expected to stop the event section, so event_level and
        // max_queuing_event_count stay at defaults. The values before it are still taken, and
        // custom_params, a separate section, is read.
        val json = """{
            "event": {"send_retry_information": false, "resend_interval": 30, "played_point_interval": "x",
                "event_level": 3, "max_queuing_event_count": 9},
            "custom_params": {"max_key_num": 7}
        }"""
        assertEquals(AdInfoConfig(sendRetryInfo = 0, resendInterval = 30000L, customMaxKeyNum = 7), parse(json))
    }

    @Test
    fun secondCallReplacesWholeSettings() {
        val adInfo = AdInfo("app1")
        parse("""{"request": {"next_load_interval": 30}}""", adInfo)
        // No nextLoadInterval survives from the first call, so each call stores settings built
        // fresh from defaults.
        assertEquals(AdInfoConfig(loadMode = 1), parse("""{"adnw": {"load_mode": 1}}""", adInfo))
    }

    @Test
    fun unparseableConfigGivesDefaultsAndSendsOneSevereError() {
        val bad = """{"request": """
        // The message comes from org.json's own exception for the same text, so the test does not
        // depend on its wording.
        val expectedMessage = try { JSONObject(bad); null } catch (e: JSONException) { e.localizedMessage }
        val received = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port, which is read back from server.address. The
        // handler answers 200 with no body, which the tracker accepts.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            received.add(exchange.requestBody.readBytes().decodeToString())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        System.setProperty(AdfurikunEventTracker.ENDPOINT_PROPERTY, "http://127.0.0.1:${server.address.port}/events")
        try {
            assertEquals(AdInfoConfig(), parse(bad, AdInfo("app42")))
            // Sending runs on its own thread, so the test waits up to 10 seconds for the body.
            val event = JSONObject(received.poll(10, TimeUnit.SECONDS)!!)
            assertEquals(expectedMessage, event.getString("message"))
            assertEquals("app42", event.getString("app_id"))
            // Two keys means the other values given to sendSevereError were null.
            assertEquals(2, event.length())
            // A further half-second wait that finds nothing shows only one report was sent.
            assertNull(received.poll(500, TimeUnit.MILLISECONDS))
        } finally {
            // Cleared in finally so that a failed assertion leaves no endpoint set for other
            // tests.
            System.clearProperty(AdfurikunEventTracker.ENDPOINT_PROPERTY)
            server.stop(0)
        }
    }
}
