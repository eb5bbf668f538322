/*
 * Shows a full-screen card with a task title, a task icon and a QR code encoded from a string with
 * a loaded image added as a logo, and lets the user save the QR image to the photo gallery. The
 * popup is built once in the constructor. showQrCode fills the views, starts loading the logo
 * image and shows the window at once, and the QR bitmap appears only when that load finishes. A
 * successful save reports onSaved and every dismissal reports onDismissed, both through the same
 * OnSaveListener.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.ImageUtil;
import iquest.aiyuangong.com.common.util.ViewCaptureUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.common.util.net.download.DownloadUtils;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;

import java.io.File;

public class VideoQrCodePopup implements PopupWindow.OnDismissListener {

    private View contentView;
    private Context context;
	private PopupWindow popupWindow;
    private TextView saveButton;

    private TextView titleText;
    private ImageView taskIcon;
    private ImageView qrCodeImage;

	/**
	 * Holds the OnSaveListener, which receives both onSaved and onDismissed.
	 */
	private OnSaveListener dismissListener;


	public VideoQrCodePopup(Context context) {
		this.context = context;
		initView();
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismissed();;
		}
	}

	private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_video_qrcode, null, false);
        qrCodeImage = (ImageView) contentView.findViewById(R.id.qrcode_icon);
        taskIcon = (ImageView) contentView.findViewById(R.id.task_icon);
        titleText = (TextView) contentView.findViewById(R.id.task_title);
        saveButton = (TextView) contentView.findViewById(R.id.save);

        contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                popupWindow.dismiss();
			}
		});

		popupWindow = new BasePopupWindow(context);
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(this);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void showQrCode(final String qrContent, String qrUrl, String title, String taskImage) {
		// Nothing is shown unless qrUrl and qrContent are both non-empty. An empty title keeps
		// whatever text the title view held before.
		if (popupWindow != null && !TextUtils.isEmpty(qrUrl) && !TextUtils.isEmpty(qrContent) && qrCodeImage != null && taskIcon != null && titleText != null) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }

            BitmapUtil.displayImage(taskIcon, taskImage);

            // qrUrl is the address of the logo image, not the QR payload; the code is encoded from
            // qrContent once that image has loaded.
            BitmapUtil.displayImage(new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super
                    BitmapDrawable> transition) {
                    // If generation fails, the image is cleared and the popup is closed.
                    try {
                        // The code is generated at 200dp square, e.g. 600x600px at a density of 3,
                        // and the loaded bitmap is added onto it as the logo.
                        Bitmap qrBit = ImageUtil.createQrCode(qrContent, DensityUtil.dp2px(context, (float) 200), DensityUtil.dp2px(context, (float)200));
                        Bitmap res = ImageUtil.addLogo(qrBit, resource.getBitmap());
                        qrCodeImage.setImageBitmap(res);
                    } catch (Exception e) {
                        qrCodeImage.setImageDrawable(null);
                        Toast.makeText(IQuestApplication.getAppContext(), "二维码生成失败", Toast.LENGTH_SHORT).show();
                        popupWindow.dismiss();
                    }
                }
            }, qrUrl);

            // Registered again on each showQrCode call, so a save always refers to the current
            // call's views.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures what the QR image view currently draws. A null bitmap means the
                    // capture failed, and the popup then stays open with a message.
                    Bitmap bitmap = ViewCaptureUtil.getViewBitmap(qrCodeImage);
                    if (bitmap != null) {
                        // Each save gets a new file name from the current time in milliseconds, so
                        // repeated saves do not overwrite each other.
                        File file = FileUtils2.saveJpeg(bitmap, AppConstants.StoragePaths.imageLegacyDir + File.separator +
                                "ishouru" + System.currentTimeMillis() + ".jpg");
                        // 更新媒体库
                        DownloadUtils.scanMedia(context, file.getAbsolutePath());
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "视频保存到 " + file.getAbsolutePath());
                        // Closing also runs onDismiss, so a successful save reports onDismissed as
                        // well as onSaved.
                        popupWindow.dismiss();
                        if (dismissListener != null) {
                            dismissListener.onSaved();
                        }
                    } else {
                        Toast.makeText(IQuestApplication.getAppContext(), "该手机不支持生成卡片", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Shown before the logo load completes, so the QR area stays as it was until
            // onResourceReady runs.
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	public void setOnDismissCallback(VideoQrCodePopup.OnSaveListener listener) {
		dismissListener = listener;
	}

	public interface OnSaveListener {
        void onSaved();
		void onDismissed();
	}
}
