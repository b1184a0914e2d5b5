/*
 * Handles a collect tap on a post row: it cancels an existing collection, or for a post item opens
 * the collect dialog with the post ID and a preview image URL.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.SendPicture;
import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.ui.CollectDialogActivity;

class ReprintCollectClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	private final Post post;

	ReprintCollectClickListener(CollectDetailsAdapter collectDetailsAdapter,
			Post post) {
		super();
		this.host = collectDetailsAdapter;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() == null) {
			return;
		}
		ShowCollectData data = (ShowCollectData) v.getTag();
		if (data.getCollect_status() == 1) {
			host.activity.cancelCollect(data);
		} else {
			// Only collect type 1 opens the dialog; other types do nothing.
			if (data.getC_type() == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				// The post ID comes from the tag's data, while the image comes from the post
				// captured at construction.
				bundle.putString("PostID", data.getPost_detail()
						.getPost_ID());
				// For a reprint (1) the URL is the first picture's, and it is left out when there
				// are no pictures; otherwise the large thumbnail is used.
				if (post.getReprint()== 1) {
					if (post.getPicture() != null
							&& post.getPicture().size() > 0) {
						bundle.putString(
								"url",
								((SendPicture) post.getPicture().get(0))
										.getUrl());
					}
				} else {
					bundle.putString("url",
							post.getPictures_thumb_big());
				}
				host.context.startActivity(new Intent(host.context,
						CollectDialogActivity.class).putExtras(bundle));
				host.activity.overridePendingTransition(
						R.anim.centre_scale, R.anim.push_left_out);
			}
		}
	}
}
