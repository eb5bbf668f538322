/*
 * Hosts the IM conversation list and builds its top bar. On view creation it adds the conversation
 * list child fragment once, then initTitle sizes the top bar, restyles the search view, turns a
 * focus on it into opening the search screen, shows the quiet-hours icon from the IM SDK's
 * setting, and finally wires the menu popup. mActivity comes from onAttach and is used throughout
 * initTitle.
 */
package iquest.aiyuangong.com.iquest.fragment.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import iquest.aiyuangong.com.common.base.fragment.BaseFragment;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.dialog.ImMenuPopup;
import iquest.aiyuangong.com.iquest.ui.im.ImSearchActivity;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;

import java.lang.reflect.Field;

public class ImMainListFragment extends BaseFragment {
    public static ImMainListFragment newInstance(){
        return new ImMainListFragment();
    }

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initTitle can use
     * it.
     */
    private Activity mActivity;

    private ImageView im_menu;
    private ImageView im_notifications_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ImConversationListFragment fragment = ImConversationListFragment.getInstance();
        // Skips adding when a list fragment is already in the container, so a restored child
        // fragment is not added a second time.
        if (getChildFragmentManager().findFragmentById(R.id.conversationlist) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.conversationlist,fragment).commit();
        }
        initTitle(view);
        return view;
    }

    /**
     * Depends on im_menu and im_notifications_icon, which initTitle assigns before calling this.
     */
    public void initMenu(){
        im_menu.setOnClickListener(view->{
            new ImMenuPopup(getActivity(),im_notifications_icon).show(view);
        });
    }

    void initTitle(View rootView){
        im_menu = rootView.findViewById(R.id.im_menu);
        im_notifications_icon = rootView.findViewById(R.id.im_notifications_icon);

        View layout = rootView.findViewById(R.id.im_top);
        // Despite the variable name, the value is used as the top bar's height.
        int width = DeviceUtils.getTopBarHeight(mActivity);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = width;

        SearchView searchView = rootView.findViewById(R.id.searchView);

        if (searchView != null) {
            // Clears the search plate background by reading a private field through reflection;
            // any failure is caught and printed, which also skips the remaining text and button
            // styling in this block.
            try {
                Class<?> argClass = searchView.getClass();
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                mView.setBackgroundColor(Color.TRANSPARENT);

                // The text and button views are found by resource name within the app's package
                // rather than by a compiled id.
                SearchView.SearchAutoComplete textView = searchView.findViewById(searchView.getContext().getResources()
                        .getIdentifier("iquest.aiyuangong.com.iquest:id/search_src_text", null, null));
                textView.setHintTextColor(Color.parseColor("#9DA4B3"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(0,0,8,0);
                ImageView searchButton = searchView.findViewById(searchView.getContext().getResources()
                        .getIdentifier("iquest.aiyuangong.com.iquest:id/search_button", null, null));

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
                params2.weight = 18f;
                params2.height = 18;
                searchButton.setLayoutParams(params2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The height change made above takes effect only here, once the layout params are set back
        // on the view.
        layout.setLayoutParams(params);

        // The search view acts as a button: gaining focus clears it at once and opens the search
        // activity instead of taking input.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    searchView.clearFocus();
                    Intent intent = new Intent(mActivity, ImSearchActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        // A positive quiet-hours span shows the notifications icon and zero or less hides it; on
        // error the icon is left as it is.
        RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {

            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                if (spanMinutes>0){
                    im_notifications_icon.setVisibility(View.VISIBLE);
                }else {
                    im_notifications_icon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        initMenu();
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_fragment_layout;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "ImMainListFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
