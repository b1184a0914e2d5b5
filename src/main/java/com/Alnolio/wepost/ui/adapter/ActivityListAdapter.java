/*
 * Binds each ActivityInfo to a post_item row: the company name and avatar come from its OffUser,
 * and the title, a picture sized to the screen, the browse, praise and comment counts and the
 * praise and collect icons come from its ActivityPost. This adapter is the one click listener for
 * the row and its four action areas. Each view carries the row position in its tag so onClick can
 * find the entry. Praise, uncollect and share go back to OfficialEventsListActivity, while
 * collect, comment and row taps start other screens.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.ActivityPost;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.ui.ActivityThemeAcivity;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.CommentActivity;
import com.Alnolio.wepost.ui.OfficialEventsListActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.Alnolio.wepost.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Official activities, one post row each: the account, the activity picture and text, the counts,
 * and praise, comment, collect and share actions, which go back to the list screen. Tapping a row
 * opens the activity page.
 */
public class ActivityListAdapter extends BaseAdapter implements View.OnClickListener {

	private final OfficialEventsListActivity activity;
	private List<ActivityInfo> activities;
	private final ImageLoader imageLoader;
	/**
	 * Shared by every row: shows placeholder drawables while loading and on failure, and caches in
	 * memory and on disk.
	 */
	private final DisplayImageOptions imageOptions;
	/**
	 * Picture width used by every row: the screen width minus dpToPx(20).
	 */
	private final int imageWidth;

	public ActivityListAdapter(OfficialEventsListActivity activity, List<ActivityInfo> activities,
			ImageLoader imageLoader) {
		this.activity = activity;
		this.activities = activities;
		this.imageLoader = imageLoader;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageWidth = DisplayUtil.getInstance().getScreenWidth(activity)
				- DisplayUtil.getInstance().dpToPx(activity, 20.0F);
	}

