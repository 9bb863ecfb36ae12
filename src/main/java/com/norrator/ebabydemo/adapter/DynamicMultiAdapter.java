package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.norrator.ebabydemo.adapter.provider.DynamicPictureDelegate;
import com.norrator.ebabydemo.adapter.provider.DynamicTextDelegate;
import com.norrator.ebabydemo.adapter.provider.DynamicVideoProvider;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import java.util.List;

/**
 * Multi-type list of dynamics, choosing a text, picture-set or video layout for each item.
 */
public class DynamicMultiAdapter extends d_2<MyDynamicResponse.DataBeanX.DataBean, c_2> {

    /**
     * These flags are static, so setting them through any instance changes them for every
     * instance.
     */
    public static boolean dragEnabled = true;
    public static boolean swipeEnabled = true;
    private DynamicActionListener listener;

    public DynamicMultiAdapter(@Nullable List<MyDynamicResponse.DataBeanX.DataBean> data, DynamicActionListener listener) {
        super(data);
        this.listener = listener;
        // Registers the delegates in s(); the view-type codes returned by a() must match those
        // delegates.
        r();
    }

    @Override
    protected int a(MyDynamicResponse.DataBeanX.DataBean item) {

        // Throws NullPointerException if an item has no dynamic_content.
        MyDynamicResponse.DataBeanX.DataBean.DynamicContentBean dynamic_content = item.getDynamic_content();
        MyDynamicResponse.VideoInfo video = dynamic_content.getVideo();
        List<MyDynamicResponse.ImageInfo> img = dynamic_content.getImg();

        // A video with a URL wins over images (300); a non-empty image list gives 200; anything
        // else is text (100).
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
    public void s() {
        f.a(new DynamicTextDelegate(listener)); // 纯文本
        f.a(new DynamicPictureDelegate(listener)); // 加载图片集的多类型
        f.a(new DynamicVideoProvider(listener)); // 加载视频多类型
    }

    public void setDragEnabled(boolean enable) {
        dragEnabled = enable;
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }
}
