package jp.tjkapp.adfurikunsdk.moviereward

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The host app's part, run under Robolectric: reads the config file named by -Dconfig for the app
 * id given by -DappId, and prints the library's log lines and the settings it stored.
 */
@RunWith(RobolectricTestRunner::class)
class AdInfoConfigExample {
    @Test
    fun run() {
        val config = File(System.getProperty("config") ?: error("give the config file with -Dconfig=FILE"))
        val adInfo = AdInfo(System.getProperty("appId"))
        ShadowLog.stream = System.out
        AdInfoConfig.getAdInfoConfig(adInfo, config.readText())
        println(adInfo.adInfoConfig)
        // An app lives on after this call; stay a moment so that an error report can go out.
        Thread.sleep(1000)
    }
}
