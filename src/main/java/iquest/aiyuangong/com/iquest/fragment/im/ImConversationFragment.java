/*
 * Extends the IM conversation screen with a layout listener that reports input changes as
 * "layout_change" events. After each global layout it measures how much of the root view the
 * window hides; an expanded extension panel emits with no params, and a keyboard-sized gap while
 * the input box has focus emits with keypad set to "true".
 */
package iquest.aiyuangong.com.iquest.fragment.im;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.weexbox.core.event.Event;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;

import java.util.HashMap;

public class ImConversationFragment extends ConversationFragment {

    public RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept public and set once the parent has built its view, because the layout listener
        // reads it on every pass.
        extension = view.findViewById(R.id.rc_extension);

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = view.getRootView().getHeight();
                // The hidden height is root height minus the visible frame's bottom; with a 2000px
                // root and a bottom of 1200, 800px is hidden, above the 15 percent threshold of
                // 300px, so it counts as a keyboard.
                int rootInvisibleHeight = screenHeight - rect.bottom;
                HashMap<String, String> params = new HashMap();

                // An expanded panel wins over keyboard detection and emits no params, and the
                // listener fires on every layout pass, so events can repeat.
                if (extension.isExtensionExpanded()){
                    Event.Companion.emit("layout_change", null);
                }else if ((rootInvisibleHeight>screenHeight*0.15) && DeviceUtils.isKeypadCheckEnabled(getContext())) {
                    //软键盘弹起
                    if (extension.getInputEditText().hasFocus()) {
                        params.put("keypad", "true");
                        Event.Companion.emit("layout_change", params);
                    }
                }
            }
        });
        return view;
    }
}
