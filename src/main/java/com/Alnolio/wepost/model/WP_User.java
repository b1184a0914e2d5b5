/*
 * Carries one user's profile alongside non-profile fields such as page, offset, keyword,
 * verification and the old and new passwords, all as plain mutable properties with getters and
 * setters. Most getters return the stored field directly. Eleven text getters (nickname,
 * signature, site, birthday, city, the two intro fields, love, about, hobby and age) instead
 * return the result of CommonHelper.getInstance().urlDecode on the field, while their setters
 * store the argument as given. Other users nest in the friend list, and no code here checks one
 * field against another or keeps any two in step.
 */
package com.Alnolio.wepost.model;

import com.Alnolio.wepost.util.CommonHelper;

import java.util.List;

/**
 * There is no explicit constructor, so the implicit no-argument one leaves every field at its
 * default: null for references and 0 for ints, with user_type and user_posts also given 0
 * explicitly.
 */
public class WP_User {

    /**
     * verification heads the field list but gets no special handling; its getter and setter are a
     * plain pair placed next to the keyword accessors.
     */
    private String verification;
    private String user_ID;
    private String user_account;
    private String user_name;
    private String user_nickname;
    private String user_phone;
    private String user_email;
    private String user_password;
    private String user_signature;
    private String user_site;
    private String user_sex;
    private String user_birthday;
    private String user_country;
    private String user_region;
    private String user_city;
    private String user_album_big;
    private String user_album_small;
    /**
     * user_private is an int, while other flags here such as user_disable and user_chat_status are
     * Strings, so these two kinds are read back with different getter return types.
     */
    private int user_private;
    private String user_disable;
    private String user_chat_intro;
    private String user_tx_intro;
    private String user_chat_status;
    /**
     * user_post, user_facenum and user_comnum are int counters that read 0 when never set, so an
     * unset count cannot be told apart from a real zero.
     */
    private int user_post;
    private int user_facenum;
    private int user_comnum;

    /**
     * The explicit 0 matches the int default and changes nothing at construction; setUser_type
     * replaces it with whatever int it is given.
     */
    private int user_type = 0;
    private String user_phonenum;// 手机号码
    private String user_wechat;// 微信号
    private String user_code;// 余额
    private String user_wallpaper;// 用户封面
    private int user_posts = 0;// 公益帖子

    /**
     * id is a separate String from user_ID; each has its own accessors, and neither is copied into
     * the other.
     */
    private String id;
    private String atime;
    private String user_regtime;
    /**
     * advice_content is a plain String field and is returned on read with no decoding step.
     */
    private String advice_content;

    /**
     * activity_ID is a String here, while label_activity_ID below is an int, so a value moved
     * between them needs conversion by the caller.
     */
    private String activity_ID;//活动id
    private String candidate_ID;//候选id

    private int label_activity_ID;

    private String title;//标题 ，分类名字
    /**
     * hot_ID and label_hot_ID are both ints with independent accessors; setting one leaves the
     * other unchanged.
     */
    private int hot_ID;//频道id
    private String channel_ID;//文件夹id
    private String file_ID;//文件id
    private String sex;//性别
    private String fan_id;//粉丝id
    private String code;
    private int forbidden_status;//是否被允许加入频道 0:被允许 （button：加入  "已拉入黑名单"） 1: 不被允许（button：已拉入黑名单）

    /**
     * keyword is returned as stored, so it does not pass through urlDecode the way the profile
     * text getters do.
     */
    private String keyword;

    /**
     * auth_token is stored and returned as given; its getter applies no transformation, unlike the
     * urlDecode getters.
     */
    private String auth_token;

    private String user_private_message;// 最新私信
    private String user_fans_message;// 最新粉丝
    private String user_praise;
    private String user_comment;
    private String user_follow;
    /**
     * oldpassword and newpassword are separate from user_password; setting either one leaves
     * user_password untouched.
     */
    private String oldpassword;
    private String newpassword;
    private String type;
    private String url;

    private String post_ID;

    /**
     * val is a single String with plain accessors; no other field is derived from it.
     */
    private String val;

    private String user_interest_in;// 感兴趣的 画家,文学,电影

    private String get_reason;// 领取荣誉币的缘由

    private String user_sincere_words;// 谎言

    private String user_love;// 心情

