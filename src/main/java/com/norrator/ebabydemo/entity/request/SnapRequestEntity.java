/*
 * Write-only request object: unset fields stay null and nothing can be read back.
 */
package com.norrator.ebabydemo.entity.request;

/**
 * 评论、食谱、设备下线请求参数；setToeken 写入 "token"
 */
public class SnapRequestEntity {
    private String token;
    private String dynamic_id;
    private String contents;
    private String equipment_id;
    /**
     * date is a plain string, so its format is set entirely by the caller.
     */
    private String date;
    /**
     * down_line_id is a field of its own next to equipment_id; the class enforces no link between
     * the two.
     */
    private String down_line_id;

    public void setToeken(String token) {
        this.token = token;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setEquipment_id(String equipment_id) {
        this.equipment_id = equipment_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDown_line_id(String down_line_id) {
        this.down_line_id = down_line_id;
    }
}
