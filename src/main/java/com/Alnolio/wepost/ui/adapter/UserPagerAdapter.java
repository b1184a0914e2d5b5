/*
 * Builds ViewPager pages from a supplied list of prebuilt views, binding each page to the user at
 * the same index. Each user page shows an avatar, a nickname and a follow button whose colours
 * depend on the user's status. A last page sitting at a nonzero multiple of five becomes a
 * load-more page instead. The adapter handles every click itself: avatar or nickname opens
 * PersonHomePageActivity with the user ID, while the follow and load-more controls call back into
 * HomePageFragment. Each click removes the view's listener and posts a ClickReEnabler on the
 * handler to restore it after clickDelayMillis.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.HomePageFragment;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UserPagerAdapter extends PagerAdapter implements View.OnClickListener{

	private Context context;
	private HomePageFragment actionListener;
	private List<WP_User> users;
	private List<View> pageViews;

	private int containerWidth;
	private ImageView avatarView;
	private TextView nicknameView;
	private LinearLayout attentionLayout;
	private ImageView attentionIcon;

	private ImageLoader loadingListener;
	private DisplayImageOptions displayOptions;

	/**
	 * Taken from the first bound user page and then reused for every avatar, so all avatars share
	 * one size.
	 */
	private LinearLayout.LayoutParams avatarLayoutParams;

	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the adapter.
	 */
	private Handler handler;
	private final boolean loading = false;
	private final int clickDelayMillis = 500 ;

	private int loadMorePage;//加载更多的编号，点击更多的时候才有效。
	private ImageView loadMoreImage;
	private TextView loadMoreText;


	public UserPagerAdapter(HomePageFragment actionListener, List<View> views,
			List<WP_User> users, Context context, ImageLoader loadingListener, int containerWidth ,int loadMorePage) {
		this.actionListener = actionListener;
		this.pageViews = views;
		this.users = users;
		this.context = context;
		this.loadingListener = loadingListener;
		this.containerWidth = containerWidth;
		this.loadMorePage = loadMorePage;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_photo)
				.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		handler = new Handler();
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page from the container but keeps it in pageViews, so instantiateItem can
		// add it again later.
		container.removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A view can have only one parent, so a page still attached elsewhere is detached before
		// being added.
		ViewGroup vp = (ViewGroup) pageViews.get(position).getParent();
		if (vp != null) {
			vp.removeView(pageViews.get(position));
		}
		((ViewPager) container).addView(pageViews.get(position));

		// With six page views, position 5 becomes the load-more page; with five views, position 4
		// stays a user page because 4 is not a multiple of five.
		if(position!=0&&position%5==0&&position==pageViews.size()-1){
			loadMoreImage = (ImageView) pageViews.get(position).findViewById(R.id.iv_loadmore);
			loadMoreText = (TextView) pageViews.get(position).findViewById(R.id.tv_loadmore);
			loadMoreImage.setOnClickListener(this);
			loadMoreText.setOnClickListener(this);
		}
		else{
			// users needs an entry at every position that is not the load-more page, or get
			// throws.
			final WP_User user = users.get(position);
			avatarView = (ImageView) pageViews.get(position).findViewById(
					R.id.iv_photo);
			nicknameView = (TextView) pageViews.get(position).findViewById(
					R.id.tv_nickname);
			attentionLayout = (LinearLayout) pageViews.get(position)
					.findViewById(R.id.ll_attention);
			attentionIcon = (ImageView) pageViews.get(position).findViewById(
					R.id.iv_attention);

			// Avatar and nickname carry the user ID for navigation, while the follow layout
			// carries the whole user for the follow callback.
			nicknameView.setTag(user.getUser_ID());
			avatarView.setTag(user.getUser_ID());
			attentionLayout.setTag(user);

			nicknameView.setText(user.getUser_nickname());

			// set avatar layout param
			if (avatarLayoutParams == null) {
				avatarLayoutParams = (LinearLayout.LayoutParams) avatarView
						.getLayoutParams();
				// Division happens first: a 1005-pixel container gives 1005/10*6 = 600 pixels wide
				// and 600 minus 35dp, in pixels, high.
				avatarLayoutParams .width = containerWidth/10*6;
				avatarLayoutParams.height = containerWidth/10*6- DisplayUtil
						.getInstance().dpToPx(context, 35.0F);
			}
			avatarView.setLayoutParams(avatarLayoutParams);
			BaseActivity.loadImage(context, false, user.getUser_album_big(),
					avatarView, loadingListener, displayOptions);

			// 取消和已关注的背景都不一样
			if (user.getStatus() == 2) {
				attentionLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.attention_color));
				attentionIcon
						.setBackgroundResource(R.drawable.my_homepage_attention);
			} else {
				attentionLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.light_red));
				attentionIcon.setBackgroundResource(R.drawable.attented_);
			}

			avatarView.setOnClickListener(this);
			attentionLayout.setOnClickListener(this);
			nicknameView.setOnClickListener(this);
		}
		return pageViews.get(position);
	}

	@Override
	public void onClick(View v) {
		v.setOnClickListener(null);
		switch (v.getId()) {
		case R.id.iv_photo:
		case R.id.tv_nickname:
				if(v.getTag()!=null){
					Intent intent = new Intent();
					intent.setClass(context, PersonHomePageActivity.class);
					intent.putExtra("userID", v.getTag().toString());
					context.startActivity(intent);
				}
			break;
		case R.id.ll_attention:
			// Without a fragment the follow callback is skipped, but the click is still disabled
			// and re-enabled below.
			if(v.getTag()!=null&&actionListener!=null){
				actionListener
				.setUserFollowing((WP_User) v.getTag());				
			}
			break;
		case R.id.iv_loadmore:
		case R.id.tv_loadmore:
			if(actionListener!=null){
					// Looks up the image through the tapped view's parent, so tapping either the
					// image or the text passes the same image view to loadKnowPage.
					View core_iv = ((LinearLayout)v.getParent()).findViewById(R.id.iv_loadmore);
					actionListener.loadKnowPage(core_iv, loadMorePage);
			}
			break;
		default:
			break;
		}
		//点击后暂时停用，500毫秒后重新启用点击，防止重复点击
		handler.postDelayed(new ClickReEnabler(this,v), clickDelayMillis);  
	}

}
