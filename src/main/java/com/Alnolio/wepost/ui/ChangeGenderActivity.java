/*
 * Lets the user pick a gender on a two-row screen and save it to the server. Tapping a row only
 * updates the tick icons and selectedSex ("1" for male, "0" for female); the right title button
 * sends that value through postJson. A successful reply arrives in onDataUpdated, which writes the
 * value into AppState.currentUser, sets AppState.profileChanged, persists the user as JSON in the
 * preference store and closes the screen.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class ChangeGenderActivity extends BaseActivity {

	private LinearLayout maleLayout;

	private ImageView maleImage;

	private LinearLayout femaleLayout;

	private ImageView femaleImage;

	private String selectedSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gender);
		// Runs before initViews, which reads AppState.currentUser to tick the stored gender.
		loadCurrentUser();
		initViews();
		EventTracker.getInstance().trackEvent(context, "editUserInfo");
	}

	private void initViews() {
		initTitleBar();
		
		maleLayout = (LinearLayout) findViewById(R.id.ll_male);
		maleLayout.setOnClickListener(this);
		maleImage = (ImageView) findViewById(R.id.img_male);
		femaleLayout = (LinearLayout) findViewById(R.id.ll_female);
		femaleLayout.setOnClickListener(this);
		femaleImage = (ImageView) findViewById(R.id.img_female);
		// With no stored sex neither icon is changed here; any non-empty value other than "1"
		// ticks the female row.
		if (!TextUtils.isEmpty(AppState.currentUser.getUser_sex())) {
			if (AppState.currentUser.getUser_sex().equals("1")) {
				maleImage.setVisibility(View.VISIBLE);
				femaleImage.setVisibility(View.GONE);
			} else {
				maleImage.setVisibility(View.GONE);
				femaleImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.tv_sex);
		// The title bar's right button is restyled as a 60 dp text "save" button with its
		// background image removed.
		btnRight.setBackgroundResource(0);
		LayoutParams params = btnRight
				.getLayoutParams();
		params.width = DisplayUtil.getInstance().dpToPx(
				ChangeGenderActivity.this, 60.0F);
		btnRight.setLayoutParams(params);
		btnRight.setText(R.string.save_file);
	}

	/**
	 * Sends an update with type "7" and the chosen value as val, using the current user's token
	 * and ID.
	 */
	private void saveSex(String sex) {
		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setVal(sex);
		user.setType("7");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(ChangeGenderActivity.this));
		params.put("datas", user);
		params.put("metos", "uinfo_upd");
		postJson("/api/uinfo_upd", params, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// selectedSex stays null until a row is tapped, so saving without a tap sends nothing
			// and closes the screen.
			if (selectedSex != null) {
				saveSex(selectedSex);
			} else {
				finish();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.ll_male:
			// Both icons are hidden first, so only the tapped row ends up ticked.
			clearSexIcons();
			maleImage.setVisibility(View.VISIBLE);
			selectedSex = "1";
			break;
		case R.id.ll_female:
			clearSexIcons();
			femaleImage.setVisibility(View.VISIBLE);
			selectedSex = "0";
			break;
		default:
			break;
		}
	}

	private void clearSexIcons() {
		maleImage.setVisibility(View.GONE);
		femaleImage.setVisibility(View.GONE);
	}

	@Override
	public void onDataUpdated(String content) {
		super.onDataUpdated(content);
		// A reply that arrives after the screen began closing is ignored.
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(
				content)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(content, Result.class);
		// If the reply parses but is not a success, nothing changes and the screen stays open
		// without a toast.
		if (result != null && result.getSuccess()) {
			AppState.currentUser.setUser_sex(selectedSex);
			AppState.profileChanged = true;
			MyApplication
					.getInstance().getPreferenceStore()
					.setUser(JSON.toJSONString(AppState.currentUser));
			finish();
		}
	}

	@Override
	public void onDataError(String errorMsg) {
		super.onDataError(errorMsg);
		if (isFinishing()) {
			return;
		}
		showCustomToast();
	}

}
