/*
 * Builds a bottom-anchored share and action menu whose rows are chosen by two arrays of string
 * keys, and reports the picked row to an OnActionListener as an ITEM_ integer. The constructor
 * inflates the layout, wires every row to this class's onClick, turns on only the rows named in
 * the arrays (or all of them when both arrays are empty), and installs a touch handler that closes
 * the menu when the area above the button panel is pressed. show() then places it at the bottom of
 * the activity window. Each row click fires the listener and dismisses the popup, so
 * setOnActionListener must be called before any row other than cancel can be clicked.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import iquest.aiyuangong.com.iquest.R;

/**
 * 分享底部菜单
 * <p>
 */
public class ShareActionPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Keys accepted in the shareOptions array; any other string is ignored when rows are chosen.
     */
    public final static String SHARE_FRIENDS = "friends";
    public final static String SHARE_WECHAT_SESSION = "wechatSession";
    public final static String SHARE_WECHAT_TIMELINE = "wechatTimeline";
    // qq好友
    public final static String SHARE_QQ = "qq";
    // sina微博
    public final static String SHARE_SINA = "sina";

    // 极速赚
    public final static String ACTION_ISPEED = "ispeed";
    // 保存相册
    public final static String ACTION_PHOTO = "photo";
    // 显示二维码
    public final static String ACTION_QR_CODE = "qrCode";
    // 拉黑
    public final static String ACTION_BLANK = "blank";
    // 删除
    public final static String ACTION_DELETE = "delete";
    // 举报
    public final static String ACTION_REPORT = "report";

    /**
     * Passing both arrays turns on every row plus the separator line, the same visible result that
     * two empty arrays give.
     */
    public final static String[] SHARE_OPTIONS = {SHARE_FRIENDS, SHARE_WECHAT_SESSION, SHARE_WECHAT_TIMELINE, SHARE_QQ, SHARE_SINA};
    public final static String[] ACTION_OPTIONS = {ACTION_ISPEED, ACTION_PHOTO, ACTION_QR_CODE, ACTION_BLANK, ACTION_DELETE, ACTION_REPORT};

    // action item id
    public final static int ITEM_WX = 0;
    /**
     * These are the ids passed to onActionSelected, and they do not follow the array order or the
     * internal 0 to 5 switch values: the wechat session key shows the row that reports ITEM_WX
     * (0), and the timeline key shows the row that reports ITEM_WX_FRIEND (3).
     */
    public final static int ITEM_QQ = 1;
    public final static int ITEM_FRIENDS = 2;
    public final static int ITEM_WX_FRIEND = 3;
    public final static int ITEM_SAVE = 4;
    public final static int ITEM_QR_CODE = 5;
    public final static int ITEM_BLACKLIST = 6;
    public final static int ITEM_SPEED = 7;
    public final static int ITEM_SINA = 8;
    public final static int ITEM_DELETE = 9;
    public final static int ITEM_REPORT = 10;


    private LinearLayout friendsLayout;

    private LinearLayout wxLayout;

    private LinearLayout wxFriendLayout;

    // QQ好友
    private LinearLayout qqLayout;

    // sina微博
    private LinearLayout sinaLayout;

    // 极速赚
    private LinearLayout speedLayout;

    // 保存相册
    private LinearLayout saveLayout;

    // 显示二维码
    private LinearLayout qrCodeLayout;

    // 拉黑
    private LinearLayout blacklistLayout;

    // 删除
    private LinearLayout deleteLayout;

    // 取消
    private LinearLayout cancelLayout;

    // 举报
    private LinearLayout reportLayout;


    private Activity activity;
    private OnActionListener actionListener;

    /**
     * Divider between the share group and the action group; it is shown only when both arrays are
     * non-empty or when every row is forced on.
     */
    View separatorLine;

    public ShareActionPopup(Activity activity, String[] shareOptions, String[] actionOptions) {
        this.activity = activity;

        // Inflated without a parent, so the root layout params from the XML are not applied; the
        // window size comes from setWindowLayoutMode instead.
        View rootView = LayoutInflater.from(this.activity).inflate(R.layout.view_share_action, null);

        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null, fully transparent background, together with setOutsideTouchable, lets the
        // popup react to touches outside it and be dismissed.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);

        wxFriendLayout = (LinearLayout) rootView.findViewById(R.id.wx_friend_layout);
        qqLayout = (LinearLayout) rootView.findViewById(R.id.qq_layout);
        friendsLayout = (LinearLayout) rootView.findViewById(R.id.friends_layout);
        wxLayout = (LinearLayout) rootView.findViewById(R.id.wx_layout);
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.cancel_btn);
        saveLayout = (LinearLayout) rootView.findViewById(R.id.save_layout);
        qrCodeLayout = (LinearLayout) rootView.findViewById(R.id.qr_code_layout);
        blacklistLayout = (LinearLayout) rootView.findViewById(R.id.blacklist_layout);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.delete_layout);
        speedLayout = (LinearLayout) rootView.findViewById(R.id.speed_layout);
        sinaLayout = (LinearLayout) rootView.findViewById(R.id.sina_layout);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.report_layout);
        separatorLine = rootView.findViewById(R.id.line1);
        // The bottom panel holding the buttons; its height decides where the tap-to-close area
        // ends.
        final LinearLayout shareBtnLayout = (LinearLayout) rootView.findViewById(R.id.share_btn_layout);

        // 设置按钮监听
        wxFriendLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

        // 触屏监听
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Everything above the button panel counts as backdrop. For example, with a root
                // 1920px high and a panel 600px high, height is 1320: a press at y=500 closes the
                // menu and consumes the event, while a press at y=1500 returns false and reaches
                // the rows.
                int height = rootView.getHeight() - shareBtnLayout.getHeight();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Only the initial press is checked, so a gesture that starts inside the panel is
                // never treated as a close tap, even if it moves upward.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (y < height) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });


        // Each key is first turned into a local index and then into a row. Unknown keys leave
        // value at -1 and fall to default, and a repeated key just sets the same row visible
        // again.
        if (null != shareOptions && shareOptions.length > 0) {

            // 如果存在sharenOptions, 只显示数组中存在的
            for (String temp : shareOptions) {
                int value = -1;
                // Elements must be non-null, since a switch on a null String throws
                // NullPointerException.
                switch (temp) {
                    case SHARE_FRIENDS:
                        value = 0;
                        break;
                    case SHARE_WECHAT_SESSION:
                        value = 1;
                        break;
                    case SHARE_WECHAT_TIMELINE:
                        value = 2;
                        break;
                    case SHARE_QQ:
                        // qq
                        value = 3;
                        break;
                    case SHARE_SINA:
                        // sina
                        value = 4;
                        break;
                }

                // Rows are only ever switched on here, never off, so rows that are not named keep
                // whatever visibility the layout gives them.
                switch (value) {
                    case 0:
                        friendsLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        wxLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        wxFriendLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        qqLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        sinaLayout.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }

            }
        }


        // Same two-step mapping as the share keys, applied to the six action keys.
        if (null != actionOptions && actionOptions.length > 0) {
            for (String temp : actionOptions) {
                int value = -1;
                switch (temp) {
                    case ACTION_ISPEED:
                        value = 0;
                        break;
                    case ACTION_PHOTO:
                        value = 1;
                        break;
                    case ACTION_QR_CODE:
                        value = 2;
                        break;
                    case ACTION_BLANK:
                        value = 3;
                        break;
                    case ACTION_DELETE:
                        value = 4;
                        break;
                    case ACTION_REPORT:
                        value = 5;
                        break;
                }

                switch (value) {
                    case 0:
                        speedLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        saveLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        qrCodeLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        blacklistLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        deleteLayout.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        reportLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }

        // Checked after both loops. With nothing requested, every row is shown; with only one
        // array given, the separator keeps its layout visibility, so it appears only when both
        // groups are present.
        if ((null == shareOptions || shareOptions.length == 0) && (null == actionOptions || actionOptions.length == 0)) {
            // 如果shareOptions和actionOptions都为空，都显示
            showAllItems();
        } else if (null != shareOptions && shareOptions.length > 0 && null != actionOptions && actionOptions.length > 0) {
            separatorLine.setVisibility(View.VISIBLE);
        }

        // 设置弹出窗体的显示内容
        this.setContentView(rootView);

        // Focusable lets the popup take key events such as back, which then dismisses it.
        this.setFocusable(true);

        this.update();
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Anchors to the activity's decor view with bottom gravity and zero offsets, so the menu sits
     * at the bottom of the screen; focusable is set again before showing.
     */
    public void show() {
        this.setFocusable(true);
        this.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every row except cancel reports its ITEM_ id before dismissing, so the listener runs
        // while the popup is still showing. Cancel only dismisses, and an unknown id does nothing.
        switch (v.getId()) {
            case R.id.wx_friend_layout:
                actionListener.onActionSelected(ITEM_WX_FRIEND);
                dismiss();
                break;

            // qq好友
            case R.id.qq_layout:
                actionListener.onActionSelected(ITEM_QQ);
                dismiss();
                break;

            case R.id.friends_layout:
                actionListener.onActionSelected(ITEM_FRIENDS);
                dismiss();
                break;

            case R.id.wx_layout:
                actionListener.onActionSelected(ITEM_WX);
                dismiss();
                break;

            // sina
            case R.id.sina_layout:
                actionListener.onActionSelected(ITEM_SINA);
                dismiss();
                break;

            case R.id.speed_layout:
                actionListener.onActionSelected(ITEM_SPEED);
                dismiss();
                break;

            case R.id.save_layout:
                actionListener.onActionSelected(ITEM_SAVE);
                dismiss();
                break;

            // 显示二维码
            case R.id.qr_code_layout:
                actionListener.onActionSelected(ITEM_QR_CODE);
                dismiss();
                break;

            // 拉黑
            case R.id.blacklist_layout:
                actionListener.onActionSelected(ITEM_BLACKLIST);
                dismiss();
                break;

            // 删除
            case R.id.delete_layout:
                actionListener.onActionSelected(ITEM_DELETE);
                dismiss();
                break;

            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.report_layout:
                actionListener.onActionSelected(ITEM_REPORT);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 回调函数
     */
    public interface OnActionListener {
        void onActionSelected(int actionId);
    }


    /**
     * Used when no options were passed: turns on all eleven option rows and the separator, and
     * leaves the cancel row as the layout sets it.
     */
    void showAllItems() {
        friendsLayout.setVisibility(View.VISIBLE);
        wxLayout.setVisibility(View.VISIBLE);
        wxFriendLayout.setVisibility(View.VISIBLE);
        qqLayout.setVisibility(View.VISIBLE);
        sinaLayout.setVisibility(View.VISIBLE);
        speedLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        blacklistLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
        reportLayout.setVisibility(View.VISIBLE);
        separatorLine.setVisibility(View.VISIBLE);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, e.g. 0.5 to dim it while the menu shows.
        // Nothing in this class restores it, so the caller must set 1.0 back after dismissal.
        WindowManager.LayoutParams lp = this.activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        this.activity.getWindow().setAttributes(lp);
    }

}
