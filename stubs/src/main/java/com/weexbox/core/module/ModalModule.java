// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// the Weex "modal" module: alert and confirm dialogs; OK answers status 0, cancel status -1.
package com.weexbox.core.module;

import android.app.AlertDialog;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.weexbox.core.model.Result;

import java.util.Map;
import java.util.Objects;

public class ModalModule extends BaseModule {
    @JSMethod(uiThread = true)
    public void alert(Map<String, ?> options, JSCallback callback) {
        dialog(options).setPositiveButton(Objects.toString(options.get("okTitle"), "OK"), (d, which) -> callback.invoke(new Result())).show();
    }

    @JSMethod(uiThread = true)
    public void confirm(Map<String, ?> options, JSCallback callback) {
        Result cancel = new Result();
        cancel.setStatus(-1);
        dialog(options).setPositiveButton(Objects.toString(options.get("okTitle"), "OK"), (d, which) -> callback.invoke(new Result()))
                .setNegativeButton(Objects.toString(options.get("cancelTitle"), "Cancel"), (d, which) -> callback.invoke(cancel)).show();
    }

    private AlertDialog.Builder dialog(Map<String, ?> options) {
        return new AlertDialog.Builder(getActivity()).setTitle(Objects.toString(options.get("title"), null))
                .setMessage(Objects.toString(options.get("message"), null));
    }
}
