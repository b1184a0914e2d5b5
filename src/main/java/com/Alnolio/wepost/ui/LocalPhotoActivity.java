/*
 * Hosts a two-step local photo picker. On creation an album fragment is added to the body
 * container, and picking an album hides that fragment and adds a preview fragment built from the
 * album's photos. The currentMode field records which of the two is showing. The title bar's left
 * button and the Back key use the same logic: in mode 1 they close the activity, and in mode 2
 * they remove the preview and show the album list again. Picking a photo whose file exists either
 * sets a result or opens ClipImageActivity, depending on the launching intent's extras.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.Alnolio.wepost.BroadcastActions;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.PhotoInfo;
import com.Alnolio.wepost.model.PhotoSerializable;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.FileUtils;

import java.util.List;

public class LocalPhotoActivity extends BaseActivity implements
		AlbumFragment.OnAlbumSelectedListener,
		PhotoSelectFragment.OnPhotoSelectedListener {

	private FragmentManager fragmentManager;
	private AlbumFragment photoGridFragment;
	private PhotoSelectFragment previewFragment;

	// 1: album list shown, 2: photo preview shown
	private int currentMode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_photo);
		initTitleBar();
		// Fills the shared DisplayUtil metrics object with this window's display metrics, so later
		// size calculations read real values.
		getWindowManager().getDefaultDisplay().getMetrics(
				DisplayUtil.getInstance().getMetrics());
        fragmentManager = getSupportFragmentManager();
        
        photoGridFragment = new AlbumFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.body, photoGridFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		btnRight.setVisibility(View.GONE);
		titleText.setText(getString(R.string.local_photo).toUpperCase());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// Mode 1 means only the album list is visible, so the left button leaves the activity.
			if (currentMode == 1) {
				finish();
				previewFragment = null;
				photoGridFragment = null;
			} else {
				currentMode = 1;
				
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if(previewFragment != null) {
					transaction.remove(previewFragment).commit();
					 // A committed transaction cannot be reused, so a new one is started before
					 // the album fragment is shown.
					 transaction = fragmentManager.beginTransaction();
				}
				if(photoGridFragment != null) {
					transaction.show(photoGridFragment).commit();
				}
				
				previewFragment = null;
		        

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onAlbumSelected(List<PhotoInfo> listPhotoInfo) {
		
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
        // A preview fragment that is still held is reused instead of being created again.
        if (previewFragment == null) {
        	previewFragment = new PhotoSelectFragment();
        }
        
        Bundle mBundle = new Bundle();
        PhotoSerializable inf = new PhotoSerializable();
        // Clears each photo's chosen flag, so the preview opens with no photo selected.
        for(PhotoInfo info : listPhotoInfo) {
        	info.setChoose(false);
        }
        inf.setList(listPhotoInfo);
        mBundle.putSerializable("list", inf);
        
        previewFragment.setArguments(mBundle);
        // The album fragment is hidden, not removed, so it keeps its state when the user returns
        // to it.
        fragmentManager.beginTransaction().
        hide(photoGridFragment).commit();
        
        FragmentTransaction trans2 = fragmentManager.beginTransaction();
        
        
        trans2.add(R.id.body, previewFragment);
        trans2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans2.addToBackStack(null);
        trans2.commit();
        
        currentMode = 2; 
	

	}

	@Override
	public void onPhotoSelected(List<PhotoInfo> listPhotoInfo, int currentIndex) {
		
		// If no file exists at the photo's absolute path, the method does nothing.
		boolean exists = FileUtils.getInstance().exists(listPhotoInfo.get(currentIndex).getPath_absolute());
		if (exists) {
			// For example, if the launching intent's "type" extra equals REQUEST_CODE_1001 and
			// path_file is non-empty, path_file is returned as the result's data URI and the
			// activity finishes. A missing "type" extra reads as 0.
			if (getIntent() != null && getIntent().getIntExtra("type", 0) == BroadcastActions.REQUEST_CODE_1001 && !TextUtils.isEmpty(listPhotoInfo.get(currentIndex).getPath_file())) {
				Intent intent = new Intent();
				intent.setData(Uri.parse(listPhotoInfo.get(currentIndex).getPath_file()));
				this.setResult(BroadcastActions.REQUEST_CODE_1001, intent);
				this.finish();
				return;
			} else {
				// ClipImageActivity is opened only when the launching intent carries a
				// "photo_type" extra. It receives the file path and that type.
				if (!TextUtils.isEmpty((listPhotoInfo.get(currentIndex).getPath_file())) && getIntent().getStringExtra("photo_type") != null) {
					Bundle b = new Bundle();
					b.putString("Imagepath", listPhotoInfo.get(currentIndex).getPath_file());
					b.putString("photo_type", getIntent().getStringExtra("photo_type"));
					openActivity(ClipImageActivity.class, b);
				}
			}


		// This check runs after the else branch above, including when ClipImageActivity was
		// opened. It returns the absolute path under "url" with result code 188.
		if(!TextUtils.isEmpty((listPhotoInfo.get(currentIndex).getPath_file()))) {
			Intent intent = new Intent();
			intent.putExtra("url", listPhotoInfo.get(currentIndex).getPath_absolute());
			this.setResult(188, intent);
			finish();
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back uses the same handling as the left button and is always consumed by returning true.
		// Other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentMode == 1) {
				finish();
				previewFragment = null;
				photoGridFragment = null;
				
			} else {
				currentMode = 1;
				
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if(previewFragment != null) {
					transaction.remove(previewFragment).commit();
					 transaction = fragmentManager.beginTransaction();
				}
				if(photoGridFragment != null) {
					transaction.show(photoGridFragment).commit();
				}
				
				previewFragment = null;
		      

			}
			return true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this activity while either clip flag in AppState is set closes the
		// picker.
		if (AppState.headerPictureClipped || AppState.backgroundPictureClipped) {
			this.finish();
			return;
		}
	}
}
