/*
 * Flips the selection status of a ThreeInterest's second merchant on click: status 0 or 1 becomes
 * 2, and any other value becomes 1. The merchant is reported to the adapter's activity when one is
 * set, and notifyDataSetChanged redraws the cell's marker.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ThreeInterest;

class SecondMerchantClickListener implements View.OnClickListener {

    private final ThreeInterest interest;
    final InterestAdapter adapter;

    SecondMerchantClickListener(InterestAdapter adapter, ThreeInterest interest) {
        this.adapter = adapter;
        this.interest = interest;
    }

    @Override
    public void onClick(View v) {
        if (interest.getSecondMerchant().getStatus() == 0 || interest.getSecondMerchant().getStatus() == 1)
            interest.getSecondMerchant().setStatus(2);
        else
            interest.getSecondMerchant().setStatus(1);
        if (adapter.activity != null) {
            adapter.activity.toggleMerchant(interest.getSecondMerchant());
        }
        adapter.notifyDataSetChanged();

    }
}
