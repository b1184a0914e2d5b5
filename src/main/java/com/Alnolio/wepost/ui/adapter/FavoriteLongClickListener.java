/*
 * Opens the folder options dialog when a favorites row is long-pressed.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.FavoritesList;

class FavoriteLongClickListener implements View.OnLongClickListener {
    final FavoritesAdapter favoritesAdapter;
    private final int position;
    private final FavoritesList favoritesList;

    FavoriteLongClickListener(FavoritesAdapter favoritesAdapter, int position, FavoritesList favoritesList) {
        this.favoritesAdapter = favoritesAdapter;
        this.position = position;
        this.favoritesList = favoritesList;
    }

    @Override
    public boolean onLongClick(View v) {
        // By Java precedence this means the position is nonzero and either type is 1 or the dialog
        // screen is set, so row 0 never gets the dialog.
        if (position != 0 && favoritesAdapter.type == 1 || (favoritesAdapter.dialogActivity != null && position != 0)) {
            favoritesAdapter.showOptionsDialog(position, favoritesList);
        }
        // Returns true even when no dialog opens, so the long press is always consumed.
        return true;
    }
}
