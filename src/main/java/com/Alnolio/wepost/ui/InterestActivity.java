/*
 * Interest picker with two modes, chosen by the type extra. After a 100 ms delay an
 * InterestDelayedStart runs, and the interest list reply, told apart from save replies by its
 * metos value, is grouped into rows of three for the adapter. Selected IDs and titles are tracked
 * in parallel lists, and the save button only gets a click listener once at least five are chosen.
 * Saving sends the IDs as a comma-wrapped string; on success the current user is updated and
 * stored, then the screen finishes or opens HelpActivity.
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
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.ThreeInterest;
import com.Alnolio.wepost.ui.adapter.InterestAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兴趣页面
 */
public class InterestActivity extends BaseActivity {

    private List<ThreeInterest> interestGroups = new ArrayList<ThreeInterest>();

    /**
     * selectedIds and selectedTitles are kept in step: each selection adds or removes one entry
     * from both.
     */
    private List<String> selectedIds = new ArrayList<String>();

    private List<String> selectedTitles = new ArrayList<String>();

    /**
     * Holds the ID string last sent by saveInterests; onDataUpdated copies it into the current
     * user after a successful save.
     */
    private StringBuffer selectedIdsBuffer;

    private ListView interestList;
    private Button leftButton, attentionButton;
    private InterestAdapter interestAdapter;

    // 1标志新用户为，帮助页面 2标志个人中心设置为上个页面
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentUser(); // 当前用户
        setContentView(R.layout.interest);

