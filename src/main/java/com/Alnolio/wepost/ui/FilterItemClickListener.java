/*
 * Item-click handler for the filter strip: it records the chosen filter on the activity,
 * highlights it in filterAdapter and applies it to the image. Clicks from any view other than
 * hv_filter are ignored.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.R;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    FilterItemClickListener(PictureFilterActivity a) {
        this.activity = a;
    }

    final PictureFilterActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.hv_filter:
                // Tapping the item that is already selected sets selectedFilter to -1 without
                // applying a filter or changing the highlight; e.g. with 2 selected, tapping 2
                // gives -1, and tapping 2 again gives 2 and applies filter 2.
                if (position != activity.selectedFilter) {
                    activity.selectedFilter = position;
                    if (activity.filterAdapter != null) {
                        activity.filterAdapter.setSelectedPosition(activity.selectedFilter);
                        activity.filterAdapter.notifyDataSetChanged();
                        activity.applyFilter(position);
                    }
                } else {
                    activity.selectedFilter = -1;
                }
                break;
        }
    }
}
