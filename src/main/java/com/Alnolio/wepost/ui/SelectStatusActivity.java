/*
 * Lets the user choose one status and returns it as JSON under "status" with result code 123. The
 * list shows the user's own statuses first, then the system statuses. The system list is cached as
 * JSON in the preference store and checked against the server by runnables posted 100 ms after
 * setup. Server replies reach onDataUpdated, which rebuilds the list according to the reply's
 * change flag. The own statuses fill the first statusCount positions, and savedStatuses holds them
 * in the same order, rewritten to the store after each add or remove.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SelectStauts;
import com.Alnolio.wepost.model.Status;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.StatusAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectStatusActivity extends BaseActivity implements View.OnClickListener {
    private Button addStatusButton;
    private ListView statusList;
    private EditText statusInput;

    /**
     * Own statuses first, then system statuses. For example, 2 saved plus 5 system statuses give 7
     * rows with statusCount 2.
     */
    List<Status> statuses = new ArrayList<>();
    StatusAdapter statusAdapter;
    /**
     * Only the user's own statuses, stored as a JSON array. Index i here matches index i in
     * statuses.
     */
    private List<Status> savedStatuses = new ArrayList<>();
    /**
     * isclickState 1 marks the chosen status. The initial empty Status has 0, so Finish refuses
     * it.
     */
    Status selectedStatus = new Status();

    private int listWidth;
    int statusCount;
    int toggledState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentUser();
        setContentView(R.layout.select_status);
        listWidth = DisplayUtil.getInstance().getScreenWidth(SelectStatusActivity.this);

        initStatusViews();
    }

    private void initStatusViews() {
        initTitleBar();
        addStatusButton = (Button) findViewById(R.id.btn_add_status);
        addStatusButton.setOnClickListener(this);
        statusList = (ListView) findViewById(R.id.lv_status);
        statusInput = (EditText) findViewById(R.id.edt_add_status);

        // With a cached system list, rows appear at once and the server is asked afterwards with
        // the cached version. Without one, no adapter is built here, and stored own statuses are
        // not read until a reply arrives.
        String json = MyApplication.getInstance().getPreferenceStore().getSystemStatus();
        if (!TextUtils.isEmpty(json)) {
            SelectStauts jsonString = JSON.parseObject(json, SelectStauts.class);
            statuses = jsonString.getList();
            String savedJson = MyApplication.getInstance().getPreferenceStore().getCustomStatus();
            if (!TextUtils.isEmpty(savedJson)) {
                savedStatuses = JSON.parseArray(savedJson, Status.class);
                statuses.addAll(0, savedStatuses);
                statusCount = savedStatuses.size();
            }
            statusAdapter = new StatusAdapter(statuses, listWidth, statusCount, this, this);
            statusList.setAdapter(statusAdapter);
            new Handler().postDelayed(new SelectStatusVersionRunnable(this, jsonString), 100);
        } else
            new Handler().postDelayed(new SelectStatusRefreshRunnable(this), 100);

        statusList.setOnItemClickListener(new SelectStatusItemClickListener(this));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getString(R.string.q_select_status).toUpperCase());
        btnRight.setBackgroundResource(0);
        RelativeLayout ly = (RelativeLayout) findViewById(R.id.ry_title);
        ly.setBackgroundResource(R.drawable.select_statu_up_shape);

        ViewGroup.LayoutParams params = btnRight.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(params);

        btnRight.setText(R.string.finish);
    }

    /**
     * "metos" names the operation, and onDataUpdated accepts only replies whose metos is
     * "state_list".
     */
    void requestStateList(String version, Boolean isloading) {
        WP_User wp_User = new WP_User();
        wp_User.setAuth_token(AppState.currentUser.getAuth_token());
        wp_User.setUser_ID(AppState.currentUser.getUser_ID());
        wp_User.setVersion(version);

        HashMap<String, Object> params = new HashMap<>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", wp_User);
        params.put("metos", "state_list");
        postJson("/checkin/state_list", params, isloading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Cancel still returns result 123, but with the state reset to 0 so the caller
                // sees that nothing was chosen.
                selectedStatus.setIsclickState(0);
                Bundle bundle = new Bundle();
                bundle.putString("status", JSON.toJSONString(selectedStatus));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(123, intent);
                finish();
                break;
            case R.id.btn_add_status:
                hideKeyboard();
                // The new status is put at index 0 of both statuses and savedStatuses, so their
                // positions stay aligned.
                if (!TextUtils.isEmpty(statusInput.getText().toString().trim())) {
                    Status newStatu = new Status();
                    newStatu.setList_name(statusInput.getText().toString().trim());
                    statuses.add(0, newStatu);
                    statusCount++;
                    // The adapter can still be null when no cached system list existed and the
                    // server has not answered yet.
                    if (statusAdapter == null) {
                        statusAdapter = new StatusAdapter(statuses, listWidth, statusCount, this, this);
                        statusList.setAdapter(statusAdapter);
                    } else
                        statusAdapter.updateList(statuses, statusCount);
                    statusInput.setText("");
                    savedStatuses.add(0, newStatu);
                    MyApplication.getInstance().getPreferenceStore().setCustomStatus(JSON.toJSONString(savedStatuses));
                } else
                    setUserAccount(getString(R.string.input_word));

                break;
            case R.id.btn_right:
                hideKeyboard();
                // Finish returns only a status that is currently toggled on; otherwise it shows a
                // prompt.
                if (selectedStatus.getIsclickState() == 1) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("status", JSON.toJSONString(selectedStatus));
                    Intent intent1 = new Intent();
                    intent1.putExtras(bundle1);
                    setResult(123, intent1);
                    finish();
                } else
                    setUserAccount(getString(R.string.select_you_status));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataUpdated(String jsonString) {
        super.onDataUpdated(jsonString);
        if (isFinishing())
            return;
        if (!CommonHelper.getInstance().isSuccessResponse(jsonString))
            showCustomToast();
        else {
            Result result = JSON.parseObject(jsonString, Result.class);
            if (result != null && result.getSuccess() == true && result.getMetos().equals("state_list")) {
                SelectStauts selectStatus = JSON.parseObject(result.getDatas(), SelectStauts.class);
                // Change 2 keeps the stored system list and change 1 replaces it; any other value
                // leaves the screen as it is. Both branches prepend the stored own statuses and
                // recount them.
                if (selectStatus.getChange() == 2) {
                    // Unchanged on the server: rebuild the list from the stored copy.
                    String json2 = MyApplication.getInstance().getPreferenceStore().getSystemStatus();
                    if (!TextUtils.isEmpty(json2)) {
                        SelectStauts stauss = JSON.parseObject(json2, SelectStauts.class);
                        statuses = stauss.getList();
                    }
                    String savedJson = MyApplication.getInstance().getPreferenceStore().getCustomStatus();
                    if (!TextUtils.isEmpty(savedJson)) {
                        savedStatuses = JSON.parseArray(savedJson, Status.class);
                        statuses.addAll(0, savedStatuses);
                        statusCount = savedStatuses.size();
                    }
                    if (statusAdapter == null) {
                        statusAdapter = new StatusAdapter(statuses, listWidth, statusCount, this, this);
                        statusList.setAdapter(statusAdapter);
                    } else
                        statusAdapter.updateList(statuses, statusCount);
                } else if (selectStatus.getChange() == 1) {
                    // Changed on the server: use the new list and store it.
                    statuses = selectStatus.getList();
                    String json2 = MyApplication.getInstance().getPreferenceStore().getCustomStatus();
                    if (!TextUtils.isEmpty(json2)) {
                        savedStatuses = JSON.parseArray(json2, Status.class);
                        statuses.addAll(0, savedStatuses);
                        statusCount = savedStatuses.size();
                    }
                    if (statusAdapter == null) {
                        statusAdapter = new StatusAdapter(statuses, listWidth, statusCount, this, this);
                        statusList.setAdapter(statusAdapter);
                    } else
                        statusAdapter.updateList(statuses, statusCount);
                    // The raw datas string is stored, so the next launch parses it back as the
                    // cached system list with its version.
                    MyApplication.getInstance().getPreferenceStore().setSystemStatus(result.getDatas());
                }
            }

        }
    }

    @Override
    public void onDataError(String jsonString) {
        super.onDataError(jsonString);
        if (isFinishing())
            return;
        showCustomToast();
    }

    /**
     * The same index is removed from savedStatuses, so pos must fall within the first statusCount
     * rows. Every selection is cleared afterwards.
     */
    public void removeStatus(int pos) {
        statuses.remove(pos).setIsclickState(0);
        statusCount--;
        for (Status status : statuses) {
            status.setIsclickState(0);
        }
        statusAdapter.updateList(statuses, statusCount);

        savedStatuses.remove(pos);
        MyApplication.getInstance().getPreferenceStore().setCustomStatus(JSON.toJSONString(savedStatuses));
    }

    public void selectStatus(Status status, int itemLocation) {
        // Toggles the tapped row: a selected row becomes unselected and any other becomes
        // selected. Only one row stays on because all rows are cleared first. Tapping the chosen
        // row again leaves selectedStatus at 0, so Finish then prompts.
        toggledState = status.getIsclickState() == 1 ? 0 : 1;
        for (Status staus : statuses) {
            staus.setIsclickState(0);
        }
        status.setIsclickState(toggledState);
        statuses.set(itemLocation, status);
        selectedStatus = status;
        statusAdapter.updateList(statuses, statusCount);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // A first Back press acts like Cancel. Repeated key events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedStatus.setIsclickState(0);
            Bundle bundle1 = new Bundle();
            bundle1.putString("status", JSON.toJSONString(selectedStatus));
            Intent intent1 = new Intent();
            intent1.putExtras(bundle1);
            setResult(123, intent1);
            finish();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);

        return flag;
    }

}