        // A missing type extra means 1.
        pageType = getIntent().getIntExtra("type", 1);
        initViews();
    }

    private void initViews() {
        interestList = (ListView) findViewById(R.id.lv_interest);
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        attentionButton = (Button) findViewById(R.id.btn_attention);
        // The button starts by showing that 5 are still needed and has no click listener yet.
        attentionButton.setText(this.getString(R.string.interest_count_des,
                5));

        // Only type 2 restores earlier choices and keeps the back button; otherwise the back
        // button is hidden.
        if (pageType == 2) {
            loadSelectedInterests();
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // 100毫秒后加载
        new Handler().postDelayed(new InterestDelayedStart(this), 100);
    }

    private void loadSelectedInterests() {
        // Stored IDs look like ",3,7,9,": the outer commas are stripped and the rest splits into
        // 3, 7 and 9. Titles are split on "、". A value not wrapped in commas leaves both lists
        // empty.
        if (AppState.currentUser.getUser_interest_in().startsWith(",")
                && AppState.currentUser.getUser_interest_in().endsWith(",")) {
            String interests = AppState.currentUser.getUser_interest_in()
                    .substring(1, AppState.currentUser.getUser_interest_in()
                            .length() - 1);
            String[] ints = interests.split(",");
            selectedIds.addAll(Arrays.asList(ints));

            String interestsTitle = AppState.currentUser.getUser_hobby();
            String[] titles = interestsTitle.split("、");
            selectedTitles.addAll(Arrays.asList(titles));

            // The save button is enabled as soon as earlier choices are restored.
            attentionButton.setText(R.string.attention);
            attentionButton.setBackgroundResource(R.drawable.orange_shape);
            attentionButton.setTextColor(getResources().getColor(R.color.white));
            attentionButton.setOnClickListener(this);
        }
    }

    // ==========================================
    // ============== 监听事件     ================
    // ==========================================

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.btn_attention:
                saveInterests();
                break;
            default:
                break;
        }
    }

    // ==========================================
    // ============== 网络     ================
    // ==========================================

    /**
     * 数据初始化
     */
    final void requestTags() {
        // Atime "0" is sent with the user's credentials; onDataUpdated recognises the reply by
        // metos "tags".
        Param param = new Param();
        param.setAuth_token(AppState.currentUser.getAuth_token());
        param.setUser_ID(AppState.currentUser.getUser_ID());
        param.setAtime("0");

        Map<String, Object> json = new HashMap<String, Object>();
        json.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        json.put("datas", param);
        json.put("metos", "tags");

        postJson("/api/tags", json, true);
    }

    /**
     * 保存收藏的兴趣
     */
    private void saveInterests() {
        String url = "/api/user_interest_in";
        Param param = new Param();
        param.setAuth_token(AppState.currentUser.getAuth_token());
        param.setUser_ID(AppState.currentUser.getUser_ID());

        // Nothing is sent with fewer than five selections. Example: IDs a and b would be written
        // as ",a,b,", the same comma-wrapped form loadSelectedInterests parses.
        if (selectedIds.size() >= 5) {
            selectedIdsBuffer = new StringBuffer();
            selectedIdsBuffer.append(",");
            for (String element : selectedIds) {
                selectedIdsBuffer.append(element);
                selectedIdsBuffer.append(",");
            }
            param.setUser_interest_in(selectedIdsBuffer.toString());

            Map<String, Object> json = new HashMap<String, Object>();
            json.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
            json.put("datas", param);
            json.put("metos", "user_interest_in");

            postJson(url, json, true);
        }
    }

    @Override
    public void onDataUpdated(String data) {
        super.onDataUpdated(data);
        if (isFinishing()) {
            return;
        }
        hideLoading();
        if (!CommonHelper.getInstance().isSuccessResponse(data)) {
            this.showCustomToast();
            return;
        }
        Result rst = com.alibaba.fastjson.JSON.parseObject(data, Result.class);

        if (rst == null) {
            return;
        }
        // A failed tags request is sent again at once; a failed save only shows a toast.
        if (rst.getMetos() == null || !rst.getSuccess()) {
            if (rst.getMetos() != null
                    && rst.getMetos().equals("tags")) {
                requestTags();
            } else if (rst.getMetos() != null
                    && rst.getMetos().equals("user_interest_in")) {
                showToast(R.string.request_fail);
            }
            return;
        }
        // 获取到兴趣列表
        if (!TextUtils.isEmpty(rst.getDatas())
                && rst.getMetos().equals("tags")) {
            List<Merchant> merchants = JSONArray.parseArray(rst.getDatas(),
                    Merchant.class);

            // In type 2, each merchant whose ID is among the restored IDs is marked with status 2.
            if (pageType == 2) {
                for (int i = 0; i < merchants.size(); i++) {
                    for (int j = 0; j < selectedIds.size(); j++) {
                        if (selectedIds.get(j).equals(merchants.get(i).getId())) {
                            merchants.get(i).setStatus(2);
                        }
                    }
                }
            } else {
                // A new user gets the first five interests preselected so the button is usable
                // right away.
                if (merchants.size() >= 5) {
                    for (int i = 0; i < 5; i++) {
                        merchants.get(i).setStatus(2);
                        selectedIds.add(merchants.get(i).getId());
                        selectedTitles.add(merchants.get(i).getTitle());
                    }
                    attentionButton.setText(R.string.attention);
                    attentionButton
                            .setBackgroundResource(R.drawable.orange_shape);
                    attentionButton.setTextColor(getResources().getColor(
                            R.color.white));
                    attentionButton.setOnClickListener(this);
                }
            }

            groupIntoRows(merchants);
            interestAdapter = new InterestAdapter(this, this,
                    interestGroups,
                    DisplayUtil.getInstance().getScreenWidth(this));
            interestList.setAdapter(interestAdapter);
        } else if (!TextUtils.isEmpty(rst.getDatas())
                && rst.getMetos().equals("user_interest_in")) {
            // After a successful save, the comma-wrapped IDs and the titles joined by "、" replace
            // the current user's fields, and the user is written to preferences in the same
            // formats loadSelectedInterests reads back.
            AppState.currentUser.setUser_interest_in(selectedIdsBuffer
                    .toString());

            // 组装兴趣抬头
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectedTitles.size(); i++) {
                sb.append(selectedTitles.get(i));
                if (i != selectedTitles.size() - 1) {
                    sb.append("、");
                }
            }

            AppState.currentUser.setUser_hobby(sb.toString());
            MyApplication
                    .getInstance()
                    .getPreferenceStore()
                    .setUser(com.alibaba.fastjson.JSON
                            .toJSONString(AppState.currentUser));
            // Type 2 flags the profile as changed and closes; the other flow moves on to
            // HelpActivity.
            if (pageType == 2) {
                AppState.profileChanged = true;
                finish();
            } else {
                openActivity(HelpActivity.class);
            }
        }
    }

    /**
     * Packs the list into rows of three, where the last row may hold one or two. Seven merchants
     * give rows starting at 0, 3 and 6, the last holding only item 6. Null gives no rows.
     */
    private void groupIntoRows(List<Merchant> selectedCategories) {
        if (selectedCategories != null) {
            int count = selectedCategories.size();
            interestGroups = new ArrayList<ThreeInterest>();
            for (int i = 0; i < count; i++) {
                if (i % 3 == 0) {
                    ThreeInterest tti = new ThreeInterest();
                    tti.setFirstMerchant(selectedCategories.get(i));
                    if (i + 1 < count) {
                        tti.setSecondMerchant(selectedCategories.get(i + 1));
                    }
                    if (i + 2 < count) {
                        tti.setThirdMerchant(selectedCategories.get(i + 2));
                    }
                    interestGroups.add(tti);
                }
            }
        } else {
            interestGroups = new ArrayList<ThreeInterest>();
        }
    }

    @Override
    public void onDataError(String data) {
        super.onDataError(data);
        if (isFinishing()) {
            return;
        }
        hideLoading();
        // Before any interests are shown, an error triggers another tags request; once rows exist,
        // only a toast appears.
        if (interestGroups == null || interestGroups.size() == 0) {
            requestTags();
        } else {
            showToast(R.string.request_fail);
        }
    }

    /**
     * Status 1 removes the first matching ID and the first matching title; any other status
     * appends both.
     */
    public void toggleMerchant(Merchant item) {
        // 更新选择的ids
        if (item.getStatus() == 1) {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (selectedIds.get(i).equals(item.getId())) {
                    selectedIds.remove(i);
                    break;
                }
            }
        } else {
            selectedIds.add(item.getId());
        }

        // 更新标题
        if (item.getStatus() == 1) {
            for (int i = 0; i < selectedTitles.size(); i++) {
                if (selectedTitles.get(i).equals(item.getTitle())) {
                    selectedTitles.remove(i);
                    break;
                }
            }
        } else {
            selectedTitles.add(item.getTitle());
        }

        // Below five selections the button shows how many are still needed (3 selected shows 2),
        // turns gray and loses its listener; at five or more it becomes the orange save button.
        if (selectedIds.size() < 5) {
            attentionButton.setText(getString(R.string.interest_count_des,
                    5 - selectedIds.size()));
            attentionButton.setBackgroundResource(R.drawable.gray_shape);
            attentionButton.setTextColor(getResources().getColor(
                    R.color.activity_title_color));
            attentionButton.setOnClickListener(null);
        } else {
            attentionButton.setText(R.string.attention);
            attentionButton.setBackgroundResource(R.drawable.orange_shape);
            attentionButton.setTextColor(getResources().getColor(R.color.white));
            attentionButton.setOnClickListener(this);
        }
    }
}
