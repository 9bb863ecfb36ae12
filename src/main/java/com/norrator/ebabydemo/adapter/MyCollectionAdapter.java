/*
 * Binds one saved-article row: title, picture, and counts of reads, comments and likes. An article
 * counts as available only when state is 2, is_delete is 2 and is_usable is 1. Such rows get a
 * white background with the counts shown; any other combination shows the delete label, hides the
 * counts and uses the line_2 color.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.MycollectionResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<MycollectionResponseEntity.DataBeanX.DataBean, BaseViewHolder> {

    public MyCollectionAdapter(@Nullable List<MycollectionResponseEntity.DataBeanX.DataBean> data) {
        super(R.layout.item_artic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MycollectionResponseEntity.DataBeanX.DataBean item) {
        RelativeLayout rl_item = helper.getView(R.id.rl_item);
        TextView tv_news_title_my_collection = helper.getView(R.id.tv_news_title_my_collection);
        ImageView img_mycollection_news_picture = helper.getView(R.id.img_mycollection_news_picture);
        TextView tv_delete_collection = helper.getView(R.id.tv_delete_collection);
        LinearLayout ll_news_data = helper.getView(R.id.ll_news_data);
        TextView tv_mycollection_read = helper.getView(R.id.tv_mycollection_read);
        TextView tv_mycollection_common = helper.getView(R.id.tv_mycollection_common);
        TextView tv_mycollection_num = helper.getView(R.id.tv_mycollection_num);
        String article_title = item.getArticle_title();
        String article_img = item.getArticle_img();
        int read = item.getRead();
        int fabulous = item.getFabulous();
        int comment = item.getComment();
        // The counts are ints, so "" + value turns them into text; an int passed straight to
        // TextView.setText would be read as a string resource id.
        tv_mycollection_read.setText("" + read);
        tv_mycollection_common.setText("" + comment);
        tv_mycollection_num.setText("" + fabulous);
        // A null title is shown as empty text.
        tv_news_title_my_collection.setText(article_title == null ? "" : article_title);
        ImageLoader.loadImage(img_mycollection_news_picture, article_img);

        int state = item.getState();
        int is_delete = item.getIs_delete();
        int is_usable = item.getIs_usable();

        // Each branch sets the background, the label and the counts' visibility, because the row
        // view is reused for other items and would otherwise keep the previous item's look.
        // Example: state 2 with is_delete 1 takes the else branch.
        if (state == 2 && is_delete == 2 && is_usable == 1) { // 资讯文章有效
            rl_item.setBackgroundColor(rl_item.getContext().getResources().getColor(R.color.white));
            tv_delete_collection.setVisibility(View.GONE);
            ll_news_data.setVisibility(View.VISIBLE);

        } else { // 资讯文章无效时
            tv_delete_collection.setVisibility(View.VISIBLE);
            ll_news_data.setVisibility(View.GONE);
            rl_item.setBackgroundColor(rl_item.getContext().getResources().getColor(R.color.line_2));
        }
    }
}
