/*
 * Gathers device helpers behind a lazily created shared instance: screen size, density and
 * rotation queries, rounding conversions between px, dp and sp, build strings, and a phone-contact
 * reader. getScreenWidth and getScreenHeight fill the one DisplayMetrics field kept by the
 * instance, which getMetrics also returns, so the last query's values are what every holder sees.
 * The converters and the getDisplay methods read the Context's resource metrics instead and keep
 * no state. getPhoneContacts queries the contacts provider and filters rows through
 * InputValidator.
 */
package com.Alnolio.wepost.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.Alnolio.wepost.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class DisplayUtil {
	
	private static DisplayUtil instance = null;
	
	private DisplayMetrics metrics = null;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards; the constructor
	 * is public, so separately built instances with their own metrics can also exist.
	 */
	public static DisplayUtil getInstance() {
        if (instance == null) {
            instance = new DisplayUtil();
        }
        return instance;
    }
	
	public DisplayUtil() {
	}
	
	/**
	 * Until getScreenWidth or getScreenHeight has run, the returned metrics object has not been
	 * filled from any display.
	 */
	public DisplayMetrics getMetrics() {
		if (metrics == null) {
			metrics = new DisplayMetrics();
		}
		return metrics;
	}
    
	/**
     * 获取屏幕宽度
     * 
     * @param activity
     * @return
     */
    public int getScreenWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (metrics == null) {
        	metrics = new DisplayMetrics();
        }
        // Overwrites the shared metrics in place, so a caller holding getMetrics's result sees
        // these values change.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     * 
     * @param activity
     * @return
     */
    public int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (metrics == null) {
        	metrics = new DisplayMetrics();
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取手机版本
     * 
     * @return
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 获取手机型号
     * @return
     */
    public String getPhoneModel(){
    	return Build.MODEL;
    }
    
    /**
     * 轉換PX到DP
     * @param context
     * @param pxValue
     * @return
     */
	public int pxToDp(Context context, float pxValue) { 
		if (context == null) {
			return 0;
		}
	    // density is the dp-to-px factor; adding 0.5 before the int cast rounds half up for
	    // positive values, e.g. 45 px at density 2.0 gives 22.5 + 0.5 = 23 dp, while for negative
	    // input the cast truncates toward zero, so -45 px gives -22.
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    return (int) (pxValue / scale + 0.5f); 
	} 
	
	/**
	 * 轉換DP到PX
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public int dpToPx(Context context, float dpValue) {
		if (context == null) {
			return 0;
		}
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    return (int) (dpValue * scale + 0.5f); 
	} 
	
    /**
     * 轉換PX到SP
     * @param context
     * @param pxValue
     * @return
     */
	public int pxToSp(Context context, float pxValue) { 
		if (context == null) {
			return 0;
		}
	    // scaledDensity also carries the user's font-size setting, so the same px maps to fewer sp
	    // with larger text: 48 px at scaledDensity 3.0 gives 16 + 0.5, cast to 16 sp.
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity; 
	    return (int) (pxValue / fontScale + 0.5f); 
	} 
	
	/**
	 * 轉換SP到PX
	 * @param context
	 * @param spValue
	 * @return
	 */
	public int spToPx(Context context, float spValue) {
		if (context == null) {
			return 0;
		}
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity; 
	    return (int) (spValue * fontScale + 0.5f); 
	} 
    
    /**
     * Same half-up rounding as the converters, without a Context; a zero b makes the float result
     * infinite, which the int cast turns into Integer.MAX_VALUE or MIN_VALUE, and 0 / 0 gives NaN,
     * which casts to 0.
     */
    public int divideRounded(float a, float b) {
    	return (int) (a / b + 0.5f);
    }
    
    public int multiplyRounded(float a, float b) {
    	return (int) (a * b + 0.5f);
    }
    
    /**
     * Computes exactly what divideRounded does, and productRounded likewise matches
     * multiplyRounded.
     */
    public int quotientRounded(float a, float b) {
    	return (int) (a / b + 0.5f);
    }
    
    public int productRounded(float a, float b) {
    	return (int) (a * b + 0.5f);
    }
    
    /**
     * 获取显示屏的宽度
     * @param context
     * @return
     */
    public int getDisplayWidth(Context context) {

        // Reads the resource metrics rather than an activity's window; with no null check here, a
        // null context throws NullPointerException, unlike the converters that return 0.
        Resources resources = context.getResources();

        return resources.getDisplayMetrics().widthPixels;
    }
    
    /**
     * 获取显示屏的高
     * @param context
     * @return
     */
    public int getDisplayHeight(Context context) {

		Resources resources = context.getResources();

		return resources.getDisplayMetrics().heightPixels;
	}
    /**
     * 获取显示屏的密度
     * @param context
     * @return
     */
	public float getDisplayDensity(Context context) {

		Resources resources = context.getResources();

		return resources.getDisplayMetrics().density;
	}

	/**
	 * How far the screen is turned from its natural orientation: 0, 90, 180 or 270 degrees.
	 */
	public int getRotateDegree(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		// ROTATION_0 and any value not listed above both map to 0.
		default:
			return 0;
		}
	}
	
	public List<Contact> getPhoneContacts(Context mContext){
        // Each row of the phone-data table is one number, so a contact with two numbers becomes
        // two entries; the query needs the READ_CONTACTS permission and throws SecurityException
        // without it.
        List<Contact> contactsList =new ArrayList<Contact>();
        //得到ContentResolver对象
        ContentResolver cResolver = mContext.getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor =cResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null,
                null, null);
        // A null cursor leaves the list empty and returns it.
        if (cursor != null) {
              while (cursor.moveToNext()) {
                    //取得联系人号码和名字
                    String number = cursor.getString(0) == null ? "" : cursor.getString(0).replace(" ", "");
                    String contactName = cursor.getString(1);
                    // Rows with an empty number, or one InputValidator rejects, are dropped.
                    if(!TextUtils.isEmpty(number) && InputValidator.getInstance().isPhoneNumber(number)){
                        Contact cb = new Contact();
                        cb.setNumber(number);
                        // A contact saved without a name is kept with an empty one.
                        cb.setContactName(contactName == null ? "" : contactName.replace(" ", ""));
                        contactsList.add(cb);
                    }
              }
              cursor.close();
              return contactsList;
        }
        return contactsList;
    }
}
