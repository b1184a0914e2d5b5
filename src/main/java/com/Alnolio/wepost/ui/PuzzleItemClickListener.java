/*
 * Handles clicks in three puzzle lists, chosen by the parent's id. In the background selection
 * list and the layout list, a new position is selected and loaded, while clicking the selected
 * position again sets selectedIndex to -1 without loading. In the background category list, the
 * ImageView tag decides which panel or list to show. The three lists share one selectedIndex, so
 * resetting it in one list makes the next click in another list count as new.
 */
package com.Alnolio.wepost.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.ui.adapter.ImageGridAdapter;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

class PuzzleItemClickListener implements AdapterView.OnItemClickListener {

    final PuzzleActivity activity;

    PuzzleItemClickListener(PuzzleActivity puzzleActivity) {
        this.activity = puzzleActivity;
    }

    @SuppressLint({"NewApi"})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, clicking position 2 sets selectedIndex to 2, clicking 2 again sets it to
        // -1, and a third click selects 2 again.
        switch (parent.getId()) {
            case R.id.hl_puzzle_bg_select:
                if (position != this.activity.selectedIndex) {
                    this.activity.selectedIndex = position;
                    // Each adapter is updated only if it has been created, so all three carry the
                    // same highlighted position.
                    if (this.activity.extraAdapter != null) {
                        this.activity.extraAdapter.setSelectedPosition(this.activity.selectedIndex);
                        this.activity.extraAdapter.notifyDataSetChanged();
                    }
                    if (this.activity.listAdapter != null) {
                        this.activity.listAdapter.setSelectedPosition(this.activity.selectedIndex);
                        this.activity.listAdapter.notifyDataSetChanged();
                    }
                    if (this.activity.layoutSizeAdapter != null) {
                        this.activity.layoutSizeAdapter.setSelectedPosition(this.activity.selectedIndex);
                        this.activity.layoutSizeAdapter.notifyDataSetChanged();
                    }
                    // titleText2 is reassigned to the clicked row's text view on every new
                    // selection.
                    this.activity.titleText2 = (TextView) view.findViewById(R.id.tv_adapter_item);
                    Uri imageUri;
                    // An empty title means the row is a local file. The ImageView tag holds its
                    // path, and that path is turned into a URI string for the loader.
                    if (this.activity.titleText2.getText().toString().equals("")) {
                        ImageView bgView = (ImageView) view.findViewById(R.id.iv_adapter_item);
                        imageUri = FileUtils.getInstance().getFileUri(this.activity, bgView.getTag().toString());
                        BaseActivity.loadImage(this.activity, false, imageUri.toString(), this.activity.pintuBgView, ImageLoader.getInstance(), this.activity.displayOptions);
                        return;
                    } else if (this.activity.isLayoutMode) {
                        BaseActivity.loadImage(this.activity, false, this.activity.titleText2.getText().toString(), this.activity.pintuHuabianView, ImageLoader.getInstance(), this.activity.displayOptions);
                        return;
                    } else {
                        BaseActivity.loadImage(this.activity, false, this.activity.titleText2.getText().toString(), this.activity.pintuBgView, ImageLoader.getInstance(), this.activity.displayOptions);
                        return;
                    }
                }
                this.activity.selectedIndex = -1;
                return;
            case R.id.hl_bg_item:
                ImageView adapterTextView = (ImageView) view.findViewById(R.id.iv_adapter_item);
                // The four tag strings pick the panels. Any other tag is cast to DownFile, so such
                // rows must carry a DownFile tag.
                if (adapterTextView.getTag().toString().equals("huabian")) {
                    this.activity.bgSelectView.setVisibility(View.VISIBLE);
                    this.activity.bgItemView.setVisibility(View.GONE);
                    // bindListAdapter is called with code 11 here and 13 in the "local" case, both
                    // on bgSelectList.
                    this.activity.bindListAdapter(11, this.activity.bgSelectList);
                    // Switching panels clears the selection, so the first click in the newly shown
                    // list counts as a new selection.
                    this.activity.selectedIndex = -1;
                    return;
                } else if (adapterTextView.getTag().toString().equals("color")) {
                    this.activity.bgItemView.setVisibility(View.GONE);
                    this.activity.bgColorView.setVisibility(View.VISIBLE);
                    this.activity.selectedIndex = -1;
                    return;
                } else if (adapterTextView.getTag().toString().equals("local")) {
                    this.activity.bindListAdapter(13, this.activity.bgSelectList);
                    this.activity.bgSelectView.setVisibility(View.VISIBLE);
                    this.activity.bgItemView.setVisibility(View.GONE);
                    this.activity.selectedIndex = -1;
                    return;
                } else if (adapterTextView.getTag().toString().equals("download")) {
                    Bundle bundle = new Bundle();
                    // DownLoadActivity is opened with type 2 in its bundle, and the selection is
                    // left unchanged.
                    bundle.putInt("type", 2);
                    this.activity.openActivity(DownLoadActivity.class, bundle);
                    return;
                } else {
                    // This new adapter replaces any earlier extraAdapter and is the one the
                    // background selection case updates.
                    this.activity.extraAdapter = new ImageGridAdapter(this.activity, (DownFile) adapterTextView.getTag(), ImageLoader.getInstance());
                    this.activity.bgSelectView.setVisibility(View.VISIBLE);
                    this.activity.bgItemView.setVisibility(View.GONE);
                    this.activity.bgSelectList.setAdapter(this.activity.extraAdapter);
                    return;
                }
            case R.id.puzzle_layout:
                if (position != this.activity.selectedIndex) {
                    this.activity.selectedIndex = position;
                    if (this.activity.stickerAdapter != null) {
                        this.activity.stickerAdapter.setSelectedPosition(this.activity.selectedIndex);
                        this.activity.stickerAdapter.notifyDataSetChanged();
                    }
                    this.activity.titleText2 = (TextView) view.findViewById(R.id.tv_adapter_item);
                    // Points are reloaded from the layout file and then adjusted by unitPixels and
                    // margin, the same order PuzzleSeekBarListener uses.
                    this.activity.points = this.activity.loadLayoutPoints(this.activity.titleText2.getText().toString());
                    this.activity.adjustPoints(this.activity.unitPixels, this.activity.margin);
                    this.activity.loadTask = this.activity.new PuzzleLoadTask();
                    // PuzzleSeekBarListener reloads points from this stored name when the inner
                    // border changes.
                    this.activity.layoutFileName = this.activity.titleText2.getText().toString();
                    // The layout is loaded by an AsyncTask that receives the file name as its only
                    // argument.
                    this.activity.loadTask.execute(new String[]{this.activity.layoutFileName});
                    return;
                }
                this.activity.selectedIndex = -1;
                return;
            default:
                return;
        }
    }
}
