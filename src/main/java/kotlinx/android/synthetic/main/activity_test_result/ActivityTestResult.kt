/*
 * Typed view getters for the activity_test_result layout, declared as extensions on every
 * BaseActivity. Each casts the cached lookup with as. Calling one on a screen whose layout lacks
 * that id, or where the id belongs to a different view type, therefore throws instead of returning
 * null.
 */
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_test_result

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.drivingtest.book.R
import com.evravio.drivingtest.book.feature.base.BaseActivity

// The view properties of layout activity_test_result, as the synthetic-views compiler plugin
// would make them, written out by hand: each looks its view up once through the activity's cache.
val BaseActivity.rl_top get() = findCachedViewById(R.id.rl_top) as RelativeLayout
val BaseActivity.tv_use_time get() = findCachedViewById(R.id.tv_use_time) as TextView
val BaseActivity.tv_score get() = findCachedViewById(R.id.tv_score) as TextView
val BaseActivity.tv_result get() = findCachedViewById(R.id.tv_result) as TextView
val BaseActivity.iv_back get() = findCachedViewById(R.id.iv_back) as ImageView
val BaseActivity.tv_qtslx get() = findCachedViewById(R.id.tv_qtslx) as TextView
val BaseActivity.tv_cxk get() = findCachedViewById(R.id.tv_cxk) as TextView
val BaseActivity.fl_result get() = findCachedViewById(R.id.fl_result) as FrameLayout
