/*
 * Lists college names as plain text rows for SelectCollegeActivity, reusing rows through a
 * CollegeViewHolder kept in each view's tag. Each bind attaches a fresh CollegeClickListener
 * carrying that row's name. That listener reaches the activity field to return the name and close
 * the screen. updateList swaps the backing list and redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.SelectCollegeActivity;

import java.util.List;

public class CollegeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> colleges;
    private Context context;
    /**
     * Package-visible so CollegeClickListener can set the result on this activity and finish it.
     */
    SelectCollegeActivity activity;

    public CollegeAdapter(Context context, SelectCollegeActivity activity, List<String> colleges) {
        this.context = context;
        this.activity = activity;
        this.colleges = colleges;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return colleges.size();
    }

    @Override
    public Object getItem(int position) {
        return colleges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateList(List<String> colleges) {
        this.colleges = colleges;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollegeViewHolder holder = null;
        final String college = colleges.get(position);
        if (convertView == null || convertView.getTag() == null) {
            holder = new CollegeViewHolder();
            convertView = inflater.inflate(R.layout.item_college, null);
            holder.name = ((TextView) convertView.findViewById(R.id.tv_college));
            convertView.setTag(holder);
        } else {
            holder = (CollegeViewHolder) convertView.getTag();
        }
        holder.name.setText(college);

        // A new listener is attached on every bind, so a recycled row always reports the college
        // it currently shows, not the one it first displayed.
        convertView.setOnClickListener(new CollegeClickListener(this, college));
        return convertView;
    }

    static class CollegeViewHolder {
        TextView name;
    }

}
