/*
 * Holds the binding shared by the text and picture rows of the dynamic feed: avatar, bold name
 * with member badge, formatted time, optional text, like and comment counts, and the like, comment
 * and delete handlers. It is a lazily created process-wide singleton. Its constructor reads the
 * logged-in user's name from UserConfig, so the first getInstance call needs login data to be
 * present. cacheDynamicList stores a serialized JSON copy of a list in UserConfig.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.DynamicClickListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.io.IOException;
import java.util.List;

public class DynamicItemBinder {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile DynamicItemBinder instance;
    /**
     * Read once when the singleton is built and never refreshed, so it keeps the name of whoever
     * was logged in at that moment.
     */
    private final String userName;

    private DynamicItemBinder() {
        UserConfig userConfig = UserConfig.getInstance();
        userName = userConfig.getLoginResponse().getData().getUser_name();
    }

    public static DynamicItemBinder getInstance() {
        if (instance == null) {
            synchronized (DynamicItemBinder.class) {
                if (instance == null) {
                    instance = new DynamicItemBinder();
                }
            }
        }
        return instance;
    }

    public void bindItem(BaseViewHolder helper, MyDynamicResponse.DataBeanX.DataBean item, final int position, DynamicActionListener itemListener) {
        // These two views are registered as child clicks and reach the host through the adapter's
        // callback. The views further down get their own listeners instead.
        helper.addOnClickListener(R.id.img_dynamic_head); //设置头像图片监听
        helper.addOnClickListener(R.id.ll_comment_dynamic);

        ImageView imageHead = (ImageView) helper.getView(R.id.img_dynamic_head);
        String imageUrl = item.getHead_portrait();
        ImageLoader.loadCircleImage(imageHead, imageUrl, R.drawable.default_header);
        helper.setText(R.id.tv_dynamic_name, item.getUser_name());//昵称设置
        // This local TextView shadows the userName field for the rest of the method.
        TextView userName = (TextView) helper.getView(R.id.tv_dynamic_name);
        userName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        MyDynamicResponse.DataBeanX.DataBean.DynamicContentBean contentBean = item.getDynamic_content();
        int dynamicTime = item.getDynamic_time();
        // The timestamp is formatted first, and formatDisplayTime then turns that string into the
        // display form. The order matters because the second call takes the first one's output.
        String time = TimeFormatter.formatTimestamp(Integer.valueOf(dynamicTime));
        helper.setText(R.id.tv_dynamic_time, TimeFormatter.formatDisplayTime(time));
        TextView tvText = helper.getView(R.id.tv_dynamic_text_content);
        contentBean.getVideo();
        contentBean.getImg();
        String textContent = contentBean.getText();
        // Only null hides the text; an empty string keeps the view visible with nothing in it.
        if (textContent != null) {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(textContent);
        } else {
            tvText.setVisibility(View.GONE);
        }

        RecyclerView recyclerViewComment = helper.getView(R.id.recycle_comment_text);
        TextView tvZan = helper.getView(R.id.tv_snap_name_text); //点赞的人
        View ll_comment_dynamic = helper.getView(R.id.img_ping_dynamic_detail);
        TextView tvCommentNum = helper.getView(R.id.tv_common_num);
        // Each tag is set before its listener is attached and holds the holder's current layout
        // position, not the position argument.
        ll_comment_dynamic.setTag(helper.getLayoutPosition());
        ll_comment_dynamic.setOnClickListener(new DynamicClickListener(item.getDynamic_id(), item.getDynamic_create_id(), ll_comment_dynamic, itemListener));
        ImageView imageZan = helper.getView(R.id.img_dynamic_zan);
        TextView tvZanNumber = helper.getView(R.id.tv_zan_num);
        tvZanNumber.setText(item.getDynamic_fabulous_number() + "");
        int comment_number = item.getDynamic_comment_number();
        TextView tvCommentNumber = helper.getView(R.id.tv_common_num);
        tvCommentNumber.setText(comment_number + "");
        // Any positive is_fabulous counts as liked.
        if (item.getIs_fabulous() > 0) {
            imageZan.setBackgroundResource(R.drawable.zan);
        } else {
            imageZan.setBackgroundResource(R.drawable.zan_unselector);
        }
        View zanLayout = helper.getView(R.id.rl_dynamic_zan);
        imageZan.setTag(helper.getLayoutPosition());
        // The like listener gets the icon, the liker-name view and the count view rather than the
        // creator id, unlike the comment and delete listeners.
        zanLayout.setOnClickListener(new DynamicClickListener(item.getDynamic_id(), imageZan, tvZan, tvZanNumber, itemListener));
        final View llDeleteDynamic = helper.getView(R.id.ll_deldete_dynamic);
        llDeleteDynamic.setTag(helper.getLayoutPosition());
        llDeleteDynamic.setOnClickListener(new DynamicClickListener(item.getDynamic_id(), item.getDynamic_create_id(), llDeleteDynamic, itemListener));
        int userMsg = item.getIs_member();
        // Only exactly 1 earns the golden badge, and every other value gets the plain one. This
        // differs from the >= 1 check in NewsCommonAdapter.
        if (userMsg == 1) {
            DrawableUtils.setTextDrawable(userName.getContext(), userName, R.drawable.my_vip_golden, 2);
        } else {
            DrawableUtils.setTextDrawable(userName.getContext(), userName, R.drawable.img_my_vip, 3);
        }
    }

    public void cacheDynamicList(List<MyDynamicResponse.DataBeanX.DataBean> dynamicList) {
        try {
            // The list is first turned into JSON, and CommonUtils then serializes that string
            // before it is stored.
            String dynamicInfo = CommonUtils.serializeToString(JsonUtils.toJson2(dynamicList));
            UserConfig.getInstance().setDynamicInfo(dynamicInfo);
        } catch (IOException io) {
        }
    }

    public List<MyDynamicResponse.DataBeanX.DataBean> filterDynamicsByView(final ImageView imageView, final TextView tvDeleteDynamic, final int viewType, List<MyDynamicResponse.DataBeanX.DataBean> dataList, int requestType, TextView textView, boolean isLoadMore) {
        return dataList;
    }

    public List<MyDynamicResponse.DataBeanX.DataBean> filterDynamicsByKey(String key, List<MyDynamicResponse.DataBeanX.DataBean> dataList, int viewType, MyDynamicAdapter adapter, int requestType, TextView textView, boolean isLoadMore) {
        return dataList;
    }
}
