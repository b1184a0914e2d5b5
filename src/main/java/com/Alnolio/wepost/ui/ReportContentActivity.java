/*
 * Shows a list of report reasons fetched from the server, lets the user tick any number of them,
 * and submits a report against a post, comment, user or answer, depending on the ReportType extra.
 * initContent reads the target ids from the launching intent, binds the adapter to the shared
 * reports list and schedules the first load. The stage field records which request was sent last,
 * so onDataUpdated knows whether a reply is the reason list (stage 1) or a submission result
 * (stage 2). toggleSelection flips the isSelect flag on entries of reports, and getSelectedIds
 * gathers the flagged ids at submit time.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ReportContent;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ReportContentAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ReportContentActivity类：举报内容页面
 */
public class ReportContentActivity extends BaseActivity {

    /**
     * Only the ids that match reportType are filled and the others stay null. For example, a
     * "UserReport" sets reportedUserId and leaves commentId, ansId and truthComId null.
     */
    private String reportPostId, reportedUserId, reportType, commentId, ansId, truthComId;
    private ListView listView;
    /**
     * Holds the reasons with their isSelect flags. On stage 1 it is replaced by the parsed server
     * list, so toggling and collecting work on whichever list the adapter last received.
     */
    private List<ReportContent> reports = new ArrayList<ReportContent>();
    private ReportContentAdapter reportAdapter;
    /**
     * Stays 0 until a request is sent, becomes 1 while the reason list loads, and becomes 2 after
     * a submission.
     */
    private int stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loadCurrentUser();
        setContentView(R.layout.report_content);

