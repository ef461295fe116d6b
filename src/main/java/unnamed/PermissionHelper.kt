/*
 * Network and runtime-permission checks, reading system services through the application context.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.evravio.drivingtest.book.common.MyApplication

object PermissionHelper {
    fun isNetworkAvailable(): Boolean {
        val manager = MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, which gives a null activeNetworkInfo, counts as unavailable.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun storagePermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Runs [onGranted] when every permission is held; otherwise asks for them, and the activity's
     * onRequestPermissionsResult takes the answer.
     */
    fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        // An empty array passes all() and runs onGranted at once.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        } else {
            // Asks for the whole array, permissions already held included; onGranted is not called
            // on this path, so the activity must act on the result for requestCode.
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }
}
