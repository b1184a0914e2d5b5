/*
 * Clickable link in the registration text that opens the terms of service page in WebActivity. The
 * link is drawn white and underlined.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.Alnolio.wepost.R;

class TermsOfServiceLinkSpan extends ClickableSpan {

    final RegisterActivity activity;

    TermsOfServiceLinkSpan(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    public void updateDrawState(TextPaint ds) {
        // super sets the default link style first, and the lines below override its colour.
        super.updateDrawState(ds);
        ds.setColor(this.activity.getResources().getColor(R.color.white));
        ds.setUnderlineText(true);
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", this.activity.getResources().getString(R.string.terms_of_service));
        // The URL is relative and carries the activity's language code as the "langue" query
        // parameter.
        bundle.putString("url", "html/service?langue=" + this.activity.getLanguageCode());
        this.activity.openActivity(WebActivity.class, bundle);
    }
}
