/*
 * Static helpers shared by the screens: reading code and msg from response JSON, finishing a
 * login, launching activities, a single tracked dialog, soft keyboard control, turning strings
 * into Base64 text and back, phone number checks, reading @-mentions, colouring text ranges, and
 * money arithmetic. handleLoginResponse ties several of these together: it stores the parsed user
 * in UserConfig, saves the raw JSON through serializeToString, starts the message service and
 * opens the main screen. showDialog and dismissDialog share one static dialog reference.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.entity.AtuserInfo;
import com.norrator.ebabydemo.entity.SubmitUserInfo;
import com.norrator.ebabydemo.entity.response.LoginResponseEntity;
import com.norrator.ebabydemo.service.MyIntentService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

/**
 * 通用工具：界面跳转、对话框、软键盘、序列化、文字样式、金额
 */
public class CommonUtils {
    public static int defaultValue;
    /**
     * Shared by showDialog and dismissDialog, so at most one dialog made here is tracked at a
     * time.
     */
    private static AlertDialog dialog;

    public static String getCode(String json) {
        return JsonUtils.getJsonValue(json, "code");
    }

    public static String getMsg(String json) {
        return JsonUtils.getJsonValue(json, "msg");
    }

    /**
     * 保存登录信息，连接消息服务，进入主界面
     */
    public static void handleLoginResponse(Activity activity, String json) {
        LoginResponseEntity response = JsonUtils.fromJson2(json, LoginResponseEntity.class);
        // When parsing gives null or the data part is missing, it returns without touching
        // UserConfig, so the login state stays unchanged and no screen opens.
        if (response == null || response.getData() == null) {
            return;
        }
        UserConfig config = UserConfig.getInstance();
        config.setToken(response.getData().getToken());
        config.setUserId(response.getData().getUser_id());
        config.setUserName(response.getData().getUser_name());
        config.setHead(response.getData().getHead_portrait());
        config.setVideoType(response.getData().getVideo_type());
        // A serialisation failure is only printed. Login still completes, just without the saved
        // copy of the response.
        try {
            config.setLoginInfo(serializeToString(json));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The login flag is set only after the token and user fields are stored.
        config.setLogin(true);
        Intent service = new Intent(activity, MyIntentService.class);
        // The service is started with the action "rongyun" so it can tell this request apart from
        // others.
        service.setAction("rongyun");
        activity.startService(service);
        // true finishes the calling screen, so Back does not return to it after login.
        startActivity(activity, MainWholeActivity.class, true);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean finish) {
        startActivity(activity, cls, null, finish);
    }

    /**
     * bundle may be null, in which case no extras are added. When finish is true, the calling
     * activity is closed right after the new one is started.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to the calling activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 以布局显示一个对话框，同一时间只保留一个
     */
    public static AlertDialog showDialog(Activity activity, int layoutRes) {
        // Any earlier dialog is dismissed first, so only one dialog from here stays open.
        dismissDialog();
        dialog = new AlertDialog.Builder(activity).setView(layoutRes).create();
        dialog.show();
        return dialog;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts with nothing
        // tracked.
        dialog = null;
    }

    /**
     * 回到桌面
     */
    public static void goHome(Activity activity) {
        // Fires the launcher's home intent. This app's activities are moved to the background, not
        // finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is set because the home screen runs in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getStatusBarHeight(activity);
    }

    public static void showSoftInput(Context context, View view) {
        // Focus is requested first because showSoftInput only acts on the view that has input
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view has to be attached to a window for this to
        // hide anything.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the app's own package cannot be found.
            return 0;
        }
    }

    public static String getResourceUri(Context context, int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }

    public static String serializeToString(String value) throws IOException {
        // Java-serialises the String object and Base64-encodes the bytes with NO_WRAP, so the
        // result is a single line. deserializeFromString reverses it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * serializeToString 的逆运算；空串抛出 IOException
     */
    public static Object deserializeFromString(String value) throws IOException, ClassNotFoundException {
        byte[] data;
        try {
            // A null value is decoded as empty text, and malformed Base64 is rethrown as
            // IOException. With no bytes, the ObjectInputStream constructor fails while reading
            // the stream header.
            data = Base64.decode(value == null ? "" : value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isMobileNumber(String phone) {
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For example,
        // 13900000000 matches and 12900000000 does not.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 读取输入框里 @ 的人
     */
    public static List<SubmitUserInfo> parseAtUsers(MentionEditText editText) {
        // Converts the editor's getInfo() to JSON and parses it back as a list of AtuserInfo. The
        // unchecked cast depends on fromJsonList returning that list type.
        List<AtuserInfo> atUsers = (List<AtuserInfo>) JsonUtils.fromJsonList(JsonUtils.toJson2(editText.getInfo()),
                new TypeToken<List<AtuserInfo>>() {
                }.getType());
        List<SubmitUserInfo> result = new ArrayList<>();
        if (atUsers != null) {
            for (AtuserInfo atUser : atUsers) {
                // Every mention must have a non-null convert and user, or this line throws.
                AtuserInfo.ConvertBean.UserBean user = atUser.getConvert().getUser();
                SubmitUserInfo info = new SubmitUserInfo();
                info.setUser_id(user.getUserId());
                // The type is sent as text, so 2 becomes "2".
                info.setUser_type(user.getType() + "");
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 前 prefixLength 个字黑色
     */
    public static void setBlackPrefix(String text, int prefixLength, TextView textView) {
        setColorRange(text, 0, prefixLength, Color.BLACK, textView);
    }

    /**
     * 前 prefixLength 个字蓝色
     */
    public static void setBlueRange(String text, int prefixLength, TextView textView) {
        setColorRange(text, 0, prefixLength, Color.parseColor("#3F9BE8"), textView);
    }

    /**
     * 冒号后的内容红色
     */
    public static void highlightRed(String text, TextView textView) {
        // indexOf gives -1 when there is no colon, so start becomes 0 and the whole text turns
        // red. For "Note:ok", start is 5 and only "ok" is red.
        int start = text.indexOf(':') + 1;
        setColorRange(text, start, text.length(), Color.RED, textView);
    }

    private static void setColorRange(String text, int start, int end, int color, TextView textView) {
        SpannableString spannable = new SpannableString(text);
        // end is capped at the text length, and an empty or reversed range sets plain text. So a
        // prefixLength longer than the text colours all of it, and 0 or a negative value colours
        // nothing.
        end = Math.min(end, text.length());
        if (start < end) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * 金额保留两位小数；不是数字时返回 null
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return null;
        }
        try {
            // The input is trimmed and rounded half-up to two places: " 12.345 " gives "12.35",
            // and "abc" gives null.
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 三年套餐的每日价格
     */
    public static String formatRate(String money) {
        if (money == null) {
            return "";
        }
        // Divides by 1095 days, rounded half-up to two places: "1095" gives "1.00" and "100" gives
        // "0.09". Unlike formatMoney, non-numeric text throws NumberFormatException.
        return new BigDecimal(money).divide(new BigDecimal(365 * 3), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 原价减实价
     */
    public static String subtractMoney(String price, String realPrice) {
        // Both sides go through formatMoney first, so each is rounded before subtracting. For
        // example, "10.005" and "3" become "10.01" and "3.00", giving "7.01". A blank or
        // non-numeric side gives "".
        String a = formatMoney(price);
        String b = formatMoney(realPrice);
        if (a == null || b == null) {
            return "";
        }
        return new BigDecimal(a).subtract(new BigDecimal(b)).toPlainString();
    }
}
