package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The ad settings of one app: its app id, and the settings that AdInfoConfig.getAdInfoConfig
 * stores once it has read the config JSON.
 */
internal class AdInfo(val appId: String?) {
    var adInfoConfig: AdInfoConfig? = null
}
