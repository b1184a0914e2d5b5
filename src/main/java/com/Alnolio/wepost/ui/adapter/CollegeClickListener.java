/*
 * Returns the tapped college name to the screen that started SelectCollegeActivity, as the
 * "result" extra with result code 1001, and then finishes that activity.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

class CollegeClickListener implements View.OnClickListener {
    private final String college;
    final CollegeAdapter adapter;

    CollegeClickListener(CollegeAdapter adapter, String college) {
        this.adapter = adapter;
        this.college = college;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.putExtra("result", college);
        adapter.activity.setResult(1001, it);
        adapter.activity.finish();
    }
}
