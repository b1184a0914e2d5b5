package com.Alnolio.wepost.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.Result;
import com.Alnolio.wepost.ui.LoginActivity;
import com.Alnolio.wepost.util.Logger;
import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * HTTP callback for the push registration posts. A server code of "99990002" ends the session and
 * opens the login screen.
 */
class PushRegisterCallback extends AsyncHttpResponseHandler
{
    private final Context context;

    PushRegisterCallback(Context context)
    {
        super();
        this.context = context;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onFinish()
    {
    }

    @Override
    public void onSuccess(String content)
    {
        Logger.getInstance().verbose("response", content);

        Result result = null;
        try
        {
            result = JSON.parseObject(content, Result.class);
        }
        catch (Exception e)
        {
            result = null;
        }
        // Anything other than that exact code counts as success, including an unparseable or empty
        // body.
        if (result == null || result.getCode() == null || !result.getCode().equals("99990002"))
        {
            Logger.getInstance().verbose("JPush", "reg_sucess");
        }
        else
        {
            // currentUser is cleared before LoginActivity starts, so later registration calls must
            // not run until a new login.
            AppState.currentUser = null;
            // 进入登录界面
            Intent intent = new Intent(context, LoginActivity.class);
            // Flag 1 is passed to LoginActivity. The server message is shown only when it is
            // non-empty.
            intent.putExtra("flag", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (!TextUtils.isEmpty(result.getMsg()))
            {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        // Transport failures are only logged. The session is left untouched and nothing is
        // retried.
        Logger.getInstance().verbose("JPush", "reg_fail:" + content);
    }
}
