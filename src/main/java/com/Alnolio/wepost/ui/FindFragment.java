/*
 * Discovery tab fragment that lays out rows opening other screens and shows the current user's
 * avatar, nickname and ID. About 100 ms after the view is built, it posts an advertising-list
 * request, and the reply decides whether the game and activity rows and the line between them are
 * shown. Replies arrive through onRequestSuccess and onRequestFailure and are matched on the
 * result's metos tag. A broadcast with action "find" scrolls the page back to the top; its
 * receiver is registered in onCreateView and unregistered in onDestroyView. The QR scan row opens
 * a capture screen, and onActivityResult then opens the profile of the scanned user unless it is
 * the current user.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.model.Advertise;
import com.Alnolio.wepost.model.FindAdvertise;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.view.ImageFlipper;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFragment extends SharePostFragment implements ImageFlipper.FlipperListener {

	private LinearLayout ll_public_account;
	private LinearLayout ll_fan_letter;
	private LinearLayout ll_truth;
	private LinearLayout ll_activity;
	private LinearLayout ll_shake;
	private LinearLayout ll_private_letter;
	private LinearLayout ll_game;
	private View show_activity_line;
	private LinearLayout ll_nearby;
	private LinearLayout ll_QRScan;
	/**
	 * The same code ties startActivityForResult in onClick to the case in onActivityResult.
	 */
	private static final int QR_SCAN_REQUEST_CODE = 1;

	private RelativeLayout rl_information;
	/**
	 * The last parsed advertising reply; it is null until a reply arrives, and the activity row's
	 * click checks for that.
	 */
	private Advertise advertise;
	private RoundImageView iv_header;
	private TextView tv_nickname;
	private TextView tv_username;

	/**
	 * Ad entries whose picture URLs are collected in updateLayoutVisibility.
	 */
	private List<FindAdvertise> list_ad = new ArrayList<FindAdvertise>();
	private ScrollView find_scroll;

	/**
	 * Declared as an inner class so onReceive can reach this fragment's find_scroll.
	 */
	class FindBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only "find", so this check matches every broadcast the receiver
			// is given.
			if (intent.getAction().equals("find")) {
				find_scroll.fullScroll(ScrollView.FOCUS_UP);
			}
		}
	}

	private FindBroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// Called first because the code below reads AppState.currentUser for the avatar, nickname
		// and ID.
		ensureUserLoaded();

		View localView = paramLayoutInflater.inflate(R.layout.find_fragement,
				paramViewGroup, false);

		// submitButton and titleView are fields from the base fragment; this tab hides the left
		// title button.
		submitButton = (Button) localView.findViewById(R.id.btn_left);
		submitButton.setVisibility(View.GONE);
		titleView = (TextView) localView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.find).toUpperCase());

		find_scroll = (ScrollView) localView.findViewById(R.id.sl_find);
		ll_QRScan = (LinearLayout) localView.findViewById(R.id.ll_QRScan);
		ll_QRScan.setOnClickListener(this);

		ll_public_account = (LinearLayout) localView
				.findViewById(R.id.ll_public_account);
		ll_public_account.setOnClickListener(this);

		ll_fan_letter = (LinearLayout) localView
				.findViewById(R.id.ll_fan_letter);
		ll_fan_letter.setOnClickListener(this);

		ll_truth = (LinearLayout) localView.findViewById(R.id.ll_truth);
		ll_truth.setOnClickListener(this);

		ll_activity = (LinearLayout) localView.findViewById(R.id.ll_activity);
		ll_activity.setOnClickListener(this);

		ll_shake = (LinearLayout) localView.findViewById(R.id.ll_shake);
		ll_shake.setOnClickListener(this);

		ll_private_letter = (LinearLayout) localView
				.findViewById(R.id.ll_private_letter);
		ll_private_letter.setOnClickListener(this);

		ll_game = (LinearLayout) localView.findViewById(R.id.ll_game);
		ll_game.setOnClickListener(this);

		show_activity_line = localView
				.findViewById(R.id.show_activity_line);

		ll_nearby = (LinearLayout) localView.findViewById(R.id.ll_nearby);
		ll_nearby.setOnClickListener(this);

		// new Handler() binds to the calling thread's looper, so loadAdvertise runs on that thread
		// about 100 ms later, after this view has been returned.
		new Handler().postDelayed(new FindLoadAdvertiseRunnable(this), 100L);

		rl_information = (RelativeLayout) localView
				.findViewById(R.id.rl_information);
		rl_information.setOnClickListener(this);

		iv_header = (RoundImageView) localView.findViewById(R.id.iv_header);
		tv_nickname = (TextView) localView.findViewById(R.id.tv_nickname);
		tv_username = (TextView) localView.findViewById(R.id.tv_username);

		BaseActivity.loadImage(getActivity(), false,
				AppState.currentUser.getUser_album_small(), iv_header);
		tv_nickname.setText(AppState.currentUser.getUser_nickname());
		// Shown as the wepostID label, a colon, then the user name, e.g. "ID:alice" if the label
		// were "ID".
		tv_username.setText(getActivity().getString(R.string.wepostID) + ":"
				+ AppState.currentUser.getUser_name());

		// A fresh receiver is made on every onCreateView; onDestroyView unregisters it and sets
		// the field to null, so the two calls stay paired.
		receiver = new FindBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("find");
		CommonHelper.getInstance().registerReceiver(getActivity(), receiver, intentFilter);

		return localView;
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			// Setting the field to null lets a repeated onDestroyView skip the second unregister.
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Builds the advertising request: datas carries a user holding only the current ID and auth
	 * token, and metos "advertising_list" is the tag onRequestSuccess matches to route the reply.
	 */
	final void loadAdvertise() {
		WP_User localWP_User = new WP_User();
		localWP_User.setUser_ID(AppState.currentUser.getUser_ID());
		localWP_User.setAuth_token(AppState.currentUser.getAuth_token());
		HashMap<String, Object> localHashMap = new HashMap<String, Object>();
		localHashMap.put("userinfo",
				CommonHelper.getInstance().getUserInfo(getActivity()));
		localHashMap.put("datas", localWP_User);
		localHashMap.put("metos", "advertising_list");
		postRequest("/api/advertising_list", localHashMap, Boolean.valueOf(false));
	}

	/**
	 * Visibility rules: show_game equal to 1 shows the game row and any other value hides it; a
	 * non-empty post_activity shows the activity row; the separator line is shown only when both
	 * rows are shown.
	 */
	private void updateLayoutVisibility(int show_game, String post_activity) {
		if (show_game == 1) {
			ll_game.setVisibility(View.VISIBLE);
		} else {
			ll_game.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(post_activity)) {
			ll_activity.setVisibility(View.GONE);
		} else {
			ll_activity.setVisibility(View.VISIBLE);
		}

		// isShown also needs every ancestor to be visible and attached, so the line stays hidden
		// while the fragment's view is detached, even if both rows were just set VISIBLE.
		if(ll_activity.isShown() && ll_game.isShown()){
			show_activity_line.setVisibility(View.VISIBLE);
		}else{
			show_activity_line.setVisibility(View.GONE);
		}
		
		// Picture URLs are gathered in list_ad order, one per ad.
		List<String> pictureUrl = new ArrayList<String>();
		for (int i = 0; i < list_ad.size(); i++) {
			pictureUrl.add(list_ad.get(i).getAd_picture());
		}
	}

	@Override
	public void onRequestSuccess(String response) {
		// The base class handles the response before this fragment acts on it.
		super.onRequestSuccess(response);
		// Replies that arrive while the activity is finishing are ignored.
		if (!getActivity().isFinishing()) {
			dismissLoadingDialog();
			if (!CommonHelper.getInstance().isSuccessResponse(response)) {
				showCustomToast();
			} else {
				Result result = JSON.parseObject(response, Result.class);
				// A response that cannot be parsed or has no metos tag ends here with no toast.
				if (result == null || result.getMetos() == null)
					return;
				if (result.getMetos().equals("advertising_list")) {
					advertise = JSON.parseObject(result.getDatas(),
							Advertise.class);
					if (advertise == null)
						return;
					// getPost_activity is trimmed when it is present.
					String post_activity = advertise.getPost_activity();
					// For example, show_game 1 with post_activity " 12 " shows both rows and the
					// line, while "   " trims to empty and hides the activity row.
					updateLayoutVisibility(advertise.getShow_game(),
							post_activity == null ? null : post_activity.trim());
					return;
				}
			}
		}
	}

	@Override
	public void onRequestFailure(String ex) {
		// Failures show the same generic toast as unsuccessful responses, unless the activity is
		// finishing.
		super.onRequestFailure(ex);
		if (!getActivity().isFinishing()) {
			showCustomToast();
		}
	}

	/**
	 * Taps on the image flipper do nothing.
	 */
	@Override
	public void onTap() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_information:
			openActivity(MyQRCodeActivity.class);
			break;
		case R.id.ll_fan_letter:
			openActivity(FansLetterActivity.class);
			break;
		case R.id.ll_truth:
			openActivity(TruthActivity.class);
			break;
		case R.id.ll_public_account:
			openActivity(OfficialAccountsActivity.class);
			break;
		case R.id.ll_private_letter:
			openActivity(PrivateLetterActivity.class);
			break;
		case R.id.ll_activity:
			// The activity row opens details only once the advertising reply is loaded and its
			// post_activity is non-empty and not "0"; in every other case it shows the no_activity
			// toast.
			if (advertise != null) {
				if (!TextUtils.isEmpty(advertise.getPost_activity())
						&& !advertise.getPost_activity().equals("0")) {
					Bundle bundle = new Bundle();
					// The URL has the form
					// SERVER_URL/business/activity_detail/<post_activity>/<user ID>/<auth token>,
					// built from the untrimmed post_activity value.
					String urlStr = AppConfig.SERVER_URL + "/business/activity_detail/"
							+ advertise.getPost_activity()
							+ "/"
							+ AppState.currentUser.getUser_ID()
							+ "/"
							+ AppState.currentUser.getAuth_token();
					bundle.putString("url", urlStr);
					openActivityWithExtras(ActivityThemeAcivity.class, bundle);
				} else {
					showShortToastById(R.string.no_activity);
				}

			} else {
				showShortToastById(R.string.no_activity);
			}
			break;
		case R.id.ll_game:
			openActivity(TuXunGameActivity.class);
			break;
		case R.id.ll_shake:
			openActivity(ShakeActivity.class);
			break;
		case R.id.ll_QRScan:
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			// The scan result comes back through onActivityResult with QR_SCAN_REQUEST_CODE.
			startActivityForResult(intent, QR_SCAN_REQUEST_CODE);
			break;
		case R.id.ll_nearby:
			openActivity(NearbyActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case QR_SCAN_REQUEST_CODE:
			// The result code is not checked; any non-null returned Intent is processed.
			if (data != null) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				// The user ID is the text after the last slash, so ".../user/123" gives "123", and
				// text with no slash is used whole.
				String userID = scanResult.substring(scanResult
						.lastIndexOf("/") + 1);
				// Scanning the current user's own code opens nothing.
				if (!userID.equals(AppState.currentUser.getUser_ID())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							PersonHomePageActivity.class);
					intent.putExtra("userID", userID);
					getActivity().startActivity(intent);
				}
			}
			break;
		}
	}

}
