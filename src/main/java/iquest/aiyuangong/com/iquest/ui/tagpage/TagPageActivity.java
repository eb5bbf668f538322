/*
 * Shows the page for one tag. The tag id, name and a type string come from the router parameters,
 * and a ViewPager of lists for that tag is built at once. A separate header request then fills in
 * the tag image, participant count, up to five participant avatars and the join button. The
 * tagInfo and type fields carry the router values to the title, the pager adapter, the header
 * request and the join payload. onCreate must call findView before initView, because initView and
 * the header callback write to the views it looks up.
 */
package iquest.aiyuangong.com.iquest.ui.tagpage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.TaskPagerAdapter;
import iquest.aiyuangong.com.iquest.data.entity.TagInfoEntity;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.TaskTagModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;
import iquest.aiyuangong.com.iquest.utils.StatusBarUtil;
import iquest.aiyuangong.com.iquest.widget.FlowLayout.TagInfo;

import java.util.HashMap;

public class TagPageActivity extends BaseActivity {
    public static final int TASK_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    /**
     * Holds the router's tag id and name; the join button sends these values, not the server's tag
     * text.
     */
    TagInfo tagInfo = new TagInfo();
    SlidingTabLayout tag_tabLayout;
    TextView tag_name_tv,join_count_tv,join_tag;
    ImageView tag_image,head_img1,head_img2,head_img3,head_img4,head_img5;
    LinearLayout head_img_ly1,head_img_ly2,head_img_ly3,head_img_ly4,head_img_ly5;
    ViewPager viewPager;
    TaskPagerAdapter tagPagerAdapter;
    View img_bg_view;
    /**
     * Type string passed both to the header request and to the pager adapter; the router value
     * replaces this default in onCreate.
     */
    String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_taginfo_page);
        // Each parameter is read with toString(), so tagId, tagName and type must all be present
        // in the router parameters.
        tagInfo.tagId = getRouter().getParams().get("tagId").toString();
        tagInfo.tagName = getRouter().getParams().get("tagName").toString();
        type = getRouter().getParams().get("type").toString();
        if (TextUtils.isEmpty(tagInfo.tagId)||TextUtils.isEmpty(tagInfo.tagName)||TextUtils.isEmpty(type)){
            // finish() only schedules the close; the rest of onCreate still runs, so the views are
            // still looked up and the requests still start.
            finish();
        }
        findView();
        setTitle();
        initView();
    }


    private void findView(){
        tag_tabLayout = (SlidingTabLayout) findViewById(R.id.tag_tabLayout);
        tag_name_tv = (TextView) findViewById(R.id.tag_name_tv);
        join_count_tv = (TextView) findViewById(R.id.join_count_tv);
        join_tag = (TextView) findViewById(R.id.join_tag);
        viewPager = (ViewPager) findViewById(R.id.tag_list_viewpager);
        tag_image = (ImageView) findViewById(R.id.tag_image);
        head_img_ly1 = (LinearLayout) findViewById(R.id.head_img_ly1);
        head_img_ly2 = (LinearLayout) findViewById(R.id.head_img_ly2);
        head_img_ly3 = (LinearLayout) findViewById(R.id.head_img_ly3);
        head_img_ly4 = (LinearLayout) findViewById(R.id.head_img_ly4);
        head_img_ly5 = (LinearLayout) findViewById(R.id.head_img_ly5);
        head_img1 = (ImageView) findViewById(R.id.head_img1);
        head_img2 = (ImageView) findViewById(R.id.head_img2);
        head_img3 = (ImageView) findViewById(R.id.head_img3);
        head_img4 = (ImageView) findViewById(R.id.head_img4);
        head_img5 = (ImageView) findViewById(R.id.head_img5);
        img_bg_view = findViewById(R.id.img_bg_view);
    }

    private void initView(){
        // The header arrives asynchronously. Until then the page shows the router tag name, and on
        // failure it stays that way, with no click handler on the join button and no avatar
        // changes.
        TaskTagModule.getTagHeadInfo(tagInfo.tagId, type, new HttpEntityCallback<TagInfoEntity>() {
            @Override
            public void onSuccess(TagInfoEntity tagInfoEntity, int id) {
                setHeadInfo(tagInfoEntity);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        });
        tag_name_tv.setText("#"+tagInfo.tagName );
        // The adapter receives the same tag id and type, so its pages are built for this tag and
        // type.
        tagPagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), tagInfo.tagId, type);
        viewPager.setAdapter(tagPagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        // Bound after setAdapter, since the tab layout takes its tabs from the pager's adapter.
        tag_tabLayout.setViewPager(viewPager);
    }

    private void setHeadInfo(TagInfoEntity tagInfoEntity){
        // Overwrites the router name with the server's tag text; the count gets the suffix 人参与, so
        // a count of 12 shows 12人参与.
        tag_name_tv.setText("#"+tagInfoEntity.tag );
        join_count_tv.setText(tagInfoEntity.count+"人参与");
        BitmapUtil.displayImage(tag_image,tagInfoEntity.file_path);
        img_bg_view.setVisibility(View.VISIBLE);
        join_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incomplete profile sends the user to login instead of the task menu.
                if (!UserSession.isProfileComplete()){
                    RouteNavigator.openLogin();
                }else {
                    // Builds a one-element tags array, e.g.
                    // [{"tag_id":"8","tag_contents":"travel"}] for id 8 and name travel, passed
                    // under the key tags.
                    JSONObject tagItem = new JSONObject();
                    tagItem.put("tag_id", tagInfo.tagId );
                    tagItem.put("tag_contents", tagInfo.tagName );
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(tagItem);
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("tags",jsonArray);
                    TaskModule.showTaskMenu(TagPageActivity.this, params);
                }
            }
        });

        // The avatar section runs only when data is non-empty and starts with '['; any other value
        // leaves the avatars and the count margin untouched.
        if (!TextUtils.isEmpty(tagInfoEntity.data)&&tagInfoEntity.data.startsWith("[")){
            JSONArray jsonArray = JSON.parseArray(tagInfoEntity.data);
            if (jsonArray!=null&&jsonArray.size()>0){
                // Index i picks the slot: entries 0 to 4 fill avatar rows 1 to 5, so with seven
                // entries the last two match no case and are skipped. An entry without a user
                // object leaves its slot as the layout set it.
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject user = jsonArray.getJSONObject(i).getJSONObject("user");

                    if (user!=null){
                        switch (i){
                            case 0:
                                head_img_ly1.setVisibility(View.VISIBLE);
                                BitmapUtil.displayCircleImage(head_img1,user.getString("avatar"));
                                break;
                            case 1:
                                head_img_ly2.setVisibility(View.VISIBLE);
                                BitmapUtil.displayCircleImage(head_img2,user.getString("avatar"));
                                break;
                            case 2:
                                head_img_ly3.setVisibility(View.VISIBLE);
                                BitmapUtil.displayCircleImage(head_img3,user.getString("avatar"));
                                break;
                            case 3:
                                head_img_ly4.setVisibility(View.VISIBLE);
                                BitmapUtil.displayCircleImage(head_img4,user.getString("avatar"));
                                break;
                            case 4:
                                head_img_ly5.setVisibility(View.VISIBLE);
                                BitmapUtil.displayCircleImage(head_img5,user.getString("avatar"));
                                break;
                        }
                    }

                }
            }else {
                // When the array is empty or fails to parse, the count text gets a 16dp start
                // margin, converted to pixels for the current density.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) join_count_tv.getLayoutParams();
                params.setMarginStart(DensityUtil.dip2px(IQuestApplication.getAppContext(),16f));
            }
        }
    }


    private void setTitle(){
        // White status bar with light-status-bar mode turned on. The action bar title repeats the
        // router tag name with a leading #, and the back button runs the normal back handling.
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightStatusBar(this, true);
        getActionbar().setTitleText("#"+tagInfo.tagName);
        getActionbar().setTitleTextColor(Color.parseColor("#030303"));
        getActionbar().setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        },"", getDrawable(R.drawable.common_back));

    }

}
