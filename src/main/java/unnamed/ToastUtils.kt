/*
 * Shows a short toast with the instance MyApplication.getInstance returns as context, so callers
 * need no activity.
 */
package unnamed

import android.widget.Toast
import com.evravio.drivingtest.book.common.MyApplication

object ToastUtils {
    fun showShort(message: String) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
    }
}
