package com.Alnolio.wepost.model;

import com.Alnolio.wepost.util.CommonHelper;

/**
 * Stores ans_content in encoded form; only the getter decodes it.
 */
public class Answer {

    private String ans_ID;

    private String ans_content;

    /**
     * A plain int with no bounds check; negative values are stored as given.
     */
    private int z_nums;

    private String truth_ID;

    private String truth_title;

    private int c_nums;

    private int com_nums;

    private String time;

    private String user_ID;

    /**
     * Kept as an int rather than a boolean; the setter accepts any value.
     */
    private int isfocus;

    /**
     * Any int is accepted here; no set of status codes is enforced.
     */
    private int status;

    
    /**
     * 获取 回答唯一标识（主键）
     *
     * @return ans_ID 回答唯一标识（主键）
     */
    public String getAns_ID() {
        return ans_ID;
    }

    /**
     * 设置 回答唯一标识（主键）
     *
     * @param ans_ID 回答唯一标识（主键）
     */
    public void setAns_ID(String ans_ID) {
        this.ans_ID = ans_ID;
    }

    /**
     * 获取 回答的内容
     *
     * @return ans_content 回答的内容
     */
    public String getAns_content() {
        // Decodes on every read while the field stays encoded. Passing this result back into
        // setAns_content stores decoded text, so the next read decodes it a second time.
        return CommonHelper.getInstance().urlDecode(ans_content);
    }

    /**
     * 设置 回答的内容
     *
     * @param ans_content 回答的内容
     */
    public void setAns_content(String ans_content) {
        // Stores the value unchanged, so callers should pass the encoded form that getAns_content
        // expects to decode.
        this.ans_content = ans_content;
    }

    

    /**
     * 获取 点赞数量
     *
     * @return z_nums 点赞数量
     */
    public int getZ_nums() {
        return z_nums;
    }

    /**
     * 设置 点赞数量
     *
     * @param z_nums 点赞数量
     */
    public void setZ_nums(int z_nums) {
        this.z_nums = z_nums;
    }

    

    /**
     * 获取 所属真话
     *
     * @return truth_ID 所属真话
     */
    public String getTruth_ID() {
        return truth_ID;
    }

    /**
     * 设置 所属真话
     *
     * @param truth_ID 所属真话
     */
    public void setTruth_ID(String truth_ID) {
        this.truth_ID = truth_ID;
    }

    

    /**
     * 获取 真话标题
     *
     * @return truth_title 真话标题
     */
    public String getTruth_title() {
        return truth_title;
    }

    /**
     * 设置 真话标题
     *
     * @param truth_title 真话标题
     */
    public void setTruth_title(String truth_title) {
        this.truth_title = truth_title;
    }

    

    /**
     * 获取 参与数
     *
     * @return c_nums 参与数
     */
    public int getC_nums() {
        return c_nums;
    }

    /**
     * 设置 参与数
     *
     * @param c_nums 参与数
     */
    public void setC_nums(int c_nums) {
        this.c_nums = c_nums;
    }

   

    /**
     * 获取 留言数
     *
     * @return com_nums 留言数
     */
    public int getCom_nums() {
        return com_nums;
    }

    /**
     * 设置 留言数
     *
     * @param com_nums 留言数
     */
    public void setCom_nums(int com_nums) {
        this.com_nums = com_nums;
    }

   

    /**
     * 获取 回答时间
     *
     * @return time 回答时间
     */
    public String getTime() {
        return time;
    }

    /**
     * 设置 回答时间
     *
     * @param time 回答时间
     */
    public void setTime(String time) {
        this.time = time;
    }

    

    /**
     * 获取 回答的用户
     *
     * @return user_ID 回答的用户
     */
    public String getUser_ID() {
        return user_ID;
    }

    /**
     * 设置 回答的用户
     *
     * @param user_ID 回答的用户
     */
    public void setUser_ID(String user_ID) {
        this.user_ID = user_ID;
    }

    /**
     * 获取 用户是否关注
     *
     * @return isfocus 用户是否关注
     */
    public int getIsfocus() {
        return isfocus;
    }

    /**
     * 设置 用户是否关注
     *
     * @param isfocus 用户是否关注
     */
    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
    
    
    /**
     * 获取 删除状态
     *
     * @return status 删除状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置 删除状态
     *
     * @param status 删除状态
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
