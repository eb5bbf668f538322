/*
 * Reports a confirm dialog's choice to a Weex callback: the right button sends a default Result,
 * and any other button sends a Result whose status is -1.
 */
package iquest.aiyuangong.com.iquest.weex.module

import android.view.View
import com.taobao.weex.bridge.JSCallback
import com.weexbox.core.model.Result
import iquest.aiyuangong.com.iquest.dialog.BaseDialog

class ConfirmCallback(private val callback: JSCallback): BaseDialog.ButtonClickListener {
    override fun onButtonClick(view: View, button: Int) {
        if (button == BaseDialog.ButtonClickListener.BUTTON_RIGHT) {
            callback.invoke(Result())
        } else {
            callback.invoke(Result().apply {
                status = -1
            })
        }
    }
}
