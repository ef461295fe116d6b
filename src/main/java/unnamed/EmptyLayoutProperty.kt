/*
 * Exposes the adapter's mEmptyLayout as a mutable property reference bound to one adapter. Reads
 * use the adapter's emptyLayout getter, and writes set the field by reflection.
 */
package unnamed

import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class EmptyLayoutProperty(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter) {
    override val name get() = "mEmptyLayout"

    override fun getSignature() = "getMEmptyLayout()Landroid/widget/FrameLayout;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(BaseQuickAdapter::class.java)

    override fun get(): Any? = (receiver as BaseQuickAdapter<*, *>).emptyLayout

    override fun set(value: Any?) {
        // The FrameLayout cast runs before the field write, so a null or other value throws and
        // the field is left as it was.
        BaseQuickAdapter::class.java.getDeclaredField(name).apply { isAccessible = true }.set(receiver, value as FrameLayout)
    }
}
