/*
 * Binds one activity row about a user's interaction with a post: avatar, name, date and time, a
 * line of text, and a thumbnail of the post. A row with a non-empty fabulous_id reads "赞了这条动态"
 * (liked this post); otherwise it shows the item's own content. The post's content field holds
 * JSON that is parsed into DynamicContentEntity, and the first filename in it picks the thumbnail.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.DynamicContentEntity;
import com.norrator.ebabydemo.entity.response.CommonDetailResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.wheelview.TimeUtils;

import java.util.List;

public class CommonDetailAdapter extends BaseQuickAdapter<CommonDetailResponseEntity.DataBean, BaseViewHolder> {
    public CommonDetailAdapter(@Nullable List<CommonDetailResponseEntity.DataBean> data) {
        super(R.layout.item_new_common, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CommonDetailResponseEntity.DataBean item) {
        ImageView img_head_new_common = helper.getView(R.id.img_head_new_common);
        ImageLoader.loadCircleImage(img_head_new_common, item.getHead_portrait(), R.drawable.default_header);


        ImageView img_new_common = helper.getView(R.id.img_new_common);

        String user_name = item.getUser_name();
        helper.setText(R.id.tv_name_new_common, user_name == null ? "" : user_name);

        int create_time = item.getCreate_time();
        // The same create_time is formatted with types 4 and 5, and the two results are joined
        // with a space to form the displayed time.
        String date = TimeUtils.formatTimeByType(create_time, 4);
        String hourAndSec = TimeUtils.formatTimeByType(create_time, 5);
        helper.setText(R.id.tv_time_new_common, date + " " + hourAndSec);

        String fabulous_id = item.getFabulous_id();
        if (!TextUtils.isEmpty(fabulous_id)) {
            helper.setText(R.id.tv_common_or_snap, "赞了这条动态");
        } else {
            String commonTitle = item.getContent();
            helper.setText(R.id.tv_common_or_snap, commonTitle == null ? "" : commonTitle);
        }

        CommonDetailResponseEntity.DataBean.DynamicBean dynamic = item.getDynamic();
        // When dynamic is missing, or its content does not parse to an object, img_new_common is
        // left as the recycled view had it.
        if (dynamic!=null){
            String content = dynamic.getContent();
            DynamicContentEntity dynamicContentEntity = JsonUtils.fromJson2(content, DynamicContentEntity.class);
            if (dynamicContentEntity!=null){
                dynamicContentEntity.getFilename();
                // A null or empty filename list falls back to the default_dynamic_photo
                // background.
                if (dynamicContentEntity.getFilename() == null || dynamicContentEntity.getFilename().size() == 0) {
                    img_new_common.setBackgroundResource(R.drawable.default_dynamic_photo);
                } else {
                    // A first file whose name contains "mp4" is not loaded; the view shows
                    // the default photo instead.
                    if(!dynamicContentEntity.getFilename().get(0).contains("mp4")){
                        // Only the first filename is used, passed to loadPrefixedImage as it is
                        // stored in the JSON.
                        ImageLoader.loadPrefixedImage(img_new_common, dynamicContentEntity.getFilename().get(0), R.drawable.default_dynamic_photo);
                    } else {
                        img_new_common.setImageResource(R.drawable.default_dynamic_photo);
                    }
                }
            }
        }

    }
}
