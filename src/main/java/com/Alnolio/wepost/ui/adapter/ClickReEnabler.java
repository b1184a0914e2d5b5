/*
 * Runnable that sets a UserPagerAdapter back as a view's click listener, re-enabling clicks after
 * onClick clears them.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class ClickReEnabler implements Runnable{  
	private final View view;
	final UserPagerAdapter adapter;
    ClickReEnabler(UserPagerAdapter adapter, View view){  
    	this.adapter  = adapter;
        this.view = view;  
    }  
    @Override  
    public void run() {  
        view.setOnClickListener(adapter);  
    }
}
