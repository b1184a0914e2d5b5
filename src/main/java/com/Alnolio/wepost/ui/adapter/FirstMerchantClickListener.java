/*
 * Flips the selection status of a ThreeInterest's first merchant when its cell is clicked: status
 * 0 or 1 becomes 2, and any other value becomes 1. The changed merchant is passed to the adapter's
 * activity when one is set. notifyDataSetChanged then redraws the cell with the matching marker.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ThreeInterest;

class FirstMerchantClickListener implements View.OnClickListener {

    private final ThreeInterest interest;
    final InterestAdapter adapter;

    FirstMerchantClickListener(InterestAdapter adapter, ThreeInterest interest) {
        this.adapter = adapter;
        this.interest = interest;
    }

    @Override
    public void onClick(View v) {
        if (interest.getFirstMerchant().getStatus() == 0 || interest.getFirstMerchant().getStatus() == 1)
            interest.getFirstMerchant().setStatus(2);
        else
            interest.getFirstMerchant().setStatus(1);
        if (adapter.activity != null) {
            adapter.activity.toggleMerchant(interest.getFirstMerchant());
        }
        adapter.notifyDataSetChanged();

    }
}
