/*
 * Shows a full-width comment box at the bottom of the screen with the keyboard open, caps input at
 * maxLength characters and hands the trimmed text to a CommentListener once. Views are bound in
 * onCreate, so the dialog must have been created before dismiss or setBodyVisibility is called.
 * Sending with the send key or the button delivers the text, clears the callback and dismisses. A
 * layout listener also dismisses the dialog when the visible area grows enough to mean the
 * keyboard closed.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;

public class CommentInputDialog extends Dialog implements TextView.OnEditorActionListener {

  private Context context;
  /**
   * Enforced by textWatcher, which cuts extra characters after each change.
   */
  private int maxLength = 100;
  private Button actionButton;
  private EditText editText;
  /**
   * Despite its name, holds the last accepted height of the window's visible frame; 0 means not
   * yet measured.
   */
  int keyboardHeight;
  private String hint;
  private int cachedValue;
  private int pendingValue;
  private LinearLayout editBody;
  private CommentListener callback;
  TextView sendButton;

  public CommentInputDialog(Context context, CommentListener callback, String hint) {
    super(context, R.style.comment_dialog);
    this.context = context;
    this.callback = callback;
    this.hint = hint;
  }

  @Override
  public void dismiss() {
    // Hides the edit body and the soft keyboard first, so the keyboard does not stay up after the
    // window closes.
    setBodyVisibility(View.GONE);
    super.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_comment_editview);
    initWindow();
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    // Every editor action returns true and is consumed, but only the send action delivers text and
    // closes; an empty box still delivers an empty string.
    if (actionId == EditorInfo.IME_ACTION_SEND) {
      if (callback != null) {
        String trim = editText.getText().toString().trim();
        callback.onComplete(trim);
      }
      // Cleared so a second send, from the key or the button, cannot deliver the text again.
      callback = null;
      dismiss();
    }
    return true;
  }

  /**
   * 初始化窗口
   */
  private void initWindow() {
    Window window = getWindow();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = d.getWidth(); //宽度为屏幕宽
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    window.setAttributes(p); //设置生效
    // Clearing these flags lets the dialog take focus and show the input method. The soft input
    // mode opens the keyboard with the dialog and resizes the window to fit above it.
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    window.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    bindViews(window);
  }

  private void bindViews(Window window) {
    editBody = (LinearLayout) findViewById(R.id.editTextBodyLy);
    sendButton = (TextView) findViewById(R.id.send_btn);
    editText = (EditText) findViewById(R.id.dialog_edit_comment);
    editText.addTextChangedListener(textWatcher);
    editText.setOnEditorActionListener(this);
    setCanceledOnTouchOutside(true);
    editText.setHint(hint);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null) {
          String trim = editText.getText().toString().trim();
          callback.onComplete(trim);
        }
        callback = null;
        dismiss();
      }
    });

    this.setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        setBodyVisibility(View.VISIBLE);
      }
    });

    View decorView = window.getDecorView();
    editBody.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int h = r.height();
            // The first layout records the baseline. A drop of more than 200px means the keyboard
            // opened and becomes the new baseline, and a rise of more than 180px means it closed
            // and dismisses the dialog. For example, from a baseline of 1800 the keyboard going up
            // gives 1000, a new baseline; going down gives 1800 again, which dismisses. Smaller
            // changes leave the baseline as it is.
            if (keyboardHeight == 0) {
              keyboardHeight = h;
            } else {
              if (keyboardHeight == h) {

              } else {
                if (keyboardHeight - h > 200) {
                  keyboardHeight = h;
                } else if (h - keyboardHeight > 180) {
                  // 可见区域明显变大，视为键盘已收起
                  keyboardHeight = h;
                  dismiss();
                }
              }
            }
          }
        });
  }

  private TextWatcher textWatcher = new TextWatcher() {
    public void afterTextChanged(Editable s) {
      int size = s.length();
      // Deleting inside afterTextChanged fires the watcher again, but the text is then exactly
      // maxLength long and nothing more is cut; pasting 130 characters leaves the first 100.
      if (size > maxLength) {
        s.delete(maxLength, s.length());
      }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String content = editText.getText().toString();
    }
  };

  public void setBodyVisibility(int visibility) {
    editBody.setVisibility(visibility);
    if (View.VISIBLE == visibility) {
      editText.requestFocus();
    } else if (View.GONE == visibility) {
      DeviceUtils.hideKeyboard(editText.getContext(), editText);
    }
  }

  public interface CommentListener {
    void onComplete(String text);
  }
}
