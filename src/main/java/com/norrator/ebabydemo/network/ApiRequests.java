/*
 * Builds the request data the app sends to its server. Most methods fill a LoginRequestEntity,
 * RequestEntity or SnapRequestEntity, or a plain HashMap, and turn it into a JSON string with
 * JsonUtils.toJson2. Others return a HashMap of string parameters for the caller to send. A few
 * methods build and send a multipart POST themselves through OkHttpUtils, handing the reply to a
 * ResponseStringCallback bound to the given Activity and RequestErrorListener. The class keeps no
 * state; the token and device id come from the UserConfig singleton, read fresh on every call, so
 * the output reflects whoever is logged in at that moment.
 */
package com.norrator.ebabydemo.network;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.callback.ResponseStringCallback;
import com.norrator.ebabydemo.entity.request.LoginRequestEntity;
import com.norrator.ebabydemo.entity.request.RequestEntity;
import com.norrator.ebabydemo.entity.request.SnapRequestEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.UserConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields and only static methods, so each result depends only on its arguments and on what
 * UserConfig returns at the time of the call.
 */
public class ApiRequests {

    /**
     * No token is set on this body, because it is built from the login credentials alone; phone,
     * password and phone model are the only fields filled.
     */
    public static String buildPhoneLoginJson(String phone,String pass,String model,String ver){
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        loginRequestEntity.setPassword(pass);
        loginRequestEntity.setPhone_model(model);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * Login by phone and password that also identifies the equipment; which unset entity fields
     * show up in the output depends on how JsonUtils.toJson2 treats nulls.
     */
    public static String buildEquipmentLoginJson(String phone,String password,
            String equipment_id,String equipment_name) {
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        loginRequestEntity.setPassword(password);
        loginRequestEntity.setEquipment_id(equipment_id);
        loginRequestEntity.setEquipment_name(equipment_name);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * Code-based login: the verification code takes the place of a password, and no token is read
     * from UserConfig.
     */
    public static String buildCodeLoginJson(String phone,String code, String app_version,
            String equipment_id) {
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        loginRequestEntity.setCode(code);
        loginRequestEntity.setEquipment_name(app_version);
        loginRequestEntity.setEquipment_id(equipment_id);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * Smallest login body, with the phone number as its only field.
     */
    public static String buildPhoneJson(String phone){
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * Phone and code are sent as a pair for the server to check; nothing is validated here.
     */
    public static String buildPhoneCodeJson(String phone,String code){
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        loginRequestEntity.setCode(code);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * new_pwd and confirm are both sent unchanged; no comparison happens here, so any check that
     * they match happens outside this method.
     */
    public static String buildResetPasswordJson(String phone,String new_pwd,String confirm){
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        loginRequestEntity.setNew_pwd(new_pwd);
        loginRequestEntity.setConfirm(confirm);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * The int page becomes a string by concatenation, so page 3 is sent as "3". HashMap accepts
     * null values, so a missing token or device id in UserConfig gives a null entry rather than an
     * error.
     */
    public static HashMap<String,String> pageWithEquipmentParams(int page){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("page", page+"");
        params.put("equipment_id", UserConfig.getInstance().getDevicesId());
        return params;
    }

    /**
     * user_type is fixed to "2" here, matching buildCommentJson; the shorter buildDynamicTokenJson
     * leaves it out.
     */
    public static String buildDynamicIdJson(String dynamic_id){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setDynamic_id(dynamic_id);
        requestEntity.setUser_type("2");
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * SnapRequestEntity takes its token through setToeken, unlike RequestEntity's setToken; this
     * body carries the token, dynamic id and contents.
     */
    public static String buildSnapContentJson(String dynamicId,String contents){
        SnapRequestEntity requestEntity = new SnapRequestEntity();
        requestEntity.setToeken(UserConfig.getInstance().getToken());
        requestEntity.setDynamic_id(dynamicId);
        requestEntity.setContents(contents);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * snapId is stored as comment_id, and reminds is passed straight through as remind_user_json,
     * so it must already be a serialized string. user_type is fixed to "2".
     */
    public static String buildCommentJson(String dynamicId,String commentText,String reminds,String snapId) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setRemind_user_json(reminds);
        requestEntity.setDynamic_id(dynamicId);
        requestEntity.setContents(commentText);
        requestEntity.setUser_type("2");
        requestEntity.setComment_id(snapId);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * The date string is passed on without parsing or format checks; the equipment id comes from
     * UserConfig rather than from an argument.
     */
    public static String buildEquipmentDateJson(String date) {
        SnapRequestEntity requestEntity = new SnapRequestEntity();
        requestEntity.setToeken(UserConfig.getInstance().getToken());
        requestEntity.setEquipment_id(UserConfig.getInstance().getDevicesId());
        requestEntity.setDate(date);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Has the same two keys as pageWithEquipmentParams, without the page entry.
     */
    public static HashMap<String, String> equipmentParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("equipment_id", UserConfig.getInstance().getDevicesId());
        params.put("token", UserConfig.getInstance().getToken());
        return params;
    }

    /**
     * The line argument is stored as down_line_id, next to the current token and equipment id.
     */
    public static String buildDownLineJson(String line){
        SnapRequestEntity requestEntity = new SnapRequestEntity();
        requestEntity.setToeken(UserConfig.getInstance().getToken());
        requestEntity.setEquipment_id(UserConfig.getInstance().getDevicesId());
        requestEntity.setDown_line_id(line);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Current, new and confirmed passwords are all sent unchanged together with the equipment id;
     * matching new against confirm is not checked here.
     */
    public static String buildChangePasswordJson(String psd,String new_psd,
            String confirm_psd) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setEquipment_id(UserConfig.getInstance().getDevicesId());
        requestEntity.setPassword(psd);
        requestEntity.setNew_password(new_psd);
        requestEntity.setConfirm_password(confirm_psd);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Token-only JSON body, built on LoginRequestEntity.
     */
    public static String buildTokenJson() {
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setToken(UserConfig.getInstance().getToken());
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * Sends the device's model string from the static Build.MODEL field as equipment_name,
     * together with the stored token and equipment id.
     */
    public static String buildDeviceInfoJson(){
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setToken(UserConfig.getInstance().getToken());
        loginRequestEntity.setEquipment_id(UserConfig.getInstance().getDevicesId());
        new Build();
        loginRequestEntity.setEquipment_name(Build.MODEL);
        return JsonUtils.toJson2(loginRequestEntity);
    }

    /**
     * Token-only parameter map; tokenOnlyParams and tokenMapParams build the same map.
     */
    public static HashMap<String, String> tokenParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        return params;
    }

    /**
     * platform is fixed to "1"; the token is read from UserConfig.
     */
    public static HashMap<String, String> platformTokenParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        params.put("token", UserConfig.getInstance().getToken());
        return params;
    }

    /**
     * The email goes through unchecked; any format check happens elsewhere.
     */
    public static String buildEmailJson(String email) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setEmail(email);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * protocol is fixed to "hls", HTTP Live Streaming, for the device with this serial.
     */
    public static String buildSerialJson(String serial){
        LoginRequestEntity requestEntity = new LoginRequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setProtocol("hls");
        requestEntity.setSerial(serial);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Same body as buildSerialJson plus cameraNo. It is set as an int, not turned into a string as
     * the form maps do.
     */
    public static String buildCameraJson(String serial,int cameraNo){
        LoginRequestEntity requestEntity = new LoginRequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setProtocol("hls");
        requestEntity.setSerial(serial);
        requestEntity.setCameraNo(cameraNo);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * type picks the field: 0 sets address, and any other value (1, -1, 7) sets autograph. Only
     * one of the two is ever set per call.
     */
    public static String buildProfileJson(String value,int type) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        if (type == 0) {
            requestEntity.setAddress(value);
        } else {
            requestEntity.setAutograph(value);
        }
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Same as buildDynamicIdJson but without the fixed user_type.
     */
    public static String buildDynamicTokenJson(String dynamic_id){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setDynamic_id(dynamic_id);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Sends a multipart feedback form at once instead of returning a body. Each photo path becomes
     * a part named file[i] with file name feedback<i>.jpg, so two paths give file[0]/feedback0.jpg
     * and file[1]/feedback1.jpg. The .jpg name is used whatever the file really holds.
     */
    public static void uploadFeedback(String sContent, List<String> selPhotoPaths, String sQQOrWeChatOrEmail, Activity activity, RequestErrorListener requestErrorListener) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.service.example/v11/parent/feedback/save");
        // The null check comes before size(), so a null list is the same as an empty one: no file
        // parts are sent.
        if (selPhotoPaths != null && selPhotoPaths.size() != 0) {
            for (int i = 0; i < selPhotoPaths.size(); i++) {
                postFormBuilder.addFile("file[" + i + "]", "feedback" + i + ".jpg", new File(selPhotoPaths.get(i)));
            }
        }
        // The contact field is only added when non-empty; null and "" both leave the email key
        // out.
        if (!TextUtils.isEmpty(sQQOrWeChatOrEmail)) {
            postFormBuilder.addParams("email", sQQOrWeChatOrEmail);
        }
        postFormBuilder.addParams("equipment_id", UserConfig.getInstance().getDevicesId());
        postFormBuilder.addParams("text", sContent);
        postFormBuilder.addParams("token", UserConfig.getInstance().getToken());
        // The reply goes to a new ResponseStringCallback built from the activity and listener, so
        // errors reach requestErrorListener.
        postFormBuilder.build().execute(new ResponseStringCallback(activity, requestErrorListener));
    }

    /**
     * The int type is sent as its decimal string, so 2 becomes "2".
     */
    public static String buildUserTypeJson(int type,String userId){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setUser_id(userId);
        requestEntity.setUser_type(type+"");
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Keys are filled by position: personId goes to user_type, equipmentId to user_id and the int
     * type, as a string, to page. Callers must pass their arguments in this order.
     */
    public static HashMap<String, String> userListParams(int type,String personId,String equipmentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("user_type", personId);
        params.put("user_id", equipmentId);
        params.put("page", type+"");
        return params;
    }

    /**
     * member_type is the int type turned into a string; name and phone are passed unchanged.
     */
    public static String buildMemberJson(String phone,int type,String name){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setMember_name(name);
        requestEntity.setMember_phone(phone);
        requestEntity.setMember_type(type+"");
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Token plus the member id to act on.
     */
    public static String buildMemberIdJson(String memberId) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setMember_id(memberId);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Token plus a new album name.
     */
    public static String buildAlbumNameJson(String albumName) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setAlbum_name(albumName);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Unlike buildAlbumNameJson, this also carries album_id so the server knows which album to
     * rename.
     */
    public static String buildAlbumEditJson(String name,String id) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setAlbum_name(name);
        requestEntity.setAlbum_id(id);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Album ids are sent as indexed form keys, so ["7","9"] gives album_ids[0]=7 and
     * album_ids[1]=9. A null or empty list still sends a request holding only the token.
     */
    public static void deleteAlbums(List<String> groupIds, Activity activity, RequestErrorListener requestErrorListener) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.service.example/v11/parent/album/delAlbum");
        if (groupIds != null && groupIds.size() != 0) {
            for (int i = 0; i < groupIds.size(); i++) {
                postFormBuilder.addParams("album_ids[" + i + "]", groupIds.get(i));
            }
        }
        postFormBuilder.addParams("token", UserConfig.getInstance().getToken());
        postFormBuilder.build().execute(new ResponseStringCallback(activity, requestErrorListener));
    }

    /**
     * Each image path becomes a part files[i] named album<i>.jpg; albumId and token are always
     * added, even when no images are given.
     */
    public static void uploadAlbum(String albumId,ArrayList<String> imgs, Activity activity, RequestErrorListener requestErrorListener) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.service.example/v11/parent/album/upload");
        if (imgs != null && imgs.size() != 0) {
            for (int i = 0; i < imgs.size(); i++) {
                postFormBuilder.addFile("files[" + i + "]", "album" + i + ".jpg", new File(imgs.get(i)));
            }
        }
        postFormBuilder.addParams("album_id", albumId);
        postFormBuilder.addParams("token", UserConfig.getInstance().getToken());
        postFormBuilder.build().execute(new ResponseStringCallback(activity, requestErrorListener));
    }

    /**
     * Token plus one album id.
     */
    public static String buildAlbumIdJson(String groupId){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setAlbum_id(groupId);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Image ids use the same album_ids[i] keys as deleteAlbums, but the request goes to a
     * different endpoint.
     */
    public static void removeAlbums(List<String> imgIds, Activity activity, RequestErrorListener requestErrorListener) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.service.example/v11/parent/album/del");
        if (imgIds != null && imgIds.size() != 0) {
            for (int i = 0; i < imgIds.size(); i++) {
                postFormBuilder.addParams("album_ids[" + i + "]", imgIds.get(i));
            }
        }
        postFormBuilder.addParams("token", UserConfig.getInstance().getToken());
        postFormBuilder.build().execute(new ResponseStringCallback(activity, requestErrorListener));
    }

    /**
     * Only port is set, fixed to "2"; no token is included.
     */
    public static String buildPortJson() {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setPort("2");
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * beginDate is passed on as given and stored in the date field.
     */
    public static String buildDateTokenJson(String beginDate){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setDate(beginDate);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * payMoneyNo goes into pay_type and id into goods_id.
     */
    public static String buildOrderJson(String id,String payMoneyNo){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setGoods_id(id);
        requestEntity.setPay_type(payMoneyNo);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Builds the same map as pageOnlyParamsAlt and pageParamsOnly: the token plus the page as a
     * decimal string.
     */
    public static HashMap<String, String> pageOnlyParams(int langPage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("page", langPage+"");
        return params;
    }

    public static HashMap<String, String> pageOnlyParamsAlt(int langPage){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("page", langPage+"");
        return params;
    }

    /**
     * The tag argument becomes the id value unchanged.
     */
    public static HashMap<String, String> idParams(String tag){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("id", tag);
        return params;
    }

    /**
     * page comes in already as a string and is stored without conversion, unlike the int-page
     * builders.
     */
    public static HashMap<String, String> idPageParams(String id,String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("id", id);
        params.put("page", page);
        return params;
    }

    /**
     * Same token-and-id map as idParams, idParamsAltTwo and idParamsMap.
     */
    public static HashMap<String, String> idParamsAlt(String id){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("id", id);
        return params;
    }

    /**
     * Adds a type string to the token-and-id pair; no check is made on its values.
     */
    public static HashMap<String, String> idTypeParams(String id, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("id", id);
        params.put("type", type);
        return params;
    }

    /**
     * Token plus id, built the same way as idParams.
     */
    public static HashMap<String, String> idParamsAltTwo(String id){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("id", id);
        return params;
    }

    /**
     * page is turned into a string by concatenation; key order does not matter in a HashMap.
     */
    public static HashMap<String, String> idPageCameraParams(String id,int page){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("page",page+"");
        params.put("id", id);
        return params;
    }

    /**
     * JSON counterpart of idParams: token plus id.
     */
    public static String buildIdJson(String id){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setId(id);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Token-only map.
     */
    public static HashMap<String, String> tokenOnlyParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        return params;
    }

    /**
     * Token plus id, the same map idParams gives.
     */
    public static HashMap<String, String> idParamsMap(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("id", id);
        return params;
    }

    /**
     * Article comments put the text in content, whereas buildCommentJson fills contents. commentId
     * and reminds are passed through unchanged.
     */
    public static String buildArticleCommentJson(String id,String value,String commentId,String reminds) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setArticle_id(id);
        requestEntity.setContent(value);
        requestEntity.setComment_id(commentId);
        requestEntity.setRemind_user_json(reminds);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Token plus article_comment_id.
     */
    public static String buildArticleCommentIdJson(String commentId){
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setArticle_comment_id(commentId);
        return JsonUtils.toJson2(requestEntity);
    }

    /**
     * Both ints are turned into decimal strings, so page 2 and type 5 give page="2" and
     * news_type="5".
     */
    public static HashMap<String, String> newsListParams(int mLangPage,int typeId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        params.put("page",mLangPage+"");
        params.put("news_type",typeId+"");
        return params;
    }

    /**
     * Token plus page as a decimal string.
     */
    public static HashMap<String, String> pageParamsOnly(int page) {
        HashMap<String,String>params = new HashMap<>();
        params.put("token",UserConfig.getInstance().getToken());
        params.put("page",page+"");
        return params;
    }

    /**
     * Sends a single part named video with file name video.mp4; no token or other form fields are
     * added.
     */
    public static void uploadVideo(String outputFilePath, Activity activity, RequestErrorListener requestErrorListener) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("http://file.service.example/dynamic/uploadVideo");
        postFormBuilder.addFile("video", "video.mp4", new File(outputFilePath));
        postFormBuilder.build().execute(new ResponseStringCallback(activity, requestErrorListener));
    }

    /**
     * The token is passed through CommonUtils.nullToEmpty before it is added, unlike the other
     * senders, which add it directly. type is fixed to "2".
     */
    public static void releaseDynamic(String sContent, ArrayList<String> selPhotoPaths, String videoPath, String coverPath, String reminds, Activity activity, RequestErrorListener requestErrorListener) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://api.service.example/v2/parent/dynamic/release");
        postFormBuilder.addParams("token", CommonUtils.nullToEmpty(UserConfig.getInstance().getToken()));
        postFormBuilder.addParams("type", "2");
        postFormBuilder.addParams("text", sContent);
        // Reminders are only sent when non-empty; null and "" both leave remind_user_json out.
        if (!TextUtils.isEmpty(reminds)) {
            postFormBuilder.addParams("remind_user_json", reminds);
        }
        // Every photo part has the file name photo.jpg; only the indexed part name imgs[i] tells
        // them apart.
        if (selPhotoPaths != null && selPhotoPaths.size() != 0) {
            for (int i = 0; i < selPhotoPaths.size(); i++) {
                postFormBuilder.addFile("imgs[" + i + "]", "photo.jpg", new File(selPhotoPaths.get(i)));
            }
        }
        // videoPath is sent as a text field, not a file. The cover is nested inside this check, so
        // a cover given without a video is dropped.
        if (!TextUtils.isEmpty(videoPath)) {
            postFormBuilder.addParams("video", videoPath);
            if (!TextUtils.isEmpty(coverPath)) {
                postFormBuilder.addFile("videoImg", "videcover.jpg", new File(coverPath));
            }
        }
        postFormBuilder.build().execute(new ResponseStringCallback(activity, requestErrorListener));
    }

    /**
     * Token plus dynamic_id as query parameters.
     */
    public static HashMap<String, String> dynamicIdParams(String id) {
        HashMap<String,String>params = new HashMap<>();
        params.put("token",UserConfig.getInstance().getToken());
        params.put("dynamic_id",id);
        return params;
    }

    /**
     * Serializes a HashMap instead of an entity, so the JSON holds exactly the keys token and
     * grade_id.
     */
    public static String buildGradeJson(String gradeId) {
        HashMap<String,String>params = new HashMap<>();
        params.put("token",UserConfig.getInstance().getToken());
        params.put("grade_id",gradeId);
        return JsonUtils.toJson2(params);
    }

    /**
     * Token-only map, the same as tokenParams.
     */
    public static HashMap<String, String> tokenMapParams() {
        HashMap<String,String>params = new HashMap<>();
        params.put("token",UserConfig.getInstance().getToken());
        return params;
    }

    /**
     * Map-based JSON with the keys token and id, the JSON form of idParams.
     */
    public static String buildIdSignedJson(String id) {
        HashMap<String,String>params = new HashMap<>();
        params.put("token",UserConfig.getInstance().getToken());
        params.put("id",id);
        return JsonUtils.toJson2(params);
    }

    /**
     * totalPrice is turned into a string with String.valueOf(double): 12.5 gives "12.5", 10.0
     * gives "10.0", and 0.1+0.2 gives "0.30000000000000004", since no rounding is applied. num
     * stays an int.
     */
    public static String buildOrderAmountJson(int num, double totalPrice) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setToken(UserConfig.getInstance().getToken());
        requestEntity.setNum(num);
        requestEntity.setOrder_amount(String.valueOf(totalPrice));
        return JsonUtils.toJson2(requestEntity);
    }
}
