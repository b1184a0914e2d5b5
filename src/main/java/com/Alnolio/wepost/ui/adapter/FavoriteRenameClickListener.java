package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.FavoritesList;

/**
 * Click handler for one row of the favorites dialog, bound to that row's position and favorite.
 */
class FavoriteRenameClickListener implements OnClickListener {

	final FavoritesAdapter host;
	private final int position;
	private final FavoritesList favorite;

	FavoriteRenameClickListener(FavoritesAdapter favoritesAdapter, int position,
			FavoritesList favorite) {
		super();
		this.host = favoritesAdapter;
		// The position is captured at bind time and is also sent to the host as the row to rename.
		this.position = position;
		this.favorite = favorite;
	}

	@Override
	public void onClick(View v) {
		// Position 0 does nothing on click; the dialog stays open.
		if (position != 0) {
			// On the collection screen the rename dialog opens; in the picker its name dialog opens
			// with a fixed third argument of 2 (rename).
			if(host.collectActivity != null){
				host.dialog.dismiss();
				host.collectActivity.showRenameDialog(favorite.getFavorite_ID(), position);
			}else{
				host.dialog.dismiss();
				// When there is no collection screen, dialogActivity is called without a null
				// check, so one of the two hosts must be set.
				host.dialogActivity.updateFavorite(favorite.getFavorite_ID(), position, 2);
			}
			
		}
	}
}
