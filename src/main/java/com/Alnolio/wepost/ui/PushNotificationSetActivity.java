/*
 * Shows seven push-notification switches and keeps each one in step with a flag string on a cached
 * user object, where "1" means off and any other value shows the switch on. On create it reads the
 * user JSON from the preference store. If nothing is stored it posts a refresher runnable after
 * 100 ms; if any flag is null it posts an updater runnable; otherwise it fills the switches
 * directly. Each user toggle sends a one-field request and records which switch sent it in
 * pendingRequest, and onDataUpdated uses that value to read the reply. The object is written back
 * to the preference store on destroy and on the back key.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.SwitchButton;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class PushNotificationSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * One switch per notification flag. Each switch is read and written only through
     * refreshSwitches and storeSwitchStates, which agree on the "0"/"1" mapping.
     */
    private SwitchButton	praiseSwitch;
    private SwitchButton	stampSwitch;
    private SwitchButton	commentSwitch;
    private SwitchButton	attentionSwitch;
    private SwitchButton	privateMsgSwitch;
    private SwitchButton	fanLetterSwitch;
    private SwitchButton	trueWordsSwitch;

    /**
     * Working copy of the user's notification flags. Switches are filled from it, and it changes
     * only after the server confirms a change, so it can restore the switches when a request
     * fails.
     */
    private WP_User userInfo;

    /**
     * While a flag is true, onCheckedChanged sends nothing for its switch. They start true so no
     * request goes out before the first refreshSwitches, and they are raised again whenever
     * switches are set from code.
     */
    private Boolean ignorePraiseChange = true;
    private Boolean ignoreCommentChange = true;
    private Boolean ignoreStampChange = true;
    private Boolean ignoreAttentionChange = true;
    private Boolean ignorePrivateMsgChange = true;
    private Boolean ignoreFansMsgChange = true;
    private Boolean ignoreTrueWordsChange = true;

    /**
     * Tells onDataUpdated what the reply belongs to: 0 is a personal-settings load, 1 to 7 is the
     * switch that last sent a change. Only the latest request is remembered.
     */
    private int pendingRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCurrentUser();

        setContentView(R.layout.push_notification_set);

        initViews();

        // check if the user settings are already stored
        String s = MyApplication.getInstance().getPreferenceStore().getUser();
        // Besides null and empty, the literal "null" counts as no data, since onKeyDown can store
        // JSON.toJSONString of a null userInfo.
        if (s == null || TextUtils.isEmpty(s) || s.equals("null")) {
            new Handler().postDelayed(new PushNotificationSetRefresher(this), 100L);
        } else {
            // parse json string to user object
            userInfo = JSON.parseObject(s, WP_User.class);
            // refreshSwitches calls equals on every flag, so a single null flag would throw there;
            // such an object is not used to fill the switches here.
            if (userInfo.getUser_praise() == null
                    || userInfo.getUser_step() == null
                    || userInfo.getUser_step() == null
                    || userInfo.getUser_comment() == null
                    || userInfo.getUser_follow() == null
                    || userInfo.getUser_private_message() == null
                    || userInfo.getUser_fans_message() == null
                    || userInfo.getUser_sincere_words() == null
                    ) {
                new Handler().postDelayed(new PushNotificationSetUpdater(this), 100L);
            } else
                refreshSwitches();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null userInfo is not saved here, so a valid cached user is not overwritten with
        // "null".
        if(userInfo != null)
        {
            // finally, save curren user to storage
                MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(userInfo));
        }

    }

    private void initViews() {

        initTitleBar();

        praiseSwitch =  (SwitchButton) findViewById(R.id.sb_praise_notice);
        praiseSwitch.setOnCheckedChangeListener(this);

        stampSwitch =  (SwitchButton) findViewById(R.id.sb_stamp_notice);
        stampSwitch.setOnCheckedChangeListener(this);

        commentSwitch =  (SwitchButton) findViewById(R.id.sb_comment_notice);
        commentSwitch.setOnCheckedChangeListener(this);

        attentionSwitch =  (SwitchButton) findViewById(R.id.sb_attention_notice);
        attentionSwitch.setOnCheckedChangeListener(this);

        privateMsgSwitch =  (SwitchButton) findViewById(R.id.sb_private_msg_notice);
        privateMsgSwitch.setOnCheckedChangeListener(this);

        fanLetterSwitch =  (SwitchButton) findViewById(R.id.sb_fan_letter_notice);
        fanLetterSwitch.setOnCheckedChangeListener(this);

        trueWordsSwitch =  (SwitchButton) findViewById(R.id.sb_true_words_notice);
        trueWordsSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void initTitleBar() {

        super.initTitleBar();

        titleText.setText(getString(R.string.push_notification_settings).toUpperCase());
        btnRight.setVisibility(View.GONE);

    }

    /**
     * Requests the full personal settings with only the auth token and user ID set. It resets
     * pendingRequest to 0 before posting, so the reply is parsed as a complete user in
     * onDataUpdated.
     */
    final void syncPersonalSettings() {

        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", user);
        params.put("metos", "set_personal");

        pendingRequest = 0;

        this.postJson("/set/personal", params, true);
    }

    /**
     * The user passed in carries the token, the ID and the one flag that changed. The reply is
     * handled in onDataUpdated using the pendingRequest value set by the caller.
     */
    private void saveUserSettings(final WP_User user) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
        params.put("datas", user);
        params.put("metos", "set_userset");

        this.postJson("/set/userset", params, false);

    }

    @Override
    public void onDataUpdated(String jsonStringResult) {
        super.onDataUpdated(jsonStringResult);
        // Replies that arrive after the screen has started finishing are dropped before any view
        // is touched.
        if (isFinishing())
            return;

        hideLoading();

        // When a toggle failed, the switches are set back from userInfo, which still holds the
        // values from before the toggle. refreshSwitches raises the ignore flags first, so putting
        // the switches back sends no new request.
        if (!CommonHelper.getInstance().isSuccessResponse(jsonStringResult))
        {
            if (pendingRequest != 0 && userInfo != null)
                refreshSwitches();
            showCustomToast();
        } else {

            Result result = JSON.parseObject(jsonStringResult, Result.class);

            // A reply that cannot be parsed, or reports no success, leaves userInfo and the
            // switches as they are.
            if(result == null || !result.getSuccess())
                return;

            // 1.refresh personal settings
            if (pendingRequest == 0)
            {
                // parse json string to user object
                userInfo = JSON.parseObject(result.getDatas(), WP_User.class);

                // finally, save the user to storage
                MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(userInfo));

                // The flags are taken from the fresh server object. If any flag came back missing,
                // refreshSwitches would throw on it.
                refreshSwitches();
            }
            // 2.switch praise flag
            else if(pendingRequest == 1)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    // The server call succeeded, so the local flags are taken from the switches.
                    // Only the latest request kind is tracked, so all flags are copied rather than
                    // only the one pendingRequest names.
                    storeSwitchStates();
                }
            }
            // 3. switch stamp flag
            else if(pendingRequest == 2)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    storeSwitchStates();
                }
            }
            // 4. switch comment flag
            else if(pendingRequest == 3)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    storeSwitchStates();
                }
            }
            // 5. switch attention flag
            else if(pendingRequest == 4)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    storeSwitchStates();
                }
            }
            // 6.switch private message flag
            else if(pendingRequest == 5)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    storeSwitchStates();
                }
            }
            // 7.switch fans message flag
            else if(pendingRequest == 6)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    storeSwitchStates();
                }
            }
            // 8.switch true words flag
            else if(pendingRequest == 7)
            {
                // when synchronisation was succeeded, update the main user object also
                if(userInfo != null)
                {
                    storeSwitchStates();
                }
            }


        }
    }


    @Override
    public void onDataError(String str) {
        super.onDataError(str);
        if (isFinishing())
            return;

        if (pendingRequest != 0 && userInfo != null)
            refreshSwitches();
        showCustomToast();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Finishing leads to onDestroy, which saves userInfo.
            case R.id.btn_left:
                finish();

                break;
        }

    }

    private void refreshSwitches ()
    {
        // All seven ignore flags are raised in a single chained assignment, and each is cleared
        // right after its own switch is set. Example: a praise value of "1" gives
        // setChecked(false), and "0" gives setChecked(true).
        ignorePraiseChange = ignoreStampChange = ignoreCommentChange = ignoreAttentionChange = ignorePrivateMsgChange = ignoreFansMsgChange = ignoreTrueWordsChange = true;
        praiseSwitch.setChecked(!(userInfo.getUser_praise().equals("1")));
        ignorePraiseChange = false;

        stampSwitch.setChecked(!(userInfo.getUser_step().equals("1")));
        ignoreStampChange = false;

        commentSwitch.setChecked(!(userInfo.getUser_comment().equals("1")));
        ignoreCommentChange = false;

        attentionSwitch.setChecked(!(userInfo.getUser_follow().equals("1")));
        ignoreAttentionChange = false;

        privateMsgSwitch.setChecked(!(userInfo.getUser_private_message().equals("1")));
        ignorePrivateMsgChange = false;

        fanLetterSwitch.setChecked(!(userInfo.getUser_fans_message().equals("1")));
        ignoreFansMsgChange = false;

        trueWordsSwitch.setChecked(!(userInfo.getUser_sincere_words().equals("1")));
        ignoreTrueWordsChange = false;
    }

    /**
     * Reverses the mapping in refreshSwitches: checked gives "0" and unchecked gives "1", so
     * storing and then refreshing reproduces the same switch states.
     */
    private void storeSwitchStates()
    {
        userInfo.setUser_praise(praiseSwitch.isChecked() ? "0" : "1");
        userInfo.setUser_step(stampSwitch.isChecked() ? "0" : "1");
        userInfo.setUser_comment(commentSwitch.isChecked() ? "0" : "1");
        userInfo.setUser_follow(attentionSwitch.isChecked() ? "0" : "1");
        userInfo.setUser_private_message(privateMsgSwitch.isChecked() ? "0" : "1");
        userInfo.setUser_fans_message(fanLetterSwitch.isChecked() ? "0" : "1");
        userInfo.setUser_sincere_words(trueWordsSwitch.isChecked() ? "0" : "1");
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {

        // A fresh object holding only the token and ID, so each request carries just the one flag
        // set below. This relies on AppState.currentUser being non-null.
        WP_User user = new WP_User();
        user.setAuth_token(AppState.currentUser.getAuth_token());
        user.setUser_ID(AppState.currentUser.getUser_ID());

        switch (switchView.getId()) {

            case R.id.sb_praise_notice:

                if (!ignorePraiseChange) {
                    // The value sent follows isChecked ("0" when on, "1" when off); userInfo
                    // itself changes only when onDataUpdated reports success.
                    user.setUser_praise(isChecked ? "0" : "1");
                    pendingRequest = 1;
                    saveUserSettings(user);
                }
                break;

            case R.id.sb_stamp_notice:

                if (!ignoreStampChange) {
                    // The other switches follow the same pattern as praise: the mapped value goes
                    // into a single field, a distinct pendingRequest code is set, and the request
                    // is sent.
                    user.setUser_step(isChecked ? "0" : "1");
                    pendingRequest = 2;
                    saveUserSettings(user);
                }
                break;

            case R.id.sb_comment_notice:

                if (!ignoreCommentChange) {
                    user.setUser_comment(isChecked ? "0" : "1");
                    pendingRequest = 3;
                    saveUserSettings(user);
                }
                break;

            case R.id.sb_attention_notice:

                if (!ignoreAttentionChange) {
                    user.setUser_follow(isChecked ? "0" : "1");
                    pendingRequest = 4;
                    saveUserSettings(user);
                }
                break;

            case R.id.sb_private_msg_notice:

                if (!ignorePrivateMsgChange) {
                    user.setUser_private_message(isChecked ? "0" : "1");
                    pendingRequest = 5;
                    saveUserSettings(user);
                }
                break;

            case R.id.sb_fan_letter_notice:

                if (!ignoreFansMsgChange) {
                    user.setUser_fans_message(isChecked ? "0" : "1");
                    pendingRequest = 6;
                    saveUserSettings(user);
                }

                break;

            case R.id.sb_true_words_notice:

                if (!ignoreTrueWordsChange) {
                    user.setUser_sincere_words(isChecked ? "0" : "1");
                    pendingRequest = 7;
                    saveUserSettings(user);
                }

                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with a repeat count of 0 saves userInfo, even when it is null, and finishes
        // the screen. Held or repeated presses go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {

            // finally, save curren user to storage
            MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(userInfo));

            finish();
            return true;
        }

        // Other keys, and repeated back events, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