    private String user_about;// 关于我
    private String user_hobby;//爱好
    private String user_step;

    private String user_age;// 年龄

    /**
     * page and offset are independent ints, both 0 until set, and nothing here derives one from
     * the other.
     */
    private int page;// 分页

    private int following_status;// 关注状态

    private String content;

    /**
     * friend holds further WP_User objects, so a user can nest others, and each nested user
     * carries the same full set of fields.
     */
    private List<WP_User> friend;

    private int label_hot_ID;//分类id

    /**
     * IsclickState begins with an upper-case I; its setter assigns it without this. because the
     * parameter is spelled isclickState.
     */
    private int IsclickState;

    /**
     * The brackets come after the name, which Java treats the same as declaring Object[]
     * mobilenums.
     */
    private Object mobilenums[];

    private String location;
    private String fanletter;
    private String address;
    private String version;
    private String company_name;
    private String level;
    private String picture;
    /**
     * praise_num and collect_num are ints that read 0 until set, the same as user_post and the
     * other counters.
     */
    private int praise_num;
    private int collect_num;

    /**
     * phone_status, wechat_status and the two islock fields below are four separate ints; no code
     * here links their values.
     */
    private int phone_status;
    private int wechat_status;

    private String user_college;
    /** College name searched for (college lists and college activity lists). */
    private String college;

    private int offset;

    /**
     * phonenum_islock, wechat_islock and islock_val are three separate ints; setting islock_val
     * does not change either of the other two.
     */
    private int phonenum_islock;
    private int wechat_islock;
    private int islock_val;


    private int published_status;//动态广场状态

    public int getPhonenum_islock() {
        return phonenum_islock;
    }

    public void setPhonenum_islock(int phonenum_islock) {
        this.phonenum_islock = phonenum_islock;
    }

    public int getWechat_islock() {
        return wechat_islock;
    }

    public void setWechat_islock(int wechat_islock) {
        this.wechat_islock = wechat_islock;
    }

    public int getIslock_val() {
        return islock_val;
    }

    public void setIslock_val(int islock_val) {
        this.islock_val = islock_val;
    }

    public String getActivity_ID() {
        return activity_ID;
    }

    public void setActivity_ID(String activity_ID) {
        this.activity_ID = activity_ID;
    }

    public String getCandidate_ID() {
        return candidate_ID;
    }

    public void setCandidate_ID(String candidate_ID) {
        this.candidate_ID = candidate_ID;
    }

    public int getLabel_hot_ID() {
        return label_hot_ID;
    }

    public void setLabel_hot_ID(int label_hot_ID) {
        this.label_hot_ID = label_hot_ID;
    }

    public String getUser_praise() {
        return user_praise;
    }

    public void setUser_praise(String user_praise) {
        this.user_praise = user_praise;
    }

    public String getUser_comment() {
        return user_comment;
    }

    public void setUser_comment(String user_comment) {
        this.user_comment = user_comment;
    }

    public String getUser_follow() {
        return user_follow;
    }

    public void setUser_follow(String user_follow) {
        this.user_follow = user_follow;
    }

    /**
     * getUser_step and setUser_step are separated by other accessors, but both use the same
     * user_step field.
     */
    public String getUser_step() {
        return user_step;
    }

    public String getUser_private_message() {
        return user_private_message;
    }

    public void setUser_private_message(String user_private_message) {
        this.user_private_message = user_private_message;
    }

    public String getUser_fans_message() {
        return user_fans_message;
    }

    public void setUser_fans_message(String user_fans_message) {
        this.user_fans_message = user_fans_message;
    }

    public String getUser_sincere_words() {
        return user_sincere_words;
    }

    public void setUser_sincere_words(String user_sincere_words) {
        this.user_sincere_words = user_sincere_words;
    }

