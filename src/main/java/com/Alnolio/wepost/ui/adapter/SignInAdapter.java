/*
 * List adapter that shows one row per sign-in record with its name and optional address and phone
 * lines. Rows are reused through a holder in the row tag, and setSignIns swaps the list and
 * redraws.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SingnIn;

import java.util.List;

public class SignInAdapter extends BaseAdapter {

	private Context context;
	private List<SingnIn> signIns;

	public SignInAdapter(List<SingnIn> signIns, Context context) {
		super();
		this.signIns = signIns;
		this.context = context;
	}

	public void setSignIns(List<SingnIn> signIns) {
		this.signIns = signIns;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return signIns.size();
	}

	@Override
	public Object getItem(int position) {
		return signIns.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so rows can only be told apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignInViewHolder viewHolder = null;
		// A row without a holder tag is inflated again, so the cast in the else branch only sees
		// tagged rows.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new SignInViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sign_in_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SignInViewHolder) convertView.getTag();
		}
		SingnIn signIn = signIns.get(position);
		// The record itself is stored on the name view's tag.
		viewHolder.nameView.setTag(signIn);
		viewHolder.nameView.setText(signIn.getName());
		// Empty address or phone lines are hidden. VISIBLE is set again otherwise because a
		// recycled row may have been hidden for an earlier record. Each line shows a localized
		// label, a full-width colon, then the value.
		if (TextUtils.isEmpty(signIn.getAddress())) {
			viewHolder.addressView.setVisibility(View.GONE);
		} else {
			viewHolder.addressView.setVisibility(View.VISIBLE);
			viewHolder.addressView.setText(context.getString(R.string.address) + "：" + signIn.getAddress());
		}
		if (TextUtils.isEmpty(signIn.getTelephone())) {
			viewHolder.phoneView.setVisibility(View.GONE);
		} else {
			viewHolder.phoneView.setVisibility(View.VISIBLE);
			viewHolder.phoneView.setText(context.getString(R.string.phone) + "：" + signIn.getTelephone());
		}
		return convertView;
	}

	static class SignInViewHolder {
		TextView nameView;
		TextView addressView;
		TextView phoneView;
	}

}
