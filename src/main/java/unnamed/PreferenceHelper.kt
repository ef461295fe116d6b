/*
 * Thin wrappers over one SharedPreferences file; every write uses apply, so the write is saved in
 * the background and the call doesn't wait for disk.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.evravio.drivingtest.book.common.MyApplication

/** The app's settings and statistics, kept in its SharedPreferences. */
object PreferenceHelper {
    private const val FILE_NAME = "app_config"

    private val prefs: SharedPreferences
        get() = MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int = 0): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getString(key: String, default: String? = null): String? = prefs.getString(key, default)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    /** A Boolean is kept as a Boolean, anything else as its text. */
    fun put(key: String, value: Any?) {
        // A null value goes through putString as null, which removes the key. An Int such as 5 is
        // stored as "5", so getInt on that key would throw ClassCastException.
        if (value is Boolean) prefs.edit().putBoolean(key, value).apply() else putString(key, value?.toString())
    }

    operator fun get(key: String, default: Int): Int = getInt(key, default)
}
