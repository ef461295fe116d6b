/*
 * Prefixes a TextView's text with an image span sized from a tag. The tag's size in sp becomes the
 * pixel height, and the width keeps the drawable's aspect ratio.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat

object TagUtils {
    /** Puts the tag's image before the text of [textView], scaled to the tag's height. */
    fun addTag(textView: TextView, tag: ImageTag) {
        val drawable = ContextCompat.getDrawable(textView.context, tag.resource) ?: return
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, tag.size.toFloat(), textView.resources.displayMetrics
        ).toInt()
        // A zero or negative intrinsic height is raised to 1, so the division cannot fail. For
        // example, a 60x30 drawable drawn 45 px high gets 90 px wide.
        val width = drawable.intrinsicWidth * height / drawable.intrinsicHeight.coerceAtLeast(1)
        drawable.setBounds(0, 0, width, height)
        // Two spaces are added because the span covers only the first one; the second keeps the
        // image apart from the text.
        val text = SpannableStringBuilder("  ").append(textView.text)
        text.setSpan(ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
    }
}
