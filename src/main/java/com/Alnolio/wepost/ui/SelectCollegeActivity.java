/*
 * Lets the user type a college name and returns it to the calling activity. The college names are
 * read line by line from the "college" asset and shown through CollegeAdapter, while
 * SelectCollegeTextWatcher is notified of each edit to the search box. Pressing the right button
 * returns the trimmed search text as the "result" extra with result code 1001.
 */
package com.Alnolio.wepost.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.adapter.CollegeAdapter;
import com.Alnolio.wepost.ui.view.ClearEditText;
import com.Alnolio.wepost.util.FileUtils;

import java.util.List;

public class SelectCollegeActivity extends BaseActivity {
    /**
     * colleges holds every line of the college asset in file order and serves as the adapter's
     * data.
     */
    List<String> colleges, searchResults;
    ClearEditText searchEdit;
    ListView collegeList;
    CollegeAdapter collegeAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.select_college);
        loadCurrentUser();
        
        initList();
    }
    
    private void initList() {
        initTitleBar();
        
        // Loaded before the adapter is built, because the adapter is constructed on this list.
        colleges = FileUtils.getInstance().readAssetLines((Context) this, "college");
        searchEdit = (ClearEditText) findViewById(R.id.edt_search);
        collegeList = (ListView) findViewById(R.id.lv_college);

        collegeAdapter = new CollegeAdapter(this, this, colleges);
        collegeList.setAdapter(collegeAdapter);
        searchEdit.addTextChangedListener(new SelectCollegeTextWatcher(this));
    }
    
    @Override
    public void initTitleBar() {
        super.initTitleBar();

        titleText.setText(getString(R.string.edit_personal_information).toUpperCase());
        // Turns the right button into a plain text "finish" button that is sized to its label.
        btnRight.setBackgroundResource(0);
        ViewGroup.LayoutParams lp = btnRight.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRight.setLayoutParams(lp);
        btnRight.setText(R.string.finish);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Whitespace-only text counts as empty, so nothing is returned and the page stays
                // open.
                if(!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    Intent intent = new Intent();
                    intent.putExtra("result", searchEdit.getText().toString().trim());
                    // The caller must check for result code 1001 and read the "result" extra.
                    // Leaving through the left button keeps the default canceled result.
                    setResult(1001, intent);
                    finish();
                }
                break;
        }
    }

}
