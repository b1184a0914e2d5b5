// Stand-in for the gghl wheel module's com.gghl.view.wheelview.WheelMain (the obfuscated `g`,
// also called DatePickerWheel): a date picker of three wheels (year, month, day) placed inside
// the given view. getTime() gives the picked date as "yyyy-MM-dd"; the listener is told on each
// change.
package com.gghl.view.wheelview;

import java.util.Calendar;
import java.util.Locale;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import area.wheel.widget.OnWheelChangedListener;
import area.wheel.widget.WheelView;
import area.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelMain {

	/** Told the picked date (as getTime() gives it) each time a wheel moves. */
	public interface OnTimeChangeListener {
		void onTimeChanged(String time);
	}

	private static final int START_YEAR = 1900;
	private static final String PICKER_TAG = "com.gghl.view.wheelview.WheelMain";

	/** Screen height in pixels; the wheels' text is sized from it when it is set. */
	public int screenHeight;

	private final View view;
	private OnTimeChangeListener listener;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private int endYear;
	private boolean updating;

	public WheelMain(View view) {
		this.view = view;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		this.listener = listener;
	}

	/** Shows the wheels set on year, month (0 = January) and day. */
	public void initDateTimePicker(int year, int month, int day) {
		endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);
		yearWheel = new WheelView(view.getContext());
		monthWheel = new WheelView(view.getContext());
		dayWheel = new WheelView(view.getContext());

		String[] years = new String[endYear - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(START_YEAR + i);
		}
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = String.valueOf(i + 1);
		}
		yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), years));
		monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), months));
		yearWheel.setCurrentItem(year - START_YEAR);
		monthWheel.setCurrentItem(month);
		fillDays();
		dayWheel.setCurrentItem(day - 1);

		if (screenHeight > 0) {
			float textSize = screenHeight / 40f;
			yearWheel.setTextSize(textSize);
			monthWheel.setTextSize(textSize);
			dayWheel.setTextSize(textSize);
		}

		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (updating) {
					return;
				}
				if (wheel != dayWheel) {
					updating = true;
					fillDays();
					updating = false;
				}
				if (listener != null) {
					listener.onTimeChanged(getTime());
				}
			}
		};
		yearWheel.addChangingListener(changed);
		monthWheel.addChangingListener(changed);
		dayWheel.addChangingListener(changed);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			View old = group.findViewWithTag(PICKER_TAG);
			if (old != null) {
				((ViewGroup) old.getParent()).removeView(old);
			}
			LinearLayout row = new LinearLayout(view.getContext());
			row.setTag(PICKER_TAG);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			row.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.5f));
			row.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			row.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			group.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** The picked date, "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}

	/** Gives the day wheel the days of the picked month, keeping the day where it still exists. */
	private void fillDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] labels = new String[days];
		for (int i = 0; i < days; i++) {
			labels[i] = String.valueOf(i + 1);
		}
		dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), labels));
	}
}
