/*
 * Handles the delete option in a favorites folder's options dialog. It closes the adapter's shared
 * dialog and asks the host screen to confirm deleting the folder, passing the folder ID and list
 * position.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.FavoritesList;

class DialogOptionClickListener implements View.OnClickListener {
    final FavoritesAdapter favoritesAdapter;
    private final int position;
    private final FavoritesList favoritesList;

    DialogOptionClickListener(FavoritesAdapter favoritesAdapter, int position, FavoritesList favoritesList) {
        this.favoritesAdapter = favoritesAdapter;
        this.position = position;
        this.favoritesList = favoritesList;
    }

    @Override
    public void onClick(View v) {
        // Position 0 is never acted on. Otherwise the collect screen is used when set, and the
        // dialog screen when it is not.
        if (position != 0) {
            if (favoritesAdapter.collectActivity != null) {
                favoritesAdapter.dialog.dismiss();
                favoritesAdapter.collectActivity.showDeleteDialog(favoritesList.getFavorite_ID(),position);
            } else {
                favoritesAdapter.dialog.dismiss();
                favoritesAdapter.dialogActivity.showDeleteConfirmDialog(favoritesList.getFavorite_ID(), position);
            }
        }
    }
}
