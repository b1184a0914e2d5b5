/*
 * Shows official-account (merchant) posts as pages of a ViewPager, one prebuilt page view per
 * item, and binds each page's logo, texts, image, counters and click targets when the pager
 * instantiates it. Exactly one host is set, depending on the constructor used: a HomePageFragment
 * or a HotPublicActivity. Every click, network count request and transition animation is handed to
 * that host, checking the fragment first. Clicks go through this adapter's own onClick, which
 * unhooks the clicked view and re-attaches the adapter 500 ms later via ViewClickRestorer. The
 * follow/unfollow popup is built once, reused, and read by MerchantPopupClickListener through the
 * package-visible popupWindow and host fields.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Merchant;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.model.Param;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.HotPublicActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.ui.WebActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MerchantPagerAdapter extends android.support.v4.view.PagerAdapter implements OnClickListener {
	
	private Context context;
	/**
	 * Set only by the fragment constructor; when non-null it takes precedence over
	 * hotPublicActivity in every dispatch.
	 */
	HomePageFragment merchantHost;
	/**
	 * Set only by the activity constructor and used only when merchantHost is null.
	 */
	HotPublicActivity hotPublicActivity;
	/**
	 * Prebuilt page views indexed by pager position; the same view objects are re-added each time
	 * a position is instantiated again.
	 */
	private List<View> pageViews;
	private ImageLoader imageLoader;
	/**
	 * Read by position alongside pageViews, so merchant i is shown on page i; the load-more page
	 * is the only page that does not read it.
	 */
	private List<Merchant> merchants;

	/**
	 * Taken from the first bound page's image view, resized once, then the same object is applied
	 * to every later page's image view.
	 */
	private LinearLayout.LayoutParams imageLayoutParams;
	private DisplayImageOptions logoOptions, imageOptions;
	private int screenWidth;
	/**
	 * Reused for every count request and overwritten field by field, so it only ever holds the
	 * most recent merchant's data.
	 */
	private Param param;
	private HashMap<String, Object> requestParams;

	/**
	 * Created on the constructing thread and used to post the delayed click restorers back to it.
	 */
	private Handler handler;
	private final boolean loadingEnabled = false;
	/**
	 * Page index passed to the fragment host when loading more; the activity constructor leaves it
	 * at 0 and the activity call does not take it.
	 */
	private int loadMorePage;
	
	//根据viewpager加载的item来映射相应的控件实例
	private RoundImageView logoView;
	private ImageView moreOperateView;
	private TextView merchantNameView;
	private TextView contentView;
	private ImageView merchantImageView;
	private LinearLayout praiseLayout;
	private LinearLayout commentLayout;
	private LinearLayout collectLayout;
	private LinearLayout shareLayout;
	private ImageView praiseIcon;
	private ImageView collectIcon;

	private ImageView loadMoreIcon;//加载更多按钮
	private TextView loadMoreText;

	private TextView browseCountView;
	private TextView praiseCountView;
	private TextView commentCountView;
	/** 删除微博和关注微博相关popupwindow控件 */
	PopupWindow popupWindow;
	/**
	 * Inflated popup parts, created on the first showDeletePopup call and reused afterwards.
	 */
	private LinearLayout deletePopupLayout;
	private View popupView;
	private LinearLayout deleteXunLayout;
	private LinearLayout attentionLayout;
	private TextView attentionText;

	/**
	 * Window in milliseconds during which a clicked view has no listener, so repeated taps in that
	 * time do nothing.
	 */
	private final int clickDelayMs = 500;



	//官方账号推荐显示
	public MerchantPagerAdapter(HotPublicActivity hotPublicActivity, List<View> pageViews, List<Merchant> merchants, Context context, ImageLoader imageLoader, int screenWidth)
	{
		// merchantHost stays null here, so every dispatch falls through to this activity.
		this.hotPublicActivity = hotPublicActivity;
		this.pageViews = pageViews;
		this.merchants = merchants;
		this.context = context;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		// Logos show no_photo while loading, on an empty URI and on failure; post images use
		// ic_load and ic_empty; both cache in memory and on disk and decode as RGB_565.
		this.logoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.handler = new Handler();
	}
	
	/**
	 * Fragment variant; hotPublicActivity stays null and loadMorePage is kept for load-more
	 * clicks.
	 */
	public MerchantPagerAdapter(HomePageFragment merchantHost, List<View> pageViews, List<Merchant> merchants, Context context, ImageLoader imageLoader, int screenWidth, int loadMorePage)
	{
		this.merchantHost = merchantHost;
		this.pageViews = pageViews;
		this.merchants = merchants;
		this.context = context;
		this.imageLoader = imageLoader;
		this.screenWidth = screenWidth;
		this.loadMorePage = loadMorePage;
		this.logoOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo).showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.handler = new Handler();
	}
	
	

	/**
	 * A null page list counts as zero pages.
	 */
	@Override
	public int getCount() {

		return pageViews == null ? 0 : pageViews.size();
	}

	/**
	 * instantiateItem returns the page view itself, so the pager's key object and the view are
	 * compared by identity.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		
		return arg0 == arg1;
	}

	/**
	 * Only detaches the view from the pager; it stays in pageViews so the position can be
	 * instantiated again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View v, int position) {

		// A page view may still be attached from an earlier instantiation, and Android forbids
		// adding a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) pageViews.get(position).getParent();
		if(parent != null) {
			parent.removeView(pageViews.get(position));
		}
		((ViewPager)v).addView(pageViews.get(position));
		
		// The load-more page is the last page when its index is a nonzero multiple of ten. For
		// example, with 11 page views, position 10 qualifies. With 5 page views the last index is
		// 4, so that page is bound as a merchant instead.
		if(position != 0 && position%10 == 0 && position == pageViews.size()-1) {
			loadMoreIcon =(ImageView)pageViews.get(position).findViewById(R.id.iv_loadmore);
			loadMoreText =(TextView)pageViews.get(position).findViewById(R.id.tv_loadmore);
			loadMoreIcon.setOnClickListener(this);
			loadMoreText.setOnClickListener(this);
			
		} else {
			//商家实例
			Merchant merchant = merchants.get(position);
			// Each view field below is overwritten on every call, so the fields refer to the most
			// recently instantiated page and not to the page the pager is showing.
			OffUser off_user = merchant.getOff_user();

			//根据页面模板
			logoView = (RoundImageView) pageViews.get(position).findViewById(R.id.iv_merchant_logo);
			moreOperateView = (ImageView) pageViews.get(position).findViewById(R.id.iv_more_operate);
			merchantNameView = (TextView) pageViews.get(position).findViewById(R.id.tv_merchant_name);
			contentView = (TextView) pageViews.get(position).findViewById(R.id.tv_content);
			merchantImageView = (ImageView) pageViews.get(position).findViewById(R.id.iv_merchant_img);
			praiseLayout = (LinearLayout) pageViews.get(position).findViewById(R.id.ll_praise);
			commentLayout = (LinearLayout) pageViews.get(position).findViewById(R.id.ll_comment);
			collectLayout = (LinearLayout) pageViews.get(position).findViewById(R.id.ll_collect);
			shareLayout = (LinearLayout) pageViews.get(position).findViewById(R.id.ll_share);
			praiseIcon = (ImageView) pageViews.get(position).findViewById(R.id.iv_praise);
			collectIcon = (ImageView) pageViews.get(position).findViewById(R.id.iv_collect);
			browseCountView = (TextView) pageViews.get(position).findViewById(R.id.tv_browse_count);
			praiseCountView = (TextView) pageViews.get(position).findViewById(R.id.tv_praise_count);
			commentCountView = (TextView) pageViews.get(position).findViewById(R.id.tv_comment_count);
			// Every bound view is tagged with its merchant; onClick reads the tag to learn which
			// item was tapped, since one listener serves all pages.
			moreOperateView.setVisibility(View.VISIBLE);
			//绑定merchant实体
			{
				logoView.setTag(merchant);
				moreOperateView.setTag(merchant);
				merchantNameView.setTag(merchant);
				contentView.setTag(merchant);
				praiseCountView.setTag(merchant);
				commentCountView.setTag(merchant);
				merchantImageView.setTag(merchant);
				praiseLayout.setTag(merchant);
				commentLayout.setTag(merchant);
				collectLayout.setTag(merchant);
				shareLayout.setTag(merchant);
				
			}
			//动态设置图片高度
			if(imageLayoutParams == null) {
				imageLayoutParams = (LinearLayout.LayoutParams)merchantImageView.getLayoutParams();
				// Integer division truncates at each step. With screenWidth 1080 the width is
				// 1080/10*8 = 864, and the height is 864/13*8 = 66*8 = 528, about an 8:13 aspect.
				imageLayoutParams.width = screenWidth/10*8;
				imageLayoutParams.height = screenWidth/10*8/13*8;
			}
			merchantImageView.setLayoutParams(imageLayoutParams);
			
			// Without an off_user the page keeps its tags and image size but gets no content, no
			// click listeners and no count request.
			if(off_user == null) return pageViews.get(position);
			//官方账号展示
			{
				// A missing logo URL is passed as an empty string, which shows the empty-URI
				// placeholder.
				BaseActivity.loadImage(context, false, off_user.getPicture()==null?"":off_user.getPicture(), logoView, imageLoader, logoOptions);
				merchantNameView.setText(off_user.getCompany_name() );
				if(!TextUtils.isEmpty(merchant.getTitle()))
					contentView.setText(merchant.getTitle());
				BaseActivity.loadImage(context, false, merchant.getUrl(), merchantImageView, imageLoader, imageOptions);
					browseCountView.setVisibility(View.VISIBLE);	
					
				// Counts above 1 use the plural string and 0 or 1 use the singular one; the praise
				// and comment counters below follow the same rule.
				if(merchant.getCpc()>1)
					browseCountView.setText(context.getString(R.string.browse_count, merchant.getCpc()));
				else
					browseCountView.setText(context.getString(R.string.browse_count_s, merchant.getCpc()));
				//点赞
				if(merchant.getPost_likenum() > 1)
					praiseCountView.setText(context.getString(R.string.praise_count, merchant.getPost_likenum()));
				else
					praiseCountView.setText(context.getString(R.string.praise_count_s, merchant.getPost_likenum()));
				//评论
				if(merchant.getPost_commentnum() > 1)
					commentCountView.setText(context.getString(R.string.comment_count, merchant.getPost_commentnum()));
				else
					commentCountView.setText(context.getString(R.string.comment_count_s, merchant.getPost_commentnum()));
				//判断点赞和收藏按钮icon
				{
			    	// The pressed icon needs both the flag set to 1 and a positive count;
			    	// otherwise the plain icon is shown.
			    	if(merchant.getStatus() == 1&&merchant.getPost_likenum()>0)
			    	    praiseIcon.setBackgroundResource(R.drawable.like_press);
			    	else
			    		praiseIcon.setBackgroundResource(R.drawable.like);
			    	if(merchant.getCollect_status() == 1&&merchant.getCollections()>0)
				    	    collectIcon.setBackgroundResource(R.drawable.p_collect_press);
			    	    	else
			    	    		collectIcon.setBackgroundResource(R.drawable.p_collect);
			    }
				//绑定点击事件
				{
					logoView.setOnClickListener(this);
					moreOperateView.setOnClickListener(this);
					merchantNameView.setOnClickListener(this);
					contentView.setOnClickListener(this);
					praiseCountView.setOnClickListener(this);
					commentCountView.setOnClickListener(this);
					merchantImageView.setOnClickListener(this);
					praiseLayout.setOnClickListener(this);
					commentLayout.setOnClickListener(this);
					collectLayout.setOnClickListener(this);
					shareLayout.setOnClickListener(this);
				}
			}
			//interface统计
			loadBusinessCount(merchant.getId());
			
		}
		
		return pageViews.get(position);
	}

	/**
	 * Reports one view of the merchant to /api/business_count. It requires AppState.currentUser to
	 * be set, tags the request with type "2", and sends nothing if neither host is set.
	 */
	private void loadBusinessCount(String businessID) {
        if(param==null) 
        	param = new Param();
        param.setUser_ID(AppState.currentUser.getUser_ID());
        param.setAuth_token(AppState.currentUser.getAuth_token());

        param.setId(businessID);
        param.setType("2");

        // The same map is reused, and the three keys are overwritten on each call.
        if(requestParams==null) requestParams = new HashMap<String, Object>();
        requestParams.put("userinfo", CommonHelper.getInstance().getUserInfo(context));
        requestParams.put("datas", param);
        requestParams.put("metos","business_count"); 

        // The fragment posts without feedback, while the activity goes through its checked JSON
        // post.
        if (merchantHost != null)
        	merchantHost.postRequestSilently("/api/business_count", requestParams);
        else if (hotPublicActivity != null)
        	hotPublicActivity.postJsonChecked("/api/business_count", requestParams);
	}
	
	@Override
	public void onClick(View v) {
		
		// The listener is removed before handling, so a second tap during the delay reaches no
		// handler. It is restored at the end for every branch, including default.
		v.setOnClickListener(null);
		
		switch (v.getId()) {
		case R.id.iv_loadmore:
		case R.id.tv_loadmore:
			// The icon is looked up through the parent so the icon and the text both pass the same
			// view to the host.
			if(merchantHost != null)
				merchantHost.loadOfficialPage((View)((LinearLayout)v.getParent()).findViewById(R.id.iv_loadmore), loadMorePage);
			else if (hotPublicActivity != null)
				hotPublicActivity.loadMoreOffical((View)((LinearLayout)v.getParent()).findViewById(R.id.iv_loadmore));
			break;			
		case R.id.iv_merchant_logo:
		case R.id.tv_merchant_name:
			// Tags and listeners are set only after off_user was found non-null, so getOff_user is
			// expected to be present here.
			if(v.getTag() != null) {
				Merchant merchant = (Merchant)v.getTag();
				Intent intent = new Intent(context, PublicHomePageActivity.class);
				intent.putExtra("business_id", merchant.getOff_user().getId());
				intent.putExtra("business_name", merchant.getOff_user().getCompany_name());
				context.startActivity(intent);
			}
			break;
		case R.id.iv_more_operate:
			if(v.getTag() != null)
				showDeletePopup(v, (Merchant)v.getTag());
			break;
		case R.id.tv_content:
		case R.id.iv_merchant_img:
			if(v.getTag() != null) {
				Merchant merchant = (Merchant)v.getTag();
				// Merchants without a URL ignore taps on their text and image.
				if(!TextUtils.isEmpty(merchant.getUrl())) {
					Intent intent = new Intent(context, WebActivity.class);
					
					intent.putExtra("url", "business/detail_official/" + merchant.getId() +"/" + AppState.currentUser.getUser_ID() +"/" + AppState.currentUser.getAuth_token());
					intent.putExtra("title", context.getString(R.string.msg_detail));
					intent.putExtra("isMerchant", true);
					intent.putExtra("c_type", 2);
					intent.putExtra("jsonStr", JSON.toJSONString(merchant));
					// After opening the detail page, the local view count is incremented and
					// redrawn through the clicked view's parent. The plural string is always used
					// here, so a count going from 0 to 1 also uses it.
					context.startActivity(intent);
					//更新浏览数
					merchant.setCpc(merchant.getCpc()+1);
					//更新UI
					((TextView)((LinearLayout)v.getParent()).findViewById(R.id.tv_browse_count)).setText(context.getString(R.string.browse_count, merchant.getCpc()));
				}
			}
			break;
		// Praise state and counts are updated by the host, not here.
		case R.id.ll_praise:
			if(v.getTag() != null) {
				if(merchantHost != null)
					merchantHost.praiseMerchant((Merchant)v.getTag());
				else if (hotPublicActivity != null)
					hotPublicActivity.toggleOfficialPraise((Merchant)v.getTag());
			}
			break;
		case R.id.tv_praise_count:
		case R.id.tv_comment_count:
		case R.id.ll_comment:
			if(v.getTag() != null) {
				Merchant merchant = (Merchant)v.getTag();
				// The comment screen receives the post id, owner id, current counts and type 2 as
				// bundle extras.
				Bundle bundle = new Bundle();
				bundle.putString("CommentType", "COMMENT");
				bundle.putString("postID", merchant.getId());
				bundle.putInt("CommentNum", merchant.getPost_commentnum());
				bundle.putString("postUserID", merchant.getUser_id());
				bundle.putInt("praiseCount", merchant.getPost_likenum());
				bundle.putInt("type", 2);
				context.startActivity(new Intent(context, CommentActivity.class).putExtras(bundle));
				if(merchantHost != null)
					merchantHost.getActivity().overridePendingTransition(R.anim.centre_scale ,R.anim.push_left_out);
				else if (hotPublicActivity != null)
					hotPublicActivity.overridePendingTransition(R.anim.centre_scale ,R.anim.push_left_out);
			}
			break;
		case R.id.ll_collect:
			if(v.getTag() != null) {
				Merchant merchant = (Merchant)v.getTag();
				// A collect_status of 1 means already collected, so a tap cancels it; any other
				// status opens the collect dialog.
				if(merchant.getCollect_status() == 1) {
					if(merchantHost != null)
						merchantHost.cancelCollect(null, merchant, null, null);
					else if (hotPublicActivity != null)
						hotPublicActivity.cancelCollect(merchant,null);
					

				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					bundle.putString("offical_ID", merchant.getId());
					bundle.putString("url", merchant.getUrl());
					context.startActivity(new Intent(context, CollectDialogActivity.class).putExtras(bundle));
					if(merchantHost != null)
						merchantHost.getActivity().overridePendingTransition(R.anim.centre_scale ,R.anim.push_left_out);
					else if (hotPublicActivity != null)
						hotPublicActivity.overridePendingTransition(R.anim.centre_scale ,R.anim.push_left_out);
				}
			}
			break;
		// The tapped share layout is passed along so the host can anchor its share UI to it.
		case R.id.ll_share:
			if(v.getTag() != null) {
				if(merchantHost != null)
					merchantHost.shareMerchantItem((LinearLayout)v, (Merchant)v.getTag());
				else if (hotPublicActivity != null)
					hotPublicActivity.showShare((LinearLayout)v, (Merchant)v.getTag());
			}
			break;
		default:
			break;
		}
		
		//延时恢复点击监听，防止重复点击
		handler.postDelayed(new ViewClickRestorer(this, v), clickDelayMs);
	}
	
	/**
	 * Shows a full-screen bottom popup whose only active entry is follow or unfollow for the
	 * merchant's account, plus cancel.
	 */
	private void showDeletePopup(View v, Merchant merchant) {

		if(popupView == null) {
			popupView = View.inflate(context, R.layout.delete_xun, null);
			deletePopupLayout = (LinearLayout)popupView.findViewById(R.id.ll_delete_popup);
			LinearLayout deleteCancleLayout = (LinearLayout)popupView.findViewById(R.id.ll_delete_cancle);
			deleteCancleLayout.setOnClickListener(new DismissPopupListener(this));
			attentionLayout = (LinearLayout)popupView.findViewById(R.id.ll_attention);
			attentionText = (TextView)popupView.findViewById(R.id.tv_attention);
			deleteXunLayout = (LinearLayout)popupView.findViewById(R.id.ll_delete_xun);
			attentionLayout.setOnClickListener(new MerchantPopupClickListener(this));
			// The delete entry from the shared layout is always hidden for merchants.
			deleteXunLayout.setVisibility(View.GONE);
		}

		// An account status of 2 shows the follow label in black; any other status shows unfollow
		// in light red.
		if(merchant.getOff_user().getStatus() == 2) {
			attentionText.setTextColor(context.getResources().getColor(R.color.black));
			attentionText.setText(context.getString(R.string.attention) + " " + merchant.getOff_user().getCompany_name());
		} else {
			attentionText.setTextColor(context.getResources().getColor(R.color.light_red));
			attentionText.setText(context.getString(R.string.unfollow_user)  + " "+ merchant.getOff_user().getCompany_name());
		}
		attentionLayout.setVisibility(View.VISIBLE);
		// The popup's click listener reads this tag to know which merchant to follow or unfollow.
		attentionLayout.setTag(merchant);

		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		deletePopupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
		
		if(popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// A non-null background together with focusable and outside-touchable lets touches
			// outside the content and the back key dismiss the window.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		
		// The popup is anchored to the window holding the tapped view and placed at the bottom.
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	




}
