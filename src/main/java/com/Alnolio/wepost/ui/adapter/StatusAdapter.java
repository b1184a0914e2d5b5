/*
 * Shows selectable statuses as rows with a selected or unselected marker and a name, for
 * SelectStatusActivity. Each bind attaches two listeners. The click listener reports the status
 * and position back to the activity. The long-click listener shows a toast or opens a delete
 * dialog, depending on customStatusCount. That dialog is a single Dialog kept in the dialog field
 * and shared with DeleteStatusClickListener and DismissDialogListener, which dismiss it; its
 * content view is rebuilt on each opening.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Status;
import com.Alnolio.wepost.ui.SelectStatusActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for selectable statuses. The first customStatusCount entries are compared against a
 * long-pressed position to decide between a toast and the delete dialog.
 */
public class StatusAdapter extends BaseAdapter {

	Context context;
	SelectStatusActivity activity;
	private List<Status> statuses = new ArrayList<Status>();
	/**
	 * Screen width in pixels; the action dialog is sized to this value minus the
	 * dialog_width_border dimension.
	 */
	private int width;
	int customStatusCount;
	/**
	 * Created by the first showActionDialog call and reused afterwards. The dialog listeners
	 * dismiss it through this package-visible field.
	 */
	Dialog dialog;

	public StatusAdapter(List<Status> statuses, int width,
			int customStatusCount, Context context, SelectStatusActivity activity) {
		this.statuses = statuses;
		this.width = width;
		this.customStatusCount = customStatusCount;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * The status list and customStatusCount must be replaced together, because long-press handling
	 * compares positions against the count.
	 */
	public void updateList(List<Status> statuses, int customStatusCount) {
		this.statuses = statuses;
		this.customStatusCount = customStatusCount;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Status status = statuses.get(position);
		StatusViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new StatusViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_status_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_status);
			holder.name = (TextView) convertView.findViewById(R.id.tv_status);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.select_status_item);
			convertView.setTag(holder);
		} else {
			holder = (StatusViewHolder) convertView.getTag();
		}

		holder.name.setTag(status);
		holder.name.setText(status.getList_name());

		// Only isclickState 1 shows v_selected. Both branches set the marker, so a recycled row
		// never keeps the previous state.
		if (status.getIsclickState() == 1) {
			holder.icon.setBackgroundResource(R.drawable.v_selected);
		} else {
			holder.icon.setBackgroundResource(R.drawable.v_unselected);
		}

		// Listeners are rebuilt on every bind, so each one carries the position and status of the
		// row as it is currently shown.
		bindListeners(holder, status, position);

		return convertView;
	}

	private void bindListeners(StatusViewHolder holder, Status status,
			int position) {
		if (holder != null) {
			holder.container
					.setOnLongClickListener(new StatusLongClickListener(this, position));
			holder.container
					.setOnClickListener(new StatusClickListener(this, status, position));
		}
	}

	/**
	 * Opens the delete or cancel dialog for one custom status. The position passed in is the one
	 * DeleteStatusClickListener later hands to removeStatus.
	 */
	public void showActionDialog(int position) {

		AnimationUtils.loadAnimation(context, R.anim.modal_in);
		AnimationUtils.loadAnimation(context, R.anim.modal_out);

		// The same Dialog is reused, so each later opening replaces its content view with a newly
		// inflated layout and new listeners.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
		}

		View view = LayoutInflater.from(context).inflate(
				R.layout.collect_dialog, null);

		LinearLayout delete = (LinearLayout) view
				.findViewById(R.id.ll_collect_delete);
		// The ll_rename entry serves as the cancel button: its text becomes the cancel string and
		// its listener only dismisses the dialog.
		LinearLayout cancle = (LinearLayout) view.findViewById(R.id.ll_rename);

		TextView more = (TextView) view.findViewById(R.id.tv_msg_more);
		more.setVisibility(View.GONE);

		TextView cancle_tv = (TextView) view.findViewById(R.id.tv_rename);
		cancle_tv.setText(context.getString(R.string.cancel));

		delete.setOnClickListener(new DeleteStatusClickListener(this, position));
		cancle.setOnClickListener(new DismissDialogListener(this));

		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(view);
		dialog.show();

		// The window size is applied after show(). For example, a width of 1080 with a 100 pixel
		// border gives a dialog 980 pixels wide, with its height wrapping the content.
		dialog.getWindow().setLayout(
				width - context.getResources().getDimensionPixelSize(R.dimen.dialog_width_border),
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Caches a row's marker, name and clickable container.
	 */
	static class StatusViewHolder {
		ImageView icon;
		TextView name;
		LinearLayout container;
	}
}
