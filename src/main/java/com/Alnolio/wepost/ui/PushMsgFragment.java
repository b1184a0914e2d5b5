/*
 * Fragment whose only work is inflating push_msg_main with the container's layout parameters,
 * without attaching it; it holds no state and registers no listeners.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.SharePostFragment;

public class PushMsgFragment extends SharePostFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.push_msg_main,
                container,
                false);
    }


}