	/**
	 * Replaces the list reference. Positions held in view tags refer to whichever list is current
	 * at click time, which onClick bounds-checks.
	 */
	public void setData(List<ActivityInfo> activities) {
		this.activities = activities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view with no tag has no holder to reuse, so it is inflated afresh. Listeners are
		// attached once per inflated view, since they all point at this adapter.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.post_item, null);
			holder.userHeader = (RoundImageView) convertView.findViewById(R.id.iv_userheader);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.postContent = (TextView) convertView.findViewById(R.id.tv_post_content);
			holder.postImage = (ImageView) convertView.findViewById(R.id.iv_post_img);
			holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_count);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
			holder.commentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.ll_praise);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.ll_collect);
			holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_share);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
			holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_collect);
			holder.praiseLayout.setOnClickListener(this);
			holder.commentLayout.setOnClickListener(this);
			holder.collectLayout.setOnClickListener(this);
			holder.shareLayout.setOnClickListener(this);
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityInfo info = activities.get(position);
		OffUser user = info.getUserinfo();
		ActivityPost post = info.getActivity_post();

		// Tags are reset on every bind because a recycled view would otherwise keep the position
		// of the row it showed before. They are set before the post null check, so an entry
		// without a post still has positions its clicks resolve, and onClick then drops those
		// clicks.
		holder.praiseLayout.setTag(position);
		holder.commentLayout.setTag(position);
		holder.collectLayout.setTag(position);
		holder.shareLayout.setTag(position);
		holder.postImage.setTag(position);

		if (user != null) {
			holder.userName.setText(user.getCompany_name());
			BaseActivity.loadImage(activity, false, user.getPicture(), holder.userHeader);
		}
		// Without an ActivityPost, only the account part of the row is bound on this pass.
		if (post == null) {
			return convertView;
		}
		if (!TextUtils.isEmpty(post.getTitle())) {
			holder.postContent.setVisibility(View.VISIBLE);
			holder.postContent.setText(post.getTitle());
		} else {
			holder.postContent.setVisibility(View.GONE);
		}
		// Same sizing as the other post rows: the picture keeps its width/height scale, 13:8 when
		// the scale is unknown.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.postImage.getLayoutParams();
		params.width = imageWidth;
		// Worked example with imageWidth 1020: scale 0 gives 1020 / 13 = 78 (integer division
		// first), times 8 = 624. Scale 0.8 or 1 gives 1020, a square. Scale 1.5 gives 680.
		if (post.getScale() == 0) {
			params.height = imageWidth / 13 * 8;
		} else if (post.getScale() <= 1) {
			params.height = imageWidth;
		} else {
			params.height = (int) (imageWidth / post.getScale());
		}
		holder.postImage.setLayoutParams(params);
		BaseActivity.loadImage(activity, false, post.getUrl(), holder.postImage, imageLoader, imageOptions);
		// The picture gets the same listener as the row. Its Integer tag skips the holder lookup
		// in onClick, and its id falls to the default branch, which opens the activity page.
		holder.postImage.setOnClickListener(this);

		holder.browseCount.setText(activity.getString(R.string.browse_count, post.getCpc()));
		holder.praiseCount.setText(activity.getString(R.string.praise_count, post.getPost_likenum()));
		holder.commentCount.setText(activity.getString(R.string.comment_count, post.getPost_commentnum()));
		// Only the value 1 shows the pressed praise or collect icon; any other value shows the
		// plain one.
		holder.praiseIcon.setBackgroundResource(post.getStatus() == 1 ? R.drawable.like_press : R.drawable.like);
		holder.collectIcon.setBackgroundResource(post.getCollect_status() == 1 ? R.drawable.p_collect_press : R.drawable.p_collect);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Action areas and the picture carry an Integer tag, while the row itself carries its
		// ViewHolder, whose picture tag holds the position. Any other tag is ignored.
		Object tag = v.getTag();
		if (!(tag instanceof Integer)) {
			if (tag instanceof ViewHolder) {
				tag = ((ViewHolder) tag).postImage.getTag();
			}
			if (!(tag instanceof Integer)) {
				return;
			}
		}
		int position = (Integer) tag;
		// The list can change between binding and the click, so a position past the end, or an
		// entry without a post, does nothing.
		if (position >= activities.size() || activities.get(position).getActivity_post() == null) {
			return;
		}
		ActivityPost post = activities.get(position).getActivity_post();
		switch (v.getId()) {
		case R.id.ll_praise:
			activity.togglePraise(position);
			break;
		case R.id.ll_collect:
			// An already collected post (status 1) is uncollected through the list screen;
			// otherwise CollectDialogActivity opens with type 3 and the post's id and picture url.
			if (post.getCollect_status() == 1) {
				activity.cancelCollect(position);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("business_ID", post.getId());
				bundle.putString("url", post.getUrl());
				activity.startActivity(new Intent(activity, CollectDialogActivity.class).putExtras(bundle));
				activity.overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
			}
			break;
		case R.id.ll_comment: {
			// CommentActivity gets the post id, its owner's id, the current comment and praise
			// counts, and type 3.
			Bundle bundle = new Bundle();
			bundle.putString("CommentType", "COMMENT");
			bundle.putString("postID", post.getId());
			bundle.putInt("CommentNum", post.getPost_commentnum());
			bundle.putString("postUserID", post.getUid());
			bundle.putInt("praiseCount", post.getPost_likenum());
			bundle.putInt("type", 3);
			activity.startActivity(new Intent(activity, CommentActivity.class).putExtras(bundle));
			activity.overridePendingTransition(R.anim.centre_scale, R.anim.push_left_out);
			break;
		}
		case R.id.ll_share:
			// The tapped share area is passed along with the post.
			activity.showShareDialog((LinearLayout) v, post);
			break;
		default: {
			// The row or its picture: the activity page.
			Bundle bundle = new Bundle();
			// The page address is built from the post's business id and the current user's id and
			// auth token, so AppState.currentUser must be set.
			bundle.putString("url", "https://dev.app.example/business/activity_detail/"
					+ post.getBusiness_postId() + "/" + AppState.currentUser.getUser_ID() + "/"
					+ AppState.currentUser.getAuth_token());
			activity.startActivity(new Intent(activity, ActivityThemeAcivity.class).putExtras(bundle));
			break;
		}
		}
	}

	/**
	 * Views of one post_item row, found once per inflated view and kept in that view's tag.
	 */
	static class ViewHolder {
		RoundImageView userHeader;
		TextView userName;
		TextView postContent;
		ImageView postImage;
		TextView browseCount;
		TextView praiseCount;
		TextView commentCount;
		LinearLayout praiseLayout;
		LinearLayout commentLayout;
		LinearLayout collectLayout;
		LinearLayout shareLayout;
		ImageView praiseIcon;
		ImageView collectIcon;
	}
}
