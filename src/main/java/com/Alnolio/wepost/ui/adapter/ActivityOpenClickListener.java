/*
 * Opens the detail screen for a tapped poster. The tapped view's tag holds the Tunxunactivity,
 * which fastjson turns into JSON and puts under the "activity" extra. The owning adapter's context
 * then starts ActivityThemeAcivity with it.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.Tunxunactivity;
import com.Alnolio.wepost.ui.ActivityThemeAcivity;
import com.alibaba.fastjson.JSON;

class ActivityOpenClickListener implements View.OnClickListener {

    final ActivityPosterAdapter owner;


    ActivityOpenClickListener(ActivityPosterAdapter adapter) {
        this.owner = adapter;

    }

    @Override
    public void onClick(View view) {
        Tunxunactivity activity = (Tunxunactivity) view.getTag();
        // A view with no tag starts nothing, so only posters bound by
        // ActivityPosterAdapter.getView react to taps.
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("activity", JSON.toJSONString(activity));
            Intent intent = new Intent(owner.context, ActivityThemeAcivity.class);
            intent.putExtras(bundle);
            owner.context.startActivity(intent);
        }

    }

}
