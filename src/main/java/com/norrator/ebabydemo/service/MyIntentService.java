/*
 * Runs account-related background jobs one intent at a time on the IntentService worker thread,
 * chosen by the intent action. It can connect to RongCloud using the stored login data, register
 * the user id as a JPush alias, or fetch the contact list and load each contact into RongIM's user
 * cache. The service is its own callback for both the JPush alias result and the contact request.
 * A Handler field retries the alias registration after a delay.
 */
package com.norrator.ebabydemo.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.ContactEntity;
import com.norrator.ebabydemo.entity.response.LoginResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.rongyun.RongManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.UserConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

public class MyIntentService extends IntentService implements TagAliasCallback, RequestErrorListener {

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Each action names one job; "initRongyun" is accepted but does nothing here.
            switch (action) {
                case "initRongyun":
                    break;
                case "rongyun":
                    connect();
                    break;
                case "jpush":
                    setJPushAlias();
                    break;
                case "video":
                    // The response arrives in onResponseSuccess, because this service is passed as
                    // the listener.
                    ApiClient.postJsonNoContext("contact/getContactsList", ApiRequests.buildTokenJson(), this);
                    break;
            }
        }
    }


    private void connect() {
        // The login info is stored as a serialized string, so it is deserialized first and the
        // resulting JSON string is then parsed.
        String loginInfo = UserConfig.getInstance().getLoginInfo();
        String cloud_token = "";
        String name = "";
        String headPic = "";
        try {
            LoginResponseEntity entity = JsonUtils.fromJson2((String) CommonUtils.deserializeFromString(loginInfo), LoginResponseEntity.class);
            cloud_token = entity.getData().getCould_token();
            name = entity.getData().getUser_name();
            headPic = entity.getData().getHead_portrait();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // 解析失败时仍以空值连接
        RongManager.getInstance().connect(cloud_token, name, headPic);
    }

    @Override
    public void onResponseSuccess(String response) {
        // Only the success code "100000" is handled; any other code leaves the user cache
        // untouched.
        String code = CommonUtils.getCode(response);
        switch (code) {
            case "100000":
                ContactEntity entity = JsonUtils.fromJson2(response, ContactEntity.class);
                List<ContactEntity.DataBean> data = entity.getData();
                for (int i = 0; i < data.size(); i++) {
                    String userId = data.get(i).getId();
                    String head_portrait = data.get(i).getHead_portrait();
                    String user_name = data.get(i).getUser_name();
                    // Head portraits come back as relative paths and are prefixed with the fixed
                    // API base address to form each avatar URI.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, user_name, Uri.parse("https://api.app.example/" + head_portrait)));
                }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {

    }

    @Override
    public void onRequestFinished() {

    }


    private void setJPushAlias() {
        String userId = UserConfig.getInstance().getUserId();
        Logger.logError("    ---   " + userId);
        // Returns early when this user id was already confirmed as the alias by an earlier
        // gotResult.
        if (UserConfig.getInstance().getJpushSuccess().equals(userId)) {
            return;
        }
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        // The outcome comes back asynchronously in gotResult.
        JPushInterface.setAliasAndTags(getApplicationContext(), userId, null, this);
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
        //0表示成功
        if (i == 0) {
            // Stores the alias so later calls to setJPushAlias for the same user return early.
            UserConfig.getInstance().setJpushSuccess(s);
        } else if (i == 6002) {
            //60s后重发
            handler.sendMessageDelayed(handler.obtainMessage(1001, s), 60000);
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the service, not to the worker thread, which IntentService stops once its queue is empty;
     * the delayed retry therefore still runs. Message 1001 carries the alias in obj and repeats
     * the registration with this service as the callback, so another 6002 result schedules another
     * retry.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1001:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) message.obj, null, MyIntentService.this);
                    break;
            }
        }
    };
}
