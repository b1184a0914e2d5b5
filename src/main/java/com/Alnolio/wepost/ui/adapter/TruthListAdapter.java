/*
 * Builds one list row per answer, and every third row also shows a hot-topic card drawn from a
 * separate truths list. getView binds the title, emoji-expanded text, relative date, follow label,
 * comment count and praise/stamp state, then bindHotTruth decides whether the card appears. Row
 * data reaches onClick through view tags: the answer as JSON on the info area, the Answer object
 * on the praise and stamp areas, and the topic id or index on the card's controls. Taps open the
 * detail or send screens, or call back into TruthActivity to refresh the card or vote.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Answer;
import com.Alnolio.wepost.model.Truth;
import com.Alnolio.wepost.ui.SendTruthActivity;
import com.Alnolio.wepost.ui.TruthActivity;
import com.Alnolio.wepost.ui.TruthDetailActivity;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DateFormatter;
import com.Alnolio.wepost.util.EventTracker;
import com.Alnolio.wepost.util.ExpressionManager;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TruthListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<Truth> truths;
	private List<Answer> answers;
	private TruthActivity activity;
	private DisplayImageOptions displayOptions;
	/**
	 * Always false in this class; handed through to BaseActivity.loadImage.
	 */
	private boolean imageFlag;
	private ImageLoader imageLoader;

	/**
	 * Side length in pixels applied to both the hot card and its image, making both square.
	 */
	private int itemSize = 0;

	/**
	 * Index into truths of the topic that every hot card shows; any value at or past truths.size()
	 * hides all cards.
	 */
	private int hotIndex = 0;

	public TruthListAdapter(Context context, TruthActivity activity,
			List<Truth> truths, List<Answer> answers, ImageLoader imageLoader,
			int itemSize, int hotIndex) {
		this.context = context;
		this.activity = activity;
		this.truths = truths;
		this.answers = answers;
		// Images cached in memory and on disk, scaled exactly, and decoded as RGB_565 at two bytes
		// per pixel.
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageFlag = false;
		this.imageLoader = imageLoader;
		this.itemSize = itemSize;
		this.hotIndex = hotIndex;
	}

	@Override
	public int getCount() {
		// The row count follows answers only; truths feeds just the hot cards.
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces both lists by reference and redraws.
	 */
	public void updateData(List<Truth> truths, List<Answer> answers) {
		this.answers = answers;
		this.truths = truths;
		notifyDataSetChanged();
	}

	/**
	 * Changes only the card's topic; the answer rows stay as they are.
	 */
	public void updateHotTruth(List<Truth> truths, int hotIndex) {
		this.truths = truths;
		this.hotIndex = hotIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TruthViewHolder holder;
		Answer answer = answers.get(position);

		// Only a view carrying a holder tag is reused; anything else is inflated fresh.
		if (convertView != null && convertView.getTag() != null) {
			holder = (TruthViewHolder) convertView.getTag();
		} else {
			holder = new TruthViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.truth_item, null);

			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_truth_info);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_truth_title);
			holder.answerView = (TextView) convertView
					.findViewById(R.id.tv_answer);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_datetime);
			holder.belongView = (TextView) convertView
					.findViewById(R.id.tv_belong_info);
			holder.commentView = (TextView) convertView
					.findViewById(R.id.tv_comment_info);

			holder.praiseLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);
			holder.stampLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_stamp);
			holder.praiseIcon = (ImageView) convertView
					.findViewById(R.id.iv_praise);
			holder.stampIcon = (ImageView) convertView
					.findViewById(R.id.iv_stamp);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.tv_praise_count);
			holder.stampCount = (TextView) convertView
					.findViewById(R.id.tv_stamp_count);

			holder.hotLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_hot_truth);
			holder.truthImage = (ImageView) convertView
					.findViewById(R.id.iv_truth);
			holder.refreshIcon = (ImageView) convertView
					.findViewById(R.id.iv_refresh);
			holder.hotTitle = (TextView) convertView
					.findViewById(R.id.tv_hot_truth_title);
			holder.sendButton = (Button) convertView
					.findViewById(R.id.btn_send_truth);

			convertView.setTag(holder);
		}

		// The whole answer travels as a JSON string, so the detail screen gets it as a plain
		// extra.
		holder.infoLayout.setTag(JSON.toJSONString(answer));
		holder.titleView.setText(answer.getTruth_title());

		// Content is trimmed and its emoji tags padded, then expanded to images sized by
		// title_size.
		CharSequence answerStr = ExpressionManager.getInstance().parseExpressions(
				context,
				CommonHelper.getInstance().padEmojiTags(
						answer.getAns_content().trim()), R.dimen.title_size);
		holder.answerView.setText(answerStr);

		// Any parse failure is logged and leaves the date text from the recycled row.
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		Date date;
		try {
			date = dtFormat.parse(answer.getTime());
			holder.dateView.setText(DateFormatter.getInstance().formatDate(
					context, date));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 是否是我关注的话题
		if (answer.getIsfocus() == 1) {
			holder.belongView.setVisibility(View.VISIBLE);
			holder.belongView.setText(R.string.attention_truth);
		} else {
			holder.belongView.setVisibility(View.GONE);
		}

		// The comment count is formatted into the comment_truth string resource.
		holder.commentView.setText(context.getString(
				R.string.comment_truth, answer.getCom_nums()));

		bindStatus(answer, holder);
		bindHotTruth(position, holder);

		// The Answer objects ride on the vote areas so onClick can pass them to onPraise.
		holder.praiseLayout.setTag(answer);
		holder.stampLayout.setTag(answer);
		// The adapter itself handles all five tap targets and reassigns them on every bind.
		holder.infoLayout.setOnClickListener(this);
		holder.sendButton.setOnClickListener(this);
		holder.refreshIcon.setOnClickListener(this);
		holder.praiseLayout.setOnClickListener(this);
		holder.stampLayout.setOnClickListener(this);

		return convertView;
	}

	static class TruthViewHolder {
		LinearLayout infoLayout;
		TextView titleView;
		TextView answerView;
		TextView dateView;
		TextView belongView;
		TextView commentView;
		LinearLayout praiseLayout;
		LinearLayout stampLayout;
		ImageView praiseIcon;
		ImageView stampIcon;
		TextView praiseCount;
		TextView stampCount;

		RelativeLayout hotLayout;
		ImageView truthImage;
		ImageView refreshIcon;
		TextView hotTitle;
		Button sendButton;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_truth_info:
			if (v.getTag() != null) {
				Intent intent = new Intent(context, TruthDetailActivity.class);
				intent.putExtra("answer", v.getTag().toString());
				context.startActivity(intent);
			}
			break;
		// Refresh hands the icon itself, whose tag holds hotIndex as a string, to the activity.
		case R.id.iv_refresh:
			EventTracker.getInstance().trackEvent(context, "ZXHClickRefresh");
			activity.refreshHotTruth(v);
			break;
		// Acts only when the button carries a topic id, i.e. it was bound on a hot row; it sends
		// the full truths list as JSON together with that id.
		case R.id.btn_send_truth:
			if (v.getTag() != null) {
				Intent intent = new Intent(context, SendTruthActivity.class);
				intent.putExtra("truth", JSON.toJSONString(truths));
				intent.putExtra("truth_id", v.getTag().toString());
				context.startActivity(intent);
			}
			break;
		case R.id.ll_praise:
			EventTracker.getInstance().trackEvent(context, "ZXHPraise");
			// Vote type 1 is praise and 2 is stamp.
			activity.onPraise(1, (Answer) v.getTag());
			break;
		case R.id.ll_stamp:
			EventTracker.getInstance().trackEvent(context, "ZXHUnpraise");
			activity.onPraise(2, (Answer) v.getTag());
			break;
		}
	}

	/**
	 * Highlights the chosen side only when its count is positive. Status 1 or 2 with a zero count,
	 * or an unknown status, matches no branch and keeps the icons and colors of the recycled row.
	 */
	private void bindStatus(Answer answer, TruthViewHolder holder) {
		// 1 赞 2 顶 3 既没有赞又没有顶
		if (answer.getStatus() == 1 && answer.getZ_nums() > 0) {
			holder.stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			holder.praiseIcon.setBackgroundResource(R.drawable.like_press);
			holder.praiseCount.setTextColor(context.getResources().getColor(
					R.color.light_red));
			holder.stampCount.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
		} else if (answer.getStatus() == 2 && answer.getC_nums() > 0) {
			holder.stampIcon
					.setBackgroundResource(R.drawable.tv_stamp_press_icon);
			holder.praiseIcon.setBackgroundResource(R.drawable.like);
			holder.praiseCount.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
			holder.stampCount.setTextColor(context.getResources().getColor(
					R.color.light_red));
		} else if (answer.getStatus() == 3) {
			holder.stampIcon.setBackgroundResource(R.drawable.tv_stamp_icon);
			holder.praiseIcon.setBackgroundResource(R.drawable.like);
			holder.praiseCount.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
			holder.stampCount.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
		}

		// Negative counts show as zero, e.g. -1 shows "0".
		holder.praiseCount.setText(String.valueOf(answer.getZ_nums() < 0 ? 0
				: answer.getZ_nums()));
		holder.stampCount.setText(String.valueOf(answer.getC_nums() < 0 ? 0
				: answer.getC_nums()));
	}

	/**
	 * (position + 1) % 3 == 0 selects positions 2, 5, 8 and so on; with 7 answers, rows 2 and 5
	 * show the card, and each card shows the same truths.get(hotIndex).
	 */
	private void bindHotTruth(int position, TruthViewHolder holder) {
		if ((position + 1) % 3 == 0 && truths.size() > hotIndex) {
			holder.hotLayout.setVisibility(View.VISIBLE);

			// The casts need the image's parent to be a RelativeLayout and the card's parent a
			// LinearLayout, or they throw ClassCastException.
			RelativeLayout.LayoutParams relativeParmams = (RelativeLayout.LayoutParams) holder.truthImage
					.getLayoutParams();
			relativeParmams.width = itemSize;
			relativeParmams.height = itemSize;
			holder.truthImage.setLayoutParams(relativeParmams);

			LinearLayout.LayoutParams linearParmams = (LinearLayout.LayoutParams) holder.hotLayout
					.getLayoutParams();
			linearParmams.width = itemSize;
			linearParmams.height = itemSize;
			holder.hotLayout.setLayoutParams(linearParmams);

			BaseActivity.loadImage(context, imageFlag, truths.get(hotIndex)
					.getPicture(), holder.truthImage, imageLoader,
					displayOptions);
			holder.hotTitle.setText(truths.get(hotIndex).getTitle());

			holder.hotTitle.setTag(truths.get(hotIndex).getTruth_ID());
			// The send button's topic id is read back in onClick to open SendTruthActivity.
			holder.sendButton.setTag(truths.get(hotIndex).getTruth_ID());
			holder.refreshIcon.setTag(String.valueOf(hotIndex));
		} else {
			holder.hotLayout.setVisibility(View.GONE);
		}
	}
}
