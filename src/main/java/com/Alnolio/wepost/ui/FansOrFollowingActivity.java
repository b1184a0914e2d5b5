/*
 * Shows the current user's followers or followings as a pinyin-sorted list with a letter side
 * index, live search and follow toggling. onCreate reads the "Type" and "status" extras, builds
 * the views and adapter, and posts a DelayedLoadTask 100 ms later; server replies arrive in
 * onDataUpdated, which turns WP_User records into SortModel rows keyed by an index letter, sorts
 * them and hands them to the adapter. models holds the full list and filteredModels the search
 * result, and filteredModels holds the same row objects as models. The follow toggle and the
 * broadcast receiver update whichever list is in view. When a "status" extra is present the list
 * becomes a picker whose selected names are returned to the caller as "@name" text.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.SortModel;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FansFollowingAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.ui.view.SideBar;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.Alnolio.wepost.util.PinyinComparator;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FansOrFollowingActivity extends BaseActivity {

	/**
	 * Last parsed server list; replaced wholesale by each successful list reply.
	 */
	private List<WP_User> users = new ArrayList<WP_User>();
	private String searchKeyword;
	ListView listView;
	FansFollowingAdapter adapter;
	/**
	 * "ATTENTION" (followings) or "FAN" (followers), from the "Type" extra; it picks the endpoint,
	 * the title, the header row and the status transitions in updateFollowStatus.
	 */
	private String listType;
	private AttentionRefreshReceiver attentionReceiver = null;
	/**
	 * Name of the calling screen when picking users, null for plain browsing; non-null selects
	 * adapter mode 1, the finish button and the item click listener.
	 */
	private String status;
	
	List<SortModel> models = new ArrayList<SortModel>();
	/**
	 * Code throughout treats an empty filteredModels as meaning no search is active.
	 */
	List<SortModel> filteredModels = new ArrayList<SortModel>();
	/**
	 * Lowercase, toneless pinyin, used only to derive the index letter of a Chinese first
	 * character.
	 */
	private HanyuPinyinOutputFormat format;
	private PinyinComparator comparator;
	private SideBar sideBar;
	private TextView dialog;
	private ClearEditText searchEditText;
	
	/**
	 * Keeps this list in step when another screen broadcasts a follow status change for a user.
	 */
	class AttentionRefreshReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts are ignored while this activity is the resumed one, because its own
			// toggles have already changed the rows.
			if(AppState.resumedActivityName.equals(getLocalClassName())) {
				return;
			}
			if (action.equals("peronal_attention_refresh")) {
				String userId = intent.getStringExtra("userid");
				int status = intent.getIntExtra("attStatus", 0);
				// A zero status, which is also the default when "attStatus" is absent, lands here
				// and then changes nothing, because the inner check requires a non-zero status.
				if(filteredModels == null || filteredModels.size() == 0||status==0) {
					if (models != null&&status!=0) {
						int size = models.size();
						for (int i = 0; i < size; i++) {
							if (userId.equals(models.get(i).getUser_id())) {
								models.get(i).setStatus(status);
								// Only the first row with a matching id is changed and the adapter
								// refreshed once before the loop stops.
								adapter.updateData(models);
								break;
							}
						}
					}
				} else {
					int size = filteredModels.size();
					for(int i = 0; i <size; i++) {
						if (userId.equals(filteredModels.get(i).getUser_id())) {
							// Rows in filteredModels are the same objects as in models, so this
							// change is also seen in the full list.
							filteredModels.get(i).setStatus(status);
							adapter.updateData(filteredModels);
							break;
						}
					}
				}
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCurrentUser();
		setContentView(R.layout.activity_fans_or_following);
		attentionReceiver = new AttentionRefreshReceiver(); 
		IntentFilter filter = new IntentFilter();   
		filter.addAction("peronal_attention_refresh");  
		// Registered through CommonHelper, but onDestroy unregisters it directly on this activity.
		CommonHelper.getInstance().registerReceiver(this, attentionReceiver, filter);
		initView();
		new Handler().postDelayed(new DelayedLoadTask(this), 100);
	}
	
	private void initView() {
		Intent intent = getIntent();
		Bundle bun = intent.getExtras();
		// getExtras must be non-null and "Type" must be set, since listType is compared later
		// without a null check.
		status = bun.getString("status");
		listType = bun.getString("Type");
		
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		
		comparator = new PinyinComparator();
		
		searchEditText = (ClearEditText) findViewById(R.id.edt_search);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke rebuilds the filter from the full models list.
				filterUsers(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		listView = (ListView) findViewById(R.id.lv_user_list);
		// Adapter mode 0 is plain browsing, mode 1 is the picker used when a calling screen was
		// named.
		if(status == null) {
			adapter = new FansFollowingAdapter(this, getApplicationContext(), models, 0);
		} else {
			adapter = new FansFollowingAdapter(this, getApplicationContext(), models, 1);
		}
		// The followings list gets a tappable header row that opens OfficialAccountsActivity.
		if (listType.equals("ATTENTION")) {		
			View mHeader = LayoutInflater.from(getApplicationContext()).inflate(R.layout.official_accounts_item, null);
			listView.addHeaderView(mHeader);
			mHeader.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), OfficialAccountsActivity.class));
				}
			});
		}
		listView.setAdapter(adapter);
		
		comparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row has that letter, so the list is left where it is.
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});
		
		initTitleBar();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		if (listType.equals("FAN")) {
			titleText.setText(getString(R.string.fans).toUpperCase());
		} else if (listType.equals("ATTENTION")) {
			titleText.setText(getString(R.string.my_attention).toUpperCase());
			if(status != null) {
				btnRight.setText(R.string.finish);
			}
		}
		btnLeft.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_right:
			String content = "";
			// Scans the full models list whatever the filter; each row with click state 1 adds
			// "@name" plus a tab, so picking "Amy" and "Bo" gives "@Amy\t@Bo\t".
			for (int i = 0; i < models.size(); i++) {
				if(models.get(i).getIsclickState() == 1) {
					String temp = "@"+models.get(i).getName()+"\t";
					content += temp;
				}
			}
			Intent intent = null;
			// The caller name picks the target activity; the text goes back under "content" with
			// result code 1010.
			if(status.equals("SendWepostActivity")) {
				intent = new Intent(this, SendWepostActivity.class);
			} else if(status.equals("SendStatusActivity")) {
				intent = new Intent(this, SendStatusActivity.class);
			}else if(status.equals("CommentActivity")){
				intent = new Intent(this, CommentActivity.class);
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			intent.putExtras(bundle);
			setResult(1010, intent); //实现返回功能
			finish();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(attentionReceiver);
	}

	// fetch users from network
	void loadUsers(Boolean cancellable) {
		// prepare parameters
		String method = null;
		String url = "";
		WP_User one = new WP_User();
		one.setAuth_token(AppState.currentUser.getAuth_token());
		one.setUser_ID(AppState.currentUser.getUser_ID());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		params.put("datas", one);
		// onDataUpdated accepts only replies whose metos is one of these two method names.
		if (listType.equals("ATTENTION")) {
			method = "list_followings";
			params.put("metos", method);
			url = "/api/list_followings";
		} else if (listType.equals("FAN")) {
			method = "list_followers";
			params.put("metos", method);
			url = "/api/list_followers";
		}
		postJson(url, params, cancellable);
	}

	/**
	 * A row matches if the keyword occurs in its name or if its index letter starts with the
	 * keyword; "Z" matches "Zoe" by substring, and matching is case-sensitive, so a lowercase
	 * keyword only matches by substring because index letters are uppercase. An empty keyword
	 * matches every row, which fills filteredModels and counts as an active filter.
	 */
	final void filterUsers(String keyword) {
		
		filteredModels.clear();
		for (SortModel model : models) {
			String text = model.getName() == null ? "" : model.getName();
			// A null name is treated as empty. getSortLetter is only reached when indexOf
			// does not match.
			if (text.indexOf(keyword.toString()) != -1 || getSortLetter(text).startsWith(keyword.toString())) {
				filteredModels.add(model);
			}
		}

		// sort the filtered data
		Collections.sort(filteredModels, comparator);

		// refresh the adapter
		adapter.updateData(filteredModels);
	}
	
	/**
	 * Builds one row per user with click state 0 and an index letter from the first character:
	 * "bob" gives "B", a Chinese character gives the uppercased first letter of its first pinyin
	 * reading, "7up" gives "#", and a null or blank name gets no letter.
	 */
	private List<SortModel> convertToSortModels (List<WP_User> users) {
		List<SortModel> models = new ArrayList<SortModel>();
		for (int i = 0; i < users.size(); i++) {
			SortModel m = new SortModel();
			String name = users.get(i).getUser_nickname();
			m.setName(name);
			m.setUrl(users.get(i).getUser_album_small());
			m.setStatus(users.get(i).getStatus());
			m.setUser_id(users.get(i).getUser_ID());
			m.setIsclickState(0);
			if(name != null && !name.trim().equalsIgnoreCase("")) {//处理name为空的情况
				char firstName = name.toCharArray()[0];
				String firstChar = String.valueOf(firstName).toUpperCase();
				if(firstChar.matches("[A-Z]")) {//如果符合A-Z，转为大写后为sortLetters字段
					m.setSortLetters(firstChar.toUpperCase());
				} else if (firstChar.matches("^[\u4e00-\u9fa5\uf900-\ufa2d]+$")) {//处理中文的情况
					try {
						m.setSortLetters(String.valueOf(PinyinHelper.toHanyuPinyinStringArray(firstName, format)[0].toString().toUpperCase().toCharArray()[0]));
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
				}  else {
					//处理首字不是英文，也不是中文的情况
					m.setSortLetters("#");
				}
			}
			
			models.add(m);
		}
		
		return models;
	}
	
	/**
	 * Applies the same letter rules as convertToSortModels, but returns "" instead of "#" for
	 * other characters and for null or blank input, so those names match by letter only when the
	 * keyword is empty.
	 */
	private String getSortLetter(String str) {
		String sortLetter = "";
		if(str != null && !str.trim().equalsIgnoreCase("")) {
			char firstName = str.toCharArray()[0];
			String firstChar = String.valueOf(firstName).toUpperCase();
			if(firstChar.matches("[A-Z]")) {
				sortLetter = firstChar;
			} else if (firstChar.matches("^[\u4e00-\u9fa5\uf900-\ufa2d]+$")) {//处理中文的情况
				try {
					sortLetter = String.valueOf(PinyinHelper.toHanyuPinyinStringArray(firstName, format)[0].toString().toUpperCase().toCharArray()[0]);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
		}
		
		return sortLetter;
	}
	@Override
	public void onDataUpdated(String response) {
		super.onDataUpdated(response);
		// A reply reaching an activity that is already closing is dropped.
		if (isFinishing()) {
			return;
		}
		if (!CommonHelper.getInstance().isSuccessResponse(response)) {
			showCustomToast();
			return;
		}
		Result result = JSON.parseObject(response, Result.class);
		if (result != null && result.getSuccess()) {
			String metos = result.getMetos();
			if (metos.equals("list_followings") || metos.equals("list_followers")) {
				if (!TextUtils.isEmpty(result.getDatas())) {
					List<WP_User> children = JSON.parseArray(result.getDatas(), WP_User.class);
					users = children;
					// Fresh SortModel objects replace models, so click states and local status
					// changes on the old rows are discarded.
					models = convertToSortModels(users);
					Collections.sort(models, comparator);
					// In picker mode the item click listener is attached only once data has
					// arrived.
					if(status != null) {
							adapter.updateData(models);
						//Here is for the ListView multi-select 
						listView.setOnItemClickListener(new ListItemClickListener(this));
						
					} else {
						adapter.updateData(models);
					}
				}
			}
		}
	}

	/**
	 * Set or Cancel a follow relationship.
	 */
	public void toggleFollow(SortModel user) {
		// Nothing is sent when offline or for the user id "0".
		if (!NetworkUtil.getInstance().isNetworkAvailable(this) || user.getUser_id().equals("0")) {
			return;
		}
		WP_User one = new WP_User();
		one.setAuth_token(AppState.currentUser.getAuth_token());
		one.setUser_ID(AppState.currentUser.getUser_ID());

		one.setFriend_ID(user.getUser_id());
		// Current status 1 or 3 sends type "2"; any other status sends type "1".
		if(user.getStatus() == 1 || user.getStatus() == 3) {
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
		
		// Local rows are changed right after posting, without waiting for the server reply.
		updateFollowStatus(user);
	}
	
	/**
	 * In FAN mode status 3 and 2 swap with each other; in ATTENTION mode status 1 or 3 becomes 2
	 * and nothing moves back, so a second tap leaves 2 as it is.
	 */
	private void updateFollowStatus(SortModel user) {
		for(int i = 0; i < models.size(); i++) {
			if(models.get(i).getUser_id().equals(user.getUser_id())) {
				if (listType.equals("FAN")) {
					if(models.get(i).getStatus() == 3) {
						models.get(i).setStatus(2);
					} else if(models.get(i).getStatus() == 2) {
						models.get(i).setStatus(3);
					}
				} else if(listType.equals("ATTENTION")) {
					if(models.get(i).getStatus() == 3 || models.get(i).getStatus() == 1) {
						models.get(i).setStatus(2);
					} 
				}
			}
		}
		
		if(filteredModels.size() != 0) {
			for(int i = 0; i < filteredModels.size(); i++) {
				// Rows that models.contains reports are skipped, so a row shared with models is
				// not flipped a second time, which in FAN mode would undo the first flip.
				if(filteredModels.get(i).getUser_id().equals(user.getUser_id()) && !models.contains(filteredModels.get(i))) {
					if (listType.equals("FAN")) {
						if(filteredModels.get(i).getStatus() == 3) {
							filteredModels.get(i).setStatus(2);
						} else if(filteredModels.get(i).getStatus() == 2) {
							filteredModels.get(i).setStatus(3);
						}
					} else if(listType.equals("ATTENTION")) {
						if(filteredModels.get(i).getStatus() == 3 || filteredModels.get(i).getStatus() == 1) {
							filteredModels.get(i).setStatus(2);
						} 
					}
				}
			}
			// While a search is active the adapter keeps showing the filtered rows.
			adapter.updateData(filteredModels);
		} else {
			adapter.updateData(models);
		}
	}
	
}
