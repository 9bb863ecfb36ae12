/*
 * Collects in one write-only object the parameters used by many endpoints. All fields start null,
 * each setter writes exactly one field, and nothing can be read back. No method clears a field, so
 * a reused instance carries its earlier values into the next request; start each request from a
 * new instance.
 */
package com.norrator.ebabydemo.entity.request;

/**
 * 通用请求参数（Gson序列化，未设置的字段不输出）
 */
public class RequestEntity {
    private String token;
    private String dynamic_id;
    private String user_type;
    /**
     * Holds JSON that is already encoded, as a String. When this object is serialized it goes out
     * as a quoted string value, not as a nested array.
     */
    private String remind_user_json;
    private String contents;
    private String comment_id;
    private String equipment_id;
    private String password;
    /**
     * new_password and confirm_password are separate fields, and this class does no matching
     * between them.
     */
    private String new_password;
    private String confirm_password;
    private String email;
    private String address;
    private String autograph;
    private String user_id;
    private String member_name;
    private String member_phone;
    private String member_type;
    private String member_id;
    private String album_name;
    private String album_id;
    /**
     * port is a String like the rest, so a numeric port is sent quoted.
     */
    private String port;
    private String date;
    private String goods_id;
    private String pay_type;
    private String id;
    private String article_id;
    private String content;
    private String article_comment_id;
    /**
     * A string, so the amount goes out exactly as the caller formatted it, for example "0.01",
     * with no floating-point rounding.
     */
    private String order_amount;
    /**
     * Integer, unlike every other field here, all of which are String. num therefore stays null
     * when unset instead of sending 0.
     */
    private Integer num;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setRemind_user_json(String remind_user_json) {
        this.remind_user_json = remind_user_json;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setMember_phone(String member_phone) {
        this.member_phone = member_phone;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setArticle_comment_id(String article_comment_id) {
        this.article_comment_id = article_comment_id;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    /**
     * Boxes the int into num, so once it is set num cannot go back to null.
     */
    public void setNum(int num) {
        this.num = num;
    }
}
