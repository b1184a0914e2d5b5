/*
 * Sends analytics events through MobclickAgent, either directly by event id or by mapping a
 * clicked view's id to an event. The mapping is read from the "analytics" asset on the first click
 * lookup and kept in the shared singleton's list.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.text.TextUtils;

import com.Alnolio.wepost.model.Analysis;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventTracker {

	private static EventTracker instance;

	public static EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}

		return instance;
	}

	private List<Analysis> analyses = new ArrayList<Analysis>();

	public void trackEvent(Context activity, String event_id) {
		MobclickAgent.onEvent(activity, event_id);
	}

	public void trackEventWithParams(Context activity, String event_id,
			HashMap<String, String> params) {
		MobclickAgent.onEvent(activity, event_id, params);
	}

	/**
	 * If the asset yields no lines, the list stays empty and loading is retried on every call.
	 * Each entry's id name is resolved to a resource id and compared with the clicked id; only the
	 * first match is sent.
	 */
	public void trackViewClick(Context activity, int id) {
		if (analyses == null || analyses.size() == 0) {
			loadEvents(activity);
		}
		for (int i = 0; i < analyses.size(); i++) {
			Analysis analysis = analyses.get(i);
			if (activity.getResources().getIdentifier(analysis.getId(), "id",
					activity.getPackageName()) == id) {
				if (!TextUtils.isEmpty(analysis.getType())) {
					// A non-empty type is sent as a single parameter keyed by the event id itself.
					HashMap<String, String> param = new HashMap<String, String>();
					param.put(analysis.getEventId(), analysis.getType());
					MobclickAgent.onEvent(activity, analysis.getEventId(), param);
				} else {
					MobclickAgent.onEvent(activity, analysis.getEventId());
				}
				break;
			}
		}
	}

	// each line of the "analytics" asset: view id name, event id, optional type
	private void loadEvents(Context context) {
		List<String> lines = FileUtils.getInstance().readAssetLines(context,
				"analytics");
		for (String line : lines) {
			Analysis analysis = new Analysis();
			// Each line must have at least two comma-separated fields; a third field is optional
			// and any further fields are ignored.
			String[] slps = line.split(",");
			analysis.setId(slps[0]);
			analysis.setEventId(slps[1]);
			if (slps.length >= 3) {
				analysis.setType(slps[2]);
			}
			analyses.add(analysis);
		}
	}
}
