/*
 * Shows a loading dialog whose layout is inflated in onCreate, with a message line that setMessage
 * fills in and makes visible.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;

public class LoadingDialog extends Dialog {

    /**
     * Assigned only in initView, which runs from onCreate, so it stays null until the dialog is
     * first created. setMessage must therefore be called after that point.
     */
    private TextView messageTv = null;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.DialogStyle);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void initView() {
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(layoutView);
        messageTv = layoutView.findViewById(R.id.view_tv_loading);
        layoutView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void setMessage(String message) {
        messageTv.setText(message);
        messageTv.setVisibility(View.VISIBLE);
    }
}
