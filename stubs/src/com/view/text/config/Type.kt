// Stand-in for the tag-text library's tag types (not served by any registry).
package com.view.text.config

enum class Type {
    IMAGE
}
