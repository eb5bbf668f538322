/*
 * Replaces the Weex modal alert and confirm with TwoButtonHintDialog, run on the UI thread. Title,
 * message and button labels are read from the options map. Each dialog's clicks go through a
 * callback adapter that invokes the script's completion callback.
 */
package iquest.aiyuangong.com.iquest.weex.module

import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.weexbox.core.module.ModalModule
import iquest.aiyuangong.com.iquest.dialog.TwoButtonHintDialog

class IQuestModalModule: ModalModule() {
    @JSMethod(uiThread = true)
    override fun alert(options: Map<String, *>, completionCallback: JSCallback) {
        val context = activity
        val title = options["title"] as String?
        val message = options["message"] as String?
        val okTitle = options["okTitle"] as String?
        val callback = AlertCallback(completionCallback)
        // The safe cast makes a missing or non-Boolean value fall back to true, so the dialog
        // stays cancelable. A string "false" is one such value.
        val cancelable = options["cancelable"] as? Boolean ?: true
        // Alert passes null as the cancel label, and AlertCallback answers only the right button.
        TwoButtonHintDialog.showHint(context, title, message, null, okTitle, callback, cancelable)
    }

    @JSMethod(uiThread = true)
    override fun confirm(options: Map<String, *>, completionCallback: JSCallback) {
        val context = activity
        val title = options["title"] as String?
        val message = options["message"] as String?
        val cancelTitle = options["cancelTitle"] as String?
        val okTitle = options["okTitle"] as String?
        val callback = ConfirmCallback(completionCallback)
        val cancelable = options["cancelable"] as? Boolean ?: true
        TwoButtonHintDialog.showHint(context, title, message, cancelTitle, okTitle, callback, cancelable)
    }
}
