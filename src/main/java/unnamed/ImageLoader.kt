/*
 * Downloads a picture with one shared OkHttpClient and shows it with rounded corners. The view's
 * tag is used to drop results that arrive after the view was given another address.
 */
package unnamed

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ImageLoader {
    private val client = OkHttpClient()

    /**
     * Loads the picture at [url] into [imageView] with corners of [radius] dp. A view that has
     * been given another address meanwhile keeps that one.
     */
    fun loadImage(activity: AppCompatActivity, url: String, radius: Float, imageView: ImageView) {
        imageView.tag = url
        imageView.setImageDrawable(null)
        // Launched in the activity's lifecycle scope, so the load is cancelled when the activity
        // is destroyed; the code after withContext runs back on the main thread.
        activity.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // Any failure, whether a network error or a body that doesn't decode, gives null
                // and leaves the view empty.
                runCatching {
                    client.newCall(Request.Builder().url(url).build()).execute().use {
                        BitmapFactory.decodeStream(it.body?.byteStream())
                    }
                }.getOrNull()
            }
            if (bitmap == null || imageView.tag != url) return@launch
            imageView.setImageDrawable(RoundedBitmapDrawableFactory.create(activity.resources, bitmap).apply {
                // Converts dp to pixels: radius 8 at density 3 gives 24 px.
                cornerRadius = radius * activity.resources.displayMetrics.density
            })
        }
    }
}
