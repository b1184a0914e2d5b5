/*
 * Shows a searchable list of colleges from the "/business/college" endpoint. Requests go out
 * through requestColleges with a metos tag, and onDataUpdated routes each reply by that tag. A
 * "college" reply fills allColleges and the visible list, while a "college_search" reply replaces
 * only displayedColleges, the list the adapter renders. Clearing the search box restores
 * displayedColleges from allColleges without a network call. The adapter holds displayedColleges
 * itself, so that list is changed in place and never reassigned.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.SearchResultAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollegeSelectedActivity extends BaseActivity implements ClearEditText.ClearEditTextListener {

    private SearchResultAdapter adapter;
    private ClearEditText searchEdit;
    private Button searchButton;
    private ListView collegeList;

    /**
     * Every college from full-list replies, kept so onTextCleared can restore the list after a
     * search.
     */
    private List<WP_User> allColleges = new ArrayList<WP_User>();
    /**
     * Same list object the adapter was built with; changes show on screen only after
     * notifyDataSetChanged.
     */
    private List<WP_User> displayedColleges = new ArrayList<WP_User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_college_second);
        loadCurrentUser();
        initView();

        // A Handler created on the main thread posts to its looper, so the runnable starts only
        // after onCreate has returned and initView has wired up the adapter.
        Handler handler = new Handler();
        handler.post(new CollegeInitRunnable(this));
    }

    private void initView() {
        initTitleBar();

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        collegeList = (ListView) findViewById(R.id.lv_college);
        searchEdit = (ClearEditText) findViewById(R.id.edt_search);
        searchEdit.setClearEditTextListener(this);
        adapter = new SearchResultAdapter(getApplicationContext(), R.layout.adapter_search_official_events, displayedColleges);
        collegeList.setAdapter(adapter);
        collegeList.setOnItemClickListener(new CollegeItemClickListener(this));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getResources().getString(R.string.school_list).toUpperCase());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_search: {
                // Blank input sends nothing; for example "  " trims to "" and the click is
                // ignored.
                String searchContent = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(searchContent)) {
                    requestColleges(searchContent, "college_search");
                }
            }
            default:
                break;
        }
    }

    /**
     * The metos value goes out with the request and comes back in the result; onDataUpdated uses it
     * to tell a full load from a search.
     */
    void requestColleges(String content, String metos) {
        // The search text travels in the college field of a WP_User. AppState.currentUser must be
        // non-null here, or the token lookup throws.
        WP_User searchParam = new WP_User();
        searchParam.setAuth_token(AppState.currentUser.getAuth_token());
        searchParam.setUser_ID(AppState.currentUser.getUser_ID());
        searchParam.setCollege(content);

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        paramsMap.put("datas", searchParam);
        paramsMap.put("metos", metos);
        postJson("/business/college", paramsMap, true);
    }

    @Override
    public void onDataUpdated(String result) {
        super.onDataUpdated(result);
        // Replies that arrive after finish() are dropped, so the adapter of a closing screen is
        // not touched.
        if (!isFinishing()) {
            if (!CommonHelper.getInstance().isSuccessResponse(result)) {
                showCustomToast();
            } else {
                Result wepostResult = JSON.parseObject(result, Result.class);
                // A reply without metos can't be routed, so it is dropped without a toast.
                if (wepostResult == null || wepostResult.getMetos() == null) {
                    return;
                }
                if (wepostResult.getSuccess()) {
                    // A successful reply with empty datas empties the view whatever its metos, so
                    // a search with no matches shows an empty list; allColleges stays intact for
                    // onTextCleared.
                    if (!TextUtils.isEmpty(wepostResult.getDatas())) {
                        if (wepostResult.getMetos().equals("college") || wepostResult.getMetos().equals("college_search")) {
                            displayedColleges.clear();

                            // Full loads append to allColleges rather than replace it and then
                            // copy it into the view; searches never touch allColleges.
                            if (wepostResult.getMetos().equals("college")) {
                                allColleges.addAll(JSON.parseArray(wepostResult.getDatas(), WP_User.class));
                                displayedColleges.addAll(allColleges);
                            } else if (wepostResult.getMetos().equals("college_search")) {
                                displayedColleges.addAll(JSON.parseArray(wepostResult.getDatas(), WP_User.class));
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        displayedColleges.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onTextCleared() {
        // Rebuilds the view from the cached full list. For example, if a search showed 3 of 40
        // colleges, clearing the box shows all 40 again.
        displayedColleges.clear();
        displayedColleges.addAll(allColleges);
        adapter.notifyDataSetChanged();
    }

}
