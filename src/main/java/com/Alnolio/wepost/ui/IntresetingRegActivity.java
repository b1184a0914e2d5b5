/*
 * Shows one button that opens InterestActivity with "type" set to 1 and then closes this screen.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.R;

public class IntresetingRegActivity extends BaseActivity {

    private Button goFindButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intresesting_reg);
        goFindButton = (Button)findViewById(R.id.go_find);
        goFindButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.go_find:
                Bundle mbBundle = new Bundle();
                mbBundle.putInt("type", 1);
                openActivity(InterestActivity.class, mbBundle);
                // Calling finish right after opening the next screen means going back skips this
                // one.
                finish();
                break;
            default:
                break;
        }
    }
}
