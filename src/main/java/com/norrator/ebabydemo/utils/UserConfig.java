/*
 * Stores the logged-in user's profile, login state and a few app settings through
 * SharedPrefsHelper, one preference key per value, always using the application context from
 * BaseApplication. UserConfig is a lazily created singleton with no state of its own, so each
 * getter reads the stored value on every call. When a key is absent, a getter returns a fixed
 * default: an empty string for text, a set false or true for each flag, and 1 or 0 for the ints.
 * getLoginResponse turns the stored login info string back into a LoginResponseEntity.
 */
package com.norrator.ebabydemo.utils;

import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.entity.response.LoginResponseEntity;

import java.io.IOException;

public class UserConfig {
    /**
     * The volatile field makes the fully built instance visible to other threads once
     * getInstance's double-checked lock assigns it.
     */
    private static volatile UserConfig instance;

    private UserConfig() {
    }

    public static UserConfig getInstance() {
        if (instance == null) {
            synchronized (UserConfig.class) {
                if (instance == null) {
                    instance = new UserConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 设置第一次加载App
     */
    public void markFirstLaunchDone() {
        // Writing false to "first" makes isFirstLaunch return false from then on. Until this runs,
        // the absent key reads as its default, true.
        SharedPrefsHelper.putBoolean2(BaseApplication.appContext, "first", false);
    }

    /**
     * 是否第一次加载App
     *
     * @return 是否第一次加载App
     */
    public boolean isFirstLaunch() {
        return SharedPrefsHelper.getBoolean2(BaseApplication.appContext, "first", true);
    }

    /**
     * 设置执行登录操作的用户的唯一ID值
     *
     * @param userId 用户的唯一ID值
     */
    public void setUserId(String userId) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "userId", userId);
    }

    /**
     * 获取执行登录操作的用户用户的唯一ID值
     *
     * @return 当前登录的用户用户的唯一ID值
     */
    public String getUserId() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "userId", "");
    }

    /**
     * 设置执行登录操作的用户的手机号
     *
     * @param phone 用户的手机号
     */
    public void setPhone(String phone) {
        // setPhone and setPhoneNumber both write the "phone" key, so the two pairs of methods
        // share one value, and a call to either replaces what the other stored.
        SharedPrefsHelper.putString2(BaseApplication.appContext, "phone", phone);
    }

