/*
 * Hosts a Flutter view as the activity's whole content, handing it the router serialized as JSON.
 * A router of type modalMask fades in and out and applies the status bar helper. The view's
 * surface is translucent and drawn above other media surfaces. FlutterMethod is built on the view
 * before it is set as content.
 */
package iquest.aiyuangong.com.iquest.base

import android.graphics.PixelFormat
import android.os.Bundle
import android.widget.FrameLayout
import com.weexbox.core.extension.toJsonString
import io.flutter.facade.Flutter
import iquest.aiyuangong.com.common.base.activity.BaseActivity
import iquest.aiyuangong.com.iquest.flutter.FlutterMethod
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil

open class FlutterActivity: BaseActivity() {
    val TYPE_MODALMASK = "modalMask"
    override fun finish() {
        super.finish()
        // Calling overridePendingTransition right after finish sets the exit animation to a fade.
        if (router.type == TYPE_MODALMASK) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (router.type == TYPE_MODALMASK) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            StatusBarUtil.applyStatusBar(this)
        }

        router.apply {
            navBarHidden = true
        }

        val view = Flutter.createView(this, lifecycle, router.toJsonString())
        view.apply {
            // A translucent surface ordered as a media overlay lets transparent Flutter pixels
            // show what lies beneath.
            setZOrderMediaOverlay(true)
            holder?.setFormat(PixelFormat.TRANSLUCENT)
        }

        FlutterMethod(view, this)

        setContentView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
