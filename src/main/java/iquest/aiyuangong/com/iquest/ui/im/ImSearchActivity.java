/*
 * Searches the user's private and group conversations as the query text changes and lists the
 * matching conversations, or shows an empty-state view when none match. onCreate inflates the
 * layout and hides the router nav bar and action bar. It calls initView before configSeachView,
 * because the query listener installed by configSeachView writes to the adapter and views that
 * initView looks up. Each non-empty query starts an asynchronous RongIMClient conversation search.
 * Its callback updates the screen only if the search box still holds the text that started it, so
 * a slow reply for an older keystroke cannot overwrite a newer one.
 */
package iquest.aiyuangong.com.iquest.ui.im;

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

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.SearchConversationResult;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.adapter.im.ImSearchAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class ImSearchActivity extends BaseActivity {

    private SearchView searchView;
    /**
     * Container for the result list; shown only after a successful search with at least one match,
     * and hidden together with nothingView for empty queries and errors.
     */
    private LinearLayout resultView;
    private ListView listView;
    private ImSearchAdapter adapter;
    private TextView cancelBtn;
    /**
     * Empty-state layout, made visible only when a search for the current text succeeds with zero
     * results.
     */
    private RelativeLayout nothingView;

    /**
     * Must run before configSeachView, since the query callbacks use adapter, resultView and
     * nothingView; the cancel button simply closes the activity.
     */
    private void initView() {
        searchView = findViewById(R.id.searchView);
        resultView = findViewById(R.id.search_results_view);
        listView = findViewById(R.id.search_results_list);
        cancelBtn = findViewById(R.id.cancle_btn);
        nothingView = findViewById(R.id.nothing_layout);
        adapter = new ImSearchAdapter(this);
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
     * Restyles the SearchView's internals, then installs the query listener. The styling reaches
     * into private state through reflection on mSearchPlate and through child ids resolved by name
     * under the app package. If any step throws, the exception is printed and the rest of the
     * styling is skipped, leaving the default look.
     */
    public void configSeachView() {
        if (searchView != null) {
            try {
                Class<?> argClass = searchView.getClass();
                // getDeclaredField sees only fields declared on the exact runtime class, so a
                // subclass of SearchView would throw NoSuchFieldException here and skip all
                // styling below.
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(searchView);
                mView.setBackgroundColor(Color.TRANSPARENT);

                // getIdentifier returns 0 for an unknown name; findViewById then yields null and
                // the next call throws into the catch block, so the search button is not resized
                // either.
                int id = searchView.getContext().getResources().getIdentifier("iquest.aiyuangong.com.iquest:id/search_src_text", null, null);
                SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(id);
                textView.setHintTextColor(Color.parseColor("#9DA4B3"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(0, 0, 8, 0);

                int searchButtonId = searchView.getContext().getResources().getIdentifier("iquest.aiyuangong.com.iquest:id/search_button", null, null);
                ImageView searchButton = (ImageView) searchView.findViewById(searchButtonId);
                // The cast assumes the button's parent is a LinearLayout; any other parent raises
                // ClassCastException, which the catch absorbs.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
                layoutParams.weight = 18;
                layoutParams.height = 18;
                searchButton.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These lines sit outside the try, so visibility and the listener are applied even when
        // the reflective styling failed.
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView default; searching
                // happens on text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Clearing the box hides both views. A search still in flight is then ignored,
                // since its callback compares its non-empty text with the now empty query.
                if (TextUtils.isEmpty(newText)) {
                    resultView.setVisibility(View.GONE);
                    nothingView.setVisibility(View.GONE);
                } else {
                    // Only private and group conversations are searched, and only messages whose
                    // object name appears in objectNames can match.
                    Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
                    String[] objectNames = {"RC:TxtMsg"};
                    RongIMClient.getInstance().searchConversations(newText, conversationTypes, objectNames, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                        @Override
                        public void onSuccess(List<SearchConversationResult> searchConversationResults) {
                            // Staleness guard, traced: typing "ab" quickly fires searches for "a"
                            // and "ab". If the reply for "a" arrives last, the box reads "ab", so
                            // that reply is dropped.
                            if (!newText.equals(searchView.getQuery().toString())) {
                                return;
                            }
                            // The keyword is set together with the results, so the adapter always
                            // holds the exact text these conversations were found for.
                            adapter.setResults(searchConversationResults);
                            adapter.setKeyword(newText);
                            adapter.notifyDataSetChanged();
                            if (searchConversationResults.size() > 0) {
                                nothingView.setVisibility(View.GONE);
                                resultView.setVisibility(View.VISIBLE);
                            } else {
                                resultView.setVisibility(View.GONE);
                                nothingView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            if (!newText.equals(searchView.getQuery().toString())) {
                                return;
                            }
                            // A failed search for the current text hides both views rather than
                            // showing the empty state, so an error does not look like "no
                            // matches".
                            resultView.setVisibility(View.GONE);
                            nothingView.setVisibility(View.GONE);
                        }
                    });

                }
                // Returning false lets the SearchView also apply its default handling of the text
                // change.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getRouter().setNavBarHidden(true);
        getActionbar().setAcitionbarVisibility(View.GONE);
        getActionbar().setStatusbarLayoutGone();
        initView();
        configSeachView();
    }
}
