/*
 * Matches the phone's contacts against registered users, listing matched users with follow actions
 * and unmatched contacts as invitees who can be sent an SMS with the user's invite code. With type
 * 1 a DelayedRefreshTask runs 100 ms after onCreate, and uploadContacts posts every contact number
 * as "list_address". onDataUpdated dispatches on the reply's metos: "list_address" builds the
 * list, "set_following" syncs one row and broadcasts the new status, and "user_code" stores the
 * code and sends the pending SMS. onItemAction routes taps on invitee rows (status 4) to the SMS
 * path and taps on other rows to a follow toggle.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Contact;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.ContactInviteAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteContactUserActivity extends BaseActivity implements ClearEditText.ClearEditTextListener {

	private ListView listView;
	private String phoneNumber;
	ContactInviteAdapter contactAdapter;
	List<Contact> contacts = new ArrayList<Contact>();
	List<WP_User> users = new ArrayList<WP_User>();
	private List<Contact> unmatchedContacts = new ArrayList<Contact>();
	private List<WP_User> invitees = new ArrayList<WP_User>();
	int type;
	private PersonalAttentionAndFanActivity.FollowStatusReceiver attentionReceiver = null;
	ClearEditText searchEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_invite_contact_user);
		// Only type 1 schedules the delayed refresh; other values schedule nothing.
		type = getIntent().getExtras().getInt("type");
		switch(type) {
			case 1:
				new Handler().postDelayed(new DelayedRefreshTask(this), 100);
				break;
			
		}
		
		initViews();
	}

	private void initViews() {
		initTitleBar();
		
		searchEditText = (ClearEditText) findViewById(R.id.edt_search);
		searchEditText.addTextChangedListener(new InviteSearchTextWatcher(this));
		// The adapter gets the initial list object; later replies reassign users, so each change
		// is pushed through updateData.
		contactAdapter = new ContactInviteAdapter(this, getApplicationContext(), users, ImageLoader.getInstance());
		listView = (ListView) findViewById(R.id.lv_contact_list);
		listView.setAdapter(contactAdapter);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.invite_contact_user).toUpperCase());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
	
	final void uploadContacts() {
		// prepare parameters
		WP_User one = new WP_User();
		one.setAuth_token(AppState.currentUser.getAuth_token());
		one.setUser_ID(AppState.currentUser.getUser_ID());
		// A null contacts list sends an empty number array.
		Object[] numbers = new Object[contacts == null ? 0 : contacts.size()];
		if (null != contacts) {
			for (int i = 0; i < contacts.size(); i++) {
				numbers[i] = contacts.get(i).getNumber();
			}
		}
		one.setMobilenums(numbers);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", one);
		String method = "list_address";
		params.put("metos", method);
		postJson("/api/list_user_address", params, false);
		
	}
	
	public void onItemAction(int position) {
		// Status 4 marks an invitee row built from an unmatched contact in onDataUpdated.
		if(users != null && position < users.size() && users.get(position).getStatus() == 4) { //invite contacts
			// Kept in a field so the number survives the invite code round trip to onDataUpdated.
			phoneNumber = users.get(position).getUser_phone();
			// A cached invite code sends at once; otherwise the code is fetched and the
			// "user_code" reply sends the SMS.
			if(!TextUtils.isEmpty(AppState.currentUser.getUser_code())) {
				sendInviteSms();
			} else {
				requestUserCode();
			}
			
		} else {
			
			WP_User one = new WP_User();
			one.setAuth_token(AppState.currentUser.getAuth_token());
			one.setUser_ID(AppState.currentUser.getUser_ID());
		
			if(position < users.size()) {
				one.setFriend_ID(users.get(position).getUser_ID());
				// Status 1 or 3 sends type "2", anything else type "1".
				if(users.get(position).getStatus() == 1 || users.get(position).getStatus() == 3) {
					one.setType("2");
				} else {
					one.setType("1");
				}
				
				HashMap<String, Object> params = new HashMap<String, Object>();
		        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		        params.put("datas", one);
		        String method = "set_following";
		        params.put("metos", method);
				postJson("/api/following", params, false);
				// The row changes locally at once; the server's "set_following" reply later sets
				// its status through notifyFollowStatus.
				toggleFollowStatus(position);
			}
		}
		
	}
	
	private void toggleFollowStatus(int position) {
		if(position < users.size()) {
			// Status 1 or 3 becomes 2; any other status becomes 1.
			if(users.get(position).getStatus() == 1 || users.get(position).getStatus() == 3) {
				users.get(position).setStatus(2);
			} else {
				users.get(position).setStatus(1);
			}

			contactAdapter.updateData(users);
		}
	}
	
	// request the user's invite code
		private void requestUserCode() {
			Param param = new Param();
			param.setUser_ID(AppState.currentUser.getUser_ID());
			param.setAuth_token(AppState.currentUser.getAuth_token());
			
			HashMap<String, Object> params = new HashMap<String, Object>();
	        params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
	        params.put("datas", param);
	        String method = "user_code";
	        params.put("metos", method);
		    postJson("/user/code", params, true);
		}
		
		private void sendInviteSms() {
			Uri uri = Uri.parse("smsto:" + phoneNumber);     
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);     
			// The body joins two message strings around the user's nickname, then the invite code
			// label and code.
			intent.putExtra("sms_body", getResources().getString(R.string.send_msg1)+AppState.currentUser.getUser_nickname()+ getResources().getString(R.string.send_msg2)+getString(R.string.invite_code)+AppState.currentUser.getUser_code());     
			startActivity(intent); 
		}

	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		if (result != null && !TextUtils.isEmpty(result.getMetos()) && result.getSuccess()) {
			if (result.getMetos().equals("list_address")) {
				// Cleared first so an empty reply shows an empty list.
				users.clear();
				if (TextUtils.isEmpty(result.getDatas())) {
					contactAdapter.updateData(users);
				} else {
					users = JSON.parseArray(result.getDatas(), WP_User.class);
					// remove the matched contacts
					List<String> phoneNumbers = new ArrayList<String>();
					for(int i = 0; i < users.size(); i++) {
						phoneNumbers.add(users.get(i).getUser_phone());
					}
					unmatchedContacts.clear();
					unmatchedContacts.addAll(contacts);
					// Each contact whose number came back is removed and j stepped back to offset
					// the shift: with contacts A, B, C and B matched, B is removed at 1 and C is
					// then checked at 1.
					for(int j = 0; j < unmatchedContacts.size(); j++) {
						if(phoneNumbers.contains(unmatchedContacts.get(j).getNumber())) {
							unmatchedContacts.remove(j);
							j--;
						} else { // unmatched contacts
							WP_User u = new WP_User();
							u.setUser_nickname(unmatchedContacts.get(j).getContactName());
							u.setUser_phone(unmatchedContacts.get(j).getNumber());//set the status for invite
							u.setStatus(4);
							invitees.add(u);
						}
					}
					// add to the end of recommended users
					users.addAll(invitees);
					contactAdapter.updateData(users);
				}
			} else if (result.getMetos().equals("set_following")) {
				if(!TextUtils.isEmpty(result.getDatas())) {
					WP_User map = JSON.parseObject(result.getDatas(), WP_User.class);
					// The server's status wins; only the first row with that friend id and a
					// different status changes.
					notifyFollowStatus(map, users);
				}
			} else if (result.getMetos().equals("user_code")) {
				if(!TextUtils.isEmpty(result.getDatas())) {
					WP_User user = JSON.parseObject(result.getDatas(), WP_User.class);
					AppState.currentUser.setUser_code(user.getCode());
					// The code is persisted by saving the current user as JSON to the preference
					// store.
					MyApplication.getInstance().getPreferenceStore().setUser(JSON.toJSONString(AppState.currentUser));
					sendInviteSms();
				}
			}
		}
	}
	
	private void notifyFollowStatus(WP_User map, List<WP_User> users) {
		if(users != null) {
			for(int i = 0; i < users.size(); i++) {
				if(users.get(i) != null && users.get(i).getUser_ID() != null && users.get(i).getUser_ID().equals(map.getFriend_ID())
						&& map.getStatus() != users.get(i).getStatus()) {
					users.get(i).setStatus(map.getStatus());
					contactAdapter.updateData(users);
					break;
				}
			}
		}
		
		// Broadcast even when no row changed, so FansOrFollowingActivity's receiver, listening for
		// this action, can update its own list.
		Intent intent = new Intent("peronal_attention_refresh");
		intent.putExtra("userid", map.getFriend_ID());
		intent.putExtra("attStatus", map.getStatus());
		this.sendBroadcast(intent);
	}
	
	@Override
	public void onTextCleared() {
		// Clearing the search field shows the full users list again.
		contactAdapter.updateData(users);
	}
}
