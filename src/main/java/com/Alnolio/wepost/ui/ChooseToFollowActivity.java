/*
 * Lets a newly signed-in user pick accounts to follow from their following list, shown three per
 * row, then moves on to InterestActivity. About 100 ms after creation a ChooseToFollowTask is
 * posted. The following_list reply is parsed into users, grouped into triples and handed to
 * ChooseFollowAdapter. followingSelecteds holds the chosen user IDs: the select-all icon fills or
 * clears it, and updateSelection adds or removes single IDs. Confirm either posts following_select
 * or, with nothing chosen, opens InterestActivity directly. The back key is consumed, so this
 * screen can only be left through confirm.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.ThreeFollow;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ChooseFollowAdapter;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉取关注列表供用户选择关注，返回键不可用
 * 
 */
public class ChooseToFollowActivity extends BaseActivity {

	private Button btnLeft;

	private ListView lvFollow;

	private Button btnConfirm;

	private TextView tvTitle;

	private ImageView ivSelect;

	private ChooseFollowAdapter adapter;

	/**
	 * Replaced by groupIntoTriples on each list reply. The adapter reads this list, and the
	 * select-all loop changes the users inside it.
	 */
	private List<ThreeFollow> threeFollows = new ArrayList<ThreeFollow>();

	private StringBuffer followingSelect;
	private List<String> followingSelecteds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_choose_to_follow);
		initViews();
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		// Hiding the left button, together with the swallowed back key, leaves confirm as the only
		// way out.
		btnLeft.setVisibility(View.GONE);
		lvFollow = (ListView) findViewById(R.id.lv_follows);
		btnConfirm = (Button) findViewById(R.id.btn_follow);
		ivSelect = (ImageView) findViewById(R.id.iv_select);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnLeft.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		ivSelect.setOnClickListener(this);
		tvTitle.setText(getString(R.string.choose_to_follow).toUpperCase());
		new Handler().postDelayed(new ChooseToFollowTask(this), 100);
	}

	/**
	 * Its reply is handled in onDataUpdated, which builds the rows.
	 */
	final void requestFollowingList() {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",
				CommonHelper.getInstance().getUserInfo(
						ChooseToFollowActivity.this));
		params.put("datas", param);
		params.put("metos", "following_list");
		postJson("/api/following_list", params, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_select:
			// Selecting all clears the ID list first so IDs are not added twice, then sets every
			// user's status to 1 and adds its ID. Deselecting sets status 2 and leaves the list
			// empty.
			if (!ivSelect.isSelected()) {
				followingSelecteds.clear();
				for (int i = 0; i < threeFollows.size(); i++) {
					if (threeFollows.get(i).getFirstUser() != null) {
						threeFollows.get(i).getFirstUser().setStatus(1);
						followingSelecteds.add(threeFollows.get(i).getFirstUser().getUser_ID());
					}
					if (threeFollows.get(i).getSecondUser() != null) {
						threeFollows.get(i).getSecondUser().setStatus(1);
						followingSelecteds.add(threeFollows.get(i).getSecondUser().getUser_ID());
					}
					if (threeFollows.get(i).getThirdUser() != null) {
						threeFollows.get(i).getThirdUser().setStatus(1);
						followingSelecteds.add(threeFollows.get(i).getThirdUser().getUser_ID());
					}
				}
				ivSelect.setSelected(true);
				ivSelect.setBackgroundResource(R.drawable.follow_press);
			} else {
				followingSelecteds.clear();
				for (int i = 0; i < threeFollows.size(); i++) {
					if (threeFollows.get(i).getFirstUser() != null) {
						threeFollows.get(i).getFirstUser().setStatus(2);
					}
					if (threeFollows.get(i).getSecondUser() != null) {
						threeFollows.get(i).getSecondUser().setStatus(2);
					}
					if (threeFollows.get(i).getThirdUser() != null) {
						threeFollows.get(i).getThirdUser().setStatus(2);
					}
				}
				ivSelect.setSelected(false);
				ivSelect.setBackgroundResource(R.drawable.follow_normal);
			}
			adapter.setFollows(threeFollows);
			break;
		case R.id.btn_follow:
			// With nothing chosen no request is sent, and the user goes straight to the next
			// screen.
			if (followingSelecteds.size() != 0) {
				submitFollowing();
			} else {
				openActivity(InterestActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		if (isFinishing())
			return;
		hideLoading();
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			showCustomToast();
		} else {
			Result result = JSON.parseObject(data, Result.class);
			if (result != null) {
				// Both requests reply through this one callback, so metos tells a following_list
				// reply from a following_select reply.
				if (result.getMetos() != null) {
					if (result.getSuccess()) {
						if (!TextUtils.isEmpty(result.getDatas())
								&& result.getMetos().equals("following_list")) {
							List<WP_User> followUsers = JSONArray.parseArray(
									result.getDatas(), WP_User.class);
							groupIntoTriples(followUsers);
							adapter = new ChooseFollowAdapter(this,ChooseToFollowActivity.this,
									threeFollows, DisplayUtil.getInstance().getScreenWidth(this));
							lvFollow.setAdapter(adapter);
						} else if (!TextUtils.isEmpty(result.getDatas())
								&& result.getMetos().equals("following_select")) {
							// After following_select, the next screen opens only when the reply's
							// datas is non-empty.
							openActivity(InterestActivity.class);
						}
					}
				}
			}
		}

	}

	/**
	 * One row is made at every third index. Example with 7 users: i=0,3,6 gives rows [0,1,2],
	 * [3,4,5] and [6,null,null]. This is why the select-all loop null-checks the second and third
	 * user. Null input yields an empty list.
	 */
	private void groupIntoTriples(List<WP_User> follows) {
		if (follows != null) {
			int len = follows.size();
			threeFollows = new ArrayList<ThreeFollow>();
			for (int i = 0; i < len; i++) {
				if (i % 3 == 0) {
					ThreeFollow threeFollow = new ThreeFollow();
					threeFollow.setFirstUser(follows.get(i));
					if (i + 1 < len) {
						threeFollow.setSecondUser(follows.get(i + 1));
					}
					if (i + 2 < len) {
						threeFollow.setThirdUser(follows.get(i + 2));
					}
					threeFollows.add(threeFollow);
				}
			}
		} else {
			threeFollows = new ArrayList<ThreeFollow>();
		}
	}

	private void submitFollowing() {
		Param param = new Param();
		param.setAuth_token(AppState.currentUser.getAuth_token());
		param.setUser_ID(AppState.currentUser.getUser_ID());
		// Builds a comma-wrapped list. Example: IDs a and b give ",a,b,". The loop starts after a
		// leading comma, and each ID is followed by one.
		followingSelect = new StringBuffer();
			followingSelect.append(",");
			for (String followingSelected : followingSelecteds) {
				followingSelect.append(followingSelected);
				followingSelect.append(",");
			}
			param.setFollowing_select(followingSelect.toString());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo",
				CommonHelper.getInstance().getUserInfo(
						ChooseToFollowActivity.this));
		params.put("datas", param);
		params.put("metos", "following_select");
		postJson("/api/following_select", params, true);
	}

	/**
	 * A status of 2 removes the first matching ID. Any other status appends the ID.
	 */
	public void updateSelection(WP_User user) {
		if (user.getStatus() == 2) {
			for (int j = 0; j < followingSelecteds.size(); j++) {
				if (followingSelecteds.get(j).equals(user.getUser_ID())) {
					followingSelecteds.remove(j);
					break;
				}
			}
		} else {
			followingSelecteds.add(user.getUser_ID());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so it never reaches the default handling that
		// would close the activity. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