    public void setUser_step(String user_step) {
        this.user_step = user_step;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public int getUser_posts() {
        return user_posts;
    }

    public void setUser_posts(int user_posts) {
        this.user_posts = user_posts;
    }

    public String getUser_wallpaper() {
        return user_wallpaper;
    }

    public void setUser_wallpaper(String user_wallpaper) {
        this.user_wallpaper = user_wallpaper;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getAdvice_content() {
        return advice_content;
    }

    public void setAdvice_content(String advice_content) {
        this.advice_content = advice_content;
    }

    /**
     * user_ID is returned as stored; id, fan_id and friend_ID are separate String fields, each
     * with its own accessors.
     */
    public String getUser_ID() {
        return user_ID;
    }

    public void setUser_ID(String user_ID) {
        this.user_ID = user_ID;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returns the urlDecode result of the stored nickname rather than the field itself;
     * setUser_nickname stores its argument as given, so a value that is set and then read passes
     * through urlDecode once.
     */
    public String getUser_nickname() {
        return CommonHelper.getInstance().urlDecode(user_nickname);
    }

    /**
     * Whatever is stored here goes through urlDecode again on every read, so each get-then-set
     * cycle applies urlDecode one more time to the stored value.
     */
    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    /**
     * Like the nickname, the signature is returned through urlDecode and not as stored.
     */
    public String getUser_signature() {
        return CommonHelper.getInstance().urlDecode(user_signature);
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    /**
     * user_site is also returned through urlDecode, whereas user_country and user_region nearby
     * are returned raw.
     */
    public String getUser_site() {
        return CommonHelper.getInstance().urlDecode(user_site);
    }

    public void setUser_site(String user_site) {
        this.user_site = user_site;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    /**
     * user_birthday is a String returned through urlDecode; no date parsing or format check
     * happens here.
     */
    public String getUser_birthday() {
        return CommonHelper.getInstance().urlDecode(user_birthday);
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_country() {
        return user_country;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public String getUser_region() {
        return user_region;
    }

    public void setUser_region(String user_region) {
        this.user_region = user_region;
    }

    /**
     * user_city goes through urlDecode, while the separate location and address fields are
     * returned as stored.
     */
    public String getUser_city() {
        return CommonHelper.getInstance().urlDecode(user_city);
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_album_big() {
        return user_album_big;
    }

    public void setUser_album_big(String user_album_big) {
        this.user_album_big = user_album_big;
    }

    public String getUser_album_small() {
        return user_album_small;
    }

    public void setUser_album_small(String user_album_small) {
        this.user_album_small = user_album_small;
    }

    public int getUser_private() {
        return user_private;
    }

    public void setUser_private(int user_private) {
        this.user_private = user_private;
    }

    /**
     * user_disable is a String flag returned as stored; no getter converts it to a boolean.
     */
    public String getUser_disable() {
        return user_disable;
    }

    public void setUser_disable(String user_disable) {
        this.user_disable = user_disable;
    }

    /**
     * This getter and getUser_tx_intro both return the urlDecode result of their own field.
     */
    public String getUser_chat_intro() {

        return CommonHelper.getInstance().urlDecode(user_chat_intro);
    }

    public void setUser_chat_intro(String user_chat_intro) {
        this.user_chat_intro = user_chat_intro;
    }

    public String getUser_tx_intro() {
        return CommonHelper.getInstance().urlDecode(user_tx_intro);
    }

    public void setUser_tx_intro(String user_tx_intro) {
        this.user_tx_intro = user_tx_intro;
    }

    public int getUser_post() {
        return user_post;
    }

    public void setUser_post(int user_post) {
        this.user_post = user_post;
    }


    public int getUser_facenum() {
        return user_facenum;
    }

    public void setUser_facenum(int user_facenum) {
        this.user_facenum = user_facenum;
    }

    public int getUser_comnum() {
        return user_comnum;
    }

    public void setUser_comnum(int user_comnum) {
        this.user_comnum = user_comnum;
    }


    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getUser_chat_status() {
        return user_chat_status;
    }

    public void setUser_chat_status(String user_chat_status) {
        this.user_chat_status = user_chat_status;
    }

    /**
     * The newpassword and oldpassword accessors store and return their argument unchanged; nothing
     * here compares the two or checks either against user_password.
     */
    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPost_ID() {
        return post_ID;
    }

    public void setPost_ID(String post_ID) {
        this.post_ID = post_ID;
    }

    /**
     * type is a String here, distinct from the int user_type; each has its own accessors.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getStatus and getFriend_ID read fields declared further down; Java allows a field to be used
     * anywhere in its class regardless of the order of declaration.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFriend_ID() {
        return friend_ID;
    }

    public void setFriend_ID(String friend_ID) {
        this.friend_ID = friend_ID;
    }

    public int getLabel_activity_ID() {
        return label_activity_ID;
    }

    public void setLabel_activity_ID(int label_activity_ID) {
        this.label_activity_ID = label_activity_ID;
    }

    /**
     * These fields are declared after their accessors, but placement does not change
     * initialization, so they start at their defaults, null and 0.
     */
    private String friend_ID;
    private int status;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getFollowing_status() {
        return following_status;
    }

    public void setFollowing_status(int following_status) {
        this.following_status = following_status;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element also changes this
     * user's array.
     */
    public Object[] getMobilenums() {
        return mobilenums;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through getMobilenums.
     */
    public void setMobilenums(Object[] mobilenums) {
        this.mobilenums = mobilenums;
    }

    /**
     * The getters for user_love, user_about, user_hobby and user_age all apply urlDecode, so
     * user_age comes back as a String and not as a number.
     */
    public String getUser_love() {
        return CommonHelper.getInstance().urlDecode(user_love);
    }

    public void setUser_love(String user_love) {
        this.user_love = user_love;
    }

    public String getUser_about() {
        return CommonHelper.getInstance().urlDecode(user_about);
    }

    public void setUser_about(String user_about) {
        this.user_about = user_about;
    }

    public String getUser_hobby() {
        return CommonHelper.getInstance().urlDecode(user_hobby);
    }

    public void setUser_hobby(String user_hobby) {
        this.user_hobby = user_hobby;
    }

    public String getUser_age() {
        return CommonHelper.getInstance().urlDecode(user_age);
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getUser_regtime() {
        return user_regtime;
    }

    public void setUser_regtime(String user_regtime) {
        this.user_regtime = user_regtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHot_ID() {
        return hot_ID;
    }

    public void setHot_ID(int hot_ID) {
        this.hot_ID = hot_ID;
    }

    public String getChannel_ID() {
        return channel_ID;
    }

    public void setChannel_ID(String channel_ID) {
        this.channel_ID = channel_ID;
    }

    public String getFile_ID() {
        return file_ID;
    }

    public void setFile_ID(String file_ID) {
        this.file_ID = file_ID;
    }

    public int getIsclickState() {
        return IsclickState;
    }

    public void setIsclickState(int isclickState) {
        IsclickState = isclickState;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFan_id() {
        return fan_id;
    }

    public void setFan_id(String fan_id) {
        this.fan_id = fan_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the int as set; the field's own comment lists 0 and 1, but the setter accepts any
     * int.
     */
    public int getForbidden_status() {
        return forbidden_status;
    }

    public void setForbidden_status(int forbidden_status) {
        this.forbidden_status = forbidden_status;
    }

    public String getFanletter() {
        return fanletter;
    }

    public void setFanletter(String fanletter) {
        this.fanletter = fanletter;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, so adding to it changes this user's friends; it is null
     * until setFriend is called.
     */
    public List<WP_User> getFriend() {
        return friend;
    }

    /**
     * Keeps the passed list by reference instead of copying it.
     */
    public void setFriend(List<WP_User> friend) {
        this.friend = friend;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }

    public int getWechat_status() {
        return wechat_status;
    }

    public void setWechat_status(int wechat_status) {
        this.wechat_status = wechat_status;
    }

    //绿色币提现,电话和微信
    public String getUser_phonenum() {
        return user_phonenum;
    }

    public void setUser_phonenum(String user_phonenum) {
        this.user_phonenum = user_phonenum;
    }

    public String getUser_wechat() {
        return user_wechat;
    }

    public void setUser_wechat(String user_wechat) {
        this.user_wechat = user_wechat;
    }

    public int getPublished_status() {
        return published_status;
    }

    public void setPublished_status(int published_status) {
        this.published_status = published_status;
    }

    public String getGet_reason() {
        return get_reason;
    }

    public void setGet_reason(String get_reason) {
        this.get_reason = get_reason;
    }

    /**
     * user_interest_in is returned as stored, with no urlDecode, unlike user_hobby and user_about.
     */
    public String getUser_interest_in() {
        return user_interest_in;
    }

    public void setUser_interest_in(String user_interest_in) {
        this.user_interest_in = user_interest_in;
    }

    public String getUser_college() {
        return user_college;
    }

    public void setUser_college(String user_college) {
        this.user_college = user_college;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Accepts any int, including negative values, without a bounds check.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * college is separate from user_college; setting one does not update the other.
     */
    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }
}
