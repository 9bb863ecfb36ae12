/*
 * Write-only bag of request parameters: each field has a setter and none has a getter. A caller
 * sets only the values one request needs and then hands the object on to be serialized.
 */
package com.norrator.ebabydemo.entity.request;

/**
 * 登录、验证码、摄像头请求参数（Gson序列化，未设置的字段不输出）
 */
public class LoginRequestEntity {
    private String phone;
    private String password;
    private String phone_model;
    private String equipment_id;
    private String equipment_name;
    private String code;
    private String new_pwd;
    private String confirm;
    private String token;
    private String protocol;
    private String serial;
    /**
     * Integer rather than int, so an unset camera number stays null instead of 0. When nulls are
     * dropped, a request that never calls setCameraNo leaves the key out entirely.
     */
    private Integer cameraNo;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNew_pwd(String new_pwd) {
        this.new_pwd = new_pwd;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Takes a primitive and boxes it, so once it has been called cameraNo can never return to
     * null.
     */
    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }
}
