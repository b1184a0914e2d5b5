/*
 * Opens WebActivity for one game when its row is tapped. It passes the game's url, type "1" and an
 * empty title in a Bundle and starts the activity from the adapter's package-private context.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.TuxunGame;
import com.Alnolio.wepost.ui.WebActivity;

class GameClickListener implements android.view.View.OnClickListener {
    final GameListAdapter adapter;
    private final TuxunGame game;

    GameClickListener(GameListAdapter adapter, TuxunGame game) {
        this.adapter = adapter;
        this.game = game;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", game.getUrl());
        bundle.putString("type", "1");
        bundle.putString("title", "");
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }

}
