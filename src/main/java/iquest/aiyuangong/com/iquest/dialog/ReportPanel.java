/*
 * Shows a full-width bottom dialog of report buttons for one user. Each of btn1 to btn5 sends a
 * report through ReportApi.createReport with a fixed type code and closes the dialog, while any
 * other click, btn6 included, only closes it. The outcome arrives later as a toast: a fixed text
 * on success and the server's message on failure.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weexbox.core.net.callback.HttpStringCallback;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.module.ReportApi;

public class ReportPanel extends Dialog implements View.OnClickListener {

  private Context context;
  ReportListener listener;
  private String reportedUserId;
  private String reportedTargetId;
  private String reportSource;

  public ReportPanel(Context context, String reportedUserId, String reportedTargetId, String reportSource) {
    super(context, R.style.comment_dialog);
    this.context = context;
    this.reportedUserId = reportedUserId;
    this.reportedTargetId = reportedTargetId;
    this.reportSource = reportSource;
  }

  /**
   * Same bottom, screen-wide placement as CommentInputDialog, without its focus and keyboard
   * settings.
   */
  private void initWindow() {
    Window window = getWindow();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
    WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
    p.width = d.getWidth(); //宽度为屏幕宽
    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    window.setAttributes(p); //设置生效
  }

  public void setListener(ReportListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Codes: btn1 to btn4 send 1 to 4, and btn5 sends 0.
      case R.id.btn1:
        submitReport(1);
        break;
      case R.id.btn2:
        submitReport(2);
        break;
      case R.id.btn3:
        submitReport(3);
        break;
      case R.id.btn4:
        submitReport(4);
        break;
      case R.id.btn5:
        submitReport(0);
        break;
      default:
        break;
    }
    // Runs for every button and before the request returns, which is why the callbacks toast
    // through the application context rather than this dialog.
    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_dialog_report);
    initWindow();
    // Buttons are looked up in the content set above, so bindButtons must follow setContentView.
    bindButtons();
  }

  private void submitReport(int type) {
    // The three strings from the constructor are passed through unchanged, in the order
    // reportedUserId, type, reportedTargetId, reportSource.
    ReportApi.createReport(reportedUserId, type, reportedTargetId, reportSource, new HttpStringCallback() {
      @Override
      public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
        ToastUtils.showShort(IQuestApplication.getAppContext(), message);
      }

      @Override
      public void onSuccess(String s, int id) {
        ToastUtils.showShort(IQuestApplication.getAppContext(), "举报成功");
      }
    });
  }

  private void bindButtons() {
    findViewById(R.id.btn1).setOnClickListener(this);
    findViewById(R.id.btn2).setOnClickListener(this);
    findViewById(R.id.btn3).setOnClickListener(this);
    findViewById(R.id.btn4).setOnClickListener(this);
    findViewById(R.id.btn5).setOnClickListener(this);
    findViewById(R.id.btn6).setOnClickListener(this);
  }

  public interface ReportListener {
    void onClick(View view);
  }
}
