package com.norrator.ebabydemo.rongyun;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.norrator.ebabydemo.utils.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongManager implements View.OnClickListener {

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile RongManager instance = null;

    public static RongManager getInstance() {
        if (instance == null) {
            synchronized (RongManager.class) {
                if (instance == null) {
                    instance = new RongManager();
                }
            }
        }
        return instance;
    }

    private RongManager() {

    }

    /**
     * 设置当前用户信息
     *
     * @param id              userId
     * @param name            userName
     * @param portraitUriPath userPortraitUri
     */
    public void setCurrentUser(String id, String name, String portraitUriPath) {
        if (RongIM.getInstance() != null) {
            Logger.logError("Token  "+portraitUriPath);
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, name, Uri.parse(portraitUriPath)));
            // Message bodies carry the sender's user info; the receiving side
            // (RongMessageHandler.onReceived) takes the notification title from it.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            refreshUserCache(id, name, portraitUriPath);

        }
    }

    /**
     * 这个用于在登录RongIm 后设置。
     *
     * @param id   user id
     * @param name user name
     * @param path user portrait image path
     */
    public void refreshUserCache(String id, String name, String path) {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, name, Uri.parse(path)));
        }
    }

    /**
     * 链接融云 服务器
     *
     * @param rongToken rong yun token
     * @param userName  user name
     * @param image     user head image url
     */
    public void connect(final String rongToken, final String userName, final String image) {
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

            // The success result is treated as the user id and is passed to setCurrentUser along
            // with the given name and image.
            @Override
            public void onSuccess(String t) {
                handleToken(t);
            }

            @Override
            public void onTokenIncorrect() {
                Logger.logError("Token错误");
            }

            public void handleToken(String result) {

                Logger.logError("Token  "+"success");
                setCurrentUser(result, userName, image);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.logError("Token  "+"ErrorCode");
            }

        });
    }

    /**
     * 开启 私聊
     *
     * @param ac     activity 上下文
     * @param id     对方id
     * @param name   对方name
     */
    public void startPrivateChat2(Activity ac, String id,  String name) {
        RongIM.getInstance().startPrivateChat(ac, id, name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

}
