package com.Alnolio.wepost.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.Alnolio.wepost.AppConfig;
import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.DownFile;
import com.Alnolio.wepost.model.UserInfo;
import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class CommonHelper {
    final String selectHint = "请选择...";
    private static CommonHelper instance;
    private UserInfo userInfo = null;

    public CommonHelper() {
    }

    public static CommonHelper getInstance() {
        if (instance == null)
            instance = new CommonHelper();
        return instance;
    }

    /**
     * Registers a receiver for the app's own broadcasts so that other apps can't reach it: not
     * exported from Android 13 (TIRAMISU) on, and before that only open to senders that hold
     * the app's signature permission.
     */
    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, AppConfig.BROADCAST_PERMISSION, null);
        }
    }

    public String cleanString(String value) {
        return cleanStringOr(value, "");
    }

    public String getDeviceId(Context ctx) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception ex) {
            Logger.getInstance().debug("error", ex.toString());
        }
        return deviceId;
    }

    public String cleanStringOr(String value, String defaultValue) {
        if (value != null && !value.equalsIgnoreCase("null")
                && !value.trim().equals("")
                && !value.trim().equals("－请选择－")) {
            if (value.startsWith("null"))
                value = value.substring(4, value.length());
        } else {
            value = defaultValue;
        }
        return value.trim();
    }

    public boolean isFilled(Object line) {
        return !(line == null || "".equals(line.toString().trim())
                || "null".equalsIgnoreCase(line.toString().trim())
                || "undefined".equalsIgnoreCase(line.toString().trim())
                || "请选择...".equals(line.toString().trim()));
    }

    public boolean isBlank(Object line) {
        return !isFilled(line);
    }

    public boolean isPositiveInt(Object line) {
        int n = 0;
        try {
            n = Integer.parseInt(line.toString().trim());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return n > 0 ? true : false;
    }

    public boolean isPositiveDouble(Object line) {
        double n = 0;
        try {
            n = Double.parseDouble(line.toString().trim());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return n > 0 ? true : false;
    }

    public String stripEmailDomain(String email) {
        if (isBlank(email))
            return null;
        if (email.contains("@"))
            email = email.split("@")[0];
        return email;
    }

    public String sliceDateTime(String str) {
        return str.substring(5, 19);
    }

    public String sliceDate(String str) {
        return str.substring(5, 16);
    }

    public Spanned markRequired(String value) {
        if (!TextUtils.isEmpty(value)) {
            value += "<font color='red'>*</font>";
        }
        return Html.fromHtml(value);
    }

    public Spanned colorizeHtml(String color, String value, String postfix) {
        StringBuffer result = new StringBuffer();
        if (!TextUtils.isEmpty(value)) {
            result.append("<font color='" + color + "'>" + value + "</font>")
                    .append(postfix);
        }
        return Html.fromHtml(result.toString());
    }

    public HttpEntity toJsonEntity(Object obj) {
        StringEntity entity = null;
        try {
            Logger.getInstance().verbose("request", JSON.toJSONString(obj));
            entity = new StringEntity(JSON.toJSONString(obj), "utf-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return entity;
    }

    public void setEmojiText(Context context, TextView textView, String content) {
        content = padEmojiTags(content);
        textView.setText(ExpressionManager.getInstance().parseExpressions(
                context, content, R.dimen.text_size_first));
    }

    public String intToString(int num) {
        String strNum = num + "";
        String[] mStrArr = new String[strNum.length()];
        return strNum;
    }

    public String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return version;
    }

    public int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return version;
    }

    public UserInfo getUserInfo(Context ctx) {
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setAppkey("TXCHAT");
            userInfo.setVid(getDeviceId(ctx));
            userInfo.setAppversion(getVersionName(ctx));
            userInfo.setDevice_os("android");
            userInfo.setSys_version(DisplayUtil.getInstance().getSystemVersion());
            userInfo.setScreen_width(AppState.screenWidth);
            userInfo.setScreen_height(AppState.screenHeight);
            userInfo.setDevice_version(DisplayUtil.getInstance().getPhoneModel());
            userInfo.setSource("0");
            userInfo.setVersionCode(String.valueOf(getVersionCode(ctx)));
        }
        userInfo.setLanguage(getLanguageCode());
        return userInfo;
    }

    public String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5")
                    .digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuffer hex = new StringBuffer("");
        for (int i = 0; i < hash.length; i++) {
            int a = hash[i];
            if (a < 0)
                a += 256;
            if (a < 16)
                hex.append("0");
            hex.append(Integer.toHexString(a));
        }
        return hex.toString();
    }

    public boolean isSuccessResponse(String value) {
        String tmp = value.replace("\r", "").replace("\t", "").replace("\n", "");
        return !TextUtils.isEmpty(tmp)
                && (tmp.startsWith("{\"success\"") || tmp.length() >= 11 && tmp
                .substring(1, 11).equals("{\"success\""));
    }

    public String getDisplayTitle(Context context, String title) {
        String result = "";
        if (TextUtils.isEmpty(title))
            result = context.getString(R.string.app_name);
        else {
            title = title.replaceAll("\\[em\\]{1}([^\\[\\]])*\\[/em\\]", "");
            title = TextUtils.isEmpty(title) ? context
                    .getString(R.string.app_name) : Html.fromHtml(title)
                    .toString();
            result = title;
        }

        return result;
    }

    public String padEmojiTags(String body) {
        StringBuffer content = new StringBuffer(body);
        int bias = 0;

        Pattern p = Pattern.compile("\\[em\\]{1}([^\\[\\]])*\\[/em\\]",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(body);
        while (matcher.find()) {
            content.insert(matcher.end() + bias, " ");
            bias += 1;
        }
        return content.toString();
    }

    public int visibleLength(String body) {
        int lengthBias = 0, countBias = 0;

        Matcher matcher = Pattern.compile(
                "\\[em\\]{1}([^\\[\\]])*\\[/em\\]", Pattern.CASE_INSENSITIVE)
                .matcher(body);
        while (matcher.find()) {
            countBias += 1;
            lengthBias += matcher.end() - matcher.start();
        }
        return body.length() - lengthBias + countBias;
    }

    public int weightedLength(String body) {
        char[] chars = body.toCharArray();

        int chineseCount = 0, alphabetCount = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if ('\u0391' <= c && c <= '\uFFE5') {
                chineseCount += 1;
            } else if ('\u0000' <= c && c <= '\u00FF') {
                alphabetCount += 1;
            }
        }

        return chineseCount + Math.round(alphabetCount / 2);
    }

    public String getLanguageCode() {
        if (Locale.getDefault().getCountry().equals("TW")) {
            return "zh-Hant";
        } else if (Locale.getDefault().getLanguage().equals("zh")) {
            return "zh-Hans"; // Chinese-Simplified or Chinese
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public DownFile parseDownFile(String json) {
        DownFile file = null;
        try {
            file = JSON.parseObject(json, DownFile.class);
        } catch (Exception ex) {
        }
        return file;
    }

    public String urlDecode(String cont) {
        if (TextUtils.isEmpty(cont))
            cont = "";
        else {
            try {
                cont = URLDecoder.decode(cont, "utf-8");
            } catch (Exception ex) {
                Logger.getInstance().verbose("decode", cont);
            }
        }
        return cont;
    }

}
