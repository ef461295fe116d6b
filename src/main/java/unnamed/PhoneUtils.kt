/*
 * E.g. "13812345678" passes, while "12812345678", "+8613812345678" and numbers with spaces fail,
 * as the pattern is anchored.
 */
package unnamed

object PhoneUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** A mainland mobile number: 11 digits, 1 then 3–9. */
    fun isValidChinesePhoneNumber(phone: String): Boolean = MOBILE.matches(phone)
}
