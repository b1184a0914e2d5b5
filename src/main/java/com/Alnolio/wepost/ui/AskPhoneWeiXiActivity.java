/*
 * Sends a request for another user's contact number, with a typed reason, as a get_number call.
 * initViews reads AskType and user_ID from the extras before calling initTitleBar, because the
 * title and the hint depend on askType. The right title button posts the request; a successful
 * get_number reply shows a toast and closes the screen, while a failed request shows a generic
 * toast.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.PhoneWei;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class AskPhoneWeiXiActivity extends BaseActivity {
    
    private EditText reasonInput;
    private int askType;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentUser();
        setContentView(R.layout.ask_phone_weixi);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        askType = bundle.getInt("AskType");
        userId = bundle.getString("user_ID");
        reasonInput = (EditText) findViewById(R.id.edt_ask);
        reasonInput.setOnClickListener(this);
        initTitleBar();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        // AskType 1 uses the phone strings and 2 the ask_weixi strings; any other value sets
        // neither the title nor the hint.
        if (askType == 1) {
            titleText.setText(getString(R.string.ask_phone).toUpperCase());
            reasonInput.setHint(R.string.why_ask_phone_num);
        } else if (askType == 2) {
            titleText.setText(getString(R.string.ask_weixi).toUpperCase());
            reasonInput.setHint(R.string.why_ask_weixi_num);

        }

        ViewGroup.LayoutParams lp2 = btnRight.getLayoutParams();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp2);
        btnRight.setText(R.string.send);
    }

    /**
     * Packs askType as cate, the target user, the current user's id and token, and the trimmed
     * reason, which may be empty, then posts them to /api/get_number.
     */
    private void submitRequest() {
        PhoneWei requst = new PhoneWei();
        requst.setCate(askType);
        requst.setFriend_ID(userId);
        requst.setUser_ID(AppState.currentUser.getUser_ID());
        requst.setAuth_token(AppState.currentUser.getAuth_token());
        requst.setGet_reason(reasonInput.getText().toString().trim());
        
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        map.put("datas", requst);
        map.put("metos", "get_number");
        
        postJson("/api/get_number", map, true);
    }

    @Override
    public void onDataUpdated(String url) {
        super.onDataUpdated(url);
        if (isFinishing()) {
            return;
        }
        if (!CommonHelper.getInstance().isSuccessResponse(url)) {
            showCustomToast();
            return;
        }

        Result result = JSON.parseObject(url, Result.class);
        if (null != result) {
            // A reply with success false or with a different metos is ignored, and the screen
            // stays open.
            if (result.getSuccess()) {
                if (result.getMetos().equals("get_number")) {
                    showToast(R.string.ask_success);
                    finish();
                }
            }
        }
    }

    @Override
    public void onDataError(String url) {
        super.onDataError(url);
        // No toast is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        showCustomToast();
    }

    @Override
    public void onClick(View v) {
        // Taps on the reason field, registered in initViews, fall to the default case and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_right:
                submitRequest();
                break;

            case R.id.btn_left:
                finish();
                break;

            default:
                break;
        }
    }
}
