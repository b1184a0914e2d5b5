package com.Alnolio.wepost.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.model.PushMessage;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;

/**
 * Broadcast receiver for JPush events. It stores the registration id, forwards message counts and
 * system messages as app broadcasts, and only logs the other actions.
 */
public class JpushReceiver extends BroadcastReceiver
{

    private static final String TAG = "JPush";


    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
        {

            // The id is saved before the user check, so a registration that arrives before login
            // is kept and can be uploaded later through uploadJpushId.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            MyApplication.getInstance().getPreferenceStore().setJpushId(regId);
            if (AppState.currentUser != null)
            {
                PushRegistrar.registerJpush(context);
            }
        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            String msgJson = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Logger.getInstance().info(TAG, "[JpushReceiver] 接收到推送下来的通知" + msgJson);
            // 消息推送
            PushMessage result = null;
            try
            {
                // A malformed payload, a non-numeric count or a missing user lands in the catch
                // below and leaves result null, so no broadcast is sent.
                result = JSON.parseObject(msgJson, PushMessage.class);
                String userId = "";
                // The stored user JSON wins over AppState.currentUser. When neither is present,
                // currentUser is null here and the exception path drops the message.
                if (MyApplication.getInstance().getPreferenceStore().getUser() != null)
                {
                    WP_User user = JSON.parseObject(MyApplication.getInstance().getPreferenceStore().getUser(), WP_User.class);
                    userId = user.getUser_ID();
                }
                else
                {
                    userId = AppState.currentUser.getUser_ID();
                }
                if (!TextUtils.isEmpty(result.getNum()))
                {
                    // The count is stored per user id before any broadcast goes out, so listeners
                    // that read the store see the new value.
                    MyApplication.getInstance().getPreferenceStore().setNewMsgCount(Integer.valueOf(result.getNum()), userId);
                }
            }
            catch (Exception e)
            {
                result = null;
            }
            if (result != null)
            {
                // A system message broadcast needs both type "2" and sys_type "1". The raw JSON is
                // forwarded as-is, not the parsed object.
                if (!TextUtils.isEmpty(result.getType()) && result.getType().equals("2"))
                {
                    if (!TextUtils.isEmpty(result.getSys_type()) && result.getSys_type().equals("1"))
                    {
                        Intent pushIntent = new Intent("push_sys_message");
                        pushIntent.putExtra("msg", msgJson);
                        context.sendBroadcast(pushIntent);
                    }
                }
                // The count broadcast is independent of the type check, so one payload can produce
                // both broadcasts.
                if (!TextUtils.isEmpty(result.getNum()))
                {
                    Intent pushIntent = new Intent("push_message");
                    // The count travels as the original string, for example "5", not as the parsed
                    // Integer.
                    pushIntent.putExtra("msgCount", result.getNum());
                    context.sendBroadcast(pushIntent);
                }
            }
        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
        {
            Logger.getInstance().info(TAG, "[JpushReceiver] 接收到推送下来的通知");

        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
        {
            Logger.getInstance().info(TAG, "[JpushReceiver] 用户点击打开了通知");

        }
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
        {
            Logger.getInstance().info(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        }
        else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
        {
            // The connection flag defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.getInstance().info(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
        }
        else
        {
            Logger.getInstance().info(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
