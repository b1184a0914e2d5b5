/*
 * Searches for users by keyword and lists them. The search button checks the trimmed keyword,
 * shows the loading view and calls searchUsers, which posts the keyword with the user's token and
 * ID to /api/search_users. onDataUpdated or onDataError then hide the loading view and show either
 * the result list or the reminder view. users holds the list given to the current adapter, and
 * SearchResultClickListener reads it by position to open PersonHomePageActivity with that user's
 * ID.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.UserListAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.Alnolio.wepost.AppState.currentUser;

/**
 * @ClassName: SearchUerActivity
 * @Description: 搜索用户
 */
public class SearchUerActivity extends BaseActivity {

    private EditText searchInput;
    private Button leftButton;
    private Button rightButton;
    private LinearLayout loadingView;
    private LinearLayout reminderView;
    private ListView resultList;

    /**
     * Replaced on each successful search; the click listener indexes it, so it must be the same
     * list handed to the adapter.
     */
    private List<WP_User> users = new ArrayList<WP_User>();

    /**
     * Set from getAppContext() in initViews and passed to every UserListAdapter built here.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentUser();
        setContentView(R.layout.search_user);
        initViews();
    }

    private void initViews() {
        context = getAppContext();

        leftButton = (Button) this.findViewById(R.id.btn_searchleft);
        leftButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.edt_searchcontent);

        rightButton = (Button) this.findViewById(R.id.btn_searchright);
        rightButton.setOnClickListener(this);
        searchInput.setFocusable(true);  
        searchInput.setFocusableInTouchMode(true);  
        searchInput.requestFocus();
        openKeyBoard(searchInput);
        
        resultList = (ListView) findViewById(R.id.search_listview);
        loadingView = (LinearLayout) findViewById(R.id.async_begin);
        // The loading and reminder views both start hidden; only the search flow below shows them.
        loadingView.setVisibility(View.GONE);
        reminderView = (LinearLayout) findViewById(R.id.searchreminder);
        reminderView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        
        switch (view.getId()) {
        case R.id.btn_searchleft:
        	finish();
        	break;
        case R.id.btn_searchright:
            
            String keyword = searchInput.getText().toString().trim();
            
            // An empty trimmed keyword shows a toast, and the break leaves the switch, so no
            // request is made and the views stay as they were.
            if (keyword == null || keyword.equals("")) {
                showToast(R.string.input_key);
                break;
            }
            
            loadingView.setVisibility(View.VISIBLE);
            reminderView.setVisibility(View.GONE);
            searchUsers();
            break;
        default:
			break;
        }
    }
    
    private void searchUsers() {
    	hideKeyboard();

        WP_User userActionData = new WP_User();
        userActionData.setAuth_token(currentUser.getAuth_token());
        userActionData.setUser_ID(currentUser.getUser_ID());
        // The keyword is read from the field again here, trimmed the same way as the check in
        // onClick.
        userActionData.setKeyword(searchInput.getText().toString().trim());
        
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        mapParams.put("datas", userActionData);
        mapParams.put("metos", "search_users");
        postJson("/api/search_users", mapParams, false);
    }

    @Override
    public void onDataUpdated(String responseStr) {
        super.onDataUpdated(responseStr);
        // UI work is skipped once the screen is finishing. A response must start with the literal
        // {"success" prefix to be parsed; anything else gets the generic toast. A failed Result or
        // empty datas hides the list and shows the reminder, while a null Result changes nothing
        // beyond hiding the loading view.
        if (!isFinishing()) {
	        loadingView.setVisibility(View.GONE);
	        if (!TextUtils.isEmpty(responseStr) && responseStr.startsWith("{\"success\"")) {
	            Result result = JSON.parseObject(responseStr, Result.class);
	            if (result != null) {
	                if (result.getSuccess() && !TextUtils.isEmpty(result.getDatas())) {
	                    resultList.setVisibility(View.VISIBLE);
	                    //解析成列表
	                    // parseArray may return null; in that case the old adapter and its list
	                    // stay as they were.
	                    List<WP_User> parsedUsers = JSON.parseArray(result.getDatas(),
	                            WP_User.class);
	                    if (parsedUsers != null) {
	                        // The old list is emptied before users points at the new one, so the
	                        // new adapter and SearchResultClickListener share one list.
	                        users.clear();
	                        users = parsedUsers;
	                        resultList.setAdapter(new UserListAdapter(users, new ArrayList<Tag>(), context, imageLoader));
	                        
	                        resultList.setOnItemClickListener(new SearchResultClickListener());
	                    }
	                } else {
	                    resultList.setVisibility(View.GONE);
	                    reminderView.setVisibility(View.VISIBLE);
	                }
	            }
	        } else {
	            showCustomToast();
	        }
        }
    }
    
    @Override
    public void onDataError(String responseStr) {
        super.onDataError(responseStr);
        if (!isFinishing()) {
	        loadingView.setVisibility(View.GONE);
	        // On a request error the reminder is shown, and the list keeps whatever visibility and
	        // contents it had.
	        reminderView.setVisibility(View.VISIBLE);
	        showCustomToast();
        }
    }

    class SearchResultClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long arg3) {

            // position indexes users, the list given to the adapter, and that user's ID is passed
            // on as "userID".
            Bundle bundle = new Bundle();
            bundle.putString("userID", users.get(position).getUser_ID());
            openActivity(PersonHomePageActivity.class, bundle);
        }
    }

}
