/*
 * Opens WritePaperGridViewAcivity for the tapped paper item and expects a result back under
 * request code 456. The item's data comes from the tag on its tv_img_name view, not from the
 * adapter position, so each row must carry a WritePapeData tag.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WritePapeData;
import com.alibaba.fastjson.JSON;

class WritePaperItemClickListener implements AdapterView.OnItemClickListener {
    final WritePaperListViewAcivity activity;

    WritePaperItemClickListener(WritePaperListViewAcivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View temp = view.findViewById(R.id.tv_img_name);
        WritePapeData writePape = (WritePapeData) temp.getTag();
        Bundle bundle = new Bundle();
        // The whole object goes as a fastjson string under "WritePape", and its image way is also
        // sent on its own as an int under "ImageWay".
        bundle.putString("WritePape", JSON.toJSONString(writePape));
        bundle.putInt("ImageWay", writePape.GetImageWay());
        Intent intent = new Intent();
        intent.setClass(activity, WritePaperGridViewAcivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 456);
    }
}
