/*
 * Binds view type 0 rows of the news list: title, image, read count and the first article type. A
 * null title becomes empty text. The type label is hidden when the type list is null or empty.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.NewsListResponse;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

/**
 * 首页文章列表的条目：标题、图片、阅读数、第一个分类
 */
public class NewsArticleProvider extends BaseItemProvider<NewsListResponse.DataBeanX.DataBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_news_article;
    }

    @Override
    public void convert(BaseViewHolder helper, NewsListResponse.DataBeanX.DataBean item, int position) {
        String title = item.getTitle();
        helper.setText(R.id.tv_news_title, title == null ? "" : title);
        ImageLoader.loadImage((ImageView) helper.getView(R.id.img_news_picture), item.getImg());
        // The count is concatenated with the suffix, so a read count of 12 shows as 12次阅读.
        helper.setText(R.id.tv_news_read_num, item.getRead() + "次阅读");
        TextView tvType = helper.getView(R.id.tv_news_type);
        List<NewsListResponse.DataBeanX.DataBean.ArticleTypeBean> types = item.getArticle_type();
        // Only the first type is shown even when there are more. Both branches set visibility
        // because holders are recycled.
        if (types != null && types.size() != 0) {
            tvType.setText(types.get(0).getName());
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
    }
}
