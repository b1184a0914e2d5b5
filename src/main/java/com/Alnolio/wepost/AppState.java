package com.Alnolio.wepost;

import com.Alnolio.wepost.model.Friend;
import com.Alnolio.wepost.model.ProfileQuestionIndex;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.util.TextCountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide state shared by every screen for the life of the process.
 */
public class AppState {

    /** The logged-in user; null until a login or the stored user JSON is read back. */
    public static WP_User currentUser;

    /** Local class name of the activity that resumed last (set by BaseActivity). */
    public static String resumedActivityName = "";

    /** Users the current user follows, loaded once and shared by the mention and tag screens. */
    public static List<WP_User> userList = new ArrayList<WP_User>();

    /** The current user's blacklist. */
    public static List<Friend> friendList = new ArrayList<Friend>();

    /** Time left, in ms, of the verification code countdowns, by key ("countdown"). */
    public static Map<String, Long> countdownTimeLeft = new HashMap<String, Long>();

    /** Running verification code countdowns, by key ("countdown"). */
    public static Map<String, TextCountDownTimer> countdownTimers = new HashMap<String, TextCountDownTimer>();

    /** Screen width in pixels, as text (set by MainActivity). */
    public static String screenWidth;

    /** Screen height in pixels, as text (set by MainActivity). */
    public static String screenHeight;

    /** The profile question last offered on the home page. */
    public static ProfileQuestionIndex profileQuestionIndex;

    /** photo_type of the picture being clipped. */
    public static String clipPhotoType;

    /** The home page is uploading and sending a post. */
    public static boolean postSending;

    /** A new header picture was clipped and waits to be uploaded. */
    public static boolean headerPictureClipped;

    /** A new background picture was clipped and waits to be uploaded. */
    public static boolean backgroundPictureClipped;

    /** A post was sent; the screens of the posting flow close and Main clears it. */
    public static boolean postSent;

    /** The password was reset; the screens of the reset flow close. */
    public static boolean passwordReset;

    /**
     * Like the other flags, a plain static: it starts false in each new process and is never
     * saved.
     */
    public static boolean hotLoaded;

    /**
     * Not locked; like the rest of this class it should only be touched from the main thread.
     */
    public static boolean activityLoaded;

    /** The current user's profile changed and the profile screens must reload it. */
    public static boolean profileChanged;

    /** The shared phone number or WeChat id changed; SharePhoneWeiXi refreshes its hint. */
    public static boolean shareContactChanged;
}
