/*
 * Lets the signed-in user type a suggestion of up to 140 characters and send it to the server. A
 * text watcher keeps a remaining-character counter beside the input box and removes input past the
 * limit. The confirm button in the title bar hides the keyboard and posts the trimmed text with
 * the user's token and ID. The reply comes back through onDataUpdated or onDataError, which show a
 * toast and close the screen on success.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.CommonHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class WePostSuggestActivity extends BaseActivity {

	/**
	 * Character limit for the suggestion; the counter shows this minus the current length, so 130
	 * typed characters display 10.
	 */
	private static final int MAX_LENGTH = 140;

	private TextView wordCountView;
	private EditText contentEdit;
	
	private CharCountWatcher textWatcher = new CharCountWatcher();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the layout is set; submitSuggestion later reads the token and ID from
		// AppState.currentUser.
		loadCurrentUser();
		
		setContentView(R.layout.get_wepost_suggest);
		
		initViews();
	}
	
	private void initViews() {
		initTitleBar();
		
		contentEdit = (EditText) findViewById(R.id.ed_suggestcontent);
		wordCountView = (TextView) findViewById(R.id.tv_word_limt);
		contentEdit.addTextChangedListener(textWatcher);
		
		openKeyboardDelayed(contentEdit);
	}


	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		titleText.setText(getString(R.string.suggest).toUpperCase());
		
		// Drops the button's background image and lets its width follow its text, so the confirm
		// label fits.
		btnRight.setBackgroundResource(0);
		ViewGroup.LayoutParams layoutParams = btnRight.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(layoutParams);
		btnRight.setText(R.string.confirm);
	}
	
	@Override
	public void onDataUpdated(String result) {
		super.onDataUpdated(result);
		// A reply may arrive after the screen has started closing; it is ignored then, so no toast
		// appears on a closing screen.
		if (isFinishing()) return;
		
		if (CommonHelper.getInstance().isSuccessResponse(result)) {

			Result res = JSON.parseObject(result, Result.class);
			// A reply that passes the helper's check but whose success flag is false shows nothing
			// and leaves the screen open.
			if (res != null && res.getSuccess()) {
				showToast(R.string.send_suggestion_success);
				
				finish();
			}
		} else {
			showCustomToast();
		}
	}
	
	@Override
	public void onDataError(String errorString) {
		super.onDataError(errorString);
		if (isFinishing()) return;
		
		showCustomToast();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			hideKeyboard();
			
			submitSuggestion();
			
			break;
		}
	}
	
	private void submitSuggestion() {
		// Despite its name, this holds the trimmed suggestion text, so text made only of spaces
		// becomes empty and is refused.
		String superb_ID = contentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(superb_ID)) {
			
			WP_User temp = new WP_User();
			temp.setAuth_token(AppState.currentUser.getAuth_token());
			temp.setUser_ID(AppState.currentUser.getUser_ID());
			temp.setAdvice_content(superb_ID);
			
			// Request body: the device user info, the WP_User carrying token, ID and text, and the
			// method name add_advice.
			HashMap<String, Object> map = new HashMap<String, Object>();
	    	map.put("userinfo", CommonHelper.getInstance().getUserInfo(this));
	    	map.put("datas", temp);
	    	map.put("metos", "add_advice");

    		// Shown before the post; the answer arrives later in onDataUpdated or onDataError.
    		showLoading();
			postJson("/api/add_advice", map, true);
			
		} else {
			showToast(R.string.send_info_not_null);
		}
	}
	
	class CharCountWatcher implements TextWatcher {

    	private int  selectionStart;
	    private int  selectionEnd;
	    private CharSequence lastText;
	    
        private boolean active = true;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text reference so that afterTextChanged can measure its length.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        	selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();

            // The counter is refreshed on each change before any trimming, so at 141 characters it
            // shows -1 on this pass.
            wordCountView.setText(getString(R.string.input_count, String.valueOf((MAX_LENGTH-lastText.length()))));
            
            // Over the limit: drop the character before the cursor and restore the cursor position
            if (lastText.length() > MAX_LENGTH) {
            	
            	// Example: with the cursor at 141 and no selection, this deletes the range 140 to
            	// 141, which is the character just typed.
            	s.delete(selectionStart - 1, selectionEnd);
	            // setText resets the cursor, so the position saved before it, less the deleted
	            // character, is reapplied afterwards.
	            int tempSelection = selectionStart - 1;
	 
	            contentEdit.setText(s);
	            contentEdit.setSelection(tempSelection);
            }
        }
    }
}
