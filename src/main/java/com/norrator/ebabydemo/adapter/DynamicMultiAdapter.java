/*
 * Lays out a feed of posts with three row kinds and picks each row's delegate from its content. A
 * post with a non-empty video URL becomes a video row; otherwise a post with at least one image
 * becomes a picture row; otherwise it becomes a text row. Every delegate receives the same
 * DynamicActionListener for row actions. The drag and swipe flags are static, so setting them
 * through one instance changes them for every instance.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.norrator.ebabydemo.adapter.provider.DynamicPictureDelegate;
import com.norrator.ebabydemo.adapter.provider.DynamicTextDelegate;
import com.norrator.ebabydemo.adapter.provider.DynamicVideoProvider;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import java.util.List;

public class DynamicMultiAdapter extends MultipleItemRvAdapter<MyDynamicResponse.DataBeanX.DataBean, BaseViewHolder> {

    public static boolean dragEnabled = true;
    public static boolean swipeEnabled = true;
    private DynamicActionListener listener;

    public DynamicMultiAdapter(@Nullable List<MyDynamicResponse.DataBeanX.DataBean> data, DynamicActionListener listener) {
        super(data);
        this.listener = listener;
        // Registers the delegates in registerItemProvider(); the view-type codes returned by getViewType() must match those
        // delegates.
        finishInitialize();
    }

    @Override
    protected int getViewType(MyDynamicResponse.DataBeanX.DataBean item) {

        // getDynamic_content() is dereferenced without a check, so each item must carry content;
        // only video and img may be null.
        MyDynamicResponse.DataBeanX.DataBean.DynamicContentBean dynamic_content = item.getDynamic_content();
        MyDynamicResponse.VideoInfo video = dynamic_content.getVideo();
        List<MyDynamicResponse.ImageInfo> img = dynamic_content.getImg();

        // Video wins over images: a post that has both a video URL and images gets code 300.
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {
            // 视频
            return 300;
        } else if (img != null && img.size() != 0) {
            // 图片集
            return 200;
        } else {
            // 纯文本
            return 100;
        }

    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new DynamicTextDelegate(listener)); // 纯文本
        mProviderDelegate.registerProvider(new DynamicPictureDelegate(listener)); // 加载图片集的多类型
        mProviderDelegate.registerProvider(new DynamicVideoProvider(listener)); // 加载视频多类型
    }

    public void setDragEnabled(boolean enable) {
        dragEnabled = enable;
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }
}
