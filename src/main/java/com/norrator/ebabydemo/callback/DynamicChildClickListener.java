/*
 * Forwards a tap on an image inside an item's nested image list to
 * DynamicActionListener.onImageClick, with the position, the image list given at construction and
 * the tapped image view.
 */
package com.norrator.ebabydemo.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import java.util.List;

public class DynamicChildClickListener implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private int tagId;
    private List<MyDynamicResponse.ImageInfo> imageInfos;
    private DynamicActionListener clickListener;

    public DynamicChildClickListener(RecyclerView recyclerView, int tagId, List<MyDynamicResponse.ImageInfo> imageInfos,
                                     DynamicActionListener clickListener) {
        this.recyclerView = recyclerView;
        this.tagId = tagId;
        this.imageInfos = imageInfos;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
        View imageView = view.findViewById(R.id.img_dynamic_detail_img);
        // The cast unboxes an Integer, so the RecyclerView's tag must already be set; when the tag
        // differs from tagId the tap is dropped.
        if ((int) recyclerView.getTag() == tagId) {
            clickListener.onImageClick(position, imageInfos, imageView);
        }
    }
}