        initContent();
    }
    
    private void initContent() {
        // Requires extras that carry "ReportPostID" and "ReportType". A missing bundle or type
        // throws NullPointerException when it is read or compared below.
        Bundle bundle = getIntent().getExtras();
        reportPostId = bundle.getString("ReportPostID");
        reportType = bundle.getString("ReportType");

        // Runs after reportType is read, because initTitleBar picks the title from it.
        initTitleBar();
        if(reportType.equals("CommentReport")){
            commentId = bundle.getString("comment_ID");
        } else if(reportType.equals("truthReport")){
            ansId = bundle.getString("ans_id");
            truthComId = bundle.getString("truth_comid");
        } else if(reportType.equals("UserReport")){
            reportedUserId = bundle.getString("userID");
        }
        listView = (ListView) findViewById(R.id.lv_report_content);
        reportAdapter = new ReportContentAdapter(this, this, reports);
        listView.setAdapter(reportAdapter);

        // Posts ReportContentRunnable on the current thread's looper to run 100 ms later, after
        // onCreate has returned.
        new Handler().postDelayed(new ReportContentRunnable(this), 100);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if(reportType.equals("UserReport")){
            titleText.setText(getString(R.string.report_user).toUpperCase());
        } else {
            titleText.setText(getString(R.string.report_bad).toUpperCase());
        }
        // Clears the right button's background and widens it to wrap its text, so it shows as a
        // text "submit" button.
        btnRight.setBackgroundResource(0);
        ViewGroup.LayoutParams lp = btnRight.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp);
        btnRight.setText(R.string.submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Pressing submit with no reason ticked only shows a hint, and nothing is sent.
                if(getSelectedIds().size() == 0){
                    showToast(R.string.report_reasons);
                } else {
                    // Answer reports go to the /zxh endpoints, and every other type uses
                    // /report/report.
                    if(reportType.equals("truthReport")){
                        submitTruthReport();
                    } else {
                        submitReport();
                    }
                }
                break;
        }

    }

    /**
     * Requests the report reasons with only the auth token in datas. Setting stage to 1 makes
     * onDataUpdated load the reply into reports.
     */
    final void loadReports() {
        WP_User wpUser = new WP_User();
        wpUser.setAuth_token(AppState.currentUser.getAuth_token());

        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        nameValuePairs.put("datas", wpUser);
        nameValuePairs.put("metos", "report_get_report");

        stage = 1;
        postJson("/report/get_report", nameValuePairs, true);
    }

    private void submitTruthReport(){
        ReportContent reportContent = new ReportContent();
        reportContent.setAuth_token(AppState.currentUser.getAuth_token());
        reportContent.setType(getSelectedIds());
        reportContent.setAns_ID(ansId);
        // A non-empty truthComId marks a report on an answer comment. When it is empty, the id
        // stays unset and ans_report is used instead.
        if(!TextUtils.isEmpty(truthComId)){
            reportContent.setId(truthComId);
        }
        reportContent.setUser_ID(AppState.currentUser.getUser_ID());
        
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        nameValuePairs.put("datas", reportContent);

        // Set before posting so that the reply is handled as a submission result.
        stage = 2;
        JSON.toJSONString(nameValuePairs);
        if(!TextUtils.isEmpty(truthComId)){
            nameValuePairs.put("metos", "ans_com_report");
            postJson("/zxh/ans_com_report", nameValuePairs, true);
        } else {
            nameValuePairs.put("metos", "ans_report");
            postJson("/zxh/ans_report", nameValuePairs, true);
        }
        
    }
    
    private void submitReport() {
        ReportContent reportContent = new ReportContent();
        reportContent.setAuth_token(AppState.currentUser.getAuth_token());
        reportContent.setType(getSelectedIds());
        // A user report has no post, so Post_ID is sent as "0" and the target goes in friend_id.
        if(reportType.equals("UserReport")){
            reportContent.setFriend_id(reportedUserId);
            reportContent.setPost_ID("0");
        } else {
            reportContent.setPost_ID(reportPostId);
        }
        reportContent.setUser_ID(AppState.currentUser.getUser_ID());
        if(reportType.equals("CommentReport")){
            reportContent.setComment_ID(String.valueOf(commentId));
        }
        
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        nameValuePairs.put("datas", reportContent);
        nameValuePairs.put("metos", "report_report");

        stage = 2;
        JSON.toJSONString(nameValuePairs);
        postJson("/report/report", nameValuePairs, true);
    }

    /**
     * Collects, in list order, the ids of reasons whose isSelect is 1. It returns an empty list
     * when nothing is ticked or reports is still empty.
     */
    private ArrayList getSelectedIds() {
        ArrayList ids = new ArrayList<String>();
        for (ReportContent report : reports) {
            if (report.getIsSelect() == 1) {
                ids.add(report.getId());
            }
        }

        return ids;
    }

    @Override
    public void onDataUpdated(String content) {
        super.onDataUpdated(content);
        // A reply that arrives after the page starts closing is dropped.
        if (isFinishing())
            return;

        // A non-success response shows the generic error toast. A parsed Result whose success flag
        // is false is ignored without any message.
        if (!CommonHelper.getInstance().isSuccessResponse(content)) {
            showCustomToast();
            return;
        }
        
        Result result = JSON.parseObject(content, Result.class);
        if (result == null || !result.getSuccess())
            return;

        if (stage == 1) {
            // Replaces the field and hands the new list to the adapter, so the positions passed to
            // toggleSelection index the same entries.
            reports = JSON.parseArray(result.getDatas(), ReportContent.class);
            reportAdapter.updateContents(reports);
        } else if (stage == 2) {
            showToast(R.string.report_success);
            finish();
        }
    }

    @Override
    public void onDataError(String content) {
        super.onDataError(content);
        if (isFinishing())
            return;

        showCustomToast();
    }

    // 切换选中状态
    public void toggleSelection(View view, int position) {
        // The view must be an ImageView and position must index reports. The flag goes 0 to 1 or
        // back, and the tick drawable follows it.
        if (reports.get(position).getIsSelect() == 0) {
            reports.get(position).setIsSelect(1);
            ((ImageView) view).setBackgroundResource(R.drawable.v_selected);
        } else {
            reports.get(position).setIsSelect(0);
            ((ImageView) view).setBackgroundResource(R.drawable.v_unselected);
        }
    }

}
