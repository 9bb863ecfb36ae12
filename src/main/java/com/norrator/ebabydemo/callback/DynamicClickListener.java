/*
 * One click handler for several controls on a dynamic item, dispatching by the clicked view's id
 * to the matching DynamicActionListener method. Each constructor fills only the fields its action
 * needs, so the others stay null; ids outside the four cases do nothing.
 */
package com.norrator.ebabydemo.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;

public class DynamicClickListener implements View.OnClickListener {

    private View itemView;
    private String parentId;
    private TextView commentView;
    private TextView likeCountView;
    private TextView replyCountView;
    private String itemId;
    private int position;
    private DynamicActionListener listener;
    MyDynamicAdapter commentItem;

    public DynamicClickListener(int position, String itemId, View itemView, DynamicActionListener listener) {
        this.itemId = itemId;
        this.itemView = itemView;
        this.position = position;
        this.listener = listener;
    }

    /**
     * Used for the like control: when the click comes from rl_dynamic_zan, view is cast to
     * ImageView, so it must be one.
     */
    public DynamicClickListener(String goodsId, View view, TextView likeCountView, TextView replyCountView, DynamicActionListener listener) {
        this.itemId = goodsId;
        this.itemView = view;
        this.likeCountView = likeCountView;
        this.listener = listener;
        this.replyCountView = replyCountView;
    }

    /**
     * Used for deletion: userId becomes parentId, which is passed as the second argument of
     * onDeleteDynamic.
     */
    public DynamicClickListener(String workId, String userId, View workView, DynamicActionListener listener) {
        this.itemId = workId;
        this.parentId = userId;
        this.listener = listener;
        this.itemView = workView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_deldete_dynamic:
                listener.onDeleteDynamic(itemId, parentId, itemView);
                break;
            case R.id.rl_dynamic_zan:
                listener.onZanDynamic(itemId, (ImageView) itemView, likeCountView, replyCountView);
                break;
            case R.id.img_ping_dynamic_detail:
                listener.onCommentDynamic(itemId, itemView, commentItem, commentView);
                break;
            case R.id.video_img:
                // For the video control, itemId carries the video URL passed to onPlayVideo.
                listener.onPlayVideo(itemId);
                break;
        }
    }
}
