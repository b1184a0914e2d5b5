/*
 * Pages a fixed list of views for picking a voice effect. The first page's eight option images are
 * looked up once when page 0 is instantiated, and this adapter handles their clicks. Each click
 * updates the artwork and broadcasts CHANGE_VOICE_ACTION with a numeric "type" extra for that
 * option. The five top options replace one another. Slow and fast toggle using their view tag as
 * the on flag, and custom resets everything before marking itself.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.R;

import java.util.List;

public class VoiceEffectPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private List<View> pageViews;
	private Context context;
	/**
	 * Option images of page 0, null until that page is first instantiated. onClick relies on them
	 * being set.
	 */
	private ImageView normalView;
	private ImageView loliView;
	private ImageView manView;
	private ImageView womanView;
	private ImageView uncleView;
	private ImageView slowView;
	private ImageView fastView;
	private ImageView customView;
	/**
	 * One intent reused for every broadcast. Its "type" extra is overwritten before each send.
	 */
	private Intent broadcastIntent;

	public VoiceEffectPagerAdapter(List<View> pageViews, Context context) {
		this.pageViews = pageViews;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		// The lookups search the whole pager, so they run only for page 0 with a context. The
		// normalView null check keeps them to the first time.
		if (context != null && position == 0) {
			if (normalView == null) {
				normalView = (ImageView) container.findViewById(R.id.iv_normal);
				loliView = (ImageView) container.findViewById(R.id.iv_loli);
				manView = (ImageView) container.findViewById(R.id.iv_man);
				womanView = (ImageView) container.findViewById(R.id.iv_woman);
				uncleView = (ImageView) container.findViewById(R.id.iv_uncle);
				slowView = (ImageView) container.findViewById(R.id.iv_slow);
				fastView = (ImageView) container.findViewById(R.id.iv_fast);
				customView = (ImageView) container.findViewById(R.id.iv_custom);
				normalView.setOnClickListener(this);
				loliView.setOnClickListener(this);
				manView.setOnClickListener(this);
				womanView.setOnClickListener(this);
				uncleView.setOnClickListener(this);
				slowView.setOnClickListener(this);
				fastView.setOnClickListener(this);
				customView.setOnClickListener(this);
			}
		}
		// The page view is its own key, which matches the identity test in isViewFromObject.
		return pageViews.get(position);
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Each branch updates the artwork first and then broadcasts the option's code. For example,
	 * tapping loli clears the top group, highlights loli and sends 3002.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_normal:
			resetTopOptions();
			normalView.setBackgroundResource(R.drawable.v_normal_selected);
			sendVoiceType(3001);
			break;
		case R.id.iv_loli:
			resetTopOptions();
			loliView.setBackgroundResource(R.drawable.v_loli_selected);
			sendVoiceType(3002);
			break;
		case R.id.iv_man:
			resetTopOptions();
			manView.setBackgroundResource(R.drawable.v_man_selected);
			sendVoiceType(3003);
			break;
		case R.id.iv_woman:
			resetTopOptions();
			womanView.setBackgroundResource(R.drawable.v_woman_selected);
			sendVoiceType(3004);
			break;
		case R.id.iv_uncle:
			resetTopOptions();
			uncleView.setBackgroundResource(R.drawable.v_uncle_selected);
			sendVoiceType(3005);
			break;
		case R.id.iv_slow:
			// A null tag means off. So the first tap highlights slow, sends 3006 and sets the tag,
			// and the next tap restores it, sends 3009 and clears the tag.
			if (slowView.getTag() == null) {
				resetSlowFastBackgrounds();
				slowView.setBackgroundResource(R.drawable.v_slow_selected);
				sendVoiceType(3006);
				slowView.setTag("selected");
			} else {
				slowView.setBackgroundResource(R.drawable.v_slow);
				sendVoiceType(3009);
				slowView.setTag(null);
			}
			break;
		case R.id.iv_fast:
			// Same toggle as slow: 3007 is sent when turned on and 3009 when turned off.
			if (fastView.getTag() == null) {
				resetSlowFastBackgrounds();
				fastView.setBackgroundResource(R.drawable.v_fast_selected);
				sendVoiceType(3007);
				fastView.setTag("selected");
			} else {
				fastView.setBackgroundResource(R.drawable.v_fast);
				sendVoiceType(3009);
				fastView.setTag(null);
			}
			break;
		case R.id.iv_custom:
			// resetSelection clears every option, including the slow and fast tags, and marks
			// normal. Custom is then marked and 3008 is sent.
			resetSelection();
			customView.setBackgroundResource(R.drawable.v_custom_selected);
			sendVoiceType(3008);
			break;
		default:
			break;
		}
	}

	private void sendVoiceType(int type) {
		// The intent is created on first use and then reused, so only the extra changes between
		// broadcasts.
		if (broadcastIntent == null) {
			broadcastIntent = new Intent(BroadcastActions.CHANGE_VOICE_ACTION);
		}
		broadcastIntent.putExtra("type", type);
		context.sendBroadcast(broadcastIntent);
	}

	/**
	 * Public reset to the starting state, with normal marked. It does nothing until page 0 has
	 * been instantiated, because normalView is null before then.
	 */
	public void resetSelection() {
		if (normalView != null) {
			normalView.setBackgroundResource(R.drawable.v_normal_selected);
			loliView.setBackgroundResource(R.drawable.v_loli);
			manView.setBackgroundResource(R.drawable.v_man);
			womanView.setBackgroundResource(R.drawable.v_woman);
			uncleView.setBackgroundResource(R.drawable.v_uncle);
			slowView.setBackgroundResource(R.drawable.v_slow);
			fastView.setBackgroundResource(R.drawable.v_fast);
			customView.setBackgroundResource(R.drawable.v_custom);
			slowView.setTag(null);
			fastView.setTag(null);
		}
	}

	/**
	 * Clears the five top options and custom but not slow or fast, so a speed choice stays through
	 * a top-option change.
	 */
	private void resetTopOptions() {
		normalView.setBackgroundResource(R.drawable.v_normal);
		loliView.setBackgroundResource(R.drawable.v_loli);
		manView.setBackgroundResource(R.drawable.v_man);
		womanView.setBackgroundResource(R.drawable.v_woman);
		uncleView.setBackgroundResource(R.drawable.v_uncle);
		customView.setBackgroundResource(R.drawable.v_custom);
	}

	/**
	 * Clears the slow, fast and custom artwork before one speed option is highlighted. Top options
	 * are left alone.
	 */
	private void resetSlowFastBackgrounds() {
		slowView.setBackgroundResource(R.drawable.v_slow);
		fastView.setBackgroundResource(R.drawable.v_fast);
		customView.setBackgroundResource(R.drawable.v_custom);
	}

	/** 选中普通音效 */
	public void selectNormal() {
		// Both steps depend on normalView, so calling this before page 0 exists changes nothing.
		resetSelection();
		if (normalView != null) {
			normalView.setBackgroundResource(R.drawable.v_normal_selected);
		}
	}
}
