/*
 * Renders the header of a user profile from the public mUserInfo entity: avatar, name, signature,
 * rating icon, tags, follow/fans/like counts, a follow button and an expert badge. mUserInfo must
 * be set before onCreateView, which calls findView and then initView immediately. Follow changes
 * go through a "handleFocus" event: the button's success callback emits it, and the listener
 * registered in findView updates is_follow when the friend id matches, then calls initView to
 * redraw. onDestroyView unregisters that listener.
 */
package iquest.aiyuangong.com.iquest.ui.user.personal;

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
import iquest.aiyuangong.com.common.widget.tagview.TagListView;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.MyTagEntity;
import iquest.aiyuangong.com.iquest.data.entity.TagEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.PraiseDialog;
import iquest.aiyuangong.com.iquest.module.FriendModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.NumberFormatUtils;
import iquest.aiyuangong.com.iquest.utils.PhotoLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PersonalHeadFragment extends BaseFragment {
    private ImageView headImg;
    private TextView trade_tv;
    private TextView fans_count_tv;
    private TextView position_tv;
    private TextView follow_count_tv;
    private TextView name_tv;
    private LinearLayout follow_ly, fans_ly, praise_ly;
    private TextView praise_count_tv;
    private ImageView grade_icon;
    private ImageView geek;
    private ImageView user_type_icon;
    /**
     * Must be non-null before the view is created. initView dereferences it with no null check.
     */
    public UserInfoEntity mUserInfo;
    private TagListView label_layout;
    private TextView follow;
    private Drawable follow_icon;
    private View top_layout;

    private void findView(View view) {
        geek = (ImageView) view.findViewById(R.id.geek);
        grade_icon = view.findViewById(R.id.grade);
        user_type_icon = view.findViewById(R.id.user_type_icon);
        label_layout = (TagListView) view.findViewById(R.id.label_layout);//标签
        follow = view.findViewById(R.id.follow);
        headImg = view.findViewById(R.id.head_icon);
        follow_count_tv = view.findViewById(R.id.follow_count_tv);
        fans_count_tv = view.findViewById(R.id.fans_count_tv);
        praise_count_tv = view.findViewById(R.id.praise_count_tv);
        name_tv = view.findViewById(R.id.name_tv);
        trade_tv = view.findViewById(R.id.trade_tv);
        position_tv = view.findViewById(R.id.position_tv);
        follow_ly = view.findViewById(R.id.follow_ly);
        fans_ly = view.findViewById(R.id.fans_ly);
        praise_ly = view.findViewById(R.id.praise_ly);
        top_layout = view.findViewById(R.id.top_layout);
        // Height is the title bar height plus the status bar height, so the top area covers both.
        top_layout.setLayoutParams(new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.title_height) + ScreenUtil.statusBarHeight));

        follow_icon = getContext().getDrawable(R.drawable.icon_follow);
        // Bounds are required because setCompoundDrawables, unlike the IntrinsicBounds variant,
        // draws nothing for a drawable that has no bounds.
        follow_icon.setBounds(0, 0, follow_icon.getIntrinsicWidth(), follow_icon.getIntrinsicHeight());

        //动态观察者  关注或取消关注
        Event.Companion.register(this, "handleFocus", new Function1<Map<String, ?>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> stringMap) {
                String friendId = (String) stringMap.get("friendId");
                //type,1:关注,0取消关注
                int type = (int) stringMap.get("type");
                if(mUserInfo.getId().equals(friendId)){
                    mUserInfo.setIs_follow(type);
                }
                // Redraws the whole header and reattaches every click listener.
                initView();
                return null;
            }
        });
    }

    private void initView(){
        // Defaults to 3 when the rating is empty, which selects grade4. A non-numeric string makes
        // Double.valueOf throw.
        double evaluate = 3;
        if(!TextUtils.isEmpty(mUserInfo.getEvaluate())){
            evaluate = Double.valueOf(mUserInfo.getEvaluate());
        }

        // Lower scores pick higher-numbered drawables. For example, 1.5 selects grade6, 4.5
        // selects grade3, exactly 5 selects grade2 and 5.2 selects grade1. NaN fails every test
        // and leaves the previous icon in place.
        if(evaluate < 2){
            grade_icon.setImageResource(R.drawable.grade6);
        }else if(evaluate < 3){
            grade_icon.setImageResource(R.drawable.grade5);
        }else if(evaluate < 4){
            grade_icon.setImageResource(R.drawable.grade4);
        }else if(evaluate < 5){
            grade_icon.setImageResource(R.drawable.grade3);
        }else if(evaluate == 5){
            grade_icon.setImageResource(R.drawable.grade2);
        }else if(evaluate > 5){
            grade_icon.setImageResource(R.drawable.grade1);
        }


        if(mUserInfo.getIs_geek() == 1){
            user_type_icon.setVisibility(View.VISIBLE);
        }else {
            user_type_icon.setVisibility(View.GONE);
        }

        label_layout.setMaxLines(1);
        if (mUserInfo.getTag_list() != null && mUserInfo.getTag_list().size() > 0) {
            label_layout.setVisibility(View.VISIBLE);
            // Each tag is shown with a "#" prefix.
            label_layout.setOnInitTagListener(new TagListView.OnInitTagListener<TagEntity>() {
                @Override
                public void onInitTag(View tagView, TagEntity tag) {
                    TextView text = (TextView) tagView.findViewById(R.id.text);
                    text.setText("#" + tag.getTag_contents());
                }
            });
            // Tags open the editor only on the signed-in user's own profile.
            if (UserSession.getUserInfo() != null && mUserInfo.getId().equals(UserSession.getUserInfo().getId())) {
                label_layout.setOnTagClickListener(new TagListView.OnTagClickListener<TagEntity>() {
                    @Override
                    public void onTagClick(View tagView, TagEntity tag) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("from", "user");
                        List<String> customTags = new ArrayList<>();
                        List<MyTagEntity> systemTags = new ArrayList<>();
                        // Splits the tags in one pass. System tags (is_system == 1) keep their id
                        // and contents as MyTagEntity, while custom tags keep only their text.
                        for (int i = 0; i < mUserInfo.getTag_list().size(); i++) {
                            if (mUserInfo.getTag_list().get(i).getIs_system() == 1) {
                                MyTagEntity systemTag = new MyTagEntity();
                                systemTag.setTag_id(mUserInfo.getTag_list().get(i).getId());
                                systemTag.setTag_contents(mUserInfo.getTag_list().get(i).getTag_contents());
                                systemTags.add(systemTag);
                            } else {
                                customTags.add(mUserInfo.getTag_list().get(i).getTag_contents());
                            }
                        }
                        map.put("customTags", customTags);
                        map.put("systemTags", systemTags);
                        RouteNavigator.openPage("tag/index.js", map);
                    }
                });
            }
            label_layout.setTagLayout(R.layout.item_video_tag);
            label_layout.setTags(mUserInfo.getTag_list());
        } else {
            label_layout.setVisibility(View.GONE);
        }


        position_tv.setText(mUserInfo.getAddress());
        position_tv.setOnClickListener(view -> {
            Map<String, Object> map = new HashMap<>();
            map.put("from", "user");
            // Opens the address page, marked as coming from the user screen.
            RouteNavigator.navigate(true, "task/address.js", map);
        });

        BitmapUtil.displayCircleImage(headImg, mUserInfo.getAvatar());

        headImg.setOnClickListener(view -> {
            // The viewer receives a one-item list holding only the avatar URL and opens it at
            // index 0.
            ArrayList urls = new ArrayList();
            urls.add(mUserInfo.getAvatar());
            PhotoLauncher.openPhotoViewer(0, urls);
        });

        name_tv.setText(mUserInfo.getName());
        if (!TextUtils.isEmpty(mUserInfo.getSignature())) {
            trade_tv.setText(mUserInfo.getSignature());
            trade_tv.setVisibility(View.VISIBLE);
        } else {
            trade_tv.setVisibility(View.GONE);
        }

        String followCount = NumberFormatUtils.formatCount(mUserInfo.getFollow_nums());
        follow_count_tv.setText(followCount);
        String fansCount = NumberFormatUtils.formatCount(mUserInfo.getFollow_me_nums());
        fans_count_tv.setText(fansCount);
        String likeCount = NumberFormatUtils.formatCount(mUserInfo.getLike_me_nums());
        praise_count_tv.setText(likeCount);

        follow_ly.setOnClickListener(view -> {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", mUserInfo.getId());
            map.put("listby", "attentionTo");//fans 或 attentionTo
            // The following and fans lists use the same page; only the "listby" value differs.
            RouteNavigator.navigate(false, "user/attentionlist.js", map);
        });

        fans_ly.setOnClickListener(view -> {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", mUserInfo.getId());
            map.put("listby", "fans");//fans 或 attentionTo
            RouteNavigator.navigate(false, "user/attentionlist.js", map);
        });

        praise_ly.setOnClickListener(view -> {
            // The name is wrapped in quotes in the dialog title, and the like count is formatted
            // the same way as the counter above.
            new PraiseDialog(getContext(), "\"" + mUserInfo.getName() + "\"", "共获得" + NumberFormatUtils.formatCount(mUserInfo.getLike_me_nums()) + "个赞").show();
        });

        LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) name_tv.getLayoutParams();

        // On your own profile the follow button is hidden and the name has no left margin. On
        // anyone else's profile the button shows and the name is pushed 24dp right.
        if (UserSession.getUserInfo() != null && mUserInfo.getId().equals(UserSession.getUserInfo().getId())) {
            follow.setVisibility(View.GONE);
            nameParams.setMargins(0, 0, 0, 0);
        } else {
            // An is_follow value other than 0 or 1 keeps whatever text and background the button
            // already had, but still shows it.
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
            nameParams.setMargins(DensityUtil.dpToPx(getContext(), 24), 0, 0, 0);
        }
        name_tv.setLayoutParams(nameParams);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users with an incomplete profile are sent to login, and no request is made.
                if (!UserSession.isProfileComplete()) {
                    RouteNavigator.openLogin();
                    return;
                }

                // True means "send a follow request". An is_follow of 0 gives true, 1 gives false,
                // and any other value gives true, so the result amounts to is_follow != 1.
                boolean isFollow = mUserInfo.getIs_follow() == 0 ? true : (mUserInfo.getIs_follow() == 1 ? false : true);
                FriendModule.changeFriend(mUserInfo.getId(), isFollow, new HttpEntityCallback<String>() {
                    @Override
                    public void onSuccess(String resultEntity, int id) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("friendId", mUserInfo.getId());
                        // The emitted type mirrors the request: 1 after following and 0 after
                        // unfollowing. Every registered "handleFocus" listener, including this
                        // fragment's, updates from it. On failure nothing is emitted, so the
                        // button stays as it was.
                        if (isFollow) {
                            map.put("type", 1);
                        } else {
                            map.put("type", 0);
                        }
                        Event.Companion.emit("handleFocus", map);
                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                    }
                });
            }
        });


        // The remote badge image is used only for experts whose first geek tag exists. Every other
        // case falls back to the local default icon.
        if(mUserInfo.getIs_geek() == 1 && mUserInfo.getGeek_tags() != null  && mUserInfo.getGeek_tags().size() > 0 && mUserInfo.getGeek_tags().get(0) != null){
            BitmapUtil.displayImage(geek, mUserInfo.getGeek_tags().get(0).getFile_path());
        }else{
            geek.setImageDrawable(getResources().getDrawable(R.drawable.me_icon_used));
        }
        geek.setOnClickListener(view -> {
            Map<String, Object> map = new HashMap<>();
            map.put("geek_tags", mUserInfo.getGeek_tags());
            map.put("is_geek", mUserInfo.getIs_geek());
            map.put("user_id", mUserInfo.getId());
            // Passes the geek tags, is_geek flag and user id to the expert sign page, which opens
            // with a mask.
            RouteNavigator.openFlutterPageWithMask("expert_sign_page", map, true);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // findView must run before initView, because initView writes to the views it looks up.
        findView(view);

        initView();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_head;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops later "handleFocus" events from calling initView on views that have
        // been destroyed.
        Event.Companion.unregister(this, "handleFocus");
    }

    @Override
    protected String getFragmentSimpleName() {
        return "PersonalHeadFragment";
    }
}
