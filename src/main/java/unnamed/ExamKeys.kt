/*
 * Builds string keys through KeyUtils.buildKey from a mode-dependent prefix, a segment for the
 * saved vehicle type and the saved subject (default 1). Both methods read the same preferences and
 * differ only in their prefix pair. For example, mode 2 with type 客车 combines test_done_right,
 * _kc_ and the subject.
 */
package unnamed

object ExamKeys {
fun getRightKey(examMode: Int): String {
    val subject = PreferenceHelper.getInt("subject", 1)
    val type = PreferenceHelper.getString("type", "小车")
    // examMode 2 selects the test_ prefix; any other value selects lx_.
    val prefix = if (examMode == 2) "test_done_right" else "lx_done_right"
    // Any unrecognised stored type gets the _xc_ segment, the same as the default 小车.
    return when (type) {
        "小车" -> KeyUtils.buildKey(prefix, "_xc_", subject)
        "客车" -> KeyUtils.buildKey(prefix, "_kc_", subject)
        "货车" -> KeyUtils.buildKey(prefix, "_hc_", subject)
        "摩托车" -> KeyUtils.buildKey(prefix, "_mtc_", subject)
        else -> KeyUtils.buildKey(prefix, "_xc_", subject)
    }
}

/**
 * Mirrors getRightKey with the done_number prefixes, so for one mode, type and subject both keys
 * share the segment and subject parts.
 */
fun getTotalKey(examMode: Int): String {
    val subject = PreferenceHelper.getInt("subject", 1)
    val type = PreferenceHelper.getString("type", "小车")
    val prefix = if (examMode == 2) "test_done_number" else "lx_done_number"
    return when (type) {
        "小车" -> KeyUtils.buildKey(prefix, "_xc_", subject)
        "客车" -> KeyUtils.buildKey(prefix, "_kc_", subject)
        "货车" -> KeyUtils.buildKey(prefix, "_hc_", subject)
        "摩托车" -> KeyUtils.buildKey(prefix, "_mtc_", subject)
        else -> KeyUtils.buildKey(prefix, "_xc_", subject)
    }
}
}
