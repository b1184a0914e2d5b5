/*
 * Shows the signed-in user's private letter conversations in a pull-to-refresh list, loaded page
 * by page from the "/personal/list" endpoint. Refresh and load-more requests carry a metos tag
 * that the response echoes back, and onDataUpdated uses that tag either to replace the list or to
 * append to it, advancing the page counter after each successful load. A receiver registered in
 * onCreate edits the same letters list and adapter in place when a new letter arrives or a
 * conversation is deleted. Tapping a row opens the details screen with that letter serialized as
 * JSON.
 */
package com.Alnolio.wepost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.PrivateLetter;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.PrivateLetterListAdapter;
import com.Alnolio.wepost.ui.view.PtrListView;
import com.Alnolio.wepost.ui.view.SwipeMenuListView;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 私信列表
 *
 */
public class PrivateLetterActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private SwipeMenuListView letterListView;// 私信列表
	private TextView emptyTipView;// 空列表提示文本

	private PrivateLetterListAdapter letterAdapter;// 私信列表适配器

	private ImageLoader imageLoader5 = ImageLoader.getInstance();

	/**
	 * Backing list shared by the adapter, the response handler and the broadcast receiver; a
	 * refresh swaps in a new list object, which is then handed to the adapter through
	 * updateLetters.
	 */
	private List<PrivateLetter> letters = new ArrayList<PrivateLetter>();

	private LetterBroadcastReceiver letterReceiver = null;
	
	PtrListView pullListView;

	/**
	 * Next page to request: reset to 1 on refresh and incremented after each successful refresh or
	 * non-empty load-more, so after the first refresh it is 2 and the next load-more asks for page
	 * 2.
	 */
	int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_letter_list);
		loadCurrentUser();

		// Listens for both actions that LetterBroadcastReceiver handles; it is registered before
		// the views are built, and onDestroy unregisters it.
		letterReceiver = new LetterBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("private_letter");
		intentFilter.addAction("private_delete");
		CommonHelper.getInstance().registerReceiver(this, letterReceiver, intentFilter);

		initViews();
	}

	private void initViews() {
		initTitleBar();
		letterListView = (SwipeMenuListView) findViewById(R.id.lv_private);
		letterListView.setPullLoadEnable(true);
		letterListView.setXListViewListener(this);
		pullListView=(PtrListView)findViewById(R.id.pl_frame);
		pullListView.setHeaderPadding(0, 10, 0, 10);
		pullListView.setRefreshListener(this);
		emptyTipView=(TextView)findViewById(R.id.tv_no_msg_data);
		page = 1;
		
		// 第一次进入 加载聊天列表
		new Handler().postDelayed(new PrivateListRefreshTask(this), 100);

		// Kept hidden until a refresh response shows that the list is empty.
		emptyTipView.setVisibility(View.GONE);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		titleText.setText(getString(R.string.personal_letter).toUpperCase());

		// Drops the button's background and lets its width follow its text, so the send label
		// fits.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams lp = btnRight.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(lp);
		btnRight.setText(R.string.report_send);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(letterReceiver);
	}

	/**
	 * The metos string is not used by the request itself; the server returns it in the response,
	 * where onDataUpdated matches it against "private_list_refresh" or "private_list_more" to pick
	 * replace or append.
	 */
	void requestPrivateList(int ipage, Boolean needShowDialog,
			String metos) {
		WP_User wp_User = new WP_User();
		wp_User.setAuth_token(AppState.currentUser.getAuth_token());
		wp_User.setUser_ID(AppState.currentUser.getUser_ID());
		wp_User.setPage(ipage);
		// 封装成JSON
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance()
				.getUserInfo(this));
		params.put("datas", wp_User);
		params.put("metos", metos);
		postJson("/personal/list", params, needShowDialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			openActivity(ReceiverUserListAcivity.class, bundle);
			break;
		}
	}

	@Override
	public void onDataUpdated(String data) {
		super.onDataUpdated(data);
		// A response can arrive after the screen starts closing; returning here keeps its views
		// from being updated.
		if (this.isFinishing()) {
			return;
		}

		// 重置刷新状态
		resetRefreshState();

		// On a failed response the list and page stay unchanged, so the same request can simply be
		// retried.
		if (!CommonHelper.getInstance().isSuccessResponse(data)) {
			// 显示错误的Toast
			showCustomToast();
			return;
		}

		Result result = JSON.parseObject(data, Result.class);
		// A response without metos cannot be routed to refresh or load-more, so it is dropped.
		if (result == null || result.getMetos() == null) {
			return;
		}

		if (!result.getSuccess()) {
			return;
		}

		if (result.getMetos().equals("private_list_refresh")) {// 刷新
			letters.clear();
			letters = JSON.parseArray(result.getDatas(), PrivateLetter.class);
			// A null parse result becomes an empty list so the size check below and the adapter
			// both work.
			if (letters == null) {
				letters = new ArrayList<PrivateLetter>();
			}
			// Only the first successful refresh creates the adapter and attaches the click
			// listener; later refreshes just pass the new list.
			if (letterAdapter == null) {
				letterAdapter = new PrivateLetterListAdapter(letters,
						PrivateLetterActivity.this, imageLoader5);
				letterListView.setAdapter(letterAdapter);
				letterListView
						.setOnItemClickListener(new LetterItemClickListener());
				page++;
			} else {
				letterAdapter.updateLetters(letters);
				page++;
			}

			if (letters.size() <= 0) {
				emptyTipView.setVisibility(View.VISIBLE);
				emptyTipView.setText(getString(R.string.no_private_letter_tip));
			} else {
				emptyTipView.setVisibility(View.GONE);
			}
		} else if (result.getMetos().equals("private_list_more")) {// 加载更多
			List<PrivateLetter> tempLetters= JSON
					.parseArray(result.getDatas(), PrivateLetter.class);
			// An empty or missing page, or no adapter yet, leaves page unchanged, so the next
			// load-more asks for the same page again.
			if (letterAdapter == null || tempLetters==null || tempLetters.size()<=0) {
				return;
			} else {
				letters.addAll(tempLetters);
				letterAdapter.updateLetters(letters);
				page++;
			}
		}

	}

	@Override
	public void onDataError(String errorData) {
		super.onDataError(errorData);
		if (this.isFinishing()) {
			return;
		}

		// 重置刷新状态
		resetRefreshState();

		// 显示错误的Toast
		showCustomToast();
	}

	@Override
	public void onRefresh() {
		letterListView.stopLoadMore();
		// Without a network connection only the indicators are reset, and page keeps its value.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			hideLoading();
			resetRefreshState();
			return;
		}

		page = 1;
		requestPrivateList(page, false, "private_list_refresh");
	}

	@Override
	public void onLoadMore() {
		// Stops the refresh indicators so that only the load-more indicator stays active.
		letterListView.stopRefresh();
		pullListView.refreshComplete();
		requestPrivateList(page, false, "private_list_more");
	}

	class LetterItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			View nickTextView = view
					.findViewById(R.id.tv_username);
			// The clicked letter is read from the tag on the row's username view rather than from
			// the position; a row with no tag does nothing.
			PrivateLetter letter = (PrivateLetter) nickTextView.getTag();
			if (letter != null) {
				Bundle bundle = new Bundle();
				bundle.putString("entrance", "PushMsg");
				bundle.putString("privateLetter", JSON.toJSONString(letter));
				openActivity(PrivateLetterDetailsActivity.class, bundle);
			}
		}

	}

	/**
	 * 重置刷新状态
	 */
	private void resetRefreshState() {
		// Both indicators are stopped here; PrivateLetterRefresher is posted to run 500 ms later.
		letterListView.stopRefresh();
		// 延迟刷新列表
		new Handler().postDelayed(new PrivateLetterRefresher(this), 500);
		letterListView.stopLoadMore();
	}

	/**
	 * 私信列表刷新的广播接收器
	 * 
	 */
	class LetterBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new letter is matched to an existing row by the sender's user ID. For example,
			// with rows [A, B], a letter from B updates B's content, type and time in place, and
			// the order stays [A, B]; a letter from C gives [C, A, B].
			if (action.equals("private_letter")) {// 有新的私信
				PrivateLetter letter = JSON.parseObject(
						intent.getStringExtra("privateletter"),
						PrivateLetter.class);

				boolean needAdd = true;
				if (letters != null && letterAdapter != null) {
					for (PrivateLetter tempLetter : letters) {
						if (tempLetter.getUser() != null
								&& letter.getUser() != null
								&& tempLetter.getUser().getUser_ID()
										.equals(letter.getUser().getUser_ID())) {
							needAdd = false;
							tempLetter.setContent(letter.getContent());
							tempLetter.setPri_type(letter.getPri_type());
							tempLetter.setPrivate_time(letter
									.getPrivate_time());
							letterAdapter.updateLetters(letters);
							break;
						}
					}
					if (needAdd) {
						letters.add(0, letter);
						letterAdapter.updateLetters(letters);
					}
				} else {
					// If there is no adapter yet, the list restarts with this single letter, and
					// the adapter and click listener are created here.
					letters = new ArrayList<PrivateLetter>();
					letters.add(letter);
					if (letterAdapter == null) {
						letterAdapter = new PrivateLetterListAdapter(letters,
								PrivateLetterActivity.this, imageLoader5);
						letterListView.setAdapter(letterAdapter);
						letterListView
								.setOnItemClickListener(new LetterItemClickListener());
					} else {
						letterAdapter.updateLetters(letters);
					}
				}
			} else if (action.equals("private_delete")) {// 删除聊天
				String userId = intent.getStringExtra("userid");

				// The first row whose user ID equals userid is removed and the loop stops; if
				// nothing matches, or no adapter exists yet, the list is left as it is.
				if (letters == null || letterAdapter == null) {
					return;
				}
				for (int i = 0; i < letters.size(); i++) {
					if (letters.get(i).getUser() != null
							&& letters.get(i).getUser().getUser_ID()
									.equals(userId)) {
						letters.remove(i);
						letterAdapter.updateLetters(letters);
						return;
					}
				}

			}
		}
	}
}
