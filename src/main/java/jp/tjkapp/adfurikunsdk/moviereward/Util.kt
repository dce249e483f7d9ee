package jp.tjkapp.adfurikunsdk.moviereward

internal object Util {
    /**
     * Turns a JSON flag into an int: true or 1 gives trueValue, false or 0 gives falseValue, and
     * anything else (null, text, other numbers) gives defaultValue.
     */
    fun convertJSONBooleanToInt(value: Any?, falseValue: Int, trueValue: Int, defaultValue: Int): Int =
        when (value) {
            true, 1 -> trueValue
            false, 0 -> falseValue
            else -> defaultValue
        }
}
