package com.Alnolio.wepost.push;

import android.content.Context;
import android.text.TextUtils;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.model.PushItem;
import com.Alnolio.wepost.model.UserInfo;
import com.Alnolio.wepost.util.CommonHelper;
import com.Alnolio.wepost.util.DisplayUtil;
import com.Alnolio.wepost.util.Logger;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PushRegistrar
{
    /** The registrations under way: android-async-http 1.4.4 holds their callbacks only weakly. */
    private static final List<PushRegisterCallback> callbacks = new ArrayList<PushRegisterCallback>();

    /**
     * Posts obj as a JSON body to the server base (AppConfig.SERVER_URL) plus url. The reply is
     * handled by PushRegisterCallback, which can log the user out.
     */
    public static void postJson(final Context context, Object obj, String url)
    {
        Logger.getInstance().verbose("request", url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(10, 60000);
        // url must start with "/" because it is appended directly, for example "/push/pushreg".
        String urlWithBase = AppConfig.SERVER_URL + url;
        PushRegisterCallback callback = new PushRegisterCallback(context)
        {
            @Override
            public void onFinish()
            {
                callbacks.remove(this);
            }
        };
        callbacks.add(callback);
        client.post(context, urlWithBase, CommonHelper.getInstance().toJsonEntity(obj), "application/json", callback);

    }


    /**
     * Requires a logged-in user, because AppState.currentUser is dereferenced without a null
     * check.
     */
    public static void registerPush(Context context)
    {
        String pushId = MyApplication.getInstance().getPreferenceStore().getBaiduId();
        String channelId = MyApplication.getInstance().getPreferenceStore().getChannelId();
        String appId = MyApplication.getInstance().getPreferenceStore().getAppId();

        UserInfo userInfo = new UserInfo();
        userInfo.setAppkey("YOUR_APP_KEY");
        // The language comes from CommonHelper here, whereas uploadJpushId uses the Locale
        // default. The two requests may send different values.
        userInfo.setLanguage(CommonHelper.getInstance().getLanguageCode());
        userInfo.setVid(CommonHelper.getInstance().getDeviceId(context));
        // The screen fields are filled from AppState.screenWidth and screenHeight,
        // whatever those hold at call time.
        userInfo.setScreen_width(AppState.screenWidth);
        userInfo.setScreen_height(AppState.screenHeight);
        userInfo.setDevice_os("android");
        userInfo.setDevice_version(DisplayUtil.getInstance().getPhoneModel());
        userInfo.setSys_version(DisplayUtil.getInstance().getSystemVersion());
        userInfo.setAuth_token(AppState.currentUser.getAuth_token());
        userInfo.setSource("0");
        userInfo.setAppversion(CommonHelper.getInstance().getVersionName(context));

        PushItem item = new PushItem();
        item.setUser_ID(AppState.currentUser.getUser_ID());
        item.setUser_name(AppState.currentUser.getUser_name());
        item.setChannel_id(channelId);
        item.setPush_id(pushId);
        item.setApp_id(appId);
        // Push OS "3" is sent by both registration calls. Only this one also sends the channel and
        // app ids.
        item.setPush_os("3");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userinfo", userInfo);
        params.put("datas", item);
        // "metos" repeats the last path segment of the endpoint it is posted to.
        params.put("metos", "pushreg");
        postJson(context, params, "/push/pushreg");

    }

    public static void registerJpush(Context context)
    {
        uploadJpushId(context);
    }


    /**
     * Splits on every comma and keeps empty pieces: "a,,b" gives [a, "", b], and "a," gives [a,
     * ""]. Null or "" returns null, not an empty list.
     */
    public static List<String> splitComma(String comma)
    {
        if (comma == null || comma.equals(""))
            return null;
        List<String> list = new ArrayList<String>();
        int firstIndex = comma.indexOf(',');
        String str;
        while (firstIndex != -1)
        {
            str = comma.substring(0, firstIndex);
            list.add(str);
            comma = comma.substring(firstIndex + 1);
            firstIndex = comma.indexOf(',');
        }
        // The text after the last comma, or the whole string when there is no comma, is always
        // added.
        list.add(comma);
        return list;
    }

    /**
     * Does nothing until a JPush id has been stored. With an id present, it requires a non-null
     * AppState.currentUser.
     */
    public static void uploadJpushId(Context context)
    {

        String jpushId = MyApplication.getInstance().getPreferenceStore().getJpushId();

        if (!TextUtils.isEmpty(jpushId))
        {
            UserInfo userInfo = new UserInfo();
            userInfo.setAppkey("YOUR_APP_KEY");
            userInfo.setLanguage(Locale.getDefault().getLanguage());
            userInfo.setVid(CommonHelper.getInstance().getDeviceId(context));
            userInfo.setScreen_width(AppState.screenWidth);
            userInfo.setScreen_height(AppState.screenHeight);
            userInfo.setDevice_os("android");
            userInfo.setDevice_version(DisplayUtil.getInstance().getPhoneModel());
            userInfo.setSys_version(DisplayUtil.getInstance().getSystemVersion());
            userInfo.setAuth_token(AppState.currentUser.getAuth_token());
            userInfo.setSource("0");
            userInfo.setAppversion(CommonHelper.getInstance().getVersionName(context));

            PushItem item = new PushItem();
            item.setUser_ID(AppState.currentUser.getUser_ID());
            item.setUser_name(AppState.currentUser.getUser_name());
            item.setPush_id(jpushId);
            item.setPush_os("3");

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userinfo", userInfo);
            params.put("datas", item);
            params.put("metos", "jpush_reg");
            postJson(context, params, "/push/jpush_reg");
        }
    }

}
