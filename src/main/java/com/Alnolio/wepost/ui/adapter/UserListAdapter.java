/*
 * Lists WP_User entries as avatar-and-nickname rows and supports text search through getFilter.
 * The first filtering run copies the current users into allUsers, and every run searches that
 * copy. Each run drops users whose id equals a friend id in tags and keeps those whose user name
 * or nickname contains the query. publishResults replaces users with the result, so getCount and
 * getView show only the matches until a null query restores the whole copy. An empty query matches
 * every name, so it keeps every user not found in tags.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Tag;
import com.Alnolio.wepost.model.WP_User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter implements Filterable {

    private List<WP_User> users;
    private List<Tag> tags;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private boolean circular;
    private UserFilter filter;
    /**
     * Null until the first performFiltering. After that it holds the unfiltered list as it was at
     * that moment, so users added to the original list later are not searched.
     */
    private ArrayList<WP_User> allUsers;

    public UserListAdapter(List<WP_User> users, List<Tag> tags, Context context,
                           ImageLoader imageLoader) {
        this.users = users;
        this.tags = tags;
        this.context = context;
        this.imageLoader = imageLoader;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        circular = false;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * New tags only affect later filter runs; the rows on screen stay until the next filter call.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UserViewHolder holder = null;
        if (view == null || view.getTag() == null) {
            holder = new UserViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.fans_attention_item, null);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_header);
            holder.nickname = (TextView) view.findViewById(R.id.tv_nickname);
            // The attention icon is hidden once, at inflation; reused rows were all inflated here,
            // so they keep it hidden.
            view.findViewById(R.id.iv_attention).setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }
        String header = users.get(position).getUser_album_small();
        BaseActivity.loadImage(context, circular, header, holder.avatar,
                imageLoader, displayOptions);
        holder.nickname.setText(users.get(position).getUser_nickname());
        holder.nickname.setTag(holder);
        return view;
    }

    class UserFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Boolean add = false;
            FilterResults results = new FilterResults();
            // performFiltering runs on a worker thread, so the copy is taken there from whatever
            // list is shown at that moment.
            if (allUsers == null) {
                allUsers = new ArrayList<WP_User>(users);
            }

            if (constraint != null) {
                // The query and the names are lower-cased, so matching ignores case.
                String filter = constraint.toString().toLowerCase();
                ArrayList<WP_User> datas = allUsers;
                int count = datas.size();

                ArrayList<WP_User> newValues = new ArrayList<WP_User>(count);

                for (int i = 0; i < count; i++) {
                    Boolean dont_add = false;
                    WP_User contact = datas.get(i);
                    if (contact != null) {
                        // A user whose id equals any tag's friend id is skipped before the name
                        // checks. tags must therefore be non-null, and each friend id non-null for
                        // equals.
                        for (Tag tag : tags) {
                            if (tag.getFriend_ID().equals(contact.getUser_ID())) {
                                dont_add = true;
                                break;
                            }
                        }

                        if (!dont_add) {
                            // The user name is tried first and the nickname only if it fails, so a
                            // user matching both is added once. Example: query "an" matches user
                            // name "Anna", and the nickname is never read.
                            if (contact.getUser_name() != null
                                    && contact.getUser_name().toLowerCase().contains(filter)) {
                                newValues.add(contact);
                            } else if (contact.getUser_nickname() != null
                                    && contact.getUser_nickname()
                                    .toLowerCase().contains(filter)) {
                                newValues.add(contact);
                            }
                        }
                    }

                }

                results.values = newValues;
                results.count = newValues.size();
            } else {
                ArrayList<WP_User> datas = allUsers;
                results.values = datas;
                results.count = datas.size();
            }
            return results;
        }

        // 过滤结果
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. users now points at the result list, while allUsers stays
            // unchanged for the next search.
            users = (List<WP_User>) results.values;
            // An empty result invalidates the data set, and a non-empty one reports a change.
            if (users == null || users.size() <= 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused, so every query goes through the
        // same Filter instance.
        if (filter == null) {
            filter = new UserFilter();
        }
        return filter;
    }

    /**
     * Holds the avatar and nickname views of one row so that reused rows skip findViewById.
     */
    static class UserViewHolder {
        ImageView avatar;
        TextView nickname;
    }
}
