package com.Alnolio.wepost.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.Alnolio.wepost.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form-field checks that show a short toast on failure. The check* methods return true when the
 * input fails, while the is* methods return true when it passes.
 */
public class InputValidator {
	
	private static InputValidator instance = null;
	public static InputValidator getInstance(){
		if (instance == null)
			instance = new InputValidator();
		return instance;
	}
	
	public InputValidator(){
		
	}

	/**
	 * 
	 * @param context
	 * @param targetText
	 * @param fieldName
	 * @return true if empty
	 */
	public boolean checkEmpty(Context context, TextView targetText,
			String fieldName) {
		// Leading and trailing whitespace is trimmed first, so a field holding only spaces counts
		// as empty.
		if (CommonHelper.getInstance().isBlank(targetText.getText().toString()
				.trim())) {
			Toast.makeText(
					context,
					fieldName + context.getString(R.string.not_null),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param context
	 * @param targetText
	 * @param fieldName
	 * @return true if wrong format
	 */
	public boolean checkEmail(Context context, TextView targetText,
			String fieldName) {
		// The text is trimmed before matching, so surrounding spaces do not fail the format check.
		if (!isEmail(targetText.getText().toString().trim())) {
			Toast.makeText(
					context,
					fieldName + context.getString(R.string.format_error),
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	/**
	 * 检测是否一致
	 * @param context
	 * @param targetText
	 * @param sourceText
	 * @return true if different
	 */
	public boolean checkMatch(Context context,TextView targetText,TextView sourceText){
		// Both sides are trimmed, so values differing only in outer spaces count as a match.
		if(!targetText.getText().toString().trim().equals(sourceText.getText().toString().trim())){
			Toast.makeText(
					context,
					context.getString(R.string.input_different),
					Toast.LENGTH_SHORT).show();
			return true;
		}else{
			return false;
		}
	}
	
	public boolean checkMinLength(Context context,TextView tv,int min,String targetName){
		// Length is measured after trimming, so spaces at either end do not count toward min.
		if(tv.getText().toString().trim().length()<min){
			Toast.makeText(
					context,
					targetName + context.getString(R.string.min_length,min),
					Toast.LENGTH_SHORT).show();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 验证Email格式
	 * 
	 * @param email
	 * @return true if valid format
	 */
	public boolean isEmail(String email) {
		String check = "\\b(^['_A-Za-z0-9-]+(\\.['_A-Za-z0-9-]+)*@([A-Za-z0-9-])+"
				+ "(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z0-9]{2,})|(\\.[A-Za-z0-9]{2,}\\.[A-Za-z0-9]{2,}))$)\\b";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}

	/**
	 * 验证长度
	 * 
	 * @param context
	 * @param targetText
	 * @param fieldName
	 * @return true if length is not within 6-20
	 */
	public boolean checkPhoneLength(Context context, TextView targetText,
			String fieldName) {
		// Unlike the other checks, the text is not trimmed here, so spaces count toward the 6 to
		// 20 bounds. The fieldName argument is not used in the message.
		if ((targetText.getText().toString().length()) < 6
				|| (targetText.getText().toString().length()) > 20) {
			Toast.makeText(context,
					context.getResources().getString(R.string.wrong_phone_number), Toast.LENGTH_SHORT)
					.show();
			return true;
		}

		return false;

	}

	/**
	 * 验证11位数字
	 * 
	 * @param pno
	 * @return true if valid format
	 */
	public boolean isPhoneNumber(String pno) {
		// Exactly eleven digits with nothing else, so separators or a leading "+" fail.
		String check = "^\\d{11}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(pno);
		return matcher.matches();
	}
	
	/**
	 * 验证全是数字
	 * @param pno
	 * @return true if only digits
	 */
	public boolean isDigits(String pno) {
		// The * quantifier means an empty string also returns true.
		String check = "^[0-9]*$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(pno);
		return matcher.matches();
	}
	
	/**
	 * 验证标识符
	 * @param text
	 * @return true if valid identifier
	 */
	public boolean isIdentifier(String text){
		String regex ="^[a-zA-Z][a-zA-Z0-9_]*$";
		Pattern p = Pattern.compile(regex);
		Matcher m  = p.matcher(text);
		return m.matches();
	}
	
	/**
	 * 验证标识符
	 * @param context
	 * @param targetText
	 * @param validateMsg
	 * @return true if valid identifier
	 */
	public boolean checkIdentifier(Context context,TextView targetText,int validateMsg){
		// This returns true when the input is valid, the opposite of the other check* methods.
		// validateMsg is a string resource id.
		String regex ="^[a-zA-Z][a-zA-Z0-9_]*$";
		Pattern p = Pattern.compile(regex);
		Matcher m  = p.matcher(targetText.getText().toString());
		if (!m.matches()) {
			Toast.makeText(context, validateMsg, Toast.LENGTH_SHORT).show();
		}
		return m.matches();
	}

}
