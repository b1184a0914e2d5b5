/*
 * List adapter that shows one title row per channel and marks the row at selectedIndex as
 * selected. setChannels replaces the list and the selected index together and then redraws.
 * getView reuses rows through a holder kept in the row tag, and stores each channel's ID on its
 * title view's tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Channel;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private List<Channel> channels;
	private Context context;
	/**
	 * Position of the highlighted row. A value outside 0 to count-1 leaves every row unselected.
	 */
	private int selectedIndex = 0;

	public ChannelAdapter(Context context, List<Channel> channelList, int selectedIndex) {
		super();
		this.context = context;
		this.channels = channelList;
		this.selectedIndex=selectedIndex;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	public Channel getChannel(int position) {
		return channels.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the list and the selection in one step, then calls notifyDataSetChanged so the list
	 * asks for getCount and getView again.
	 */
	public void setChannels(List<Channel> channelList, int selectedIndex) {
		this.channels = channelList;
		this.selectedIndex=selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel channel = channels.get(position);
		ChannelViewHolder viewHolder = null;
		// A recycled row without a holder tag is inflated again like a new one, so the cast in the
		// else branch only ever sees a tagged row.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ChannelViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_title_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChannelViewHolder) convertView.getTag();
		}
		// Selection is set both ways because a recycled row keeps its old selected state. For
		// example, with selectedIndex 2 only position 2 shows as selected.
		if(position==selectedIndex){
			viewHolder.titleView.setSelected(true);
		}else{
			viewHolder.titleView.setSelected(false);
		}
		viewHolder.titleView.setText(channel.getTitle());
		viewHolder.titleView.setTag(channel.getChannel_ID());
		return convertView;
	}

	static class ChannelViewHolder {
		TextView titleView;
	}
}
