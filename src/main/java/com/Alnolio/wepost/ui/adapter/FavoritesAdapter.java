/*
 * Backs the favorites folder rows either for the collect screen or for the folder-picker dialog
 * screen, depending on which constructor is used. Each row shows a cover, a name, a count and a
 * selection mark driven by the folder's click status. Taps and long presses go to separate
 * listener classes. These read the adapter's package-level fields (favorites, dialog, the host
 * screens, type, userId) and call back into setFavorites, showOptionsDialog and openActivity.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FavoritesList;
import com.Alnolio.wepost.ui.CollectActivity;
import com.Alnolio.wepost.ui.CollectDialogActivity;
import com.Alnolio.wepost.ui.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 收藏夹adapter
 */
public class FavoritesAdapter extends BaseAdapter {
    /**
     * Width in pixels, used to size the options dialog.
     */
    private int columnWidth;
    /**
     * Created on the first call to showOptionsDialog and reused after that.
     * DialogOptionClickListener dismisses it.
     */
    Dialog dialog;

    List<FavoritesList> favorites;
    private Context context;
    /**
     * Each constructor sets only one of these two, and the listeners branch on which one is
     * non-null.
     */
    CollectActivity collectActivity;
    CollectDialogActivity dialogActivity;
    String userId;
    /**
     * Set only by the collect-screen constructor. The dialog-screen constructor leaves it at 0 and
     * leaves userId null.
     */
    int type;

    private DisplayImageOptions displayOptions;

    /**
     * Used by the collect screen. Type and uid are passed on when a folder is opened, and type 1
     * enables the long-press options.
     */
    public FavoritesAdapter(List<FavoritesList> list, int width, CollectActivity collectActivity, Context context, int type, String uid) {
        this.favorites = list;
        this.context = context;
        columnWidth = width;
        this.collectActivity = collectActivity;
        this.type = type;
        this.userId = uid;

        // Loading, empty-URI and failed images all fall back to the same folder icon. Images are
        // cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.collocet_name_icon)
                .showImageForEmptyUri(R.drawable.collocet_name_icon).showImageOnFail(R.drawable.collocet_name_icon).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Used by the picker dialog screen. Here a long press on any row except position 0 opens the
     * options, whatever the type is.
     */
    public FavoritesAdapter(List<FavoritesList> list, int width, CollectDialogActivity dialogActivity, Context context) {
        this.favorites = list;
        this.context = context;
        columnWidth = width;
        this.dialogActivity = dialogActivity;

        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.collocet_name_icon)
                .showImageForEmptyUri(R.drawable.collocet_name_icon).showImageOnFail(R.drawable.collocet_name_icon).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the list and redraws every row. The select listener calls it with the same list
     * after changing click states.
     */
    public void setFavorites(List<FavoritesList> list) {
        this.favorites = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoritesList favoritesList = favorites.get(position);
        ViewHolder holder;

        // A recycled view with no holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_item, null);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_collect_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_collect_count);
            holder.select = (ImageView) convertView.findViewById(R.id.img_select);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_collect_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(favoritesList.getFavorite_name());
        holder.count.setText(favoritesList.getCollections());
        holder.name.setTag(favoritesList);

        BaseActivity.loadImage(context, false, favoritesList.getCover(), holder.icon, ImageLoader.getInstance(), displayOptions);
        // A click status of 1 shows the selection mark. Any other value hides it.
        if (favoritesList.getIsClickStatus() == 1) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so that they capture this row's position and folder.
        bindClickListeners(convertView, position, favoritesList);
        return convertView;
    }

    class ViewHolder {
        RoundImageView icon;// 标签
        TextView name;// 标签名称
        TextView count;// 收藏条目
        ImageView select;
        LinearLayout itemLayout;// item
    }

    private void bindClickListeners(View convertView, final int position, final FavoritesList favoritesList) {
        convertView.findViewById(R.id.ll_collect_item).
                setOnClickListener(new FavoriteOpenOrSelectClickListener(this, favoritesList, position));

        convertView.findViewById(R.id.ll_collect_item).setOnLongClickListener(new FavoriteLongClickListener(this, position, favoritesList));
    }

    public void showOptionsDialog(final int position, final FavoritesList favoritesList) {
        AnimationUtils.loadAnimation(context, R.anim.modal_in);
        AnimationUtils.loadAnimation(context, R.anim.modal_out);

        // The dialog is built once. Each call inflates a fresh layout and sets it as the content,
        // so the new option listeners carry the current row.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.collect_dialog, null);
        LinearLayout delete = (LinearLayout) view.findViewById(R.id.ll_collect_delete);
        LinearLayout rename = (LinearLayout) view.findViewById(R.id.ll_rename);
        delete.setOnClickListener(new DialogOptionClickListener(this, position, favoritesList));

        rename.setOnClickListener(new FavoriteRenameClickListener(this, position, favoritesList));

        // The fullscreen flag is set on the window before the content is shown.
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(view);
        dialog.show();
        // Width is set after show and is given in pixels. For example, a column width of 720 with
        // a 40 border dimension gives 680, and the height wraps the content.
        window.setLayout(columnWidth - context.getResources().getDimensionPixelSize(R.dimen.dialog_width_border), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the class from the adapter's context with the bundle as extras. The select listener
     * uses this to open folder details.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