    /**
     * 获取执行登录操作的用户用户的手机号
     *
     * @return 当前登录的用户用户的手机号
     */
    public String getPhone() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "phone", "");
    }

    /**
     * 设置执行登录操作的用户的Token
     *
     * @param token 用户的Token
     */
    public void setToken(String token) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "token", token);
    }

    /**
     * 获取执行登录操作的用户的Token
     *
     * @return 当前登录的用户用户的Token
     */
    public String getToken() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "token", "");
    }
    /**
     * 设置执行登录操作的用户户的用户名
     *
     * @param userName 用户户的用户名
     */
    public void setUserName(String userName) {
        // The value is stored under the key "useName", which getUserName reads back.
        SharedPrefsHelper.putString2(BaseApplication.appContext, "useName", userName);
    }

    /**
     * 获取执行登录操作的用户用户的用户名
     *
     * @return 当前登录的用户用户的用户名
     */
    public String getUserName() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "useName", "");
    }


    /**
     * 设置执行登录操作的用户户的手机号
     *
     * @param phoneNumber 用户户的手机号
     */
    public void setPhoneNumber(String phoneNumber) {
        // This writes the same "phone" key as setPhone.
        SharedPrefsHelper.putString2(BaseApplication.appContext, "phone", phoneNumber);
    }

    /**
     * 获取执行登录操作的用户用户的手机号
     *
     * @return 当前登录的用户用户的手机号
     */
    public String getPhoneNumber() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "phone", "");
    }

    /**
     * 设置执行登录操作的用户户的设备id
     *
     * @param devicesId 用户户的设备id
     */
    public void setDevicesId(String devicesId) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "devicesId", devicesId);
    }

    /**
     * 获取执行登录操作的用户用户的设备id
     *
     * @return 当前登录的用户用户的设备id
     */
    public String getDevicesId() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "devicesId", "");
    }
    /**
     * 设置执行登录操作的用户户的头像
     *
     * @param head 用户户的头像
     */
    public void setHead(String head) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "head", head);
    }

    /**
     * 获取执行登录操作的用户用户的头像
     *
     * @return 当前登录的用户用户的头像
     */
    public String getHead() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "head", "");
    }
    /**
     * 设置视频模式
     *
     * @param videotype 视频模式
     */
    public void setVideoType(int videotype) {
        SharedPrefsHelper.putInt2(BaseApplication.appContext, "videotype", videotype);
    }

    /**
     * 获取视频模式
     *
     * @return 视频模式，默认为1
     */
    public int getVideoType() {
        // An absent key reads as video type 1, not 0.
        return SharedPrefsHelper.getInt2(BaseApplication.appContext, "videotype", 1);
    }

    /**
     * 设置执行登录操作的用户户的个人动态
     *
     * @param dynamicInfo 用户户的个人动态
     */
    public void setDynamicInfo(String dynamicInfo) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "dynamicInfo", dynamicInfo);
    }

    /**
     * 获取执行登录操作的用户用户的个人动态
     *
     * @return 当前登录的用户用户的个人动态
     */
    public String getDynamicInfo() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "dynamicInfo", "");
    }

    /**
     * 设置执行登录操作的用户户的登录信息
     *
     * @param loginInfo 用户户的登录信息
     */
    public void setLoginInfo(String loginInfo) {
        // getLoginResponse passes this stored value to CommonUtils.deserializeFromString, so the
        // string saved here must be in the form that method reads.
        SharedPrefsHelper.putString2(BaseApplication.appContext, "loginiinfo", loginInfo);
    }

    /**
     * 获取执行登录操作的用户用户的登录信息
     *
     * @return 当前登录的用户用户的登录信息
     */
    public String getLoginInfo() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "loginiinfo", "");
    }

    /**
     * 是否登录
     *
     * @param login 登录状态
     */
    public void setLogin(boolean login) {
        SharedPrefsHelper.putBoolean2(BaseApplication.appContext, "login", login);
    }

    /**
     * 获取是否登录
     *
     * @return 是否登录
     */
    public boolean isLogin() {
        // Until setLogin(true) is called, the absent key reads as false, so the user counts as
        // logged out.
        return SharedPrefsHelper.getBoolean2(BaseApplication.appContext, "login", false);
    }

    /**
     * 获取登录返回体
     */
    public LoginResponseEntity getLoginResponse() {
        String info = UserConfig.getInstance().getLoginInfo();
        try {
            // The stored string is deserialized into an object, cast to String, then parsed as
            // JSON into a LoginResponseEntity. An IOException or ClassNotFoundException is printed
            // and the method returns null, so callers must check for null.
            return JsonUtils.fromJson2((String) CommonUtils.deserializeFromString(info),
                    LoginResponseEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除成长档案物理发育的暂存信息
     */
    public void clearBabyDiaryInfo(String babyDiaryInfo) {
        // Removes whatever key the caller passes, not a fixed one, so the caller must supply the
        // key name used when that info was saved.
        SharedPrefsHelper.remove2(BaseApplication.appContext, babyDiaryInfo);
    }


    /**
     * 是否消息提醒
     *
     * @param notice 消息提醒状态
     */
    public void setMessageNotice(boolean notice) {
        SharedPrefsHelper.putBoolean2(BaseApplication.appContext, "messageNotice", notice);
    }

    /**
     * 获取是否消息提醒
     *
     * @return 是否消息提醒
     */
    public boolean isMessageNotice() {
        // Message reminders are on by default: an absent key reads as true.
        return SharedPrefsHelper.getBoolean2(BaseApplication.appContext, "messageNotice", true);
    }

    /**
     * 设置执行登录操作的用户户的姓名
     *
     * @param name 用户户的姓名
     */
    public void setName(String name) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "name", name);
    }

    /**
     * 获取执行登录操作的用户用户的姓名
     *
     * @return 当前登录的用户用户的姓名
     */
    public String getName() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "name", "");
    }
    /**
     * 设置执行登录操作的用户户的身高
     *
     * @param stature 用户户的身高
     */
    public void setStature(String stature) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "stature", stature);
    }

    /**
     * 获取执行登录操作的用户用户的身高
     *
     * @return 当前登录的用户用户的身高
     */
    public String getStature() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "stature", "");
    }
    /**
     * 设置执行登录操作的用户户的体重
     *
     * @param weight 用户户的体重
     */
    public void setWeight(String weight) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "weight", weight);
    }

    /**
     * 获取执行登录操作的用户用户的体重
     *
     * @return 当前登录的用户用户的体重
     */
    public String getWeight() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "weight", "");
    }
    /**
     * 设置执行登录操作的用户户的学校名称
     *
     * @param schoolName 用户户的学校名称
     */
    public void setSchoolName(String schoolName) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "schoolName", schoolName);
    }

    /**
     * 获取执行登录操作的用户用户的学校名称
     *
     * @return 当前登录的用户用户的学校名称
     */
    public String getSchoolName() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "schoolName", "");
    }
    /**
     * 设置执行登录操作的用户户的学校信息
     *
     * @param schoolnfo 用户户的学校信息
     */
    public void setSchoolInfo(String schoolnfo) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "schoolnfo", schoolnfo);
    }

    /**
     * 获取执行登录操作的用户用户的学校信息
     *
     * @return 当前登录的用户用户的学校信息
     */
    public String getSchoolInfo() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "schoolnfo", "");
    }

    /**
     * 设置执行登录操作的旧的手机号
     *
     * @param oldhone 旧的手机号
     */
    public void setOldPhone(String  oldhone) {
        SharedPrefsHelper.putString2(BaseApplication.appContext, "oldhone", oldhone);
    }

    /**
     * 获取执行登录操作的旧的手机号
     */
    public String getOldPhone() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "oldhone", "");
    }

    /**
     * 设置执行登录操作的是否注册成功
     *
     * @param jpushSuccess 是否注册成功
     */
    public void setJpushSuccess(String  jpushSuccess) {
        // The registration result is kept as a string, not a boolean, and an absent key reads as
        // an empty string.
        SharedPrefsHelper.putString2(BaseApplication.appContext, "jpushSuccess", jpushSuccess);
    }

    /**
     * 获取执行登录操作的是否注册成功
     */
    public String getJpushSuccess() {
        return SharedPrefsHelper.getString2(BaseApplication.appContext, "jpushSuccess", "");
    }
    /**
     * 设置头像是否修改
     *
     * @param modifyHeader 是否修改
     */
    public void setModifyHeader(boolean modifyHeader) {
        SharedPrefsHelper.putBoolean2(BaseApplication.appContext, "modifyHeader", modifyHeader);
    }

    /**
     * 获取头像是否修改
     *
     * @return 头像是否修改
     */
    public boolean isModifyHeader() {
        // An absent key reads as false, meaning the header has not been changed.
        return SharedPrefsHelper.getBoolean2(BaseApplication.appContext, "modifyHeader", false);
    }


    /**
     * 设置键盘高度
     */
    public void setBoardHeight(int boardheight) {
        SharedPrefsHelper.putInt2(BaseApplication.appContext, "boardheight", boardheight);
    }

    public int getBoardHeight() {
        // Returns 0 both when no height was ever saved and when 0 was saved.
        return SharedPrefsHelper.getInt2(BaseApplication.appContext, "boardheight", 0);
    }

    /**
     * 设置视频提示状态
     */
    public void setVideoTipState(boolean videoTipState) {
        SharedPrefsHelper.putBoolean2(BaseApplication.appContext, "videotipstate", videoTipState);
    }

    /**
     * 获取视频提示状态
     *
     * @return 视频提示状态
     */
    public boolean isVideoTipState() {
        // An absent key reads as false.
        return SharedPrefsHelper.getBoolean2(BaseApplication.appContext, "videotipstate", false);
    }
}
