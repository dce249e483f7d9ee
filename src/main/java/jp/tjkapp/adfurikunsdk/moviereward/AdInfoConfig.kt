/*
 * Builds the SDK's tuning settings from a server-supplied JSON text and stores them on an AdInfo.
 * AdInfoConfig holds each setting as a mutable field whose declared default is what remains when
 * the JSON is null, blank or malformed, or does not mention that setting. getAdInfoConfig creates
 * one fresh AdInfoConfig and walks the top-level JSON keys. For each recognised section object it
 * reads, range-checks and converts the entries, turning seconds into milliseconds where needed. A
 * parse failure of the whole text is logged and reported through AdfurikunEventTracker, and the
 * resulting config is assigned to adInfo.adInfoConfig on every path.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import org.json.JSONException
import org.json.JSONObject

/**
 * Most defaults here reappear as literal fallbacks inside getAdInfoConfig. For example,
 * initInterval 4000L is repeated in the init_interval catch, and inhouseAdMaxCacheCount 20 in the
 * out-of-range branch. Changing a default therefore needs the matching literal below changed too.
 * Intervals the parser derives from seconds are stored in milliseconds, so init_interval 1.5
 * becomes 1500. Some Long fields, such as vimpDisplayTime, are stored exactly as received. Every
 * field is var because the parser fills one instance in place.
 */
