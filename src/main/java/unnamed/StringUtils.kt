/*
 * String checks and formatting helpers. The boolean, integer and decimal tests all start from the
 * shared null-or-empty check. The other helpers measure text width with a Paint and strip trailing
 * zeros via BigDecimal.
 */
package unnamed

import android.graphics.Paint
import android.text.TextUtils
import java.math.BigDecimal
import java.util.regex.Pattern

object StringUtils {
    /**
     * 判断是否为布尔类型
     * @param text 需要检测的字符串
     */
    fun isBoolean(text: String?): Boolean {
        return if (isNullOrEmpty(text)) {
            // Matching is exact and case-sensitive, so "True" returns false.
            false
        } else text == "false" || text == "true"
    }

    /**
     * 判断是否为整型
     * @param text 需要检测的字符串
     */
    fun isInteger(text: String?): Boolean {
        // isDigitsOnly rejects signs and points, so "-5" and "1.0" are not integers here.
        return if (isNullOrEmpty(text)) {
            false
        } else TextUtils.isDigitsOnly(text)
    }

    /**
     * 计算指定大小文字的长度
     * @param textSize 给定的字体大小
     * @param text  给定的文本
     * @return  返回文本的实际长度
     */
    fun measureTextWidth(textSize: Float, text: String?): Int {
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        // A fresh Paint with only textSize set is used on each call, and the float width is
        // truncated toward zero by toInt.
        val paint = Paint()
        paint.textSize = textSize
        return paint.measureText(text).toInt()
    }

    /**
     * 检查字符串是否空
     * @param str   需要检查的字符串
     * @return true表时字符串为空
     */
    fun isNullOrEmpty(str: String?): Boolean {
        return if (str == null || str.length == 0) {
            true
        } else false
    }

    /**
     * 去除小数点后多余的零
     * @param text 需要检查的字符串
     * @return 返回处理后的字符串
     */
    fun trimTrailingZeros(text: String): String {
        var text = text
        if (text.length > 0) {
            // Non-numeric text makes BigDecimal throw NumberFormatException. Otherwise "1.500"
            // becomes "1.5", and "100" stays "100" because toPlainString avoids the "1E+2" form.
            val bigDecimal = BigDecimal(text)
            text = bigDecimal.stripTrailingZeros().toPlainString()
        }
        return text
    }

    /**
     * 判断输入的字符是否为浮点型
     * @param text 需要处理的字符串
     * @return ture表示为浮点型，否则不是
     */
    fun isDecimal(text: String?): Boolean {
        if (isNullOrEmpty(text)) {
            return false
        }
        // Pure digit strings are rejected before the pattern check, so "12" is false while "12.0"
        // and "-12" match and return true.
        if (isInteger(text)) {
            return false
        }
        val pattern = Pattern.compile("[+-]?[0-9]+(\\.[0-9]+)?")
        val matcher = pattern.matcher(text)
        return matcher.matches()
    }
}
