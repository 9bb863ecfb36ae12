/*
 * Receiver of the actions a dynamic list item can trigger: comment, like (zan), delete, image tap
 * and video play. DynamicClickListener and DynamicChildClickListener forward view clicks to it
 * with the item's ids and views.
 */
package com.norrator.ebabydemo.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import java.util.List;

/**
 * 类描述：动态列表回调
 */

public interface DynamicActionListener {

    void onCommentDynamic(String itemId, View itemView, MyDynamicAdapter commentItem, TextView commentView);

    void onZanDynamic(String dynamicId, ImageView view, TextView likeCountView, TextView replyCountView);

    void onDeleteDynamic(String dynamicId, String userId, View view);

    void onImageClick(int position, List<MyDynamicResponse.ImageInfo> imageUrls, View imageView);

    void onPlayVideo(String videoUrl);
}
