package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

class HeadClickListener implements View.OnClickListener {

    final PublicListAdapter owner;

    HeadClickListener(PublicListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object != null) {
            EventTracker.getInstance().trackEvent(owner.context, "ClickHead");
            if (object instanceof OffUser) {
                OffUser use = (OffUser) object;
                Intent intent = new Intent(owner.context, PublicHomePageActivity.class);
                // The business home page is keyed by the user's id and company name under these
                // two extra names.
                intent.putExtra("business_id", use.getId());
                intent.putExtra("business_name", use.getCompany_name());
                owner.context.startActivity(intent);
            }
        }
    }
}
