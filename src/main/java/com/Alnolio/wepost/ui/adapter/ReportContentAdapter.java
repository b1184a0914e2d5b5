/*
 * Lists report reasons from ReportContent items by name and wires each row's container to
 * ReportItemClickListener. That listener calls back into the owning ReportContentActivity to
 * toggle the row's selection. No selection state is kept in this adapter.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ReportContent;
import com.Alnolio.wepost.ui.ReportContentActivity;

import java.util.List;

public class ReportContentAdapter extends BaseAdapter {

	private List<ReportContent>	contents;
	private Context				context;
	/**
	 * Package-visible so ReportItemClickListener can call toggleSelection through it.
	 */
	ReportContentActivity		activity;

	public ReportContentAdapter(ReportContentActivity activity, Context context,
			List<ReportContent> contents) {
		this.activity = activity;
		this.contents = contents;
		this.context = context;
	}

	public void updateContents(List<ReportContent> contents) {
		this.contents = contents;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportContent content = contents.get(position);
		ReportContentViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ReportContentViewHolder) convertView.getTag();
		} else {
			holder = new ReportContentViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.report_content_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_report_content);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ll_report_content);
			convertView.setTag(holder);
		}

		holder.title.setText(content.getName());
		// The title view's tag holds the row's own holder.
		holder.title.setTag(holder);

		// A new listener is bound on every getView call, so a recycled row reports its current
		// position rather than the position it was first built for.
		bindItemClick(convertView, position);

		return convertView;
	}

	private void bindItemClick(View v, int position) {
		// Looks up the container by id again instead of using holder.container.
		v.findViewById(R.id.ll_report_content).setOnClickListener(
				new ReportItemClickListener(this, v, position));
	}

	static class ReportContentViewHolder {
		TextView		title;
		LinearLayout	container;
	}
}
