// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// a loading dialog (spinner or progress bar, optional text) built in code; isCancel sets whether
// back dismisses it.
package com.weexbox.core.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadDialogHelper {
    public boolean isCancel = true;
    private Context owner;
    private Dialog dialog;
    private ProgressBar spinner;
    private ProgressBar bar;
    private TextView text;

    public void showLoad(Context context, boolean dimBehind) {
        show(context, null, -1);
        if (!dimBehind) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void showLoadWithText(Context context, String message) {
        show(context, message, -1);
    }

    public void showProgressWithText(Context context, String message, int progress) {
        show(context, message, progress);
    }

    public void clear() {
        close();
        dialog = null;
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(Context context, String message, int progress) {
        if (dialog == null || owner != context) {
            clear();
            owner = context;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(48, 48, 48, 48);
            box.addView(spinner = new ProgressBar(context));
            box.addView(bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
            box.addView(text = new TextView(context));
            bar.setMax(100);
            dialog.setContentView(box);
        }
        spinner.setVisibility(progress < 0 ? View.VISIBLE : View.GONE);
        bar.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
        bar.setProgress(Math.max(progress, 0));
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        dialog.setCancelable(isCancel);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
