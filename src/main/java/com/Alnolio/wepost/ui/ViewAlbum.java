/*
 * Shows the single image URL from the intent's url extra in a CustomGallery that forms the whole
 * content view, with ViewAlbumItemClickListener handling taps.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.ui.view.CustomGallery;

public class ViewAlbum extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String url = getIntent().getStringExtra("url");
		CustomGallery gallery = new CustomGallery(this, new String[] { 
			url
		}, imageLoader);
		gallery.setOnItemClickListener(new ViewAlbumItemClickListener(this));
		
		setContentView(gallery);
	}

}
