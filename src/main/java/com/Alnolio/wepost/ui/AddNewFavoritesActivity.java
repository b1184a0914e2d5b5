/*
 * Collects a name for a new favorite and a privacy choice, sends them as an add_favorite request,
 * and reports the outcome back to the activity that started it. initViews wires the privacy switch
 * before the name field, and suppressToggle with isPrivate track the switch so the request builder
 * can pick the priv level. The left title button and the back key both end with result code 123
 * and BooleanCreate false, and a successful reply ends with code 123 and BooleanCreate true.
 * Server replies arrive in onDataUpdated, which acts only on a successful add_favorite reply; a
 * failed reply shows a localized message and a transport failure shows a generic toast.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.ui.view.SwitchButton;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class AddNewFavoritesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * True only while initViews sets the switch's starting state, so that programmatic change is
     * not counted as a user flip.
     */
    private Boolean suppressToggle = true;
    /**
     * Starts false while the switch starts checked, and each later flip inverts it, so checked
     * maps to priv 1 and unchecked to priv 2.
     */
    private Boolean isPrivate = false;
    private EditText favoriteNameInput;
    private SwitchButton privacySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCurrentUser();
        setContentView(R.layout.add_new_favorites);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        privacySwitch = (SwitchButton) findViewById(R.id.sb_privacy);
        privacySwitch.setOnCheckedChangeListener(this);
        // Must run after the listener is attached and before suppressToggle is cleared; if it ran
        // later, the initial check would invert isPrivate and swap the two meanings.
        privacySwitch.setChecked(true);
        suppressToggle = false;
        favoriteNameInput = (EditText) findViewById(R.id.edt_add_favorite);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getResources().getText(R.string.add_favorite_tip).toString());
        btnRight.setBackgroundResource(0);
        btnRight.setText(R.string.finish);
        btnRight.setTextColor(getResources().getColor(R.color.white));
        ViewGroup.LayoutParams lp = btnRight.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Cancel path: the intent only carries BooleanCreate=false back through setResult
                // and is never started.
                Bundle bundleBack = new Bundle();
                bundleBack.putBoolean("BooleanCreate", false);
                Intent i = new Intent(this,CollectDialogActivity.class);
                i.putExtras(bundleBack);
                setResult(123, i);
                finish();
                break;

            case R.id.btn_right:
                // A name that is empty after trimming, such as "   ", sends nothing and passes the
                // prompt string to setUserAccount instead.
                if (!TextUtils.isEmpty(favoriteNameInput.getText().toString().trim())) {
                    showPushMessageDialog(favoriteNameInput.getText().toString().trim());
                } else {
                    setUserAccount(getString(R.string.input_collect_favorite_name));
                }

                break;
            default:
                break;
        }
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
            if (result.getSuccess()) {
                // Only an add_favorite reply closes the screen, returning BooleanCreate=true and
                // the server's datas string as resultdata under code 123.
                if (result.getMetos().equals("add_favorite")) {
                    setUserAccount(getResources().getText(R.string.add_favorite_success).toString());
                    Intent intent = new Intent(this,CollectDialogActivity.class);
                    Bundle bundleBack = new Bundle();
                    bundleBack.putBoolean("BooleanCreate", true);
                    bundleBack.putString("resultdata",result.getDatas());
                    intent.putExtras(bundleBack);

                    setResult(123, intent);
                    finish();
                }
            } else if (null != result && !TextUtils.isEmpty(result.getMsg())) {
                // Language code "en" picks the English message field; any other code uses the
                // default one.
                if (CommonHelper.getInstance().getLanguageCode().equals("en")) {
                    setUserAccount(result.getMsg_en());
                } else {
                    setUserAccount(result.getMsg());
                }
            }
        }
    }

    @Override
    public void onDataError(String url) {
        super.onDataError(url);
        showCustomToast();
    }

    /**
     * Builds and posts the add_favorite request without showing anything; the reply is handled in
     * onDataUpdated, which matches on this same metos value.
     */
    private void showPushMessageDialog(String name) {
        Param params = new Param();
        params.setAuth_token(AppState.currentUser.getAuth_token());
        params.setUser_ID(AppState.currentUser.getUser_ID());
        params.setFavorite_name(name);
        if(isPrivate) {
            params.setPriv(2);
        }else {
            params.setPriv(1);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        map.put("datas", params);
        map.put("metos", "add_favorite");
        postJson("/api/add_favorite", map, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The initial setChecked(true) in initViews does not count as a user toggle
        if(suppressToggle == false) {
            isPrivate = !isPrivate;
        }
    }

    /**
     * A first back press returns the same cancel result as the left title button; repeated key
     * events, with a repeat count above zero, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bundle bundleBack = new Bundle();
            bundleBack.putBoolean("BooleanCreate", false);
            Intent i = new Intent(this,CollectDialogActivity.class);
            i.putExtras(bundleBack);
            setResult(123, i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
