/*
 * Searches the messages of one conversation chosen by the launching intent, and lists the matches
 * under a header built from that conversation's icon and title. onCreate reads targetId,
 * conversationType, key, targetIcon and targetTitle from the intent before calling initView,
 * because initView uses icon and title to fill the header. Each text change stores the query in
 * mKey and calls search. search captures mKey when it is called and asks RongIMClient for matching
 * messages; its callbacks act only if the box still shows that captured text. A non-empty key from
 * the intent is put into the box and searched at once, so the screen can open with results already
 * loading.
 */
package iquest.aiyuangong.com.iquest.ui.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.weexbox.core.util.BitmapUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.im.ImSearchDetailAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class ImSearchDetailActivity extends BaseActivity {

    private SearchView searchView;
    private LinearLayout resultView;
    private ListView listView;
    private ImSearchDetailAdapter adapter;
    private TextView cancelBtn;
    private RelativeLayout nothingView;
    private ImageView targetIcon;
    private TextView targetTitle;

    private String mTargetId;
    /**
     * Defaults to PRIVATE; onCreate switches it to GROUP only when the intent's conversationType
     * extra is exactly "3".
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Latest query text. onCreate writes it from the intent and each non-empty text change
     * overwrites it; search reads it.
     */
    private String mKey;
    /**
     * Icon and title come from the intent, fill the header in initView, and are copied into the
     * adapter after every successful search.
     */
    private String icon;
    private String title;


    private void initView() {
        searchView = findViewById(R.id.searchView);
        resultView = findViewById(R.id.search_results_view);
        listView = findViewById(R.id.search_results_list);
        cancelBtn = findViewById(R.id.cancle_btn);
        targetIcon = findViewById(R.id.search_user_img);
        nothingView = findViewById(R.id.nothing_layout);
        targetTitle = findViewById(R.id.search_user_title);
        // Loads the conversation icon into the header, passing the bundled default drawable for
        // both fallback arguments and a corner rounding of 4.
        BitmapUtil.displayCircleImage(targetIcon,icon,R.drawable.buddha_default,R.drawable.buddha_default,new RoundedCorners(4));
        // Wraps the title in quotes followed by a fixed suffix; a missing targetTitle extra makes
        // the word null appear inside the quotes, because Java string concatenation renders null
        // that way.
        targetTitle.setText("\"" + title + "\"" + "的记录");
        adapter = new ImSearchDetailAdapter(this);
        listView.setAdapter(adapter);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void clearFocus() {
        searchView.clearFocus();
    }

    /**
     * Applies the same reflective SearchView styling as the conversation search screen. Any
     * failure is caught and printed, and the listener below is still installed.
     */
    public void configSeachView() {
        if (searchView != null) {
            try {
                Class<?> argClass = searchView.getClass();
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                mView.setBackgroundColor(Color.TRANSPARENT);

                int id = searchView.getContext().getResources().getIdentifier("iquest.aiyuangong.com.iquest:id/search_src_text", null, null);
                SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(id);
                textView.setHintTextColor(Color.parseColor("#9DA4B3"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(0, 0, 8, 0);

                int searchButtonId = searchView.getContext().getResources().getIdentifier("iquest.aiyuangong.com.iquest:id/search_button", null, null);
                ImageView searchButton = (ImageView) searchView.findViewById(searchButtonId);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
                layoutParams.weight = 18;
                layoutParams.height = 18;
                searchButton.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Empty text hides both views. A search still running for older text is then
                // ignored by its own staleness check, since its key no longer equals the empty
                // query.
                if (TextUtils.isEmpty(newText)) {
                    resultView.setVisibility(View.GONE);
                    nothingView.setVisibility(View.GONE);
                } else {
                    // mKey must be assigned before search() because search reads the query from
                    // this field instead of taking it as an argument.
                    mKey = newText;
                    search();
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        Intent intent = getIntent();
        mTargetId = intent.getStringExtra("targetId");
        String typeStr = intent.getStringExtra("conversationType");
        mKey = intent.getStringExtra("key");
        icon = intent.getStringExtra("targetIcon");
        title = intent.getStringExtra("targetTitle");
        // The null check comes first, so a missing extra, like any value other than "3", leaves
        // the type as PRIVATE.
        if (typeStr != null && typeStr.equals("3")) {
            conversationType = Conversation.ConversationType.GROUP;
        }
        getRouter().setNavBarHidden(true);
        getActionbar().setAcitionbarVisibility(View.GONE);
        getActionbar().setStatusbarLayoutGone();
        // initView and configSeachView must both run before the setQuery below, since search's
        // callbacks use the adapter and views they prepare.
        initView();
        configSeachView();
        // An empty or missing key leaves the box blank, and no search runs until the user types.
        if (!TextUtils.isEmpty(mKey)) {
            // Passing false fills the box without submitting; the search is started explicitly on
            // the next line.
            searchView.setQuery(mKey,false);
            search();
        }
    }

    /**
     * Copies mKey into a final local, so both callbacks compare against the text this request was
     * made for even if mKey changes while the request is pending.
     */
    public void search() {
        final String key = mKey;
        RongIMClient.getInstance().searchMessages(conversationType, mTargetId, key, 0, 0, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Results for a query that no longer matches the box are dropped.
                if (!key.equals(searchView.getQuery().toString())) {
                    return;
                }
                adapter.setMessages(messages);
                // The highlight keyword is the text that was searched for these results.
                adapter.setKeyword(key);
                // Icon and title are handed to the adapter only after the staleness check and just
                // before the list is redrawn.
                adapter.currentUserIcon = icon;
                adapter.currentUserName = title;
                adapter.notifyDataSetChanged();
                // The empty-state view appears only for a successful search for the current key
                // that returns no messages.
                if (messages.size() > 0) {
                    nothingView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                } else {
                    resultView.setVisibility(View.GONE);
                    nothingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (!key.equals(searchView.getQuery().toString())) {
                    return;
                }
                // An error for the current key hides both views instead of showing the empty
                // state.
                resultView.setVisibility(View.GONE);
                nothingView.setVisibility(View.GONE);
            }
        });
    }
}
