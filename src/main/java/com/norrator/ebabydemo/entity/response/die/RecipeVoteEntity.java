/*
 * Holds the recipe vote result as just the server's message string, which getMsg returns
 * unchanged.
 */
package com.norrator.ebabydemo.entity.response.die;

/**
 * 食谱投票结果（dietitian/voteCookbook）
 */
public class RecipeVoteEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
