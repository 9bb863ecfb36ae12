/*
 * Binds a recommended-article row with its title, picture, read count and the name of its first
 * article type.
 */
package com.norrator.ebabydemo.adapter.news;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.RecommendResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

public class RecommendArticleAdapter extends BaseQuickAdapter<RecommendResponseEntity.DataBean, BaseViewHolder> {
    public RecommendArticleAdapter(@Nullable List<RecommendResponseEntity.DataBean> data) {
        super(R.layout.item_recommendedrticle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendResponseEntity.DataBean item) {
        TextView tvNews = helper.getView(R.id.tv_news_title_recommend);
        ImageView imageView = helper.getView(R.id.img_news_picture_recommend);
        TextView tvTab = helper.getView(R.id.tv_read_num);
        String title = item.getTitle();
        String img = item.getImg();
        int read = item.getRead();
        title=title==null?"":title;
        tvNews.setText(title);
        // No placeholder resource is passed here, unlike the other image loads in these adapters.
        ImageLoader.loadImage(imageView, img);
        TextView tvType = helper.getView(R.id.tv_tab_one_recommend);
        // The read count is followed by the 次阅读 suffix, so 120 is shown as "120次阅读".
        tvTab.setText(read + "次阅读");
        List<RecommendResponseEntity.DataBean.ArticleTypeBean> articleTypeBeans = item.getArticle_type();
        // Only the first article type is shown.
        if (articleTypeBeans != null && articleTypeBeans.size() != 0) {
            String type = articleTypeBeans.get(0).getName();
            tvType.setText(type);
        } else {
            // With no types the label is cleared, so a recycled row does not keep the previous
            // article's type.
            tvType.setText("");
        }
    }
}
