/*
 * Holds the dietitian vote result as a single status string, with no nested data.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 营养师投票结果（dietitian/voteDietitian）
 */
public class VoteEntity {
    private String status;

    public String getStatus() {
        return status;
    }
}
