/*
 * Shows a user's profile page. initData decides whose profile to show: with no usable userId in
 * the router it takes the signed-in user from UserSession, otherwise it fetches that user behind a
 * loading dialog. Each successful result is stored in userInfoEntity and drawn by initView, which
 * sets up the fading toolbar and the message or edit button, then swaps in enterprise or personal
 * head and content child fragments. An updatedUserInfo event refetches the current user and
 * redraws; the listener registered in onCreateView is removed in onDestroyView.
 */
package iquest.aiyuangong.com.iquest.ui.user;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.widget.SimpleToolbar;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.ui.user.enterprise.EnterpriseFragmentGroup;
import iquest.aiyuangong.com.iquest.ui.user.enterprise.EnterpriseHeadFragment;
import iquest.aiyuangong.com.iquest.ui.user.personal.PersonalFragmentGroup;
import iquest.aiyuangong.com.iquest.ui.user.personal.PersonalHeadFragment;
import iquest.aiyuangong.com.iquest.utils.EmptyUtils;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UserInfoFragment extends BaseFragment {
    private AppBarLayout appBarLayout;
    private SimpleToolbar simple_toolbar;
    private TextView send_message;
    private EnterpriseHeadFragment enterpriseHeadFragment;
    private EnterpriseFragmentGroup enterpriseFragmentGroup;
    private PersonalHeadFragment personalHeadFragment;
    private PersonalFragmentGroup personalFragmentGroup;
    /**
     * Null until a profile is resolved. The event handler does nothing while it is null, and each
     * successful fetch replaces it.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected String getFragmentSimpleName() {
        return "UserInfoFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs before the event listener is registered; an update event that arrives before the
        // first fetch finishes is dropped by the null check.
        initData(view);
        //更新用户信息
        Event.Companion.register(this, "updatedUserInfo", new Function1<Map<String, ?>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> stringMap) {
                if (userInfoEntity == null) return null;
                // Refetches by the current user's id. On a non-null result it redraws the whole
                // page, including new child fragments; a null result or a failure keeps what is
                // shown.
                UserSession.fetchUserInfo(userInfoEntity.getId(), new HttpEntityCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity userInfoEntity, int id) {
                        if (userInfoEntity == null)return;
                        UserInfoFragment.this.userInfoEntity = userInfoEntity;
                        initView();
                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                    }
                });
                return null;
            }
        });
        return view;
    }

    private void initData(View view){
        appBarLayout = view.findViewById(R.id.appBarLayout);
        send_message = view.findViewById(R.id.send_message);
        simple_toolbar = view.findViewById(R.id.simple_toolbar);
        // Falls back to the signed-in user when the router, its params or a non-empty userId is
        // missing; a present userId must be a String for the casts here and below.
        if (getRouter() == null || getRouter().getParams() == null || EmptyUtils.isEmpty(getRouter().getParams().get("userId"))||TextUtils.isEmpty((String) getRouter().getParams().get("userId"))) {
            if (UserSession.getUserInfo() != null) {
                userInfoEntity = UserSession.getUserInfo();
                initView();
            } else {
                // With neither a target user nor a signed-in user there is nothing to show, so the
                // screen closes.
                if (getActivity() != null)
                    getActivity().finish();
            }

            return;
        }
        String userId = (String) getRouter().getParams().get("userId");
        // Both callbacks clear this dialog; a failure leaves the screen open with no profile
        // drawn.
        getLoadDialogHelper().showLoad(getContext(),true);
        UserSession.fetchUserInfo(userId, new HttpEntityCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity userInfoEntity, int id) {
                getLoadDialogHelper().clear();
                if (userInfoEntity == null){
                    if (getActivity() != null)
                        getActivity().finish();
                    return;
                }
                UserInfoFragment.this.userInfoEntity = userInfoEntity;
                initView();
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                getLoadDialogHelper().clear();
            }
        });

    }

    private void initView(){
        // The fetch callbacks can run after the fragment is detached, so drawing stops when there
        // is no activity.
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).hideStatusbarLayoutBackground();

        simple_toolbar.setBottomLineVisibility(View.GONE);
        simple_toolbar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        },"",getResources().getDrawable(R.drawable.arrows_left));

        simple_toolbar.setTitleText(userInfoEntity.getName());
        simple_toolbar.getTitleView().setTextColor(getResources().getColor(R.color.white));
        // The title starts invisible; the offset listener below fades it in as the header
        // collapses.
        simple_toolbar.getTitleView().setAlpha(0);
        // Another user's profile shows the send-message button, which opens a private chat with
        // that user. The signed-in user's own profile gets an edit button instead, which opens the
        // user/editorInfo.js page.
        if (!userInfoEntity.getId().equals(UserSession.getUserInfo().getId())){
            send_message.setVisibility(View.VISIBLE);
            send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), userInfoEntity.getId(), userInfoEntity.getName());
                }
            });
        }else {
            simple_toolbar.setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.openWeexPageWithoutNavBar("user/editorInfo.js",null);
                }
            },getResources().getDrawable(R.drawable.us_icon_edit));
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapse fraction from 0 to 1. With a total scroll range of 300 and an offset of
                // -150, ratio is 0.5, giving toolbar background alpha 127 and title alpha 0.5;
                // full collapse at -300 gives 255 and 1.
                float ratio = (Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange());
                simple_toolbar.getBackground().setAlpha((int) (ratio * 255));
                simple_toolbar.getTitleView().setAlpha(ratio);
            }
        });

        // A positive enterprise id selects the enterprise head and content fragments on a #22A8FF
        // toolbar; anything else selects the personal ones on #00DD8B. Either colour starts at
        // alpha 0 to match the expanded header.
        if (userInfoEntity.getEnterprise_id() > 0){
            simple_toolbar.setAcitionbarAndStatusbarBackground("#22A8FF");
            simple_toolbar.getBackground().setAlpha(0);
            enterpriseHeadFragment = new EnterpriseHeadFragment();
            // The head fragment gets the entity through its field before the transaction commits.
            enterpriseHeadFragment.mUserInfo = userInfoEntity;
            // commitAllowingStateLoss lets this run from a network callback even after the
            // activity has saved its state.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_head, enterpriseHeadFragment).commitAllowingStateLoss();
            enterpriseFragmentGroup = new EnterpriseFragmentGroup();
            enterpriseFragmentGroup.setUserId(userInfoEntity.getId());
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,enterpriseFragmentGroup).commitAllowingStateLoss();
        }else {
            simple_toolbar.setAcitionbarAndStatusbarBackground("#00DD8B");
            simple_toolbar.getBackground().setAlpha(0);
            personalHeadFragment = new PersonalHeadFragment();
            personalHeadFragment.mUserInfo = userInfoEntity;
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_head, personalHeadFragment).commitAllowingStateLoss();
            personalFragmentGroup = new PersonalFragmentGroup();
            personalFragmentGroup.setUserId(userInfoEntity.getId());
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,personalFragmentGroup).commitAllowingStateLoss();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a later update event cannot reach this
        // fragment's destroyed views.
        Event.Companion.unregister(this,"updatedUserInfo");
    }
}
