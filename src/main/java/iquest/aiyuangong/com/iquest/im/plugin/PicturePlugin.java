/*
 * Lets the user send pictures into the current chat. onClick reads the conversation type from the
 * chat activity's URI and the target from the extension, then opens the picker. The picker's
 * callback turns each returned path into a URI and sends one image message per picture through
 * RongIM, with SendFailureToast reporting failures. typeOf is also used by LocationPlugin.
 */
package iquest.aiyuangong.com.iquest.im.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.weexbox.core.util.SelectImageUtil;
import com.weexbox.core.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;

import java.io.File;
import java.util.Locale;

/**
 * 图片: picks up to 9 images with the app's image picker and sends each as an image message.
 */
public class PicturePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_img_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Activity activity = currentFragment.getActivity();
        Conversation.ConversationType type = typeOf(currentFragment);
        String targetId = extension.getTargetId();
        // Type and target are read before the picker opens, so the callback sends to the
        // conversation that was open at the tap; 9 is the selection limit.
        SelectImageUtil.startImagePickActivity(activity, 9, 0, false, paths -> {
            for (String path : paths) {
                // An absolute file path becomes a file URI; anything else, such as a content URI
                // string, is parsed as is. The same URI is passed as both arguments of
                // ImageMessage.obtain.
                Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
                Message message = Message.obtain(targetId, type, ImageMessage.obtain(uri, uri));
                RongIM.getInstance().sendMediaMessage(message, "[图片]", null, new SendFailureToast());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The conversation type, from the chat screen's rong://…/conversation/<type> URI. */
    static Conversation.ConversationType typeOf(Fragment fragment) {
        Uri uri = fragment.getActivity().getIntent().getData();
        // Locale.US keeps the uppercasing independent of the device language, e.g. "private"
        // becomes PRIVATE; a segment that names no enum constant makes valueOf throw
        // IllegalArgumentException.
        return Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    static class SendFailureToast implements IRongCallback.ISendMediaMessageCallback {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            // Uses the application context, so the toast does not depend on the chat screen still
            // being open.
            ToastUtil.showShortToast(IQuestApplication.getAppContext(), "信息发送失败");
        }

        @Override
        public void onProgress(Message message, int progress) {
        }

        @Override
        public void onCanceled(Message message) {
        }
    }
}
