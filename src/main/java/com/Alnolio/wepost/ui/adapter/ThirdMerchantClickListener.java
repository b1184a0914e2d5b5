/*
 * Flips the selection status of a ThreeInterest's third merchant on click: status 0 or 1 becomes
 * 2, and any other value becomes 1. The merchant is reported to the adapter's activity when one is
 * set, and notifyDataSetChanged redraws the cell's marker.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ThreeInterest;

class ThirdMerchantClickListener implements View.OnClickListener {

    private final ThreeInterest interest;
    final InterestAdapter adapter;

    ThirdMerchantClickListener(InterestAdapter adapter, ThreeInterest interest) {
        this.adapter = adapter;
        this.interest = interest;
    }

    @Override
    public void onClick(View v) {
        if (interest.getThirdMerchant().getStatus() == 0 || interest.getThirdMerchant().getStatus() == 1)
            interest.getThirdMerchant().setStatus(2);
        else
            interest.getThirdMerchant().setStatus(1);
        if (adapter.activity != null) {
            adapter.activity.toggleMerchant(interest.getThirdMerchant());
        }
        adapter.notifyDataSetChanged();
    }
}
