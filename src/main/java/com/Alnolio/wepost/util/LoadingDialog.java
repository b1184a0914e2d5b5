/*
 * Progress dialog showing R.layout.progressdialog that ignores touches reaching onTouchEvent and
 * the back key, so it closes only when dismissed from code.
 */
package com.Alnolio.wepost.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.Alnolio.wepost.R;

/**
 * 载入动画的dialog
 */

public class LoadingDialog extends Dialog {
	Context context;
	public LoadingDialog(Context context) {
		super(context);
		this.context=context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progressdialog);
		TextView loadingText=(TextView)findViewById(R.id.loadingText);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	 /**
	  * The empty override replaces Dialog's default handling, so back does not cancel the dialog.
	  */
	 @Override  
	    public void onBackPressed()  
	    {  
	        // do nothing.  
	    } 
	
}
