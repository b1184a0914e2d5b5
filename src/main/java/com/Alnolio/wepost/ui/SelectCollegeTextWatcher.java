/*
 * Narrows the college list to names that contain the typed keyword. After each edit it trims the
 * search box text and rebuilds activity.searchResults from activity.colleges. It hands that result
 * to the adapter, or the full list when the keyword is empty, and then scrolls the list back to
 * its first row.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Iterator;

class SelectCollegeTextWatcher implements TextWatcher {
    final SelectCollegeActivity activity;

    SelectCollegeTextWatcher(SelectCollegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = this.activity.searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // searchResults is created lazily on first use, then cleared and refilled in place, so
            // the adapter receives the same list object each time.
            if (this.activity.searchResults == null) {
                this.activity.searchResults = new ArrayList();
            }
            this.activity.searchResults.clear();
            Iterator iterator = this.activity.colleges.iterator();
            while (iterator.hasNext()) {
                String college = (String) iterator.next();
                // Matching is a case-sensitive substring test, so "Tech" matches "Tech Institute"
                // but not "tech school".
                if (college.contains(keyword)) {
                    this.activity.searchResults.add(college);
                }
            }
            this.activity.collegeAdapter.updateList(this.activity.searchResults);
        } else {
            this.activity.collegeAdapter.updateList(this.activity.colleges);
        }
        // Runs for both branches, so every edit puts the list back at row 0.
        this.activity.collegeList.setSelection(0);
    }
}
