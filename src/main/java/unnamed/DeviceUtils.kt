/*
 * Reads the device brand from Build.BRAND; the context parameter is not used.
 */
package unnamed

import android.content.Context
import android.os.Build

object DeviceUtils {
    /** The brand as the system reports it, e.g. "vivo". */
    @Suppress("UNUSED_PARAMETER")
    fun getDeviceBrand(context: Context): String = Build.BRAND
}
