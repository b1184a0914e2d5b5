/*
 * Runs a search screen with four result tabs (users, articles, official accounts, events), each a
 * fragment held by a TabItemController. onCreate registers the tabs and initViews selects each one
 * once, so that every fragment can be read from its TabItem. Header clicks update the selection,
 * currentTab and the tab shown. The search button hands the trimmed keyword to the fragment at
 * currentTab, and clearing the text clears all four fragments.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.TabItem;
import com.Alnolio.wepost.model.TabItemController;
import com.Alnolio.wepost.ui.view.ClearEditText;

public class SearchInformationActivity extends BaseActivity implements ClearEditText.ClearEditTextListener {

    private ClearEditText etSearch;
    private Button btnSearch;

    private RelativeLayout rlSearchUser;
    private RelativeLayout rlSearchArticle;
    private RelativeLayout rlSearchOfficialAccount;
    private RelativeLayout rlSearchOfficialEvents;

    private TabItemController tabController;
    private UserSearchFragment userFragment;
    private TabItem userTab;
    private ArticleSearchFragment articleFragment;
    private TabItem articleTab;
    private OfficialAccountSearchFragment officialAccountFragment;
    private TabItem officialAccountTab;
    private EventSearchFragment eventFragment;
    private TabItem eventTab;

    /**
     * Index of the active tab: 0 user, 1 article, 2 official account, 3 events. It starts at 0 to
     * match the user header being selected first, and the search switch in onClick relies on it.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_information);

        tabController = new TabItemController(getSupportFragmentManager());
        // These tag strings are the keys later passed to selectTab, so the two must stay the same.
        userTab = new TabItem(this, "user", UserSearchFragment.class.getName(), new Bundle());
        tabController.addTabItem(userTab);
        articleTab = new TabItem(this, "article", ArticleSearchFragment.class.getName(), new Bundle());
        tabController.addTabItem(articleTab);
        officialAccountTab = new TabItem(this, "offAccount", OfficialAccountSearchFragment.class.getName(), new Bundle());
        tabController.addTabItem(officialAccountTab);
        eventTab = new TabItem(this, "offEvents", EventSearchFragment.class.getName(), new Bundle());
        tabController.addTabItem(eventTab);
        initViews();
    }

    private void initViews() {
        etSearch = (ClearEditText) findViewById(R.id.edt_search);
        etSearch.setClearEditTextListener(this);
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        // tabs
        rlSearchUser = (RelativeLayout) findViewById(R.id.rl_search_user);
        rlSearchArticle = (RelativeLayout) findViewById(R.id.rl_search_article);
        rlSearchOfficialAccount = (RelativeLayout) findViewById(R.id.rl_search_official_account);
        rlSearchOfficialEvents = (RelativeLayout) findViewById(R.id.rl_search_official_events);
        rlSearchUser.setOnClickListener(this);
        rlSearchArticle.setOnClickListener(this);
        rlSearchOfficialAccount.setOnClickListener(this);
        rlSearchOfficialEvents.setOnClickListener(this);
        rlSearchUser.setSelected(true);
        // fragments
        tabController.selectTab("article");
        tabController.selectTab("offAccount");
        tabController.selectTab("offEvents");
        tabController.selectTab("user");
        // Each cast relies on the TabItem having been built with that fragment's class name in
        // onCreate.
        userFragment = (UserSearchFragment) userTab.getmFragment();
        articleFragment = (ArticleSearchFragment) articleTab.getmFragment();
        officialAccountFragment = (OfficialAccountSearchFragment) officialAccountTab.getmFragment();
        eventFragment = (EventSearchFragment) eventTab.getmFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search:
                hideKeyboard();
                // A blank keyword sends no search. Otherwise only the fragment of the active tab
                // is searched, with the trimmed keyword.
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    switch (currentTab) {
                        case 0:
                            userFragment.search(etSearch.getText().toString().trim());
                            break;
                        case 1:
                            articleFragment.search(etSearch.getText().toString().trim());
                            break;
                        case 2:
                            officialAccountFragment.search(etSearch.getText().toString().trim());
                            break;
                        case 3:
                            eventFragment.search(etSearch.getText().toString().trim());
                            break;
                    }
                }
                break;
            case R.id.rl_search_user:
                // Each header clears all four headers, selects itself, and sets currentTab so the
                // next search goes to its fragment.
                resetTabs();
                currentTab = 0;
                rlSearchUser.setSelected(true);
                tabController.selectTab("user");
                break;
            case R.id.rl_search_article:
                resetTabs();
                currentTab = 1;
                rlSearchArticle.setSelected(true);
                tabController.selectTab("article");
                break;
            case R.id.rl_search_official_account:
                resetTabs();
                currentTab = 2;
                rlSearchOfficialAccount.setSelected(true);
                tabController.selectTab("offAccount");
                break;
            case R.id.rl_search_official_events:
                resetTabs();
                currentTab = 3;
                rlSearchOfficialEvents.setSelected(true);
                tabController.selectTab("offEvents");
                break;
        }
    }

    /**
     * Clears the selected state on all four headers before the caller selects one.
     */
    private void resetTabs() {
        rlSearchUser.setSelected(false);
        rlSearchOfficialAccount.setSelected(false);
        rlSearchArticle.setSelected(false);
        rlSearchOfficialEvents.setSelected(false);
    }

    @Override
    public void onTextCleared() {
        // All four fragments are cleared, not only the one that was last searched.
        userFragment.clear();
        articleFragment.clear();
        officialAccountFragment.clear();
        eventFragment.clear();
    }
}
