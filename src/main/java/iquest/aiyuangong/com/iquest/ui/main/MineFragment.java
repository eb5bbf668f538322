/*
 * Builds the personal-center screen: it binds the profile views, adds one click handler for every
 * row, and loads a promotional banner once per created view. Each time the fragment resumes,
 * refreshData either sends an incomplete profile to login or paints the cached session user and
 * then requests three counts: tasks, orders and unread balance items. The task count travels
 * through the static MainActivity.MY_TASK_COUNT and the "updated_my_task_count" event, which
 * setUpTaskCount consumes. The order-count reply also stores a "user_type" preference that the
 * order row later forwards. Event listeners registered in onCreateView are removed in
 * onDestroyView.
 */
package iquest.aiyuangong.com.iquest.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.adapter.PhotoViewPager;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.BannerPagerAdapter;
import iquest.aiyuangong.com.iquest.data.entity.BalanceCountEntity;
import iquest.aiyuangong.com.iquest.data.entity.BannerEntity;
import iquest.aiyuangong.com.iquest.data.entity.OrderCountEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.ActionModule;
import iquest.aiyuangong.com.iquest.module.BalanceModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.widget.BannerAutoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves all seven clickable rows and dispatches on the view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
    private ImageView user_grade;
    private ImageView user_icon;
    private TextView user_name;
    private LinearLayout user_layout;
    private LinearLayout task_manage;
    private LinearLayout order_list_btn;
    private LinearLayout praise;
    private LinearLayout money;
    private LinearLayout identification;
    private LinearLayout setting;
    private ImageView user_type_icon;
    private TextView task_text;
    private TextView order_count_tv;
    private TextView money_count_tv;
    private TextView authentication_text;
    private View status_bar;
    /**
     * Shown only when the banner request returns at least one item; otherwise it is hidden and the
     * divider below is shown.
     */
    PhotoViewPager banner_vp;
    private View line;

    /**
     * Called from onCreateView before any listener is registered, so the network callbacks later
     * find these fields bound.
     */
    private void initView(View rootView) {
        status_bar = rootView.findViewById(R.id.status_bar);
        user_grade = rootView.findViewById(R.id.user_grade);
        user_icon = rootView.findViewById(R.id.user_icon);
        user_name = rootView.findViewById(R.id.user_name);
        user_layout = rootView.findViewById(R.id.user_layout);
        task_manage = rootView.findViewById(R.id.task_manage);
        order_list_btn = rootView.findViewById(R.id.order_list_btn);
        praise = rootView.findViewById(R.id.praise);
        money = rootView.findViewById(R.id.money);
        user_type_icon = rootView.findViewById(R.id.user_type_icon);
        identification = rootView.findViewById(R.id.identification);
        setting = rootView.findViewById(R.id.setting);
        task_text = rootView.findViewById(R.id.task_text);
        order_count_tv = rootView.findViewById(R.id.order_count_tv);
        money_count_tv = rootView.findViewById(R.id.money_count_tv);
        authentication_text = rootView.findViewById(R.id.authentication_text);
        banner_vp = rootView.findViewById(R.id.banner_vp);
        line = rootView.findViewById(R.id.line);

        // Gives the spacer view full width and a height equal to the system status bar, so the
        // content below sits under the bar.
        int statusHeight = ScreenUtil.getStatusBarHeight(getContext());
        LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        status_bar.setLayoutParams(statusLayoutParams);

        user_layout.setOnClickListener(this);
        task_manage.setOnClickListener(this);
        order_list_btn.setOnClickListener(this);
        praise.setOnClickListener(this);
        money.setOnClickListener(this);
        identification.setOnClickListener(this);
        setting.setOnClickListener(this);

        // The banner is requested once per view creation, not on every resume.
        loadBanner();
    }

    private void loadBanner(){
        ActionModule.loadBanner("1", new HttpListEntityCallback<List<BannerEntity>>() {
            @Override
            public void onSuccess(List<BannerEntity> entity, int id) {
                // A non-empty list shows the pager, hides the divider and starts a new auto-player
                // that turns pages every 2500 ms; an empty list does the reverse.
                if(entity.size() > 0){
                    banner_vp.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    // Each successful load replaces the adapter held in bannerPageAdapter.
                    bannerPageAdapter = new BannerPagerAdapter(entity, getContext());
                    banner_vp.setAdapter(bannerPageAdapter);
                    banner_vp.setCurrentItem(0);
                    BannerAutoPlayer player = new BannerAutoPlayer();
                    player.attach(getContext(),banner_vp,2500);
                    player.start();
                }else {
                    banner_vp.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }

            // A failed request changes nothing, so the banner and divider keep the visibility from
            // the layout.
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {


            }
        });
    }

    /**
     * Paints the header from the cached user, then refreshes the three counts.
     */
    final void refreshData() {
        // With an incomplete profile this opens login and returns before any view is painted or
        // any request is sent.
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }
        if (UserSession.getUserInfo() != null) {
            UserInfoEntity user = UserSession.getUserInfo();
            BitmapUtil.displayCircleImage(user_icon, user.getAvatar());
            user_name.setText(user.getName());
            // An empty evaluation defaults to 3, which selects grade4. A non-numeric value makes
            // Double.valueOf throw NumberFormatException.
            double num = 3;
            if (!TextUtils.isEmpty(user.getEvaluate())){
                num = Double.valueOf(user.getEvaluate());
            }
            // Lower scores pick higher-numbered drawables. For example, "1.5" gives grade6, "4.5"
            // gives grade3, exactly 5 gives grade2 and "5.2" gives grade1.
            if (num < 2)
                user_grade.setImageResource(R.drawable.grade6);
            else if (2 <= num && num < 3)
                user_grade.setImageResource(R.drawable.grade5);
            else if (3 <= num && num < 4)
                user_grade.setImageResource(R.drawable.grade4);
            else if (4 <= num && num < 5)
                user_grade.setImageResource(R.drawable.grade3);
            else if (5 == num)
                user_grade.setImageResource(R.drawable.grade2);
            else if (num > 5)
                user_grade.setImageResource(R.drawable.grade1);
            // Only is_verify equal to 1 counts as verified (green text); any other value shows
            // "not verified" in grey.
            if (user.getIs_verify()==1){
                authentication_text.setText("已认证");
                authentication_text.setTextColor(Color.parseColor("#20D994"));
            }else {
                authentication_text.setText("未认证");
                authentication_text.setTextColor(Color.parseColor("#9DA4B3"));
            }
            // The type icon is visible only when is_geek is 1.
            if (user.getIs_geek()==1){
                user_type_icon.setVisibility(View.VISIBLE);
            }else {
                user_type_icon.setVisibility(View.GONE);
            }
        }

        // Reads the integer "count" from the JSON reply, stores it in the static field, then emits
        // the event whose listener in onCreateView redraws the badge.
        UserSession.fetchMyTaskCount(UserSession.getUserInfo().getId(), new HttpStringCallback() {
            @Override
            public void onSuccess(String entity, int id) {
                JSONObject object = JSON.parseObject(entity);
                MainActivity.MY_TASK_COUNT = object.getIntValue("count");
                Event.Companion.emit("updated_my_task_count", null);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });

        getOrderCount();
        getMoneyCount();
    }

    /**
     * Badge rule: a count from 1 to 99 is shown as is, 100 or more shows "99+", and 0 or less
     * hides the badge. For example, 150 shows "99+". The null guard skips the update when the
     * event arrives before initView has bound the view.
     */
    private void setUpTaskCount(){
        if(task_text == null)return;

        if(MainActivity.MY_TASK_COUNT > 0 && MainActivity.MY_TASK_COUNT < 100){
            task_text.setText(MainActivity.MY_TASK_COUNT + "");
            task_text.setVisibility(View.VISIBLE);
        }else if(MainActivity.MY_TASK_COUNT >= 100){
            task_text.setText("99+");
            task_text.setVisibility(View.VISIBLE);
        }else {
            task_text.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same 1–99 / "99+" / hidden badge rule to the unread count from the balance
     * endpoint.
     */
    public void  getMoneyCount(){
        BalanceModule.getBalanceCount(new HttpEntityCallback<BalanceCountEntity>() {
            @Override
            public void onSuccess(BalanceCountEntity entity, int id) {
                if(entity.unread > 0 && entity.unread < 100){
                    money_count_tv.setText(entity.unread + "");
                    money_count_tv.setVisibility(View.VISIBLE);
                }else if(entity.unread >= 100){
                    money_count_tv.setText("99+");
                    money_count_tv.setVisibility(View.VISIBLE);
                }else {
                    money_count_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });
    }

    /**
     * The profile check repeats the one in refreshData because this method is public and can be
     * called on its own.
     */
    public void  getOrderCount(){
        if(UserSession.isProfileComplete()) {
            UserSession.fetchOrderCount(new HttpEntityCallback<OrderCountEntity>() {
                @Override
                public void onSuccess(OrderCountEntity entity, int id) {

                    // Same badge rule as the task and balance counts, applied to the total order
                    // count.
                    if(entity.all > 0 && entity.all < 100){
                        order_count_tv.setText(entity.all + "");
                        order_count_tv.setVisibility(View.VISIBLE);
                    }else if(entity.all >= 100){
                        order_count_tv.setText("99+");
                        order_count_tv.setVisibility(View.VISIBLE);
                    }else {
                        order_count_tv.setVisibility(View.GONE);
                    }

                    // user_type is written on each successful fetch, so it follows the signed-in
                    // account. Only a user with zero requester orders and at least one provider
                    // order becomes "provider". The order list reads this value and falls back to
                    // "requester".
                    if(entity.requester_order_count == 0 && entity.provider_order_count > 0){
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("user_type","provider");
                    }else {
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("user_type","requester");
                    }
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Rows needing the user id call getUserInfo() directly, so they depend on a cached user
        // being present.
        switch (view.getId()) {
            case R.id.user_layout:  // 个人中心
                RouteNavigator.openPersonDetails(UserSession.getUserInfo().getId());
                break;
            case R.id.task_manage:  // 任务管理
                    RouteNavigator.openWeexPage(false, "task/manage.js", null);
                break;
            case R.id.order_list_btn:   //订单
                // Forwards whichever user_type the last successful order-count reply stored, with
                // "requester" if none was stored.
                Map params3 = new HashMap<String, Object>();
                params3.put("user_type", PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("user_type", "requester"));
                RouteNavigator.openFlutterPage("orders_page", params3);
                break;
            case R.id.praise:   // 我的足迹
                Map user_params = new HashMap<String, Object>();
                user_params.put("userId" , UserSession.getUserInfo().getId());

                RouteNavigator.openFlutterPage("foot_prints", user_params);
                break;
            case R.id.money:    //我的钱包
                RouteNavigator.openFlutterPage("income_page", null);
                break;
            case R.id.identification:  // 身份认证
                // When requireMobileBound returns false, the click ends here without navigating.
                if(!UserSession.requireMobileBound()) return;
                // Verified users open the identity page; the others open the authentication flow.
                if(UserSession.getUserInfo().getIs_verify() == 1){
                    RouteNavigator.openFlutterPage("identity_page", null);
                }else {
                    RouteNavigator.openFlutterPage("identity_auth_page", null);
                }
                break;
            case R.id.setting:  // 设置
                RouteNavigator.openWeexPage(false, "user/set.js", null);
                break;
        }
    }

    /**
     * Holds the adapter from the latest successful banner load.
     */
    BannerPagerAdapter bannerPageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view; initView must bind it before the listeners below
        // can touch any field.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        initView(root);
        // When the user info changes, this refetches the user by the current id, caches the result
        // and repaints through refreshData. A null reply is ignored.
        Event.Companion.register(this, "updatedUserInfo", event -> {
            UserSession.fetchUserInfo(UserSession.getUserInfo().getId(), new HttpEntityCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(UserInfoEntity entity, int id) {
                    if (entity == null) return;
                    UserSession.saveUserInfo(entity);
                    refreshData();
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                }
            });
            // The listener type requires a return value, and nothing reads it.
            return null;
        });

        // Redraws the task badge from MainActivity.MY_TASK_COUNT after refreshData stores a new
        // count.
        Event.Companion.register(this, "updated_my_task_count", event -> {
            setUpTaskCount();
            return null;
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every listener registered by this fragment keeps later events from reaching
        // views of the destroyed layout.
        Event.Companion.unregisterAll(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Refreshing on every resume picks up changes made on screens opened from this one, such
        // as settings or verification.
        refreshData();
    }

    @Override
    protected String getFragmentSimpleName() {
        // The fixed name this fragment reports to the base class.
        return "MineFragment";
    }

    @Override
    public int getLayoutId() {
        // The layout resource whose ids initView looks up.
        return R.layout.fragment_mine;
    }
}
