/*
 * Shows the user's fan letters in two tabs, received (request type "0") and sent (type "1"). Each
 * tab has its own list view, adapter, data list and next-page counter. Received letters are cached
 * as JSON in the preference store: initViews shows the cache at once, and received refreshes,
 * count updates and removals write the list back. Requests carry a metos string that onDataUpdated
 * uses to route each reply to its tab. Tapping a letter opens a detail screen with request code
 * 123, and a "send_fan_letter" broadcast puts a newly sent letter at the top of the sent list.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.FansLetter;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.FansLetterAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 粉丝信
 *
 */

public class FansLetterActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Only one of the two lists is visible at a time, following currentTab.
	 */
	private XListView sendList;
	private XListView receiveList;
	private List<FansLetter> sentLetters;
	private List<FansLetter> receivedLetters;
	private FansLetterAdapter sendAdapter;
	private FansLetterAdapter receiveAdapter;
	private TextView receiveTab;
	private TextView sendTab;

	private int currentTab;// 1为接收信箱，2为发信信箱
	/**
	 * Next page to fetch for each tab: a refresh resets it to 1, and each successful reply for
	 * that tab increments it.
	 */
	private int receivePage = 1;
	private int sendPage = 1;

	/**
	 * One empty-state layout serves both tabs; only its tip text changes.
	 */
	private LinearLayout emptyLayout;
	private TextView emptyTipView;
	
	/**
	 * Registered in initViews and unregistered in onDestroy.
	 */
	private SendLetterReceiver letterReceiver = null;

	PtrListView ptrListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any request, since requestLetters reads AppState.currentUser.
		loadCurrentUser();
		setContentView(R.layout.fansletter);
		// Both lists are created first; receivedLetters may be replaced by the cached list in
		// initViews.
		receivedLetters = new ArrayList<>();
		sentLetters = new ArrayList<>();
		initViews();
	}

	private void initViews() {
		initTitleBar();
		//注册广播接收
		letterReceiver = new SendLetterReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("send_fan_letter");
    	// Not exported, so "send_fan_letter" only comes from this app.
    	CommonHelper.getInstance().registerReceiver(this, letterReceiver, filter);


        receiveList = (XListView) findViewById(R.id.lv_receive_fansletter);
		// Pull-down refresh is turned off on both lists because it arrives through ptrListView
		// instead.
		receiveList.setPullRefreshEnable(false);
		receiveList.setPullLoadEnable(true);
		receiveList.setXListViewListener(this);

		sendList = (XListView) findViewById(R.id.lv_send_fansletter);
		sendList.setPullRefreshEnable(false);
		sendList.setPullLoadEnable(true);
		sendList.setXListViewListener(this);

		ptrListView = (PtrListView) findViewById(R.id.pl_frame);
		ptrListView.setHeaderPadding(0, 10, 0, 10);
		ptrListView.setRefreshListener(this);

		emptyLayout = (LinearLayout) findViewById(R.id.ll_post_nodata);
		emptyTipView = (TextView) findViewById(R.id.tv_letter_tip);

		receiveTab = (TextView) findViewById(R.id.tv_received_fan_letter);
		receiveTab.setOnClickListener(this);

		sendTab = (TextView) findViewById(R.id.tv_sended_fan_letter);
		sendTab.setOnClickListener(this);

		// The received tab is the starting tab, so the first refresh requests type "0".
		currentTab = 1;

		receiveList.setOnItemClickListener(new LetterItemClickListener());
		sendList.setOnItemClickListener(new LetterItemClickListener());

		// A missing or empty cache leaves receivedLetters as the empty list created in onCreate.
		String jsonLetters = MyApplication.getInstance().getPreferenceStore().getReceivedLetter();
		if(!TextUtils.isEmpty(jsonLetters)){
			receivedLetters = JSON.parseArray(jsonLetters, FansLetter.class);
		}
		// With cached letters the adapter is built at once and FansLetterRefreshRunnable is
		// posted; otherwise receiveAdapter stays null and FansLetterForceRefreshRunnable is
		// posted.
		if (receivedLetters != null && receivedLetters.size() > 0) {
			receiveAdapter = new FansLetterAdapter(receivedLetters, this, ImageLoader.getInstance(),this);
			receiveList.setAdapter(receiveAdapter);
			new Handler().postDelayed(new FansLetterRefreshRunnable(this), 500);
		} else
			new Handler().postDelayed(new FansLetterForceRefreshRunnable(this),500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initViews.
		unregisterReceiver(letterReceiver);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(R.string.fans_letter);
		// The right button becomes a text button labelled "write letter", with a width that wraps
		// its text.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams lParams = btnRight.getLayoutParams();
		lParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(lParams);
		btnRight.setText(R.string.write_letter);
		btnRight.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * type "0" asks for received letters and "1" for sent ones; metos is the tag that
	 * onDataUpdated uses to route the reply.
	 */
	void requestLetters(String type, int page, Boolean showProgress,
			String metos) {

		WP_User user = new WP_User();
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setPage(page);
		user.setType(type);

		HashMap<String, Object> param = new HashMap<>();
		param.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
		param.put("datas", user);
		param.put("metos", metos);
		postJson("/letter/letter_list", param, showProgress);
	}

	@Override
	public void onDataUpdated(String jsonData) {
		super.onDataUpdated(jsonData);
		if (!isFinishing()) {
			// Indicators stop before the success check, so failed replies end them too.
			stopRefreshing();
			if (!CommonHelper.getInstance().isSuccessResponse(jsonData)) {
				showCustomToast();
				return;
			}
			
			Result result = JSON.parseObject(jsonData, Result.class);

			if (result != null && result.getMetos() != null
					&& result.getSuccess()) {
				if (result.getMetos().equals("receive_refresh")) {
					// 接收信箱刷新
					receivedLetters.clear();
					// The list reference is replaced by the parsed list. The adapter is created on
					// the first reply and is otherwise given the new list.
					receivedLetters = JSON.parseArray(result.getDatas(),
							FansLetter.class);
					if (receiveAdapter == null) {
						receiveAdapter = new FansLetterAdapter(receivedLetters, this, ImageLoader.getInstance(),this);
						receiveList.setAdapter(receiveAdapter);
					} else {
						receiveAdapter.setLetters(receivedLetters);
					}
					// The empty layout shows when the refreshed received list has no letters.
					if (receivedLetters.size() <= 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						emptyTipView.setText(R.string.no_receive_letter);
					} else
						emptyLayout.setVisibility(View.GONE);
					receivePage++;
					
					// The raw datas string is cached, so the next onCreate can show these letters
					// before the network replies.
					MyApplication.getInstance().getPreferenceStore().setReceivedLetter(result.getDatas());
				} else if (result.getMetos().equals("receive_more")) {
					// 接收信箱加载更多
					receivedLetters.addAll(JSON.parseArray(result.getDatas(),
							FansLetter.class));
					// Letters are appended and receivePage advances even if no adapter was built
					// yet.
					if (receiveAdapter != null) {
						receiveAdapter.setLetters(receivedLetters);
					}
					receivePage++;
				} else if (result.getMetos().equals("send_refresh")) {
					// 发件箱
					sentLetters.clear();
					sentLetters = JSON.parseArray(result.getDatas(),
							FansLetter.class);
					if (sendAdapter == null) {
						sendAdapter = new FansLetterAdapter(sentLetters, this,
								ImageLoader.getInstance(),this);
						sendList.setAdapter(sendAdapter);
					} else {
						sendAdapter.setLetters(sentLetters);
					}
					if (sentLetters.size() <= 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						emptyTipView.setText(R.string.no_sender_letter);
					} else
						emptyLayout.setVisibility(View.GONE);
					sendPage++;
				} else if (result.getMetos().equals("send_more")) {
					// 发件箱加载更多
					sentLetters.addAll(JSON.parseArray(result.getDatas(),
							FansLetter.class));
					// sendPage advances only when sendAdapter exists.
					if (sendAdapter != null) {
						sendAdapter.setLetters(sentLetters);
						sendPage++;
					}
				}

			}
		}
	}

	@Override
	public void onDataError(String error) {
		super.onDataError(error);
		if (!isFinishing()) {
			stopRefreshing();
			showCustomToast();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_received_fan_letter:
			// 显示接收信箱
			sendTab.setBackgroundResource(0);
			sendTab.setTextColor(getResources().getColor(R.color.fans_letter_text_unselected));
			
			receiveTab.setBackgroundResource(R.drawable.fans_letter_selected_text_bg);
			receiveTab.setTextColor(getResources().getColor(R.color.white));
			
			sendList.setVisibility(View.GONE);
			receiveList.setVisibility(View.VISIBLE);
			// The first visit to a tab requests page 1 with a progress indicator. Later visits
			// reattach the existing adapter and re-check the empty state.
			if (receiveAdapter == null) {
				// 如果没有，初始化并请求数据
				requestLetters("0", 1, true, "receive_refresh");
			} else {
				receiveList.setAdapter(receiveAdapter);
				if (receivedLetters.size() <= 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyTipView.setText(R.string.no_receive_letter);
				} else
					emptyLayout.setVisibility(View.GONE);
			}
			// Updating currentTab makes onRefresh and onLoadMore target this tab.
			currentTab = 1;
			break;
		case R.id.tv_sended_fan_letter:
			// 显示发信信箱
			receiveTab.setBackgroundResource(0);
			receiveTab.setTextColor(getResources().getColor(R.color.fans_letter_text_unselected));
			
			sendTab.setBackgroundResource(R.drawable.fans_letter_selected_text_bg);
			sendTab.setTextColor(getResources().getColor(R.color.white));
			
			sendList.setVisibility(View.VISIBLE);
			receiveList.setVisibility(View.GONE);
			if (sendAdapter == null) {
				// 如果没有，初始化并请求数据
				requestLetters("1", 1, true, "send_refresh");
			} else {
				sendList.setAdapter(sendAdapter);
				if (sentLetters.size() <= 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyTipView.setText(R.string.no_sender_letter);
				} else
					emptyLayout.setVisibility(View.GONE);
			}
			currentTab = 2;
			break;
		case R.id.btn_right:
			// 写信箱
			EventTracker.getInstance().trackEvent(this, "writeBtnClick");
			// Passes entrance "fansLetter" in the bundle to WriteFansLetterActivity.
			Bundle bundle = new Bundle();
            bundle.putString("entrance",
            		"fansLetter");
			openActivity(WriteFansLetterActivity.class, bundle);
			break;

		}
	}

	@Override
	public void onRefresh() {
		// With no network, no request is sent.
		if (!NetworkUtil.getInstance().isNetworkAvailable(FansLetterActivity.this)) {
			hideLoading();
			stopRefreshing();
		} else {
			if (currentTab == 1) {
				// The tab's load-more is stopped before the list restarts from page 1.
				receiveList.stopLoadMore();
				receivePage = 1;
				requestLetters("0", receivePage, false, "receive_refresh");
			} else if (currentTab == 2) {
				sendList.stopLoadMore();
				sendPage = 1;
				requestLetters("1", sendPage, false, "send_refresh");
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Marks the frame's refresh complete before loading more.
		ptrListView.refreshComplete();
		if (!NetworkUtil.getInstance().isNetworkAvailable(FansLetterActivity.this)) {
			hideLoading();
			stopRefreshing();
		} else {
			if (currentTab == 1) {
				receiveList.stopRefresh();
				// receivePage already points at the next page, because the last successful reply
				// advanced it.
				requestLetters("0", receivePage, false, "receive_more");
			} else if (currentTab == 2) {
				sendList.stopRefresh();
				requestLetters("1", sendPage, false, "send_more");
			}
		}
	}

	private void stopRefreshing() {
		// All four indicators are stopped, since either tab may have started a request.
		new Handler().postDelayed(new FansLetterLoadRunnable(this), 500);
		receiveList.stopRefresh();
		receiveList.stopLoadMore();
		sendList.stopRefresh();
		sendList.stopLoadMore();
	}
	
	/**
	 * @Description: 数据回传
	 * @Title: onActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 matches the request code used by LetterItemClickListener. The "IsDeletFanLetter"
		// extra chooses removal; otherwise only the letter's count is updated.
		if (requestCode == 123) {
			Bundle bundle = data.getExtras();
			if (bundle.getBoolean("IsDeletFanLetter")) {
				removeLetter(bundle);
			} else {
				updateLetterNum(bundle);
			}
		}
	}
	
	/**
	 * @Description: 更新未读消息数量
	 * @Title: updateLetterNum
	 */
	private void updateLetterNum(Bundle bundle) {
		// Finds letters by fan ID. On the sent side, every matching letter whose num differs is
		// updated, with no break. On the received side the loop stops at the first changed match,
		// and the received list is then written back to the cache.
		String num = bundle.getString("num");
		String fanId = bundle.getString("FanId");
		if (bundle.getString("entrance").equals("send")) {
			int size = sentLetters.size();
			for (int i = 0; i < size; i++) {
				FansLetter mFansLetter = sentLetters.get(i);
				if (mFansLetter.getFan_id().equals(fanId)) {
					if (!mFansLetter.getNum().equals(num)) {
						mFansLetter.setNum(num);
						sentLetters.set(i, mFansLetter);
						sendAdapter.setLetters(sentLetters);
					}
				}
			}
		} else {
			int size = receivedLetters.size();
			for (int i = 0; i < size; i++) {
				FansLetter mFansLetter = receivedLetters.get(i);
				if (mFansLetter.getFan_id().equals(fanId)) {
					if (!mFansLetter.getNum().equals(num)) {
						mFansLetter.setNum(num);
						receivedLetters.set(i, mFansLetter);
						receiveAdapter.setLetters(receivedLetters);
						break;
					}
				}
			}
			MyApplication.getInstance().getPreferenceStore().setReceivedLetter(JSON.toJSONString(receivedLetters));
		}
	}

	/**
	 * @Description: 移除已删除的粉丝信
	 * @Title: removeLetter
	 */
	private void removeLetter(Bundle bundle) {
		// Removes the first letter with a matching fan ID, then refreshes the adapter and the
		// empty state. Breaking right after remove keeps the loop from reading past the shortened
		// list, and the received side also rewrites the cache.
		String fanId = bundle.getString("FanId");
		if (bundle.getString("entrance").equals("send")) {
			int size = sentLetters.size();
			for (int i = 0; i < size; i++) {
				FansLetter mFansLetter = sentLetters.get(i);
				if (mFansLetter.getFan_id().equals(fanId)) {
					sentLetters.remove(i);
					sendAdapter.setLetters(sentLetters);
					break;

				}
			}
			if (sentLetters.size() <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyTipView.setText(R.string.no_sender_letter);
			} else
				emptyLayout.setVisibility(View.GONE);
		} else {
			int size = receivedLetters.size();
			for (int i = 0; i < size; i++) {
				FansLetter mFansLetter = receivedLetters.get(i);
				if (mFansLetter.getFan_id().equals(fanId)) {
					receivedLetters.remove(i);
					receiveAdapter.setLetters(receivedLetters);
				    break;
				}
			}
			if (receivedLetters.size() <= 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyTipView.setText(R.string.no_receive_letter);
			} else
				emptyLayout.setVisibility(View.GONE);
			MyApplication.getInstance().getPreferenceStore().setReceivedLetter(JSON.toJSONString(receivedLetters));
		}
	}
	
	/**
	 * The letter comes from the tag on the row's tv_letter_title view, not from position, and rows
	 * without that view are ignored. The "activtiy" value is "receive" or "send" according to
	 * currentTab, and num and FanId come back through onActivityResult.
	 */
	class LetterItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				if (view.findViewById(R.id.tv_letter_title)!= null) {
					FansLetter letter = (FansLetter) view.findViewById(R.id.tv_letter_title).getTag();
					if (currentTab == 1) {
						Intent intent = new Intent(FansLetterActivity.this, AnonymityFansLetterAcitivity.class);
						Bundle bundle = new Bundle();
						// 接收信箱
						bundle.putString("activtiy", "receive");
						bundle.putString("num", letter.getNum());
						bundle.putString("FanId", letter.getFan_id());
						intent.putExtras(bundle);
						startActivityForResult(intent, 123);
					} else if (currentTab == 2) {
						// 发信信箱
						Intent intent = new Intent(FansLetterActivity.this, AnonymityFansLetterAcitivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("activtiy", "send");
						bundle.putString("num", letter.getNum());
						bundle.putString("FanId", letter.getFan_id());
						intent.putExtras(bundle);
						startActivityForResult(intent, 123);
					}
				}
			}
	}
	
	

	/**
	 * The broadcast is ignored while sendAdapter is null, because the sent tab's first visit
	 * requests its list from page 1.
	 */
	class SendLetterReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("send_fan_letter")) {
				if (sendAdapter != null) {
					Bundle bundle = intent.getExtras();
			    	String letterjson = bundle.getString("send_fan_letter");
					FansLetter fansLetter = JSON.parseObject(letterjson,FansLetter.class);
					// Inserting at index 0 puts the newest letter first; sendPage is not changed.
					sentLetters.add(0, fansLetter);
					sendAdapter.setLetters(sentLetters);
				}
			}
		}
		
	}
}
