/*
 * Builds a Router from a string-keyed map by casting each known key to its field's type.
 */
package iquest.aiyuangong.com.iquest.utils

import com.weexbox.core.router.Router

fun Map<String, Any?>.toRouter(): Router {
    return Router().apply {
        // Nullable casts turn a missing key into null but still throw on a value of the wrong
        // type.
        closeCount = this@toRouter["closeCount"] as Int?
        closeFrom = this@toRouter["closeFrom"] as Int?
        closeFromBottomToTop = this@toRouter["closeFromBottomToTop"] as Boolean
        // These non-null casts throw when the key is absent or null.
        disableGestureBack = this@toRouter["disableGestureBack"] as Boolean
        navBarHidden = this@toRouter["navBarHidden"] as Boolean
        url = this@toRouter["url"] as String?
        name = this@toRouter["name"] as String?
        params = this@toRouter["params"] as Map<String, Any>?
        type = this@toRouter["type"] as String
        title = this@toRouter["title"] as String?
    }
}
