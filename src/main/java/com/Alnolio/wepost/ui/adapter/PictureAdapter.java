/*
 * Adapter for a list of pictures shown on one of two host screens. Each row shows a scaled
 * picture, an editable description and buttons for delete, filter, text, identify, add-picture and
 * voice. Every control's tag holds its row position, which this package's listeners read and
 * forward to the single host set by the constructor used. LoadBitmapTask threads fill bitmapCache
 * and then signal refreshHandler, so getView runs again and shows the cached image. A touch on a
 * description sets selectedPosition, and the next bind of that row focuses it.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.ui.SendStatusActivity;
import com.Alnolio.wepost.ui.SendWepostActivity;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.ExpressionManager;
import com.Alnolio.wepost.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

	List<SendPicture> pictures;
	Context context;
	/**
	 * Decoded bitmaps keyed by URI string. LoadBitmapTask threads write to it and getView reads
	 * from it, and no shown code removes entries.
	 */
	HashMap<String, Bitmap> bitmapCache;
	RefreshHandler refreshHandler;
	private int width;
	SendWepostActivity wepostActivity;
	SendStatusActivity statusActivity;
	/**
	 * Row whose description was last touched, or -1 for none. PictureTouchListener sets it and
	 * clearSelection resets it.
	 */
	Integer selectedPosition = -1;

	/**
	 * Sets only wepostActivity, leaving statusActivity null. The handler is created here, so it
	 * runs on the constructing thread's looper.
	 */
	public PictureAdapter(Context context, SendWepostActivity wepostActivity, List<SendPicture> pictures, int width,
			ImageLoader loader) {
		this.context = context;
		this.wepostActivity = wepostActivity;
		this.pictures = pictures;
		refreshHandler = new RefreshHandler();
		bitmapCache = new HashMap<String, Bitmap>();
		this.width = width;
	}

	/**
	 * Sets only statusActivity. Otherwise it is the same as the other constructor.
	 */
	public PictureAdapter(Context context, SendStatusActivity statusActivity, List<SendPicture> pictures, int width,
			ImageLoader loader) {
		this.context = context;
		this.statusActivity = statusActivity;
		this.pictures = pictures;
		refreshHandler = new RefreshHandler();
		bitmapCache = new HashMap<String, Bitmap>();
		this.width = width;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list and redraws, which also rewrites every visible row's position tags.
	 */
	public void setPictures(List<SendPicture> pictures) {
		this.pictures = pictures;
		notifyDataSetChanged();
	}

	/**
	 * After this redraw no row takes focus, since the check in getView needs a position other than
	 * -1.
	 */
	public void clearSelection() {
		this.selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Uri pictureUri = FileUtils.getInstance().parseFileUri(pictures.get(position).getUrl());
		float picScale = pictures.get(position).getScale();
		int degree = pictures.get(position).getDegree();
		PictureViewHolder viewHolder = null;
		// The description's touch listener and text watcher are attached once per inflated row.
		// Adding them on every bind would stack extra watchers each time a row is reused.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new PictureViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_item, null);
			viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.iv_picture);
			viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
			viewHolder.beautyView = (ImageView) convertView.findViewById(R.id.iv_beauty);
			viewHolder.textView = (ImageView) convertView.findViewById(R.id.iv_text);
			viewHolder.flagView = (ImageView) convertView.findViewById(R.id.iv_flag);
			viewHolder.addPictureView = (ImageView) convertView.findViewById(R.id.iv_add_picture);
			viewHolder.audioView = (ImageView) convertView.findViewById(R.id.iv_audio);
			viewHolder.descriptionView = (EditText) convertView.findViewById(R.id.edt_des);
			viewHolder.descriptionView.setOnTouchListener(new PictureTouchListener(this));
			viewHolder.descriptionView.addTextChangedListener(new DescriptionWatcher(this, viewHolder));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PictureViewHolder) convertView.getTag();
		}
		// Tags are rewritten on every bind because a recycled row may now stand for a different
		// position. The listeners read them when the event happens.
		viewHolder.deleteView.setTag(position);
		viewHolder.beautyView.setTag(position);
		viewHolder.textView.setTag(position);
		viewHolder.flagView.setTag(position);
		viewHolder.addPictureView.setTag(position);
		viewHolder.audioView.setTag(position);
		viewHolder.descriptionView.setTag(position);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.pictureView.getLayoutParams();
		// The picture is the given width less 20dp, and its height keeps the aspect ratio from
		// scale. Example: width 720 with 20dp as 40px gives 680, and scale 1.5 gives height 453
		// (680/1.5, truncated). A scale of 0 or less gives a square.
		layoutParams.width = width - DisplayUtil.getInstance().dpToPx(context, 20.0F);
		if (picScale > 0) {
			layoutParams.height = (int) (layoutParams.width / picScale);
		} else {
			layoutParams.height = layoutParams.width;
		}
		viewHolder.pictureView.setLayoutParams(layoutParams);
		// On a miss, a placeholder background is shown and a loader thread starts. Its finished
		// load triggers another getView that takes the else branch. Another miss for the same URI
		// before then starts a second thread.
		if (bitmapCache.get(pictureUri.toString()) == null) {
			viewHolder.pictureView.setBackgroundResource(R.drawable.ic_load);
			new Thread(new LoadBitmapTask(this, pictureUri, degree)).start();
		} else {
			viewHolder.pictureView.setImageBitmap(bitmapCache.get(pictureUri.toString()));
		}
		// This setText also fires the row's DescriptionWatcher, which stores the displayed text
		// back into the same picture.
		viewHolder.descriptionView.setText(ExpressionManager.getInstance().parseExpressions(context,
				pictures.get(position).getDescription(), R.dimen.text_size_first));
		// Focus is cleared on every bind so a reused row drops the focus of the row it showed
		// before. Only the selected row gets focus back below.
		viewHolder.descriptionView.clearFocus();
		// A nonzero voice time switches the voice button to the pressed artwork.
		if (pictures.get(position).getPost_voice_time() != 0) {
			viewHolder.audioView.setBackgroundResource(R.drawable.p_audio_press);
		} else {
			viewHolder.audioView.setBackgroundResource(R.drawable.p_audio);
		}
		// For the touched row, the host screen gets the EditText first. Then focus is requested
		// and the cursor is placed at the end of the text.
		if (selectedPosition != -1 && selectedPosition == position) {
			if (wepostActivity != null) {
				wepostActivity.resetInputState(viewHolder.descriptionView);
			} else if (statusActivity != null) {
				statusActivity.onEditorFocused(viewHolder.descriptionView);
			}
			viewHolder.descriptionView.requestFocus();
			viewHolder.descriptionView.setSelection(viewHolder.descriptionView.getText().toString().length());
		}
		// New listener objects are made on each bind. They hold only the adapter, since the
		// position comes from the tags.
		bindClickListeners(viewHolder);
		return convertView;
	}

	private void bindClickListeners(PictureViewHolder viewHolder) {
		viewHolder.deleteView.setOnClickListener(new DeletePictureClickListener(this));
		viewHolder.beautyView.setOnClickListener(new BeautyClickListener(this));
		viewHolder.textView.setOnClickListener(new TextClickListener(this));
		viewHolder.flagView.setOnClickListener(new IdentifyClickListener(this));
		viewHolder.addPictureView.setOnClickListener(new AddPictureClickListener(this));
		viewHolder.audioView.setOnClickListener(new PictureVoiceClickListener(this));
	}

	/**
	 * Any message it gets, whatever its content, just redraws the whole list on the handler's
	 * looper thread.
	 */
	class RefreshHandler extends Handler {

		public RefreshHandler() {
			super();
		}

		public RefreshHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}

	}

	static class PictureViewHolder {
		ImageView pictureView;
		ImageView flagView;
		ImageView textView;
		ImageView beautyView;
		ImageView deleteView;
		ImageView audioView;
		ImageView addPictureView;
		EditText descriptionView;
	}

}
