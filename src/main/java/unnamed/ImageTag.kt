/*
 * resource and size change only through their setters, which return the same instance for
 * chaining, e.g. ImageTag(type).setResource(id).setSize(14).
 */
package unnamed

import com.view.text.config.Type

/** A tag drawn before a text: for [Type.IMAGE], the image [resource] at [size] sp high. */
class ImageTag(val type: Type) {
    var resource = 0
        private set
    var size = 12
        private set

    fun setResource(resource: Int): ImageTag = apply { this.resource = resource }

    fun setSize(size: Int): ImageTag = apply { this.size = size }
}