internal data class AdInfoConfig(
    var nextLoadInterval: Int = 0,

    var loadMode: Int = 2,
    var lowSpeedInitNum: Int = 2,
    var initInterval: Long = 4000L,
    var loadInterval: Long = 3000L,

    var customMaxKeyLength: Int = 50,
    var customMaxValueLength: Int = 100,
    var customMaxKeyNum: Int = 50,
    var preInitNum: Int = 2,

    var adnwTimeout: Int = 3,
    var vimpPixelRate: Int = 50,
    var vimpDisplayTime: Long = 1000L,
    var vimpTimerInterval: Long = 1000L,
    var availabilityCheck: Int = 1,
    var checkPixelCount: Int = 10,
    var threshold: Int = 10,
    var generateMissingCallback: Int = 0,
    var checkAdView: Int = 0,
    var uiHierarchyCloseTiming: Long = 2000L,
    var checkExpiredInterval: Long = 15 * 60 * 1000L,
    var loadFailedRetryInterval: Long = 1 * 60 * 1000L,
    var loadFailedRetryMode: Int = 1,

    var sendRetryInfo: Int = 1,
    var playErrorCheckInterval: Long = 0L,
    var playErrorCheckCount: Int = 0,
    var playErrorSuspendTime: Long = 0L,

    var resendInterval: Long = 0L,
    var playedPointInterval: Long = 0L,
    var eventLevel: Int = 1,
    var topPriorityLoadingAdNetworkKey: String? = "",
    var initializeCachedData: Int = 0,
    var inhouseAdEnoughFreeSpace: Int = 50,
    var inhouseAdMaxCacheCount: Int = 20,
    var waitForAdnetworkResponse: Int = 0,
    var waitingAdnetworkResponseThreshold: Int = 10,
    var maxFileSize: Float = 1.0F,
    var maxQueuingEventCount: Int = 500,

    var getinfoFailCount: Int = 0,
    var loadingAdnetworkKey: String? = "",
    var networkMonitoringEnable: Int = 0,
    var networkMonitoringMinimumVersion: String? = "",
    var networkMonitoringSamplingRate: Int = 100,
    var debugLogMaxLength: Int = 4096,
    var debugLogSendOnlyWifi: Int = 1,

    var playbackFrequency: Int = 0,
    var playbackFrequencyInterval: Int = 1,

    var loadFunctionTimeout: Float = 0.0F
) {
    // Hosts the parser so it can be called without an existing AdInfoConfig instance.
    companion object {
        /**
         * Returns nothing; its only output is the assignment to adInfo.adInfoConfig at the end.
         * That assignment happens for null, blank, malformed and valid input alike. Every call
         * starts from a new AdInfoConfig, so nothing carries over from an earlier call: a key
         * present last time but absent now goes back to its default.
         */
        fun getAdInfoConfig(adInfo: AdInfo, configJsonString: String?) {
            // Because this instance is new and a JSONObject holds each key once, every section
            // below runs at most once. Wherever a section "keeps the current value", that value is
            // therefore the declared default.
            val adInfoConfig = AdInfoConfig()
            // Null, empty and whitespace-only text skip parsing entirely. Every field then stays
            // at its default, and nothing is logged or reported.
            if (configJsonString != null && configJsonString.isNotBlank()) {
                // The caught exception is kept in this variable so that logging and reporting
                // happen once, after the try block, rather than inside the catch.
                var exception: JSONException? = null
                try {
                    // The JSONObject constructor throws JSONException on malformed text, which
                    // jumps to the outer catch before any key is read. Keys are visited in the
                    // object's iteration order. The sections write disjoint fields, so that order
                    // does not change the result. A null key is skipped, and a key matching none
                    // of the branches is ignored.
                    JSONObject(configJsonString).let { masterJsonObj ->
                        masterJsonObj.keys().forEach { key ->
                            when (key ?: return@forEach) {
                                "request" -> {
                                    // The catch runs if "request" is not a JSON object or
                                    // next_load_interval cannot be read as an int; both cases set
                                    // the field to 0. A readable value is stored as given, with no
                                    // unit conversion and no range check.
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("next_load_interval")) {
                                                // getInt also accepts a numeric string such as "5",
                                                // and it truncates a decimal such as 2.9 to 2.
                                                adInfoConfig.nextLoadInterval = getInt("next_load_interval")
                                            }
                                        }
                                    } catch (e: JSONException) {
                                        adInfoConfig.nextLoadInterval = 0
                                    }

                                    // This line logs after the try/catch, so it runs whether or
                                    // not the section parsed.
                                    LogUtil.detail_i("adfurikun", "next_load_interval[${adInfoConfig.nextLoadInterval}]")
                                }
                                "adnw" -> {
                                    // All adnw entries share this outer try, and its catch is
                                    // empty. If "adnw" is not an object, that catch is reached and
                                    // every adnw field keeps its default. Inside, most entries
                                    // have their own try, so one bad entry does not stop the ones
                                    // after it.
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("load_mode")) {
                                                // 1・2以外が指定されてきた場合は現在の値のままにする
                                                try {
                                                    val loadMode = getInt("load_mode")
                                                    if (1 == loadMode || 2 == loadMode) {
                                                        adInfoConfig.loadMode = loadMode
                                                    }
                                                } catch (e: JSONException) {
                                                    // A value that is not an int at all, such as "fast",
                                                    // lands here and forces 2. An int other than 1 or 2,
                                                    // such as 3, is simply not assigned. With a fresh
                                                    // object both cases end at 2.
                                                    adInfoConfig.loadMode = 2
                                                }
                                                LogUtil.detail_i("adfurikun", "load_mode[${adInfoConfig.loadMode}]")
                                            }

                                            if (has("low_speed_init_num")) {
                                                try {
                                                    val num = getInt("low_speed_init_num")
                                                    // Only positive counts are taken. A value of 0 or -1
                                                    // keeps the default 2.
                                                    if (num > 0) {
                                                        adInfoConfig.lowSpeedInitNum = num
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.lowSpeedInitNum = 2
                                                }
                                                LogUtil.detail_i("adfurikun", "low_speed_init_num[${adInfoConfig.lowSpeedInitNum}]")
                                            }

                                            if (has("init_interval")) {
                                                try {
                                                    // init_interval arrives in seconds and may be
                                                    // fractional; getDouble accepts ints too. For
                                                    // example, 1.5 gives (1.5 * 1000).toLong() = 1500
                                                    // ms. A value of 0 gives 0 ms, which is allowed
                                                    // because the check is >= 0. A value of -1 keeps
                                                    // 4000. toLong truncates, so 0.0004 seconds becomes
                                                    // 0 ms.
                                                    val sec = getDouble("init_interval")
                                                    if (sec >= 0.0) {
                                                        adInfoConfig.initInterval = (sec * 1000).toLong()
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.initInterval = 4000L
                                                }
                                                LogUtil.detail_i("adfurikun", "init_interval[${adInfoConfig.initInterval}]")
                                            }

                                            if (has("load_interval")) {
                                                try {
                                                    // This follows the same seconds-to-milliseconds rule
                                                    // as init_interval, with default 3000. For example,
                                                    // 2.25 gives 2250 ms and -0.5 keeps 3000.
                                                    val sec = getDouble("load_interval")
                                                    if (sec >= 0.0) {
                                                        adInfoConfig.loadInterval = (sec * 1000).toLong()
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.loadInterval = 3000L
                                                }
                                                LogUtil.detail_i("adfurikun", "load_interval[${adInfoConfig.loadInterval}]")
                                            }

                                            if (has("pre_init_num")) {
                                                try {
                                                    // Only positive values replace the default 2; zero
                                                    // and negatives are ignored.
                                                    val preInitNum = getInt("pre_init_num")
                                                    if (preInitNum > 0) {
                                                        adInfoConfig.preInitNum = preInitNum
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.preInitNum = 2
                                                }
                                                LogUtil.detail_i("adfurikun", "pre_init_num[${adInfoConfig.preInitNum}]")
                                            }

                                            if (has("adnw_timeout")) {
                                                try {
                                                    // Unlike the interval keys, adnw_timeout is stored
                                                    // as the raw positive int without multiplying by
                                                    // 1000. For example, 5 stays 5, while 0 keeps 3.
                                                    val adnwTimeout = getInt("adnw_timeout")
                                                    if (adnwTimeout > 0) {
                                                        adInfoConfig.adnwTimeout = adnwTimeout
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.adnwTimeout = 3
                                                }
                                                LogUtil.detail_i("adfurikun", "adnw_timeout[${adInfoConfig.adnwTimeout}]")
                                            }

                                            if (has("check_expired_interval")) {
                                                try {
                                                    // The value is whole seconds read through getInt.
                                                    // time * 1000L multiplies as Long, so 3,000,000
                                                    // gives 3,000,000,000 ms without Int overflow. For
                                                    // example, 600 gives 600000 ms. Zero or negative
                                                    // keeps 900000 ms, the 15 * 60 * 1000L default.
                                                    val time = getInt("check_expired_interval")
                                                    if (time > 0) {
                                                        adInfoConfig.checkExpiredInterval = time * 1000L
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.checkExpiredInterval = 15 * 60 * 1000L
                                                }
                                                LogUtil.detail_i("adfurikun", "check_expired_interval[${adInfoConfig.checkExpiredInterval}]")
                                            }

                                            if (has("load_failed_retry_interval")) {
                                                try {
                                                    // This key uses the same positive-seconds rule. For
                                                    // example, 30 gives 30000 ms. The fallback 60000L
                                                    // equals the field's 1 * 60 * 1000L default.
                                                    val retryInterval = getInt("load_failed_retry_interval")
                                                    if (retryInterval > 0) {
                                                        adInfoConfig.loadFailedRetryInterval = retryInterval * 1000L
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.loadFailedRetryInterval = 60000L
                                                }
                                                LogUtil.detail_i("adfurikun", "load_failed_retry_interval[${adInfoConfig.loadFailedRetryInterval}]")
                                            }

                                            if (has("load_failed_retry_mode")) {
                                                try {
                                                    // Only 1 and 2 are accepted. Any other int, such as
                                                    // 3, leaves the default 1.
                                                    val mode = getInt("load_failed_retry_mode")
                                                    if (mode == 1 || mode == 2) {
                                                        adInfoConfig.loadFailedRetryMode = mode
                                                    }
                                                } catch (e: JSONException) {
                                                    adInfoConfig.loadFailedRetryMode = 1
                                                }
                                                LogUtil.detail_i("adfurikun", "load_failed_retry_mode[${adInfoConfig.loadFailedRetryMode}]")
                                            }

                                            if (has("top_priority_loading_adnetwork_key")) {
                                                try {
                                                    // optString turns whatever value is present into
                                                    // text, so a number 5 is stored as "5".
                                                    adInfoConfig.topPriorityLoadingAdNetworkKey = optString("top_priority_loading_adnetwork_key")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.topPriorityLoadingAdNetworkKey = ""
                                                }
                                                LogUtil.detail_i("adfurikun", "top_priority_loading_adnetwork_key[${adInfoConfig.topPriorityLoadingAdNetworkKey}]")
                                            }

                                            if (has("wait_for_adnetwork_response")) {
                                                get("wait_for_adnetwork_response").let {
                                                    // The raw value of any JSON type is handed to
                                                    // Util.convertJSONBooleanToInt, and the last
                                                    // argument 0 matches this field's default. Unlike
                                                    // the neighbouring entries, this call has no try of
                                                    // its own. A JSONException from it would end the
                                                    // adnw section, leaving the two entries below at
                                                    // their defaults.
                                                    adInfoConfig.waitForAdnetworkResponse = Util.convertJSONBooleanToInt(it, 0, 1, 0)
                                                }
                                                LogUtil.detail_i("adfurikun", "wait_for_adnetwork_response[${adInfoConfig.waitForAdnetworkResponse}]")
                                            }

                                            if (has("waiting_adnetwork_response_threshold")) {
                                                try {
                                                    // optInt yields 0 for a value it cannot convert.
                                                    // Therefore "abc", 0 and -3 all reach the check
                                                    // below and become 10, while 25 stays 25.
                                                    adInfoConfig.waitingAdnetworkResponseThreshold = optInt("waiting_adnetwork_response_threshold")
                                                } catch (e: JSONException) { }
                                                if (adInfoConfig.waitingAdnetworkResponseThreshold <= 0) {
                                                    adInfoConfig.waitingAdnetworkResponseThreshold = 10
                                                }
                                                LogUtil.detail_i("adfurikun", "waiting_adnetwork_response_threshold[${adInfoConfig.waitingAdnetworkResponseThreshold}]")
                                            }

                                            if (has("load_function_timeout")) {
                                                try {
                                                    // optDouble reads ints and decimals, so 2 becomes
                                                    // 2.0f and 1.5 stays 1.5f. No unit conversion is
                                                    // applied. Zero and negative values are clamped to 0
                                                    // by the check below, which is also the declared
                                                    // default.
                                                    adInfoConfig.loadFunctionTimeout = optDouble("load_function_timeout").toFloat()
                                                } catch (e: JSONException) { }
                                                if (adInfoConfig.loadFunctionTimeout <= 0f) {
                                                    adInfoConfig.loadFunctionTimeout = 0f
                                                }
                                                LogUtil.detail_i("adfurikun", "load_function_timeout[${adInfoConfig.loadFunctionTimeout}]")
                                            }
                                        }
                                    } catch (e: JSONException) {}
                                }
                                "ui_hierarchy" -> {
                                    try {
                                        // close_timing is whole seconds, multiplied as Long; for
                                        // example, 3 gives 3000 ms. optInt yields 0 for an
                                        // unconvertible value, so that case, 0 and negatives all
                                        // become 2000 ms. If "ui_hierarchy" is not an object, the
                                        // catch also sets 2000 ms. The log line after the catch
                                        // runs in every case.
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("close_timing")) {
                                                adInfoConfig.uiHierarchyCloseTiming = optInt("close_timing") * 1000L
                                                if (adInfoConfig.uiHierarchyCloseTiming <= 0) {
                                                    adInfoConfig.uiHierarchyCloseTiming = 2000L
                                                }
                                            }
                                        }
                                    } catch (e: JSONException) {
                                        adInfoConfig.uiHierarchyCloseTiming = 2000L
                                    }

                                    LogUtil.detail_i("adfurikun", "close_timing[${adInfoConfig.uiHierarchyCloseTiming}]")
                                }
                                "viewability_definitions" -> {
                                    try {
                                        // These three entries take any int or long with no range
                                        // check, so a pixel_rate of 150 or -5 is stored as it is.
                                        // Only a value that cannot be read as a number falls back
                                        // to the default in the catch.
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("pixel_rate")) {
                                                try {
                                                    adInfoConfig.vimpPixelRate = getInt("pixel_rate")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.vimpPixelRate = 50
                                                }
                                                LogUtil.detail_i("adfurikun", "pixel_rate[${adInfoConfig.vimpPixelRate}]")
                                            }

                                            if (has("display_time")) {
                                                try {
                                                    // display_time is read with getLong and kept as
                                                    // received. The seconds-to-milliseconds
                                                    // multiplication used in other sections is not
                                                    // applied here.
                                                    adInfoConfig.vimpDisplayTime = getLong("display_time")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.vimpDisplayTime = 1000L
                                                }
                                                LogUtil.detail_i("adfurikun", "display_time[${adInfoConfig.vimpDisplayTime}]")
                                            }

                                            if (has("timer_interval")) {
                                                try {
                                                    // timer_interval follows the same rule as
                                                    // display_time: any long is stored as given, and a
                                                    // non-numeric value resets it to 1000.
                                                    adInfoConfig.vimpTimerInterval = getLong("timer_interval")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.vimpTimerInterval = 1000L
                                                }
                                                LogUtil.detail_i("adfurikun", "timer_interval[${adInfoConfig.vimpTimerInterval}]")
                                            }
                                        }
                                    } catch (e: JSONException) {}
                                }
                                "inventory" -> {
                                    // チェック方式
                                    try {
                                        // If "inventory" is not an object, the outer catch resets
                                        // availabilityCheck to 1, its default. checkPixelCount and
                                        // threshold keep their defaults because nothing was read.
                                        // The availability_check log line sits after the catch, so
                                        // it runs whenever the "inventory" key exists. The other
                                        // two entries log only when present.
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("availability_check")) {
                                                get("availability_check").let {
                                                    // The last argument 1 matches availabilityCheck's
                                                    // default of 1.
                                                    adInfoConfig.availabilityCheck = Util.convertJSONBooleanToInt(it, 0, 1, 1)
                                                }
                                            }
                                            if (has("check_pixel_count")) {
                                                try {
                                                    // Any int is accepted without a range check. Only an
                                                    // unreadable value, such as "many", falls back to
                                                    // 10.
                                                    adInfoConfig.checkPixelCount = getInt("check_pixel_count")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.checkPixelCount = 10
                                                }
                                                LogUtil.detail_i("adfurikun", "check_pixel_count[${adInfoConfig.checkPixelCount}]")
                                            }

                                            if (has("threshold")) {
                                                try {
                                                    // threshold follows the same rule as
                                                    // check_pixel_count: any int is taken, and an
                                                    // unreadable value gives 10.
                                                    adInfoConfig.threshold = getInt("threshold")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.threshold = 10
                                                }
                                                LogUtil.detail_i("adfurikun", "threshold[${adInfoConfig.threshold}]")
                                            }
                                        }
                                    } catch (e: JSONException) {
                                        adInfoConfig.availabilityCheck = 1
                                    }
                                    LogUtil.detail_i("adfurikun", "availability_check[${adInfoConfig.availabilityCheck}]")
                                }
                                "custom_params" -> {
                                    try {
                                        // The three custom parameter limits accept any int,
                                        // including 0 or negatives. An unreadable value restores
                                        // 50, 100 or 50 respectively. A non-object "custom_params"
                                        // ends in the empty catch with all three at their
                                        // defaults.
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("max_key_length")) {
                                                try {
                                                    adInfoConfig.customMaxKeyLength = getInt("max_key_length")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.customMaxKeyLength = 50
                                                }
                                                LogUtil.detail_i("adfurikun", "max_key_length[${adInfoConfig.customMaxKeyLength}]")
                                            }
                                            if (has("max_value_length")) {
                                                try {
                                                    adInfoConfig.customMaxValueLength = getInt("max_value_length")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.customMaxValueLength = 100
                                                }
                                                LogUtil.detail_i("adfurikun", "max_value_length[${adInfoConfig.customMaxValueLength}]")
                                            }
                                            if (has("max_key_num")) {
                                                try {
                                                    adInfoConfig.customMaxKeyNum = getInt("max_key_num")
                                                } catch (e: JSONException) {
                                                    adInfoConfig.customMaxKeyNum = 50
                                                }
                                                LogUtil.detail_i("adfurikun", "max_key_num[${adInfoConfig.customMaxKeyNum}]")
                                            }
                                        }
                                    } catch (e: JSONException) {}
                                }
                                "event" -> {
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            // The last argument 1 matches sendRetryInfo's default
                                            // of 1.
                                            if (has("send_retry_information")) {
                                                get("send_retry_information").let {
                                                    adInfoConfig.sendRetryInfo = Util.convertJSONBooleanToInt(it, 0, 1, 1)
                                                }
                                                LogUtil.detail_i("adfurikun", "send_retry_information[${adInfoConfig.sendRetryInfo}]")
                                            }

                                            // From here on, the event entries call getInt or
                                            // getDouble without a try of their own. The first
                                            // unreadable value therefore throws to the empty catch
                                            // at the end of this section. Every event entry after
                                            // it keeps its default. For example, resend_interval
                                            // "x" leaves played_point_interval, event_level and
                                            // the rest unread.
                                            if (has("resend_interval")) {
                                                // Whole seconds are multiplied as Long, so 5 gives
                                                // 5000 ms. There is no range check, so a negative
                                                // value gives a negative result.
                                                adInfoConfig.resendInterval = getInt("resend_interval") * 1000L
                                                LogUtil.detail_i("adfurikun", "resend_interval[${adInfoConfig.resendInterval}]")
                                            }

                                            if (has("played_point_interval")) {
                                                // This uses the same seconds-to-milliseconds
                                                // conversion as resend_interval. For example, 10
                                                // gives 10000 ms.
                                                adInfoConfig.playedPointInterval = getInt("played_point_interval") * 1000L
                                                LogUtil.detail_i("adfurikun", "played_point_interval[${adInfoConfig.playedPointInterval}]")
                                            }

                                            if (has("event_level")) {
                                                // The value is stored as given, with no range check.
                                                adInfoConfig.eventLevel = getInt("event_level")
                                                LogUtil.detail_i("adfurikun", "event_level[${adInfoConfig.eventLevel}]")
                                            }

                                            if (has("max_file_size")) {
                                                // The value may be fractional: 2.5 stays 2.5f. The
                                                // check below replaces zero or negative values with
                                                // 1.0f, the declared default.
                                                adInfoConfig.maxFileSize = getDouble("max_file_size").toFloat()
                                                if (adInfoConfig.maxFileSize <= 0) {
                                                    adInfoConfig.maxFileSize = 1.0f
                                                }
                                                LogUtil.detail_i("adfurikun", "max_file_size[${adInfoConfig.maxFileSize}]")
                                            }

                                            if (has("max_queuing_event_count")) {
                                                // For example, 200 stays 200, while 0 or -1 become
                                                // 500.
                                                adInfoConfig.maxQueuingEventCount = getInt("max_queuing_event_count")
                                                if (adInfoConfig.maxQueuingEventCount <= 0) {
                                                    adInfoConfig.maxQueuingEventCount = 500
                                                }
                                                LogUtil.detail_i("adfurikun", "max_queuing_event_count[${adInfoConfig.maxQueuingEventCount}]")
                                            }

                                            if (has("debug_log_max_length")) {
                                                // Zero or negative lengths become 4096; any positive
                                                // value is kept.
                                                adInfoConfig.debugLogMaxLength = getInt("debug_log_max_length")
                                                if (adInfoConfig.debugLogMaxLength <= 0) {
                                                    adInfoConfig.debugLogMaxLength = 4096
                                                }
                                                LogUtil.detail_i("adfurikun", "debug_log_max_length[${adInfoConfig.debugLogMaxLength}]")
                                            }

                                            if (has("debug_log_send_only_wifi")) {
                                                get("debug_log_send_only_wifi").let {
                                                    // The last argument 1 matches debugLogSendOnlyWifi's
                                                    // default of 1.
                                                    adInfoConfig.debugLogSendOnlyWifi = Util.convertJSONBooleanToInt(it, 0, 1, 1)
                                                }
                                                LogUtil.detail_i("adfurikun", "debug_log_send_only_wifi[${adInfoConfig.debugLogSendOnlyWifi}]")
                                            }
                                        }
                                    } catch (e: JSONException) { }
                                }
                                "failover" -> {
                                    try {
                                        // Both entries use opt getters, which do not throw on a
                                        // wrong type. A non-numeric getinfo_fail_count gives 0,
                                        // and loading_adnetwork_key receives the value's text. The
                                        // logs run even when the keys are absent, showing 0 and
                                        // empty text. The catch takes any Exception, so a
                                        // non-object "failover" ends the section quietly.
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("getinfo_fail_count")) {
                                                adInfoConfig.getinfoFailCount = optInt("getinfo_fail_count")
                                            }
                                            LogUtil.detail_i("adfurikun", "getinfo_fail_count[${adInfoConfig.getinfoFailCount}]")

                                            if (has("loading_adnetwork_key")) {
                                                adInfoConfig.loadingAdnetworkKey = optString("loading_adnetwork_key")
                                            }
                                            LogUtil.detail_i("adfurikun", "loading_adnetwork_key[${adInfoConfig.loadingAdnetworkKey}]")
                                        }
                                    } catch (e: Exception) { }
                                }
                                "network_monitoring" -> {
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("enable")) {
                                                get("enable").let {
                                                    // The last argument 0 matches
                                                    // networkMonitoringEnable's default of 0.
                                                    adInfoConfig.networkMonitoringEnable = Util.convertJSONBooleanToInt(it, 0, 1, 0)
                                                }
                                                LogUtil.detail_i("adfurikun", "network_monitoring_enable[${adInfoConfig.networkMonitoringEnable}]")
                                            }

                                            if (has("minimum_version")) {
                                                // optString renders a JSON null as the text "null".
                                                // The check below turns it back into empty text, so
                                                // a null minimum_version ends up equal to the
                                                // default.
                                                adInfoConfig.networkMonitoringMinimumVersion = optString("minimum_version")
                                                if (adInfoConfig.networkMonitoringMinimumVersion == "null"){
                                                    adInfoConfig.networkMonitoringMinimumVersion = ""
                                                }
                                                LogUtil.detail_i("adfurikun", "network_monitoring_minimum_version[${adInfoConfig.networkMonitoringMinimumVersion}]")
                                            }

                                            if (has("sampling_rate")) {
                                                // Only a value the parser produced as an Int is
                                                // taken. A quoted "50" is a String and a decimal
                                                // such as 50.5 is a Double, so both leave the
                                                // default 100.
                                                if (get("sampling_rate") is Int) {
                                                    adInfoConfig.networkMonitoringSamplingRate = optInt("sampling_rate")
                                                }
                                                LogUtil.detail_i("adfurikun", "network_monitoring_sampling_rate[${adInfoConfig.networkMonitoringSamplingRate}]")
                                            }
                                        }
                                    } catch (e: Exception) { }
                                }
                                "callback_check" -> {
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("generate_missing_callback")) {
                                                get("generate_missing_callback").let {
                                                    // Both callback_check flags use last argument 0,
                                                    // matching their declared defaults of 0.
                                                    adInfoConfig.generateMissingCallback = Util.convertJSONBooleanToInt(it, 0, 1, 0)
                                                }
                                                LogUtil.detail_i("adfurikun", "generate_missing_callback[${adInfoConfig.generateMissingCallback}]")
                                            }
                                            if (has("check_ad_view")) {
                                                get("check_ad_view").let {
                                                    adInfoConfig.checkAdView = Util.convertJSONBooleanToInt(it, 0, 1, 0)
                                                }
                                                LogUtil.detail_i("adfurikun", "check_ad_view[${adInfoConfig.checkAdView}]")
                                            }
                                        }
                                    } catch (e: JSONException) { }
                                }
                                "play_error" -> {
                                    try {
                                        // Intervals here are whole seconds read with optInt and
                                        // multiplied as Long. For example, check_interval 30 gives
                                        // 30000 ms and suspend_time 60 gives 60000 ms. check_count
                                        // is a plain count and is not multiplied. An unreadable
                                        // value yields 0, and each log runs whether or not its key
                                        // is present.
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("check_interval")) {
                                                adInfoConfig.playErrorCheckInterval = optInt("check_interval") * 1000L
                                            }
                                            LogUtil.detail_i("adfurikun", "check_interval[${adInfoConfig.playErrorCheckInterval}]")

                                            if (has("check_count")) {
                                                adInfoConfig.playErrorCheckCount = optInt("check_count")
                                            }
                                            LogUtil.detail_i("adfurikun", "check_count[${adInfoConfig.playErrorCheckCount}]")

                                            if (has("suspend_time")) {
                                                adInfoConfig.playErrorSuspendTime = optInt("suspend_time") * 1000L
                                            }
                                            LogUtil.detail_i("adfurikun", "suspend_time[${adInfoConfig.playErrorSuspendTime}]")
                                        }
                                    } catch (e: Exception) { }
                                }
                                "image_inhouse_ad" -> {
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("enough_free_space")) {
                                                // The accepted range is 0..1000 inclusive, so 1000
                                                // is kept, while 1001 or -1 reset to 50. optInt
                                                // gives 0 for an unreadable value. Because 0 is
                                                // inside the range, a value such as "abc" is stored
                                                // as 0 rather than falling back to 50.
                                                val num = optInt("enough_free_space")
                                                if (num in 0..1000) {
                                                    adInfoConfig.inhouseAdEnoughFreeSpace = num
                                                } else {
                                                    adInfoConfig.inhouseAdEnoughFreeSpace = 50
                                                }
                                            }
                                            LogUtil.detail_i("adfurikun", "enough_free_space[${adInfoConfig.inhouseAdEnoughFreeSpace}]")

                                            if (has("max_cache_count")) {
                                                // This key uses the same inclusive 0..1000 range
                                                // with default 20. For example, 1001 gives 20, and
                                                // "abc" gives 0 through optInt.
                                                val num = optInt("max_cache_count")
                                                if (num in 0..1000) {
                                                    adInfoConfig.inhouseAdMaxCacheCount = num
                                                } else {
                                                    adInfoConfig.inhouseAdMaxCacheCount = 20
                                                }
                                            }
                                            LogUtil.detail_i("adfurikun", "max_cache_count[${adInfoConfig.inhouseAdMaxCacheCount}]")
                                        }
                                    } catch (e: Exception) { }
                                }
                                "initialize_cached_data" -> {
                                    try {
                                        // This is the only section read directly from the
                                        // top-level value rather than from a nested object. That
                                        // value goes to Util.convertJSONBooleanToInt with last
                                        // argument 0, the field's default. The catch covers any
                                        // Exception, and the log after it runs either way.
                                        masterJsonObj.get(key).let {
                                            adInfoConfig.initializeCachedData = Util.convertJSONBooleanToInt(it, 0, 1, 0)
                                        }
                                    } catch (e: Exception) { }
                                    LogUtil.detail_i("adfurikun", "initialize_cached_data[${adInfoConfig.initializeCachedData}]")
                                }
                                "frequency" -> {
                                    try {
                                        masterJsonObj.getJSONObject(key).apply {
                                            if (has("playback_frequency")) {
                                                // The accepted range is 0..999. A value such as 1000
                                                // or -1 becomes 0, the default, and an unreadable
                                                // value also gives 0 through optInt.
                                                adInfoConfig.playbackFrequency = optInt("playback_frequency")
                                                if (adInfoConfig.playbackFrequency < 0 || adInfoConfig.playbackFrequency > 999) {
                                                    adInfoConfig.playbackFrequency = 0
                                                }
                                                LogUtil.detail_i("adfurikun", "playback_frequency[${adInfoConfig.playbackFrequency}]")
                                            }

                                            if (has("playback_interval")) {
                                                // The accepted range is 1..99. Values such as 0 or
                                                // 100 become 1, and so does an unreadable value,
                                                // because optInt returns 0, which fails the lower
                                                // bound.
                                                adInfoConfig.playbackFrequencyInterval = optInt("playback_interval")
                                                if (adInfoConfig.playbackFrequencyInterval < 1 || adInfoConfig.playbackFrequencyInterval > 99) {
                                                    adInfoConfig.playbackFrequencyInterval = 1
                                                }
                                                LogUtil.detail_i("adfurikun", "playback_interval[${adInfoConfig.playbackFrequencyInterval}]")
                                            }
                                        }
                                    } catch (e: Exception) { }
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A JSONException from the JSONObject constructor lands here before any key is
                    // read, for example for truncated text or a top-level array. In that case the
                    // config stays at its defaults.
                    exception = e
                }
                // Only errors that reach the outer catch are logged and reported. Failures inside
                // a section are absorbed by that section's own catch and are neither logged as
                // errors nor reported.
                if (exception != null) {
                    LogUtil.debug_e("adfurikun", "JSONException")
                    LogUtil.debug_e("adfurikun", exception)
                    // The report carries the exception's localized message and adInfo.appId; every
                    // other argument is passed as null.
                    AdfurikunEventTracker.sendSevereError(null, exception.localizedMessage, null, adInfo.appId, null, null)
                }
            }
            // This assignment runs on every path, including skipped and failed parses. It replaces
            // whatever config adInfo held before with this call's result.
            adInfo.adInfoConfig = adInfoConfig
        }
    }
}
