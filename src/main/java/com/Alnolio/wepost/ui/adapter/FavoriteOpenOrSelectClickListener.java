/*
 * Handles a tap on a favorites row in one of two ways, depending on which host screen the adapter
 * holds. In the collect screen it opens the folder's details. In the dialog screen it makes the
 * tapped folder the only selected one and reports that choice to the host.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.FavoritesList;
import com.Alnolio.wepost.ui.CollectDetailsShowActivity;

class FavoriteOpenOrSelectClickListener implements View.OnClickListener {
    final FavoritesAdapter favoritesAdapter;
    private final FavoritesList favoritesList;
    private final int position;

    FavoriteOpenOrSelectClickListener(FavoritesAdapter favoritesAdapter, FavoritesList favoritesList, int position) {
        this.favoritesAdapter = favoritesAdapter;
        this.favoritesList = favoritesList;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The details screen gets the folder ID, the adapter's type and its user ID under the keys
        // favorite_ID, type and UserID.
        if (favoritesAdapter.collectActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("favorite_ID", favoritesList.getFavorite_ID());
            bundle.putInt("type", favoritesAdapter.type);
            bundle.putString("UserID", favoritesAdapter.userId);
            favoritesAdapter.openActivity(CollectDetailsShowActivity.class, bundle);
        } else if (favoritesAdapter.dialogActivity != null) {
            // Clears every row's selection so that at most one folder stays marked. When
            // favoritesList is the same object held at position, this loop has already set it to
            // 0, so the toggle below yields 1.
            for (FavoritesList favorite : favoritesAdapter.favorites) {
                favorite.setIsClickStatus(0);
            }
            favoritesAdapter.setFavorites(favoritesAdapter.favorites);
            favoritesList.setIsClickStatus(favoritesList.getIsClickStatus() == 1 ? 0 : 1);
            favoritesAdapter.favorites.set(position, favoritesList);
            favoritesAdapter.setFavorites(favoritesAdapter.favorites);
            // The host gets the folder ID with its new state: 1 means selected, 0 means not
            // selected.
            favoritesAdapter.dialogActivity.setFavoriteSelection(favoritesList.getFavorite_ID(), favoritesList.getIsClickStatus());
        }
    }
}
