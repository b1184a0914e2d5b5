/*
 * Runs the shop screen: a banner flipper, a horizontal channel strip and four pull-to-refresh
 * lists, where tab 0 is stickers, 1 backgrounds, 2 writing paper and 3 whimsy. Channels, banners
 * and the first tab's files come from the preference cache or the "mall" request. Later pages come
 * from "select_mall" requests whose metos tag carries the tab number back to onRequestSuccess.
 * fileLists, pageCounts, currentTab and channelId are shared by the load, refresh and adapter
 * paths. Each tab also has its own download methods, task map, progress-bar map and handler, keyed
 * by the file's download path.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;
import com.Alnolio.wepost.download.DownloadProgress;
import com.Alnolio.wepost.download.DownloadTask;
import com.Alnolio.wepost.model.Channel;
import com.Alnolio.wepost.model.ChannelRecommend;
import com.Alnolio.wepost.model.DownloadFile;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.ShopInfo;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.adapter.BackgroundAdapter;
import com.Alnolio.wepost.ui.adapter.ChannelAdapter;
import com.Alnolio.wepost.ui.adapter.DownloadFileAdapter;
import com.Alnolio.wepost.ui.adapter.DownloadListAdapter;
import com.Alnolio.wepost.ui.adapter.WritingPaperAdapter;
import com.Alnolio.wepost.ui.view.HorizontalListView;
import com.Alnolio.wepost.ui.view.ImageFlipper;
import com.Alnolio.wepost.ui.view.XListView;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;
import com.Alnolio.wepost.util.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragment extends SharePostFragment implements ImageFlipper.FlipperListener, XListView.IXListViewListener {
	
	/**
	 * Banner header shared by the lists; its images are built in the same order as
	 * channelRecommends, so onTap can map the shown index back to a recommendation.
	 */
	private ImageFlipper flipper;
	
	private HorizontalListView channelListView;
	
	ChannelAdapter channelAdapter;
	
	/**
	 * Replaced whole by the cache or a "mall" reply, never merged, and read by setupChannels to
	 * build the strip and the per-tab lists.
	 */
	List<Channel> channels = new ArrayList<Channel>();
	
	/**
	 * One file list per tab index; every get or set here indexes it by tab number, so a slot must
	 * exist before a reply for that tab arrives.
	 */
	List<List<DownloadFile>> fileLists = new ArrayList<List<DownloadFile>>();
	
	/**
	 * Channel sent with every channel page request; setupChannels sets it to the first channel's
	 * ID. While it is empty, refresh falls back to loadMall and load-more does nothing.
	 */
	String channelId;
	
	/**
	 * Next page number to ask for per tab. A new channel list sets tab 0 to 2, because its first
	 * page came with the mall reply, and other tabs to 1. A refresh sets 1, a first-page reply
	 * sets 2, and each extra page adds 1.
	 */
	private HashMap<Integer, Integer> pageCounts = new HashMap<Integer, Integer>();
	
	/**
	 * Banner items in flipper order, used by onTap to find the file ID for the shown banner.
	 */
	private List<ChannelRecommend> channelRecommends = new ArrayList<ChannelRecommend>();
	
	/**
	 * Tab whose list is on screen; replies for other tabs are stored without touching an adapter.
	 */
	int currentTab = 0;
	
	XListView stickersList;
	
	/**
	 * Sticker tasks keyed by download path, so tapping the same item again reuses the task and its
	 * progress; the other three task maps follow the same rule for their tabs.
	 */
	Map<String, DownloadTask> stickerTasks = new HashMap<String, DownloadTask>();
	
	/**
	 * Progress bars keyed by the same download path; each one is filled in once, by
	 * updateStickerProgress.
	 */
	Map<String, ProgressBar> stickerProgressBars = new HashMap<String, ProgressBar>();
	
	XListView backgroundList;
	
	Map<String, DownloadTask> backgroundTasks = new HashMap<String, DownloadTask>();
	
	Map<String, ProgressBar> backgroundProgressBars = new HashMap<String, ProgressBar>();
	
	XListView writingPaperList;
	
	Map<String, DownloadTask> writingPaperTasks = new HashMap<String, DownloadTask>();
	
	Map<String, ProgressBar> writingPaperProgressBars = new HashMap<String, ProgressBar>();
	
	XListView whimsyList;
	
	Map<String, DownloadTask> whimsyTasks = new HashMap<String, DownloadTask>();
	
	Map<String, ProgressBar> whimsyProgressBars = new HashMap<String, ProgressBar>();
	
	private DownloadFileAdapter stickersAdapter;
	
	private BackgroundAdapter backgroundAdapter;
	
	private WritingPaperAdapter writingPaperAdapter;
	
	private DownloadListAdapter whimsyAdapter;
	
	/**
	 * Last value given to setUserVisibleHint; loadCache passes it as the append flag when no
	 * channel cache exists.
	 */
	private boolean loaded = false;
	
	AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Runs before loadCache, which can reach loadMall and read AppState.currentUser.
		ensureUserLoaded();
		
		View view = inflater.inflate(R.layout.shop, container, false);
		
		channelListView = (HorizontalListView) view.findViewById(R.id.lv_item);
		channelListView.setOnItemClickListener(itemClickListener);
		
		stickersList = (XListView) view.findViewById(R.id.lv_stickers);
		// All four lists report refresh and load-more to this fragment, so onRefresh and
		// onLoadMore use currentTab to tell which list fired.
		stickersList.setPullLoadEnable(true);
		stickersList.setXListViewListener(this);
		
		backgroundList = (XListView) view.findViewById(R.id.lv_background);
		backgroundList.setPullLoadEnable(true);
		backgroundList.setXListViewListener(this);
		
		writingPaperList = (XListView) view.findViewById(R.id.lv_writingpaper);
		writingPaperList.setPullLoadEnable(true);
		writingPaperList.setXListViewListener(this);
		
		whimsyList = (XListView) view.findViewById(R.id.lv_whimsy);
		whimsyList.setPullLoadEnable(true);
		whimsyList.setXListViewListener(this);
		
		View header = inflater.inflate(R.layout.shop_header, null);
		flipper = (ImageFlipper) header.findViewById(R.id.flipper);
		flipper.setFlipperListener(this);
		
		ViewGroup.LayoutParams params = flipper.getLayoutParams();
		// Banner is screen-wide and half as tall, e.g. a 1080 px screen gives a 1080 x 540 banner.
		params.width = DisplayUtil.getInstance().getScreenWidth(getActivity());
		params.height = params.width / 2;
		flipper.setLayoutParams(params);
		
		flipper.setImages(null, R.drawable.ic_load_2, null);
		stickersList.addHeaderView(header);
		backgroundList.addHeaderView(header);
		writingPaperList.addHeaderView(header);
		whimsyList.addHeaderView(header);
		
		// Called last because it fills the flipper, the channel strip and the lists found above.
		loadCache();
		
		return view;
	}
	
	/**
	 * Rebuilds the shop from cached JSON when a channel cache exists and then posts a delayed
	 * refresh runnable; without that cache it sends the full mall request.
	 */
	private void loadCache() {
		String cachedChannelsJson = MyApplication.getInstance().getPreferenceStore().getShopCategory();
		String cachedRecommendsJson = MyApplication.getInstance().getPreferenceStore().getShopBanner();
		String cachedFileListJson = MyApplication.getInstance().getPreferenceStore().getShopStickers();
		// Only the channel cache decides the path; the ad and file caches are optional extras.
		if (!TextUtils.isEmpty(cachedChannelsJson)) {
			channels = JSON.parseArray(cachedChannelsJson, Channel.class);
			setupChannels();
			
			// The ad and file caches are saved in the "mall" branch of onRequestSuccess only when
			// the reply holds them, so either may be missing while the channel cache exists.
			channelRecommends = JSON.parseArray(cachedRecommendsJson, ChannelRecommend.class);
			if (channelRecommends == null) {
				channelRecommends = new ArrayList<ChannelRecommend>();
			}
			// Poster URLs in banner order, so index j in the flipper matches
			// channelRecommends.get(j).
			List<String> posters = new ArrayList<String>();
			for (int j = 0; j < channelRecommends.size(); j++) {
				posters.add(channelRecommends.get(j).getPoster());
			}
			
			flipper.removeAllViews();
			flipper.setImages(posters, R.drawable.ic_load_2, null);
			
			List<DownloadFile> fileList = JSON.parseArray(cachedFileListJson, DownloadFile.class);
			if (fileList == null) {
				fileList = new ArrayList<DownloadFile>();
			}
			// setupChannels has just added one list per channel, so slot 0 is normally replaced;
			// add covers a cached channel list that was empty.
			if (fileLists.size() > 0) {
				fileLists.set(0, fileList);
			} else {
				fileLists.add(fileList);
			}
			setupTabAdapter(0);
			
			// Posts ActivityRefreshRunnable after 200 ms on the thread that created this Handler.
			new Handler().postDelayed(new ActivityRefreshRunnable(this), 200);
		} else {
			loadMall(loaded);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean loaded) {
		super.setUserVisibleHint(loaded);
		
		this.loaded = loaded;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (stickersAdapter != null && fileLists.size() > 0) {
			stickersAdapter.setFiles(fileLists.get(0));
		}
		
		if (backgroundAdapter != null && fileLists.size() > 1) {
			backgroundAdapter.setFiles(fileLists.get(1));
		}
		
		if (writingPaperAdapter != null && fileLists.size() > 2) {
			writingPaperAdapter.setFiles(fileLists.get(2));
		}
		
		if (whimsyAdapter != null && fileLists.size() > 3) {
			whimsyAdapter.setDownloads(fileLists.get(3));
		}
	}
	
	/**
	 * Always asks for page 1 of the whole mall; the reply is handled by the "mall" branch of
	 * onRequestSuccess. AppState.currentUser must be set.
	 */
	void loadMall(Boolean isAppend) {
		WP_User user = new WP_User();
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setAuth_token(AppState.currentUser.getAuth_token());
		user.setPage(1);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance()
				.getUserInfo(getActivity()));
		params.put("datas", user);
		params.put("metos", "mall");
		postRequest("/mall/mall", (HashMap<String, Object>) params, isAppend);
	}
	
	/**
	 * Asks for one page of a channel's files; isAppend goes to postRequest, and the reply is
	 * routed by the metos text.
	 */
	void loadChannelPage(String channelId, int page, Boolean isAppend, String metos) {
		WP_User user = new WP_User();
		user.setUser_ID(AppState.currentUser.getUser_ID());
		user.setChannel_ID(channelId);
		user.setPage(page);
		user.setAuth_token(AppState.currentUser.getAuth_token());
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userinfo", CommonHelper.getInstance()
				.getUserInfo(getActivity()));
		params.put("datas", user);
		// The metos tag is echoed back in the reply and decides how onRequestSuccess routes the data.
		params.put("metos", metos);
		postRequest("/mall/select_mall", (HashMap<String, Object>) params, isAppend);
	}
	
	/**
	 * One handler per tab, handed to each DownloadTask created for that tab.
	 */
	private Handler stickerHandler = new StDownloadHandler(this);
	
	private Handler backgroundHandler = new BgDownloadHandler(this);
	
	private Handler writingPaperHandler = new WrDownloadHandler(this);
	
	private Handler whimsyHandler = new ShopDownloadProgressHandler(this);
	
	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		
		// A finishing activity gets no UI updates.
		if (getActivity().isFinishing()) {
			return;
		}
		
		// Dialog and list spinners are cleared before the reply is checked, so an error reply also
		// ends them.
		dismissLoadingDialog();
		
		stopLoading();
		
		if (!CommonHelper.getInstance().isSuccessResponse(result)) {
			showCustomToast();
			return;
		}
		
		Result rs = JSON.parseObject(result, Result.class);
		// Without a metos tag the reply cannot be routed and is dropped.
		if (rs == null || rs.getMetos() == null) {
			return;
		}
		
		if (rs.getSuccess()) {
			if (rs.getMetos().equals("mall") && !TextUtils.isEmpty(rs.getDatas())) {
				// Cleared first because setupChannels appends one list per channel; a second mall
				// reply would otherwise stack new lists after old ones and tab indexes would point
				// at stale data.
				fileLists.clear();
				pageCounts.clear();
				
				ShopInfo shopInfo = JSON.parseObject(rs.getDatas(), ShopInfo.class);
				
				if (shopInfo.getChannel() != null) {
					channels = shopInfo.getChannel();
					
					setupChannels();
					
					// Saved only once parsed and shown, so loadCache can restore the same channels
					// at the next start.
					MyApplication.getInstance().getPreferenceStore().setShopCategory(JSON.toJSONString(shopInfo.getChannel()));
				}
				
				if (shopInfo.getDefault_download_file() != null) {
					if (fileLists.size() > 0) {
						fileLists.set(0, shopInfo.getDefault_download_file());
					} else {
						fileLists.add(shopInfo.getDefault_download_file());
					}
					setupTabAdapter(0);
					MyApplication.getInstance().getPreferenceStore().setShopStickers(JSON.toJSONString(shopInfo.getDefault_download_file()));
				}
				
				if (shopInfo.getChannel_ad() != null) {
					channelRecommends = shopInfo.getChannel_ad();
					List<String> posters = new ArrayList<String>();
					for (int j = 0; j < shopInfo.getChannel_ad().size(); j++) {
						posters.add(shopInfo.getChannel_ad().get(j).getPoster());
					}
					
					flipper.removeAllViews();
					flipper.setImages(posters, R.drawable.ic_load_2, null);
					MyApplication.getInstance().getPreferenceStore().setShopBanner(JSON.toJSONString(shopInfo.getChannel_ad()));
				}
				
			} else if (rs.getMetos().contains("select_mall_more") && !TextUtils.isEmpty(rs.getDatas())) {
				// Shadows the field; the tab is the number after ';', e.g. "select_mall_more;2"
				// gives 2, and a tag with no ';' means tab 0.
				int currentTab = 0;
				String metos = rs.getMetos();
				if (metos.contains(";")) {
					String[] metosArray = metos.split(";");
					currentTab = Integer.valueOf(metosArray[1]);
				}
				
				List<DownloadFile> fileList = JSON.parseArray(rs.getDatas(), DownloadFile.class);
				fileLists.get(currentTab).addAll(fileList);
				// e.g. after page 2 arrives the tab's next page becomes 3.
				pageCounts.put(currentTab, pageCounts.get(currentTab) + 1);
				// Only the visible tab's adapter is updated; other tabs keep the data in fileLists
				// until setupTabAdapter or onResume hands it over.
				if (currentTab == this.currentTab) {
					setupTabAdapter(this.currentTab);
				}
				
			} else if (rs.getMetos().contains("select_mall") && !TextUtils.isEmpty(rs.getDatas())) {
				int currentTab = 0;
				String metos = rs.getMetos();
				if (metos.contains(";")) {
					String[] metosArray = metos.split(";");
					currentTab = Integer.valueOf(metosArray[1]);
				}
				
				List<DownloadFile> fileList = JSON.parseArray(rs.getDatas(), DownloadFile.class);
				// A first page replaces the whole list, and the next page to ask for becomes 2.
				fileLists.set(currentTab, fileList);
				pageCounts.put(currentTab, 2);
				
				if (currentTab == this.currentTab) {
					setupTabAdapter(this.currentTab);
				}
			}
		}
	}
	
	/**
	 * Builds the channel strip and one empty list and page counter per channel; callers clear or
	 * start with empty fileLists, since this only appends.
	 */
	private void setupChannels() {
		if (channels.size() > 0) {
			channelId = channels.get(0).getChannel_ID();
		}
		
		// Handed currentTab along with the channels for the strip.
		channelAdapter = new ChannelAdapter(getActivity(), channels, currentTab);
		channelListView.setAdapter(channelAdapter);
		
		// Every channel index gets an entry in fileLists. This means later get/set calls by tab
		// index do not go out of range. Each channel gets its own empty list instance.
		for (int i = 0; i < channels.size(); i++) {
			List<DownloadFile> list = new ArrayList<DownloadFile>();
			fileLists.add(list);
			if (i == 0) {
				pageCounts.put(i, 2);
			} else {
				pageCounts.put(i, 1);
			}
		}
	}
	
	@Override
	public void onRequestFailure(String error) {
		super.onRequestFailure(error);
		
		if (getActivity().isFinishing()) {
			return;
		}
		
		dismissLoadingDialog();
		
		stopLoading();
		
		showCustomToast();
	}
	
	@Override
	public void onRefresh() {
		// Stops every indicator except the current tab's refresh spinner, which runs until the
		// reply arrives; e.g. on tab 2 only writingPaperList keeps refreshing.
		switch (currentTab) {
		case 0 : {
			stickersList.stopLoadMore();
			backgroundList.stopRefresh();
			backgroundList.stopLoadMore();
			writingPaperList.stopRefresh();
			writingPaperList.stopLoadMore();
			whimsyList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		case 1 : {
			stickersList.stopRefresh();
			stickersList.stopLoadMore();
			backgroundList.stopLoadMore();
			writingPaperList.stopRefresh();
			writingPaperList.stopLoadMore();
			whimsyList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		case 2 : {
			stickersList.stopRefresh();
			stickersList.stopLoadMore();
			backgroundList.stopRefresh();
			backgroundList.stopLoadMore();
			writingPaperList.stopLoadMore();
			whimsyList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		case 3 : {
			stickersList.stopRefresh();
			stickersList.stopLoadMore();
			backgroundList.stopRefresh();
			backgroundList.stopLoadMore();
			writingPaperList.stopLoadMore();
			writingPaperList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		}
		
		// Offline: only the spinners are stopped and no request is sent.
		if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
			dismissLoadingDialog();
			stopLoading();
		} else {
			if (TextUtils.isEmpty(channelId)) {
				loadMall(false);
			} else {
				// Restarts the tab at page 1; the "select_mall;tab" reply then replaces its list.
				pageCounts.put(currentTab, 1);
				loadChannelPage(channelId, pageCounts.get(currentTab), false, "select_mall;" + currentTab);
			}
		}
	}
	
	@Override
	public void onLoadMore() {
		// Mirror of onRefresh: every indicator stops except the current tab's load-more spinner.
		switch (currentTab) {
		case 0 : {
			stickersList.stopRefresh();
			backgroundList.stopRefresh();
			backgroundList.stopLoadMore();
			writingPaperList.stopRefresh();
			writingPaperList.stopLoadMore();
			whimsyList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		case 1 : {
			stickersList.stopRefresh();
			stickersList.stopLoadMore();
			backgroundList.stopRefresh();
			writingPaperList.stopRefresh();
			writingPaperList.stopLoadMore();
			whimsyList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		case 2 : {
			stickersList.stopRefresh();
			stickersList.stopLoadMore();
			backgroundList.stopRefresh();
			backgroundList.stopLoadMore();
			writingPaperList.stopRefresh();
			whimsyList.stopRefresh();
			whimsyList.stopLoadMore();
			break;
		}
		case 3 : {
			stickersList.stopRefresh();
			stickersList.stopLoadMore();
			backgroundList.stopRefresh();
			backgroundList.stopLoadMore();
			writingPaperList.stopLoadMore();
			writingPaperList.stopRefresh();
			whimsyList.stopRefresh();
			break;
		}
		}
		
		if (!TextUtils.isEmpty(channelId)) {
			if (!NetworkUtil.getInstance().isNetworkAvailable(getActivity())) {
				dismissLoadingDialog();
				stopLoading();
			} else {
				// Asks for the tab's stored next page, e.g. page 2 for tab 0 right after a mall
				// reply. isAppend is false as in refresh, so only the metos tag tells the two
				// apart.
				loadChannelPage(channelId, pageCounts.get(currentTab), false, "select_mall_more;" + currentTab);
			}
		} else {
			// With no channel there is nothing to page, so load-more ends on all four lists at
			// once.
			stickersList.stopLoadMore();
			backgroundList.stopLoadMore();
			writingPaperList.stopLoadMore();
			whimsyList.stopLoadMore();
		}
	}
	
	/**
	 * Resets both spinners on all four lists, whatever tab is shown.
	 */
	final void stopLoading() {
		stickersList.stopRefresh();
		stickersList.stopLoadMore();
		backgroundList.stopRefresh();
		backgroundList.stopLoadMore();
		writingPaperList.stopRefresh();
		writingPaperList.stopLoadMore();
		whimsyList.stopRefresh();
		whimsyList.stopLoadMore();
	}

	@Override
	public void onTap() {
		if (channels.size() > 0) {
			int index = flipper.getCurrentIndex();
			if (index < channelRecommends.size()) {
				Bundle bundle = new Bundle();
				bundle.putString("fileid", channelRecommends.get(index).getFile_ID());
				openActivityWithExtras(ShopDetailActivity.class, bundle);
			}
		}
	}
	
	/**
	 * The text button and progress layout are siblings in the same row LinearLayout, so the
	 * clicked view's parent reaches both.
	 */
	public void showStickerProgressLayout(View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		TextView tvSt = (TextView) parent.findViewById(R.id.tv_st_download);
		tvSt.setVisibility(View.GONE);
		RelativeLayout progressLayout = (RelativeLayout) parent.findViewById(R.id.rl_st_download);
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts or resumes a sticker download for the row holding the clicked view, saving it as a
	 * .zip under the stickers folder.
	 */
	public void downloadSticker(View view) {
		view.setVisibility(View.GONE);
		LinearLayout parent = (LinearLayout) view.getParent();
		// The row's DownloadFile is stored as the tag of the tv_st_download sibling; a missing tag
		// or empty path stops here, with the clicked view already hidden.
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_st_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			String fileName = "";
			String targetPath = new StringBuilder().append(AppConfig.SD_CARD_PATH).append(getString(R.string.dir)).append(getString(R.string.stickers_dir)).toString();
			if (downloadPath.contains("/")) {
				// Last path segment with .zip ensured, e.g. ".../files/pack7" gives "pack7.zip"
				// and ".../pack7.zip" is kept. A path without '/' leaves the name empty.
				fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
				if (!fileName.endsWith(".zip")) {
					fileName = new StringBuilder().append(fileName).append(".zip").toString();
				}
			}
			
			FileUtils.getInstance().createDirectories(targetPath);
			
			String comPath = new StringBuilder().append(targetPath).append("/").append(fileName).toString();
			
			// Reused by path, so a second tap continues the same task and progress instead of
			// starting a new one.
			DownloadTask dt = stickerTasks.get(downloadPath);
			if (dt == null) {
				dt = new DownloadTask(downloadPath, comPath, 4, getActivity(), stickerHandler);
				stickerTasks.put(downloadPath, dt);
			}
			
			// A task already running is left alone, so repeated taps do not restart it.
			if (!dt.isDownloading()) {
				DownloadProgress progress = dt.getProgress();
				updateStickerProgress(progress, downloadPath, view);
				// When the sizes match, a what=1 message with obj "downloadPath@@comPath" and
				// arg1=0 goes to stickerHandler; start is still called afterwards.
				if (progress.getFileSize() == progress.getCompleteSize()) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = new StringBuilder().append(downloadPath).append("@@").append(comPath).toString();
					msg.arg1 = 0;
					stickerHandler.sendMessage(msg);
				}
				dt.start();
			}
		}
	}
	
	/**
	 * Shows the row's progress layout. Only the first call for a path reads its bar, sets max and
	 * progress from the task and caches it; later calls just show the layout again.
	 */
	private void updateStickerProgress(DownloadProgress progress, String tag, View view) {
		ProgressBar pb = stickerProgressBars.get(tag);
		LinearLayout parent = (LinearLayout) view.getParent();
		parent.findViewById(R.id.rl_st_progress).setVisibility(View.VISIBLE);
		
		if (pb == null) {
			pb = (ProgressBar) parent.findViewById(R.id.pb_st_download);
			pb.setMax(progress.getFileSize());
			pb.setProgress(progress.getCompleteSize());
			stickerProgressBars.put(tag, pb);
		}
	}
	
	public void showBackgroundProgressLayout(View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		TextView tvSt = (TextView) parent.findViewById(R.id.tv_bg_download);
		tvSt.setVisibility(View.GONE);
		RelativeLayout progressLayout = (RelativeLayout) parent.findViewById(R.id.rl_bg_download);
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same steps as downloadSticker, using the background ids, folder, task map and handler.
	 */
	public void downloadBackground(View view) {
		view.setVisibility(View.GONE);
		LinearLayout parent = (LinearLayout) view.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_bg_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			String fileName = "";
			String targetPath = new StringBuilder().append(AppConfig.SD_CARD_PATH).append(getString(R.string.dir)).append(getString(R.string.background_dir)).toString();
			if (downloadPath.contains("/")) {
				fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
				if (!fileName.endsWith(".zip")) {
					fileName = new StringBuilder().append(fileName).append(".zip").toString();
				}
			}
			
			FileUtils.getInstance().createDirectories(targetPath);
			String comPath = new StringBuilder().append(targetPath).append("/").append(fileName).toString();
			
			DownloadTask dt = backgroundTasks.get(downloadPath);
			if (dt == null) {
				dt = new DownloadTask(downloadPath, comPath, 4, getActivity(), backgroundHandler);
				backgroundTasks.put(downloadPath, dt);
			}
			
			if (!dt.isDownloading()) {
				DownloadProgress progress = dt.getProgress();
				updateBackgroundProgress(progress, downloadPath, view);
				if (progress.getFileSize() == progress.getCompleteSize()) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = new StringBuilder().append(downloadPath).append("@@").append(comPath).toString();
					msg.arg1 = 0;
					backgroundHandler.sendMessage(msg);
				}
				dt.start();
			}
		}
	}
	
	/**
	 * Same as updateStickerProgress for background rows, keyed in backgroundProgressBars.
	 */
	private void updateBackgroundProgress(DownloadProgress progress, String tag, View view) {
		ProgressBar pb = backgroundProgressBars.get(tag);
		LinearLayout parent = (LinearLayout) view.getParent();
		parent.findViewById(R.id.rl_bg_progress).setVisibility(View.VISIBLE);
		
		if (pb == null) {
			pb = (ProgressBar) parent.findViewById(R.id.pb_bg_download);
			pb.setMax(progress.getFileSize());
			pb.setProgress(progress.getCompleteSize());
			backgroundProgressBars.put(tag, pb);
		}
	}
	
	public void showWritingPaperProgressLayout(View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		TextView tvSt = (TextView) parent.findViewById(R.id.tv_wr_download);
		tvSt.setVisibility(View.GONE);
		RelativeLayout progressLayout = (RelativeLayout) parent.findViewById(R.id.rl_wr_download);
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same steps as downloadSticker, using the writing-paper ids, folder, task map and handler.
	 */
	public void downloadWritingPaper(View view) {
		view.setVisibility(View.GONE);
		LinearLayout parent = (LinearLayout) view.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_wr_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			String fileName = "";
			String targetPath = new StringBuilder().append(AppConfig.SD_CARD_PATH).append(getString(R.string.dir)).append(getString(R.string.writingpaper_dir)).toString();
			if (downloadPath.contains("/")) {
				fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
				if (!fileName.endsWith(".zip")) {
					fileName = new StringBuilder().append(fileName).append(".zip").toString();
				}
			}
			
			FileUtils.getInstance().createDirectories(targetPath);
			String comPath = new StringBuilder().append(targetPath).append("/").append(fileName).toString();
			
			DownloadTask dt = writingPaperTasks.get(downloadPath);
			if (dt == null) {
				dt = new DownloadTask(downloadPath, comPath, 4, getActivity(), writingPaperHandler);
				writingPaperTasks.put(downloadPath, dt);
			}
			
			if (!dt.isDownloading()) {
				DownloadProgress progress = dt.getProgress();
				updateWritingPaperProgress(progress, downloadPath, view);
				if (progress.getFileSize() == progress.getCompleteSize()) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = new StringBuilder().append(downloadPath).append("@@").append(comPath).toString();
					msg.arg1 = 0;
					writingPaperHandler.sendMessage(msg);
				}
				dt.start();
			}
		}
	}
	
	/**
	 * Same as updateStickerProgress for writing-paper rows, keyed in writingPaperProgressBars.
	 */
	private void updateWritingPaperProgress(DownloadProgress progress, String tag, View view) {
		ProgressBar pb = writingPaperProgressBars.get(tag);
		LinearLayout parent = (LinearLayout) view.getParent();
		parent.findViewById(R.id.rl_wr_progress).setVisibility(View.VISIBLE);
		
		if (pb == null) {
			pb = (ProgressBar) parent.findViewById(R.id.pb_wr_download);
			pb.setMax(progress.getFileSize());
			pb.setProgress(progress.getCompleteSize());
			writingPaperProgressBars.put(tag, pb);
		}
	}
	
	public void showWhimsyProgressLayout(View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		TextView tvSt = (TextView) parent.findViewById(R.id.tv_wh_download);
		tvSt.setVisibility(View.GONE);
		RelativeLayout progressLayout = (RelativeLayout) parent.findViewById(R.id.rl_wh_download);
		progressLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same steps as downloadSticker, using the whimsy ids, folder, task map and handler, except
	 * for the start rule below.
	 */
	public void downloadWhimsy(View view) {
		view.setVisibility(View.GONE);
		LinearLayout parent = (LinearLayout) view.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_wh_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			String fileName = "";
			String targetPath = new StringBuilder().append(AppConfig.SD_CARD_PATH).append(getString(R.string.dir)).append(getString(R.string.whimsy_dir)).toString();
			if (downloadPath.contains("/")) {
				fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
				if (!fileName.endsWith(".zip")) {
					fileName = new StringBuilder().append(fileName).append(".zip").toString();
				}
			}
			
			FileUtils.getInstance().createDirectories(targetPath);
			String comPath = new StringBuilder().append(targetPath).append("/").append(fileName).toString();
			
			DownloadTask dt = whimsyTasks.get(downloadPath);
			if (dt == null) {
				dt = new DownloadTask(downloadPath, comPath, 4, getActivity(), whimsyHandler);
				whimsyTasks.put(downloadPath, dt);
			}
			
			if (!dt.isDownloading()) {
				DownloadProgress progress = dt.getProgress();
				updateWhimsyProgress(progress, downloadPath, view);
				// Unlike the other three tabs, a task whose sizes already match only sends the
				// what=1 message; start runs only in the else case.
				if (progress.getFileSize() == progress.getCompleteSize()) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = new StringBuilder().append(downloadPath).append("@@").append(comPath).toString();
					msg.arg1 = 0;
					whimsyHandler.sendMessage(msg);
				} else {
					dt.start();
				}
			}
		}
	}
	
	/**
	 * Same as updateStickerProgress for whimsy rows, keyed in whimsyProgressBars.
	 */
	private void updateWhimsyProgress(DownloadProgress progress, String tag, View view) {
		ProgressBar pb = whimsyProgressBars.get(tag);
		LinearLayout parent = (LinearLayout) view.getParent();
		parent.findViewById(R.id.rl_wh_progress).setVisibility(View.VISIBLE);
		
		if (pb == null) {
			pb = (ProgressBar) parent.findViewById(R.id.pb_wh_download);
			pb.setMax(progress.getFileSize());
			pb.setProgress(progress.getCompleteSize());
			whimsyProgressBars.put(tag, pb);
		}
	}
	
	/**
	 * Creates the tab's adapter on first use and later only swaps its list; fileLists must hold a
	 * slot for the tab, and numbers outside 0–3 do nothing.
	 */
	void setupTabAdapter(int currentTab) {
		switch (currentTab) {
		case 0 : {
			if (stickersAdapter == null) {
				stickersAdapter = new DownloadFileAdapter(getActivity(), this, fileLists.get(currentTab), ImageLoader.getInstance());
				stickersList.setAdapter(stickersAdapter);
			} else {
				stickersAdapter.setFiles(fileLists.get(currentTab));
			}
			break;
		}
		case 1 : {
			if (backgroundAdapter == null) {
				backgroundAdapter = new BackgroundAdapter(getActivity(), this, fileLists.get(currentTab), ImageLoader.getInstance());
				backgroundList.setAdapter(backgroundAdapter);
			} else {
				backgroundAdapter.setFiles(fileLists.get(currentTab));
			}
			break;
		}
		case 2 : {
			if (writingPaperAdapter == null) {
				writingPaperAdapter = new WritingPaperAdapter(getActivity(), this, fileLists.get(currentTab), ImageLoader.getInstance());
				writingPaperList.setAdapter(writingPaperAdapter);
			} else {
				writingPaperAdapter.setFiles(fileLists.get(currentTab));
			}
			break;
		}
		case 3 : {
			if (whimsyAdapter == null) {
				// Tab 3 uses a list adapter whose list setter is setDownloads rather than
				// setFiles.
				whimsyAdapter = new DownloadListAdapter(getActivity(), this, fileLists.get(currentTab), ImageLoader.getInstance());
				whimsyList.setAdapter(whimsyAdapter);
			} else {
				whimsyAdapter.setDownloads(fileLists.get(currentTab));
			}
			break;
		}
		}

	}
	
	/**
	 * Shows a confirm dialog for stopping a download. Confirm passes the dialog, the type and the
	 * row view to DialogOptionClickListener; cancel only dismisses.
	 */
	public void showCancelDownloadDialog(View view, int type) {
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		
		View viewDialog = LayoutInflater.from(getActivity())
				.inflate(R.layout.show_tip, null);
		TextView title = (TextView) viewDialog.findViewById(R.id.tv_tip_title);
		title.setText(R.string.review_tip);
		TextView content = (TextView) viewDialog
				.findViewById(R.id.tv_tip_content);
		content.setText(R.string.confirm_cancel_download);
		TextView confirmBtn = (TextView) viewDialog
				.findViewById(R.id.tv_confirm);
		confirmBtn.setOnClickListener(new DialogOptionClickListener(this, dialog, type, view));
		TextView cancelBtn = (TextView) viewDialog.findViewById(R.id.tv_cancal);
		cancelBtn.setOnClickListener(new DialogDismissClickListener(this, dialog));
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 满屏
		
		dialog.setContentView(viewDialog);
		dialog.show();
		// Width is set after show(): screen width minus the dialog_width_border dimension, e.g.
		// 1080 px minus 40 px gives 1040 px, with height wrapping the content.
		dialog.getWindow().setLayout(
				DisplayUtil.getInstance().getScreenWidth(getActivity())
						- getActivity().getResources().getDimensionPixelSize(
								R.dimen.dialog_width_border),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * The clicked view sits in a RelativeLayout inside the row LinearLayout, so the row is two
	 * parents up. The task for the path must already exist from downloadSticker. It is cancelled
	 * and the row goes back to its download layout.
	 */
	final void cancelStickerDownload(View view) {
		RelativeLayout pr = (RelativeLayout) view.getParent();
		LinearLayout parent = (LinearLayout) pr.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_st_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			DownloadTask task = stickerTasks.get(downloadPath);
			task.cancel();
			parent.findViewById(R.id.rl_st_progress).setVisibility(View.GONE);
			parent.findViewById(R.id.rl_st_download).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as cancelStickerDownload, with background ids and backgroundTasks.
	 */
	final void cancelBackgroundDownload(View view) {
		RelativeLayout pr = (RelativeLayout) view.getParent();
		LinearLayout parent = (LinearLayout) pr.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_bg_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			DownloadTask task = backgroundTasks.get(downloadPath);
			task.cancel();
			parent.findViewById(R.id.rl_bg_progress).setVisibility(View.GONE);
			parent.findViewById(R.id.rl_bg_download).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as cancelStickerDownload, with writing-paper ids and writingPaperTasks.
	 */
	final void cancelWritingPaperDownload(View view) {
		RelativeLayout pr = (RelativeLayout) view.getParent();
		LinearLayout parent = (LinearLayout) pr.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_wr_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			DownloadTask task = writingPaperTasks.get(downloadPath);
			task.cancel();
			parent.findViewById(R.id.rl_wr_progress).setVisibility(View.GONE);
			parent.findViewById(R.id.rl_wr_download).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as cancelStickerDownload, with whimsy ids and whimsyTasks.
	 */
	final void cancelWhimsyDownload(View view) {
		RelativeLayout pr = (RelativeLayout) view.getParent();
		LinearLayout parent = (LinearLayout) pr.getParent();
		DownloadFile file = (DownloadFile) ((TextView) parent.findViewById(R.id.tv_wh_download)).getTag();
		if (file != null) {
			String downloadPath = file.getDownload_path();
			if (TextUtils.isEmpty(downloadPath))
				return;
			DownloadTask task = whimsyTasks.get(downloadPath);
			task.cancel();
			parent.findViewById(R.id.rl_wh_progress).setVisibility(View.GONE);
			parent.findViewById(R.id.rl_wh_download).setVisibility(View.VISIBLE);
		}
	}
}
