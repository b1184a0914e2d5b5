/*
 * Searches users through the forbidden_search_user endpoint, lists them, and lets each one be
 * blocked or unblocked through do_forbidden. Both requests go out through postJson, and their
 * replies come back in onDataUpdated, which tells them apart by the metos field. A search reply
 * replaces the shown list, and any other successful reply is taken as the answer to the last
 * toggle. toggleBlacklist stores the row in selectedIndex so that updateBlackState can later flip
 * that row's type, mirror the change in AppState.friendList and save that list.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Friend;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ForbiddenListAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddBlackListActivity extends BaseActivity {

    ClearEditText searchEdit;
    private Button backButton;
    private Button searchButton;
    ListView blacklistView;
    TextView emptyView;
    ForbiddenListAdapter adapter;

    /**
     * Replaced with the parsed search data only when a reply arrives while the search box is
     * empty; nothing here reads it back.
     */
    List<Friend> searchResults = new ArrayList<>();
    private List<Friend> friends = new ArrayList<>();
    /**
     * Row of friends picked by the last toggleBlacklist call; -1 until one is made.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCurrentUser();
        setContentView(R.layout.add_blacklist);

        initViews();
    }

    /**
     * Sends a search with an empty keyword before looking up any view, then wires the search box,
     * the buttons and the adapter, which starts on the friends list that later replies replace.
     */
    protected void initViews() {
        // 载入黑名单数据
        showPushMessageDialog("");

        // 搜索框相关
        searchEdit = (ClearEditText) findViewById(R.id.edt_searchcontent);
        searchEdit.addTextChangedListener(new BlackListSearchWatcher(this));

        backButton = (Button) findViewById(R.id.btn_searchleft);
        searchButton = (Button) findViewById(R.id.btn_searchright);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // 黑名单显示列表
        blacklistView = (ListView) findViewById(R.id.lv_blacklist);
        emptyView = (TextView) findViewById(R.id.tv_not_found);
        adapter = new ForbiddenListAdapter(this, friends, imageLoader, null, this);
        blacklistView.setAdapter(adapter);

        openKeyboardDelayed(searchEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_searchleft:
                finish();
                break;
            case R.id.btn_searchright:
                // Blank or all-space input sends nothing; otherwise the keyboard is closed and the
                // trimmed text is sent as the keyword.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    hideKeyboard();
                    showPushMessageDialog(searchEdit.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onDataUpdated(String jsonString) {
        super.onDataUpdated(jsonString);

        if (isFinishing()) {
            return;
        }

        if (!CommonHelper.getInstance().isSuccessResponse(jsonString)) {
            showCustomToast();
            return;
        }

        Result result = JSON.parseObject(jsonString, Result.class);
        if (result != null) {
            if (result.getSuccess()) {
                // The metos echo tells a search reply from a toggle reply; any successful reply
                // with another value falls through to updateBlackState.
                if (result.getMetos() != null && result.getMetos().equals("forbidden_search_user")) {
                    if (!TextUtils.isEmpty(result.getDatas())) {
                        if (TextUtils.isEmpty(searchEdit.getText())) {
                            searchResults = JSON.parseArray(result.getDatas(), Friend.class);
                        }
                        // If datas is empty, friends keeps its previous rows and refreshList shows
                        // them again.
                        friends = JSON.parseArray(result.getDatas(), Friend.class);
                    }
                    refreshList();
                } else {
                    updateBlackState();
                }
            } else {
                showToast(R.string.get_blacklist_fail);
            }
        }
    }

    @Override
    public void onDataError(String error) {
        super.onDataError(error);

        if (isFinishing()) {
            return;
        }
        showCustomToast();
    }

    private void refreshList() {
        adapter.setFriends(friends);
        // An empty list hides the ListView and shows the not-found text in its place.
        if (friends.size() == 0) {
            blacklistView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            blacklistView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新黑名单状态
     */
    private void updateBlackState() {
        // An index past the end of friends leaves everything unchanged.
        if (selectedIndex > friends.size() - 1) {
            return;
        }
        // Type 1 marks a blocked user and 2 an unblocked one, the same values toggleBlacklist
        // sends.
        if (friends.get(selectedIndex).getType() != 1) { // 没拉黑情况下
            friends.get(selectedIndex).setType(1);
            // 移除好友列表中的记录
            for (int i = 0, size = AppState.friendList.size(); i < size; i++) {
                if (AppState.friendList.get(i).getUser_ID().equals(friends.get(selectedIndex).getUser_ID())) {
                    AppState.friendList.remove(i);
                    break;
                }
            }

        } else { // 从黑名单中移除
            friends.get(selectedIndex).setType(2);
            AppState.friendList.add(friends.get(selectedIndex));
        }
        // The whole friendList, not just the changed row, is saved as JSON under the blacklist
        // preference.
        MyApplication.getInstance().getPreferenceStore().setBlacklist(JSON.toJSONString(AppState.friendList));
        refreshList();
    }

    /**
     * 根据关键字显示联系人
     */
    private void showPushMessageDialog(String keyword) {
        WP_User wp_user = new WP_User();
        wp_user.setUser_ID(AppState.currentUser.getUser_ID());
        wp_user.setAuth_token(AppState.currentUser.getAuth_token());
        wp_user.setKeyword(keyword);

        HashMap<String, Object> map = new HashMap<>();
        map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        map.put("datas", wp_user);
        map.put("metos", "forbidden_search_user");
        postJson("/api/forbidden_search_user", map, true);
    }

    /**
     * 拉黑/取消拉黑
     */
    public void toggleBlacklist(int index) {
        // Stored before the bounds check, so updateBlackState repeats that check when the reply
        // arrives.
        selectedIndex = index;
        if (index > friends.size() - 1) {
            return;
        }
        Friend friend = new Friend();
        friend.setUser_ID(AppState.currentUser.getUser_ID());
        friend.setFriend_ID(friends.get(index).getUser_ID());
        // The requested type is the opposite of the current one: 1 becomes 2, and anything else,
        // such as 2 or 0, becomes 1.
        if (friends.get(index).getType() == 1) {
            friend.setType(2);
        } else {
            friend.setType(1);
        }
        friend.setAuth_token(AppState.currentUser.getAuth_token());

        HashMap<String, Object> map = new HashMap<>();
        map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        map.put("datas", friend);
        map.put("metos", "do_forbidden");
        postJson("/api/do_forbidden", map, true);
    }
}
