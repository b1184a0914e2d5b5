/*
 * Lays out posts three to a list row. Each ThreeItem holds up to three posts, and getView sizes
 * three square image cells, loads each picture, hides empty cells and stores in each image's tag
 * what its click listener needs. The constructor used decides the tag scheme. With users, a tag
 * joins the post JSON and the matching user JSON. With a user and posts, a tag is the post's index
 * in posts. Otherwise the tag is the Post itself. The three click listener classes read those tags
 * and call one of the three select-animation methods at the bottom.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.ThreeItem;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.DisplayUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ThreeItemAdapter extends BaseAdapter {

	/**
	 * Taken from the first image of the first row bound and resized once; that same LayoutParams
	 * object is then set on every cell of every row.
	 */
	private RelativeLayout.LayoutParams cellParams;
	private List<ThreeItem> items;
	Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private boolean imageFlag;

	/**
	 * Which of user, posts and users are non-null depends on the constructor, and that picks the
	 * tag scheme in getView and the branch the click listeners take; they are package-visible for
	 * those listeners.
	 */
	WP_User user;
	List<Post> posts;
	List<WP_User> users;

	/**
	 * Side of each square cell in pixels. For example, a 1080 px screen at density 3.0, where 8dp
	 * is 24 px, gives (1080 - 24) / 3 = 352.
	 */
	private int cellSize = 0;
	/**
	 * Any value other than 2 keeps the vote labels hidden; only the constructor that takes users
	 * sets it.
	 */
	private int mode = 0; // 2-显示票数和昵称

	/**
	 * No user, posts or users, so every visible cell is tagged with its Post and clicks run the
	 * post animation.
	 */
	public ThreeItemAdapter(List<ThreeItem> items, Context context,
			ImageLoader imageLoader, int screenWidth) {
		this.items = items;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s)
				.showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageFlag = false;
		this.cellSize = (screenWidth - DisplayUtil.getInstance().dpToPx(
				context, 8.0F)) / 3;
	}

	/**
	 * Keeps a user but no posts. The listeners' first branch needs both, so clicks still fall
	 * through to the post animation, and cells are tagged with their Post.
	 */
	public ThreeItemAdapter(List<ThreeItem> items, WP_User user,
			Context context, ImageLoader imageLoader, int screenWidth) {
		this.items = items;
		this.user = user;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s)
				.showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageFlag = false;
		this.cellSize = (screenWidth - DisplayUtil.getInstance().dpToPx(
				context, 8.0F)) / 3;
	}

	/**
	 * With both user and posts, a cell whose flat index fits in posts is tagged with that Integer,
	 * which the listeners pass to startUserSelectAnimation.
	 */
	public ThreeItemAdapter(List<ThreeItem> items, WP_User user,
			List<Post> posts, Context context, ImageLoader imageLoader,
			int screenWidth) {
		this.items = items;
		this.user = user;
		this.posts = posts;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s)
				.showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageFlag = false;
		this.cellSize = (screenWidth - DisplayUtil.getInstance().dpToPx(
				context, 8.0F)) / 3;
	}

	/**
	 * With users, a cell whose flat index fits in users is tagged with the post JSON and user JSON
	 * joined by two tabs, and mode 2 also shows its vote label.
	 */
	public ThreeItemAdapter(List<ThreeItem> items, List<WP_User> users,
			Context context, ImageLoader imageLoader, int screenWidth, int mode) {
		this.items = items;
		this.users = users;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_load_s)
				.showImageForEmptyUri(R.drawable.ic_empty_s)
				.showImageOnFail(R.drawable.ic_empty_s)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageFlag = false;
		this.cellSize = (screenWidth - DisplayUtil.getInstance().dpToPx(
				context, 8.0F)) / 3;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the row list by reference. posts and users are kept, so the new rows still index
	 * them from position*3.
	 */
	public void setItems(List<ThreeItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ThreeItem item = items.get(position);
		ThreeItemViewHolder holder;

		// Views without a holder tag are inflated fresh; the holder caches the three images and
		// three vote labels.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ThreeItemViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_three_item, null);
			holder.firstImage = (ImageView) convertView
					.findViewById(R.id.iv_first);
			holder.secondImage = (ImageView) convertView
					.findViewById(R.id.iv_second);
			holder.thirdImage = (ImageView) convertView
					.findViewById(R.id.iv_third);
			holder.firstTicket = (TextView) convertView
					.findViewById(R.id.tv_ticket_first);
			holder.secondTicket = (TextView) convertView
					.findViewById(R.id.tv_ticket_second);
			holder.thirdTicket = (TextView) convertView
					.findViewById(R.id.tv_ticket_third);

			convertView.setTag(holder);
		} else {
			holder = (ThreeItemViewHolder) convertView.getTag();
		}

		// The params are read and resized only on the first bind; all three images in every row
		// then share that one object.
		if (cellParams == null) {
			cellParams = (RelativeLayout.LayoutParams) holder.firstImage
					.getLayoutParams();
			cellParams.width = cellSize;
			cellParams.height = cellSize;
		}
		holder.firstImage.setLayoutParams(cellParams);
		holder.secondImage.setLayoutParams(cellParams);
		holder.thirdImage.setLayoutParams(cellParams);

		// Vote labels are hidden on every bind, so a recycled row shows them only when mode 2 sets
		// them again below.
		holder.firstTicket.setVisibility(View.GONE);
		holder.secondTicket.setVisibility(View.GONE);
		holder.thirdTicket.setVisibility(View.GONE);

		// Cell k of a row maps to flat index position*3+k in users or posts; for example, the
		// third cell of row 2 is index 2*3+2 = 8.
		if (item.getFirstPost() != null) {
			holder.firstImage.setVisibility(View.VISIBLE);

			BaseActivity.loadImage(context, imageFlag, item.getFirstPost()
					.getPost_picture_small(), holder.firstImage, imageLoader,
					displayOptions);

			// A users entry at the flat index takes priority. The tag becomes post JSON, two tabs,
			// then user JSON, which the click listener splits back apart.
			if (users != null && users.size() > position * 3) {
				holder.firstImage.setTag(JSON.toJSONString(item.getFirstPost())
						+ "\t\t"
						+ JSON.toJSONString(users.get(position * 3)));

				if (mode == 2) {
					holder.firstTicket.setVisibility(View.VISIBLE);
					// The vote count falls back to "0" when post_votenum is null, and the user's
					// nickname goes on a second line.
					holder.firstTicket.setText(context.getString(
							R.string.ticket_count, (item.getFirstPost()
									.getPost_votenum() == null ? "0" : item
									.getFirstPost().getPost_votenum()))
							+ "\n" + users.get(position * 3).getUser_nickname());
				}
			} else {
				// Without a matching user, the tag is the Integer index when posts has that index;
				// otherwise it is the Post object itself.
				if (posts != null && posts.size() > position * 3) {
					holder.firstImage.setTag(position * 3);
				} else {
					holder.firstImage.setTag(item.getFirstPost());
				}
			}

		} else {
			// INVISIBLE instead of GONE keeps the empty cell's space, so the other cells stay in
			// their columns.
			holder.firstImage.setVisibility(View.INVISIBLE);
		}

		if (item.getSecondPost() != null) {
			holder.secondImage.setVisibility(View.VISIBLE);

			BaseActivity.loadImage(context, imageFlag, item.getSecondPost()
					.getPost_picture_small(), holder.secondImage, imageLoader,
					displayOptions);

			// Same scheme as the first cell, with flat index position*3+1.
			if (users != null && users.size() > position * 3 + 1) {
				holder.secondImage.setTag(JSON.toJSONString(item
						.getSecondPost())
						+ "\t\t"
						+ JSON.toJSONString(users.get(position * 3 + 1)));

				if (mode == 2) {
					holder.secondTicket.setVisibility(View.VISIBLE);
					holder.secondTicket
							.setText(context.getString(R.string.ticket_count,
									(item.getSecondPost().getPost_votenum() == null ? "0"
											: item.getSecondPost()
													.getPost_votenum()))
									+ "\n"
									+ users.get(position * 3 + 1)
											.getUser_nickname());
				}
			} else {
				if (posts != null && posts.size() > position * 3 + 1) {
					holder.secondImage.setTag(position * 3 + 1);
				} else {
					holder.secondImage.setTag(item.getSecondPost());
				}
			}

		} else {
			holder.secondImage.setVisibility(View.INVISIBLE);
		}

		if (item.getThirdPost() != null) {
			holder.thirdImage.setVisibility(View.VISIBLE);

			BaseActivity.loadImage(context, imageFlag, item.getThirdPost()
					.getPost_picture_small(), holder.thirdImage, imageLoader,
					displayOptions);

			// Same scheme as the first cell, with flat index position*3+2.
			if (users != null && users.size() > position * 3 + 2) {
				holder.thirdImage.setTag(JSON.toJSONString(item.getThirdPost())
						+ "\t\t"
						+ JSON.toJSONString(users.get(position * 3 + 2)));

				if (mode == 2) {
					holder.thirdTicket.setVisibility(View.VISIBLE);
					holder.thirdTicket.setText(context.getString(
							R.string.ticket_count, (item.getThirdPost()
									.getPost_votenum() == null ? "0" : item
									.getThirdPost().getPost_votenum()))
							+ "\n"
							+ users.get(position * 3 + 2).getUser_nickname());
				}
			} else {
				if (posts != null && posts.size() > position * 3 + 2) {
					holder.thirdImage.setTag(position * 3 + 2);
				} else {
					holder.thirdImage.setTag(item.getThirdPost());
				}
			}

		} else {
			holder.thirdImage.setVisibility(View.INVISIBLE);
		}

		// Only tagged cells get a new listener. Each listener reads the tag when clicked, not when
		// bound, so it sees the tag set on the latest bind.
		if (holder.firstImage.getTag() != null) {
			holder.firstImage.setOnClickListener(new ThreeItemFirstClickListener(this));
		}
		if (holder.secondImage.getTag() != null) {
			holder.secondImage.setOnClickListener(new ThreeItemSecondClickListener(this));
		}
		if (holder.thirdImage.getTag() != null) {
			holder.thirdImage.setOnClickListener(new ThreeItemThirdClickListener(this));
		}

		return convertView;
	}

	static class ThreeItemViewHolder {
		ImageView firstImage;
		ImageView secondImage;
		ImageView thirdImage;
		TextView firstTicket;
		TextView secondTicket;
		TextView thirdTicket;
	}

	/**
	 * When the animation ends, the post at position in posts opens with its user.
	 */
	void startUserSelectAnimation(int position, final WP_User user, View view) {
		// 开始动画
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.select_item);

		// The animation only advances as the view redraws, so the listener set on the next line is
		// in place before the animation ends.
		view.startAnimation(animation);
		animation.setAnimationListener(new UserSelectAnimationListener(this, position, user));
	}

	/**
	 * Plays the select_item animation on the clicked cell and hands the post JSON and user JSON
	 * strings to a PathSelectAnimationListener.
	 */
	void startPathSelectAnimation(String post, String user, View view) {
		// 开始动画
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.select_item);

		view.startAnimation(animation);
		animation.setAnimationListener(new PathSelectAnimationListener(this, post, user));
	}

	/**
	 * Plays the same animation for a bare Post; the PostSelectAnimationListener receives that
	 * Post.
	 */
	final void startPostSelectAnimation(final Post post, View view) {
		// 开始动画
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.select_item);

		view.startAnimation(animation);
		animation.setAnimationListener(new PostSelectAnimationListener(this, post));
	}

}
