/*
 * Holds the filename list parsed from a dynamic's content JSON, with a getter only.
 */
package com.norrator.ebabydemo.entity;

import java.util.List;

/**
 * 动态内容（JSON字符串）中的文件列表
 */
public class DynamicContentEntity {
    private List<String> filename;

    public List<String> getFilename() {
        return filename;
    }
}
