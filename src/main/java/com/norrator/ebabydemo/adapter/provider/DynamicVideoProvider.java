/*
 * Binds rows of view type 300 in the multi-type dynamic list. Two static flags on
 * DynamicMultiAdapter decide on each bind whether the like/comment strip and the ll_common block
 * are visible. DynamicItemBinder then fills the shared parts, and this class adds the video cover
 * and its click listener. The listener given to the constructor goes both to the binder and to
 * each DynamicClickListener, so one object receives every action from these rows.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.DynamicClickListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.utils.ImageLoader;

/**
 * Provider for video dynamics, view type 300: the shared header plus the video cover; tapping the
 * cover plays the video.
 */
public class DynamicVideoProvider extends BaseItemProvider<MyDynamicResponse.DataBeanX.DataBean, BaseViewHolder> {
    /**
     * Set once in the constructor and shared by all rows this provider binds.
     */
    private DynamicActionListener itemListener;

    public DynamicVideoProvider(DynamicActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int viewType() {
        return 300;
    }

    @Override
    public int layout() {
        return R.layout.item_dynamic_video;
    }

    @Override
    public void convert(BaseViewHolder helper, MyDynamicResponse.DataBeanX.DataBean item, int position) {
        View showMenu = helper.getView(R.id.ll_zan_or_comment);
        // Same static flags as the text and picture providers.
        if (!DynamicMultiAdapter.swipeEnabled) {
            // Both branches set visibility explicitly because a recycled holder keeps whatever a
            // previous bind left.
            showMenu.setVisibility(View.GONE);
        } else {
            showMenu.setVisibility(View.VISIBLE);
        }
        View ll_delete_dynamic = helper.getView(R.id.ll_common);
        if (!DynamicMultiAdapter.dragEnabled) {
            ll_delete_dynamic.setVisibility(View.GONE);
        } else {
            ll_delete_dynamic.setVisibility(View.VISIBLE);
        }
        // Header fields are bound by the shared binder before the video-specific views below.
        DynamicItemBinder.getInstance().bindItem(helper, item, position, itemListener);
        // View type 300 is only given to items with a video URL.
        MyDynamicResponse.VideoInfo video = item.getDynamic_content().getVideo();
        ImageView videoImg = helper.getView(R.id.video_img);
        // A missing videoImg object gives a null URL, which is passed on together with the
        // default_video_img resource.
        String cover = video.getVideoImg() == null ? null : video.getVideoImg().getImgUrl();
        ImageLoader.loadPrefixedImage(videoImg, cover, R.drawable.default_video_img);
        // Position and video URL are captured at bind time. A new listener replaces the old one on
        // each bind, so a recycled view never carries the previous row's video.
        videoImg.setOnClickListener(new DynamicClickListener(position, video.getVideoUrl(), videoImg, itemListener));
    }
}
