/*
 * Switches ShopFragment between its channel tabs when a channel row is tapped. Any running load is
 * stopped first. Tapping a new position updates channelId, shows the matching list, records
 * currentTab and refreshes the channel adapter's highlight. Files already cached for the tab are
 * shown directly; otherwise page 1 of the channel is requested.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.Alnolio.wepost.R;

import java.util.List;

/**
 * Selects a channel and its required data
 * 
 */
class ChannelItemClickListener implements OnItemClickListener {

	final ShopFragment adapterHolder;

	ChannelItemClickListener(ShopFragment adapterHolder) {
		this.adapterHolder = adapterHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Runs even when the current tab is tapped again, which otherwise does nothing.
		adapterHolder.stopLoading();

		if (adapterHolder.currentTab != position) {
			adapterHolder.channelId = adapterHolder.channels.get(
					position).getChannel_ID();

			// Only positions 0 to 3 map to a list; any other position updates the ids and tab
			// without changing which list is visible.
			switch (position) {
			case 0:
				adapterHolder.stickersList.setVisibility(View.VISIBLE);
				adapterHolder.backgroundList.setVisibility(View.GONE);
				adapterHolder.writingPaperList.setVisibility(View.GONE);
				adapterHolder.whimsyList.setVisibility(View.GONE);
				break;
			case 1:
				adapterHolder.stickersList.setVisibility(View.GONE);
				adapterHolder.backgroundList.setVisibility(View.VISIBLE);
				adapterHolder.writingPaperList.setVisibility(View.GONE);
				adapterHolder.whimsyList.setVisibility(View.GONE);
				break;
			case 2:
				adapterHolder.stickersList.setVisibility(View.GONE);
				adapterHolder.backgroundList.setVisibility(View.GONE);
				adapterHolder.writingPaperList.setVisibility(View.VISIBLE);
				adapterHolder.whimsyList.setVisibility(View.GONE);
				break;
			case 3:
				adapterHolder.stickersList.setVisibility(View.GONE);
				adapterHolder.backgroundList.setVisibility(View.GONE);
				adapterHolder.writingPaperList.setVisibility(View.GONE);
				adapterHolder.whimsyList.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Set before loadChannelPage so its tag carries the new tab, e.g. position 2 gives
			// "select_mall;2".
			adapterHolder.currentTab = position;
			if (adapterHolder.channelAdapter != null) {
				adapterHolder.channelAdapter.setChannels(
						adapterHolder.channels, position);
			}
			// A null list and an empty list both fall through to a network load.
			List<?> list = adapterHolder.fileLists.get(position);
			if (list != null
					&& adapterHolder.fileLists.get(position).size() > 0) {
				adapterHolder.setupTabAdapter(position);
			} else {
				// The channel id for the request is read from the tag of the row's title view, not
				// from channelId set above.
				String channelId = view.findViewById(R.id.tv_title)
						.getTag().toString();
				adapterHolder.loadChannelPage(channelId, 1, true,
						"select_mall;" + adapterHolder.currentTab);
			}
		}
	}
}
