/*
 * Exposes a flag telling whether Android's Build class can be loaded.
 */
@file:JvmName("AndroidDetector")

package unnamed

val ANDROID_DETECTED: Boolean = kotlin.runCatching { Class.forName("android.os.Build") }.isSuccess
