/*
 * Holds three separate TunxunHot lists named hot, custom and activity; each setter stores the list
 * reference as given, and each getter returns it, or null if it was never set.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class SendXundLabel {
    private List<TunxunHot> hot;
    private List<TunxunHot> custom;
    private List<TunxunHot> activity;
	public List<TunxunHot> getHot() {
		return hot;
	}
	public void setHot(List<TunxunHot> hot) {
		this.hot = hot;
	}
	public List<TunxunHot> getCustom() {
		return custom;
	}
	public void setCustom(List<TunxunHot> custom) {
		this.custom = custom;
	}
	public List<TunxunHot> getActivity() {
		return activity;
	}
	public void setActivity(List<TunxunHot> activity) {
		this.activity = activity;
	}
    
}
