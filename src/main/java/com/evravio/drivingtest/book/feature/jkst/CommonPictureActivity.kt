/*
 * Shows one bundled picture chosen by the "title" extra and lets the user save it as a PNG in the
 * public Downloads folder. Tapping the save text calls saveImageToGallery. On Android 10 and later
 * it inserts the image through MediaStore; on older versions it asks for storage permission and
 * then writes a file directly. Both routes render the drawable to a bitmap with
 * getBitmapFromResource and run the write on the IO dispatcher inside lifecycleScope, with
 * showLoading before and hideLoading after. The shared state is imageResId, set in initView, and
 * fileName, renewed on every save.
 */
package com.evravio.drivingtest.book.feature.jkst

import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity
import unnamed.LoadingDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClickBinder
import unnamed.LayoutUtils
import unnamed.PermissionHelper
import unnamed.ToastUtils

class CommonPictureActivity : BaseActivity() {
    /**
     * Base name for the saved image: a random UUID, with ".png" appended only on the file-API
     * route.
     */
    private var fileName = UUID.randomUUID().toString()
    /**
     * Created on the first showLoading and reused on later saves.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Picture both shown and saved; initView replaces it according to the title.
     */
    private var imageResId = R.mipmap.bg_traffic_sign

    // 保存图片到本地（Kotlin 协程，生命周期自动绑定）
    private fun saveImageToGallery() {
        // A fresh UUID per save, so a second tap writes a new entry instead of reusing the earlier
        // name.
        fileName = UUID.randomUUID().toString()
        // Q is API 29, from which MediaStore can write to Downloads without storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            lifecycleScope.launch {
                showLoading()
                try {
                    // The write runs on IO and execution returns to the main dispatcher for the
                    // toast. A false result shows nothing here, because the save functions toast
                    // their own failures.
                    val success = withContext(Dispatchers.IO) { saveViaMediaStoreSuspend() }
                    if (success) {
                        ToastUtils.showShort("保存本地成功")
                    }
                } catch (e: Exception) {
                    ToastUtils.showShort("保存失败: ${e.message}")
                } finally {
                    hideLoading()
                }
            }
        } else {
            // The lambda starts the same file-API save; onRequestPermissionsResult also starts it
            // when REQUEST_CODE_STORAGE comes back granted.
            PermissionHelper.requestPermission(
                this,
                PermissionHelper.storagePermissions(),
                REQUEST_CODE_STORAGE
            ) {
                lifecycleScope.launch {
                    showLoading()
                    try {
                        val success = withContext(Dispatchers.IO) { saveViaFileApiSuspend() }
                        if (success) {
                            ToastUtils.showShort("保存本地成功")
                        }
                    } catch (e: Exception) {
                        ToastUtils.showShort("保存失败: ${e.message}")
                    } finally {
                        hideLoading()
                    }
                }
            }
        }
    }

    private fun showLoading() {
        // The one dialog instance is touched only on the UI thread; the first call creates it and
        // later calls show it again.
        runOnUiThread {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
                loadingDialog!!.show()
            } else {
                loadingDialog!!.show()
            }
        }
    }

    private fun hideLoading() {
        runOnUiThread {
            // Dismisses only a showing dialog, so calling this when nothing is shown does nothing.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }

    // 使用 MediaStore 保存（Android 10+，无需存储权限）
    @RequiresApi(Build.VERSION_CODES.Q)
    private suspend fun saveViaMediaStoreSuspend(): Boolean {
        return try {
            val resolver = contentResolver
            val contentValues = ContentValues().apply {
                // The display name is the bare UUID with no extension, and MIME_TYPE_PNG marks the
                // content type.
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, MIME_TYPE_PNG)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            // If the insert returns null, this yields false with no toast.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                ?: return false

            // use closes the stream even when no bitmap can be made. A null stream, a null
            // bitmap or a failed write yields false, and the broken entry is deleted.
            (resolver.openOutputStream(uri)?.use { os: OutputStream ->
                val bitmap = getBitmapFromResource(imageResId) ?: return@use false
                bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, os)
            } ?: false).also { if (!it) resolver.delete(uri, null, null) }
        } catch (e: Exception) {
            // This runs on IO, so the toast is switched to Main before returning false.
            withContext(Dispatchers.Main) {
                ToastUtils.showShort("保存本地失败")
            }
            false
        }
    }

    // 使用 Environment API 保存（Android 9 及以下，需要存储权限）
    private suspend fun saveViaFileApiSuspend(): Boolean {
        return try {
            // Gives a path such as Download/<uuid>.png in shared storage.
            val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val file = File(downloadDir, "$fileName.png")

            // The file stream is opened only after a bitmap exists, so a failed decode creates no
            // file. A failed write yields false and deletes the broken file.
            getBitmapFromResource(imageResId)?.let { bitmap ->
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, fos)
                }.also { if (!it) file.delete() }
            } ?: false
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception reaches the caller's catch,
            // which toasts its message.
            withContext(Dispatchers.Main) {
                ToastUtils.showShort("保存本地失败")
            }
            false
        }
    }
    override val layoutId: Int
        get() = R.layout.activity_common_picture

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top))
        // A missing extra gives null, which sets an empty title and falls through to the default
        // picture.
        val title = intent.getStringExtra("title")
        val tvTitle: TextView = findViewById(R.id.tv_clyj_title)
        tvTitle.text = title
        // Only these two exact titles are matched; any other title selects the traffic-sign image.
        if ("交通标志" == title) {
            imageResId = R.mipmap.bg_traffic_sign
        } else if ("车辆图解" == title) {
            imageResId = R.mipmap.bg_car_picture
        } else {
            imageResId = R.mipmap.bg_traffic_sign
        }
        val ivPic: ImageView = findViewById(R.id.iv_clyj_pic)
        ivPic.setImageResource(imageResId)
        val ivBack: ImageView = findViewById(R.id.iv_clyj_back)
        ivBack.setOnClickListener { finish() }
        val tvSave: TextView = findViewById(R.id.tv_clyj_save)
        ClickBinder.bind(tvSave, object : ClickBinder.ClickCallback {
            override fun onClick() {
                saveImageToGallery()
            }
        })
    }

    override fun initData() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, which is enough for the single request made with
        // this code.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                lifecycleScope.launch {
                    showLoading()
                    try {
                        val success = withContext(Dispatchers.IO) { saveViaFileApiSuspend() }
                        if (success) {
                            ToastUtils.showShort("保存本地成功")
                        }
                    } catch (e: Exception) {
                        ToastUtils.showShort("保存失败: ${e.message}")
                    } finally {
                        hideLoading()
                    }
                }
            }
        }
    }

    companion object {
        const val REQUEST_CODE_STORAGE = 19998
        /**
         * Bitmap.compress ignores the quality value for PNG because the format is lossless.
         */
        const val COMPRESS_QUALITY = 100
        const val MIME_TYPE_PNG = "image/png"
    }

    // 获取应用内图片的Bitmap
    private fun getBitmapFromResource(resId: Int): Bitmap? {
        return try {
            val drawable = getDrawable(resId)
            drawable?.let {
                // The bitmap has the drawable's intrinsic size at 4 bytes per pixel, so 1000×800
                // takes about 3.2 MB. A drawable with no intrinsic size reports -1, createBitmap
                // throws, and the catch returns null.
                val bitmap = Bitmap.createBitmap(
                    it.intrinsicWidth,
                    it.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // Without bounds the drawable would draw into an empty rectangle, so it is
                // stretched over the whole canvas.
                it.setBounds(0, 0, canvas.width, canvas.height)
                it.draw(canvas)
                bitmap
            }
        } catch (e: Exception) {
            // Callers treat null as a failed save and return false.
            ToastUtils.showShort("获取图片失败: ${e.message}")
            null
        }
    }
}
