/*
 * Click handler for the person page's more popup: it dismisses the popup and then acts on the
 * activity's actionType. A value of 1 opens the user report screen, 2 asks for phone access or
 * composes an SMS, and 3 asks for access to the wechat contact; any other value only closes the
 * popup.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

class PersonHomeActionListener implements View.OnClickListener {

    PersonHomeActionListener(PersonHomePageActivity a) {
        this.activity = a;
    }

    final PersonHomePageActivity activity;

    @Override
    public void onClick(View v) {
        activity.morePopup.dismiss();
        if (activity.actionType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("userID", activity.user.getUser_ID());
            bundle.putString("ReportType", "UserReport");
            activity.openActivity(ReportContentActivity.class, bundle);
        } else if (activity.actionType == 2) {
            // Access is requested only when both the lock flag and the status are 1; AskType 1
            // marks a phone request.
            if (activity.user.getPhonenum_islock() == 1 && activity.user.getPhone_status() == 1) {
                //需要获得查看权限
                Bundle bundle = new Bundle();
                bundle.putString("user_ID", activity.user.getUser_ID());
                bundle.putInt("AskType", 1);
                activity.openActivity(AskPhoneWeiXiActivity.class, bundle);
            } else {
                //直接发短信
                if (!TextUtils.isEmpty(activity.user.getUser_phonenum())) {
                    Uri uri = Uri.parse("smsto:" + activity.user.getUser_phonenum());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    activity.startActivity(intent);
                }
            }
        } else if (activity.actionType == 3) {
            // AskType 2 marks the wechat request; when the lock flag or the status is not 1, this
            // branch opens nothing.
            if (activity.user.getWechat_islock() == 1 && activity.user.getWechat_status() == 1) {
                //需要获得查看权限
                Bundle bundle = new Bundle();
                bundle.putString("user_ID", activity.user.getUser_ID());
                bundle.putInt("AskType", 2);
                activity.openActivity(AskPhoneWeiXiActivity.class, bundle);
            }
        }
    }
}
