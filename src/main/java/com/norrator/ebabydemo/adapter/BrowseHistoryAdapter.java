/*
 * Binds browse-history entries to item_artic_list rows. Title, image, and read, comment and like
 * counts are filled in on every bind. The entry's state, delete and usable flags then choose
 * between two layouts: a normal row showing the stats, or a greyed row showing only the delete
 * label. The adapter keeps no state of its own, so each bind sets every view it touches.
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
import com.norrator.ebabydemo.entity.response.BrowseHistoryResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class BrowseHistoryAdapter extends BaseQuickAdapter<BrowseHistoryResponseEntity.DataBeanX.DataBean, BaseViewHolder> {

    public BrowseHistoryAdapter(@Nullable List<BrowseHistoryResponseEntity.DataBeanX.DataBean> data) {
        super(R.layout.item_artic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrowseHistoryResponseEntity.DataBeanX.DataBean item) {
        TextView titTextView = (TextView) helper.getView(R.id.tv_news_title_my_collection);
        ImageView imgNews = (ImageView) helper.getView(R.id.img_mycollection_news_picture);
        RelativeLayout rlItem = (RelativeLayout) helper.getView(R.id.rl_item);
        TextView tvDelete = (TextView) helper.getView(R.id.tv_delete_collection);
        LinearLayout llNews = (LinearLayout) helper.getView(R.id.ll_news_data);
        TextView tvRead = (TextView) helper.getView(R.id.tv_mycollection_read);
        TextView tvComm = (TextView) helper.getView(R.id.tv_mycollection_common);
        TextView tvZan = (TextView) helper.getView(R.id.tv_mycollection_num);


        String title = item.getTitle();
        String imgStr = item.getImg();
        int read = item.getRead();
        int fab = item.getFabulous();
        int comm = item.getComment();

        // The counts are ints, so appending "" turns them into text; an int passed straight to
        // setText would be read as a string resource id.
        tvRead.setText(read+"");
        tvComm.setText(comm+"");
        tvZan.setText(fab+"");


        // A null title becomes empty text, so a recycled row does not keep the previous title.
        titTextView.setText(title == null ? "" : title);
        ImageLoader.loadImage(imgNews, imgStr);

        int state = item.getState();
        int isDel = item.getIs_delete();
        int isUse = item.getIs_usable();

        // Only the exact combination state 2, is_delete 2, is_usable 1 shows the stats row on
        // white; for example, state 1 with the same two flags falls to the else branch and shows
        // the delete label on line_2. Both branches set visibility and background, so a recycled
        // row never keeps the other layout.
        if (state == 2 && isDel == 2 && isUse == 1) {

            rlItem.setBackgroundColor(rlItem.getContext().getResources().getColor(R.color.white));
            tvDelete.setVisibility(View.GONE);
            llNews.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.VISIBLE);
            llNews.setVisibility(View.GONE);
            rlItem.setBackgroundColor(rlItem.getContext().getResources().getColor(R.color.line_2));
        }
    }


}
