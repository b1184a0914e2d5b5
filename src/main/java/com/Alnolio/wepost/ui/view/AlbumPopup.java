package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Alnolio.wepost.model.AlbumInfo;
import com.Alnolio.wepost.ui.adapter.AlbumPopupAdapter;

import java.util.List;

/**
 * Drop-down list of the device's photo albums (cover, name and count). Tapping an album hands its
 * index in the list and its name to the listener and closes the popup.
 */
public class AlbumPopup extends PopupWindow {

	public interface OnAlbumSelectListener {
		void showAlbum(int index, String name);
	}

	private List<AlbumInfo> albums;
	private OnAlbumSelectListener albumSelectListener;

	public AlbumPopup(Context context, int width, int height, List<AlbumInfo> albums) {
		super(width, height);
		this.albums = albums;
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new AlbumPopupAdapter(context, albums));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (albumSelectListener != null) {
					// position indexes this.albums, the same list the adapter was built on.
					albumSelectListener.showAlbum(position, AlbumPopup.this.albums.get(position).getName_album());
				}
				// The popup closes after a tap even when no listener is set.
				dismiss();
			}
		});
		setContentView(listView);
		setFocusable(true);
		setOutsideTouchable(true);
		// With a background set, a touch outside closes the popup. Colour 0 makes that background
		// fully transparent.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnAlbumSelectListener(OnAlbumSelectListener listener) {
		this.albumSelectListener = listener;
	}
}
