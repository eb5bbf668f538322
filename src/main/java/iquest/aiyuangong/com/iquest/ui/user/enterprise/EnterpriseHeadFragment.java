/*
 * Fills the profile header of an enterprise user from mUserInfo: avatar, name, industry and scale,
 * website, address, follow, fan and like counts, and a follow button. onCreateView finds the views
 * and registers a "handleFocus" listener, then draws everything through initView. Tapping the
 * follow button calls FriendModule.changeFriend. On success it emits "handleFocus" instead of
 * changing the button directly, and the listener updates is_follow and redraws the header. The
 * listener is removed in onDestroyView.
 */
package iquest.aiyuangong.com.iquest.ui.user.enterprise;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.EnterpriseEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.PraiseDialog;
import iquest.aiyuangong.com.iquest.module.FriendModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.NumberFormatUtils;
import iquest.aiyuangong.com.iquest.utils.PhotoLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EnterpriseHeadFragment extends BaseFragment {
    private ImageView headImg;
    private TextView follow;
    private TextView details_tv;
    private TextView name_tv;
    private TextView trade_tv;
    private TextView url_tv;
    private TextView position_tv;
    private TextView follow_count_tv;
    private TextView fans_count_tv;
    private TextView praise_count_tv;
    private View top_layout;
    private LinearLayout follow_ly;
    private LinearLayout fans_ly;
    private LinearLayout praise_ly;

    private Drawable follow_icon;
    /**
     * Set by the caller before onCreateView. initView reads it and its enterprise entity directly,
     * so both must be non-null by then.
     */
    public UserInfoEntity mUserInfo;

    private void findView(View views) {
        follow = views.findViewById(R.id.follow);
        headImg = views.findViewById(R.id.head_icon);
        details_tv = views.findViewById(R.id.details_tv);
        follow_count_tv = views.findViewById(R.id.follow_count_tv);
        fans_count_tv = views.findViewById(R.id.fans_count_tv);
        praise_count_tv = views.findViewById(R.id.praise_count_tv);
        name_tv = views.findViewById(R.id.name_tv);
        trade_tv = views.findViewById(R.id.trade_tv);
        position_tv = views.findViewById(R.id.position_tv);
        url_tv = views.findViewById(R.id.url_tv);

        follow_ly = views.findViewById(R.id.follow_ly);
        fans_ly = views.findViewById(R.id.fans_ly);
        praise_ly = views.findViewById(R.id.praise_ly);
        top_layout = views.findViewById(R.id.top_layout);

        // The height is the title-bar height plus the status-bar height, so this top area leaves
        // room for both.
        top_layout.setLayoutParams(new LinearLayout.LayoutParams(0,
                getResources().getDimensionPixelSize(R.dimen.title_height) + ScreenUtil.statusBarHeight));

        // Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing for a drawable without bounds.
        follow_icon = getContext().getDrawable(R.drawable.icon_follow);
        follow_icon.setBounds(0, 0, follow_icon.getIntrinsicWidth(), follow_icon.getIntrinsicHeight());

        // The event can come from any page that follows or unfollows someone. is_follow changes
        // only when friendId matches this user, but the header is redrawn for every event.
        Event.Companion.register(this, "handleFocus", (Function1<Map<String, ?>, Unit>) map -> {
            String friendId = (String) map.get("friendId");
            // Unboxes the Integer that onSuccess below puts in the map, which is 1 for followed
            // and 0 for not followed.
            int type = (int) map.get("type");
            if (mUserInfo.getId().equals(friendId)) {
                mUserInfo.setIs_follow(type);
            }

            initView();
            return null;
        });
    }

    /**
     * Runs on first display and again on each "handleFocus" event. Calling setOnClickListener
     * again replaces the earlier listeners rather than adding to them.
     */
    private void initView() {
        EnterpriseEntity enterpriseEntity = mUserInfo.getEnterprise();

        position_tv.setText(enterpriseEntity.address);
        BitmapUtil.displayCircleImage(headImg, mUserInfo.getAvatar());
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pictures = new ArrayList();
                pictures.add(mUserInfo.getAvatar());
                // The viewer opens at index 0, which is the only picture in the list: the avatar.
                PhotoLauncher.openPhotoViewer(0, pictures);
            }
        });
        details_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", mUserInfo.getId());
                RouteNavigator.openWeexPage(false, "user/businessDetail.js", params);
            }
        });
        name_tv.setText(mUserInfo.getName());
        // Example: industry "IT" and scale "50-100" show "IT|50-100". If only one is non-empty,
        // that value is shown alone. If both are empty, the view is hidden.
        if (!TextUtils.isEmpty(enterpriseEntity.industry) && !TextUtils.isEmpty(enterpriseEntity.scale)) {
            trade_tv.setText(enterpriseEntity.industry + "|" + enterpriseEntity.scale);
            trade_tv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(enterpriseEntity.industry)) {
            trade_tv.setText(enterpriseEntity.industry);
            trade_tv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(enterpriseEntity.scale)) {
            trade_tv.setText(enterpriseEntity.scale);
            trade_tv.setVisibility(View.VISIBLE);
        } else {
            trade_tv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(enterpriseEntity.website)) {
            url_tv.setText(enterpriseEntity.website);
            url_tv.setVisibility(View.VISIBLE);
        } else {
            url_tv.setVisibility(View.GONE);
        }

        // Opens whatever text url_tv holds. When the website is empty the view is GONE and cannot
        // be tapped.
        url_tv.setOnClickListener(v -> {
            RouteNavigator.openWebPage(url_tv.getText().toString());
        });


        String fCount = NumberFormatUtils.formatCount(mUserInfo.getFollow_nums());
        follow_count_tv.setText(fCount);

        String fansCount = NumberFormatUtils.formatCount(mUserInfo.getFollow_me_nums());
        fans_count_tv.setText(fansCount);

        // 赞
        String praiseCount = NumberFormatUtils.formatCount(mUserInfo.getLike_me_nums());
        praise_count_tv.setText(praiseCount);

        // 点击关注的人的数量 进入对应的关注列表页面
        follow_ly.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", mUserInfo.getId());
            params.put("listby", "attentionTo");
            RouteNavigator.openWeexPage(false, "user/attentionlist.js", params);

        });

        //点击粉丝数量 进入粉丝页面
        fans_ly.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", mUserInfo.getId());
            params.put("listby", "fans");
            RouteNavigator.openWeexPage(false, "user/attentionlist.js", params);
        });

        // 点击点赞的数量 弹出获赞数的弹窗
        praise_ly.setOnClickListener(v -> {

            // The dialog gets the name wrapped in double quotes and the like count, formatted the
            // same way as praise_count_tv.
            PraiseDialog praiseDialog = new PraiseDialog(getContext(), "\"" + mUserInfo.getName() + "\"", "共获得" + NumberFormatUtils.formatCount(mUserInfo.getLike_me_nums()) + "个赞");
            praiseDialog.show();
        });

        LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams) name_tv.getLayoutParams();
        // On the signed-in user's own profile the follow button is hidden and the name's left
        // margin is 0. Otherwise the button is shown and the name is pushed 24dp to the right.
        if (UserSession.getUserInfo() != null && mUserInfo.getId().equals(UserSession.getUserInfo().getId())) {
            follow.setVisibility(View.GONE);
            nameLp.setMargins(0, 0, 0, 0);
        } else {
            // Only 0 and 1 are handled. Any other value leaves the button's earlier text, icon and
            // background in place.
            if (mUserInfo.getIs_follow() == 0) {
                follow.setText("关注");

                follow.setCompoundDrawables(follow_icon, null, null, null);
                follow.setBackgroundResource(R.drawable.shape_follow_btn_bg);
            } else if (mUserInfo.getIs_follow() == 1) {
                follow.setText("已关注");

                follow.setCompoundDrawables(null, null, null, null);
                follow.setBackgroundResource(R.drawable.shape_follow_btn_bg2);
            }

            follow.setVisibility(View.VISIBLE);
            nameLp.setMargins(DensityUtil.dp2px(getContext(), 24), 0, 0, 0);
        }
        name_tv.setLayoutParams(nameLp);

        follow.setOnClickListener(view -> {
            // Users whose profile is not complete are sent to login, and no request is made.
            if (!UserSession.isProfileComplete()) {
                RouteNavigator.openLogin();
            } else {

                // Works as a toggle: an is_follow of 1 sends an unfollow request, and any other
                // value sends a follow request.
                boolean isFollow = true;
                if (mUserInfo.getIs_follow() == 1) {
                    isFollow = false;
                }
                final boolean finalIsFollow = isFollow;
                FriendModule.changeFriend(mUserInfo.getId(), isFollow, new HttpEntityCallback<String>() {
                    @Override
                    public void onSuccess(String data, int id) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("friendId", mUserInfo.getId());
                        if (finalIsFollow) {
                            params.put("type", 1);
                        } else {
                            params.put("type", 0);
                        }
                        // This also reaches this fragment's own listener, which sets is_follow and
                        // redraws the button.
                        Event.Companion.emit("handleFocus", params);
                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        findView(contentView);
        // findView must run first, because initView uses the found views and the bounded
        // follow_icon.
        initView();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in findView, so a destroyed view no longer receives
        // "handleFocus" redraws.
        Event.Companion.unregister(this, "handleFocus");
    }

    @Override
    protected String getFragmentSimpleName() {
        return "EnterpriseHeadFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enterprise_head;
    }
}
