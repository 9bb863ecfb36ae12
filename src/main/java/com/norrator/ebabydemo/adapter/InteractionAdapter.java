/*
 * Binds interaction messages. The constructor's type chooses the default message text, whether the
 * reply icon is visible, and how the quoted line under the message is built. Each item's
 * content_type chooses the media: 1 shows the first image in a single view, and any other value
 * shows all images in a nested three-column grid. The quoted line goes to
 * CommonUtils.setBlackPrefix with a prefix length that covers either the fixed "我: " or a name
 * followed by ": ".
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.InteractionMessageResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class InteractionAdapter extends BaseQuickAdapter<InteractionMessageResponseEntity.DataBean, BaseViewHolder> {
    private int type;
    private String currentUserId;

    public InteractionAdapter(@Nullable List<InteractionMessageResponseEntity.DataBean> data, int type) {
        super(R.layout.item_interaction_message, data);
        this.type = type;
        // The current user's id is read once at construction, so a later change of login does not
        // reach an adapter that already exists.
        this.currentUserId = UserConfig.getInstance().getUserId();
    }

    @Override
    protected void convert(BaseViewHolder helper, InteractionMessageResponseEntity.DataBean item) {
        ImageView imageView_comment_type = helper.getView(R.id.img_response_comment);
        ImageView imageView = helper.getView(R.id.img_news_img);
        ImageView img_dymaic_head = helper.getView(R.id.img_dynamic_head);
        TextView tv_dynamic_name = helper.getView(R.id.tv_dynamic_name);
        TextView tv_dynamic_time = helper.getView(R.id.tv_dynamic_time);
        TextView textView = helper.getView(R.id.tv_zan_or_common);
        TextView tv_comment_parent = helper.getView(R.id.tv_comment_parent);
        TextView tv_news_title = helper.getView(R.id.tv_news_title);
        RecyclerView recyclerView = helper.getView(R.id.recycle_img);


        int news_type = item.getContent_type();
        List<String> content_img = item.getContent_img();


        GridLayoutManager gridLayoutManager;
        // This branch reads the first image, so an item with content_type 1 must carry at least
        // one entry in content_img, or get(0) throws.
        if (news_type == 1) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(imageView, content_img.get(0),
                    R.drawable.default_dynamic_photo);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // A new layout manager and a new ImageListAdapter are created on every bind, so the
            // nested grid always shows this item's own list.
            gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            ImageListAdapter imageListAdapter = new ImageListAdapter(content_img);
            recyclerView.setAdapter(imageListAdapter);
        }
        String head_portrait = item.getHead_portrait();
        int create_time = item.getCreate_time();
        String user_name = item.getUser_name();
        tv_dynamic_time.setText(TimeFormatter.formatCreateTime(create_time));//动态时间
        ImageLoader.loadHeadImage(img_dymaic_head, head_portrait,
                R.drawable.default_header);//动态头像
        tv_dynamic_name.setText(user_name == null ? "" : user_name);//用户的姓名
        String news_content = item.getNews_content();//消息内容
        Object comment_content = item.getComment_content();
        String s = item.getContent_title();
        if (TextUtils.isEmpty(s)) {
            s = "";
        }

        // comment_content is an Object; concatenating it to "" turns it into its string form, and
        // a null value leaves z empty.
        String z = "";
        if (comment_content != null) {
            z = z + comment_content;
        }

        // When news_content is null, type 1 falls back to a fixed liked-your-post text, type 2 to
        // "@我" and type 3 to an empty string. Only type 3 shows the reply icon, and any other type
        // sets neither view.
        if (type == 0x01) {//点赞我的动态
            imageView_comment_type.setVisibility(View.GONE);
            textView.setText(news_content == null ? "点赞了您的这条动态" : news_content);

        } else if (type == 2) {
            imageView_comment_type.setVisibility(View.GONE);

            textView.setText(news_content == null ? "@我" : news_content);

        } else if (type == 3) {
            imageView_comment_type.setVisibility(View.VISIBLE);
            textView.setText(news_content == null ? "" : news_content);


        }

        String receive_id = item.getReceive_id();
        StringBuilder sb_userName = new StringBuilder();
        // The prefix is "我: " when the receiver is the current user and otherwise the sender's
        // name plus ": ". For example, a 4-character name gives a 6-character prefix, and the
        // first 6 characters get the black style.
        if (!TextUtils.isEmpty(receive_id) && receive_id.equals(currentUserId)) {
            sb_userName.append("我").append(": ");
        } else {
            sb_userName.append(item.getUser_name()).append(": ");
        }


        // Image posts show the title separately and always quote the comment text z, even when it
        // is empty. content_type values other than 1 and 2 leave tv_comment_parent untouched.
        if (news_type == 0x01) {//动态是图片

            tv_news_title.setText(s == null ? "" : s);
            if (type == 0x01) {
                // The length 3 covers "我", the colon and the space, so exactly the prefix is
                // styled.
                CommonUtils.setBlackPrefix("我: " + z, 3, tv_comment_parent);
            } else if (type == 2) {

                CommonUtils.setBlackPrefix(sb_userName.toString() + z, sb_userName.length(), tv_comment_parent);

            } else if (type == 3) {
                CommonUtils.setBlackPrefix("我: " + z, 3, tv_comment_parent);

            }


        } else if (news_type == 0x02) {

            // For content_type 2, type 1 always quotes the title s; types 2 and 3 quote the
            // comment z when there is one and fall back to s.
            if (type == 0x01) {
                CommonUtils.setBlackPrefix("我: " + s, 3, tv_comment_parent);
            } else if (type == 2) {
                // z + "" equals z, so this only tests whether any comment text was found.
                if (!TextUtils.isEmpty(z + "")) {
                    CommonUtils.setBlackPrefix(sb_userName.toString() + z, sb_userName.length(), tv_comment_parent);
                } else {
                    CommonUtils.setBlackPrefix(sb_userName.toString() + s, sb_userName.length(), tv_comment_parent);
                }
            } else if (type == 3) {
                if (!TextUtils.isEmpty(z + "")) {
                    CommonUtils.setBlackPrefix("我: " + z, 3, tv_comment_parent);
                } else {
                    CommonUtils.setBlackPrefix("我: " + s, 3, tv_comment_parent);
                }

            }
        }

        // Registers the reply icon for the adapter's child-click callback even when the icon is
        // hidden.
        helper.addOnClickListener(R.id.img_response_comment);
    }

}
