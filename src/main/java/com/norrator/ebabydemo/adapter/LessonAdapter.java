/*
 * Binds lesson rows: a cover image, a type label chosen from the numeric type, the title, chapter
 * info, up to two keyword tabs, and the current and old prices.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.LessonsBean;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.Logger;

import java.util.List;

public class LessonAdapter extends BaseQuickAdapter<LessonsBean.DataBean, BaseViewHolder> {
    public LessonAdapter(@Nullable List<LessonsBean.DataBean> data) {
        super(R.layout.item_lesson_list_detail2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonsBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.img_lesson);
        ImageLoader.loadImage(imageView, item.getUrl());
        // Type 1 gets "文本课" and 2 gets "音频课"; any other value, including 0, falls through to
        // "视频课".
        if (item.getType() == 0x01) {
            helper.setText(R.id.textView_lesson_type, "文本课");
        } else if (item.getType() == 2) {
            helper.setText(R.id.textView_lesson_type, "音频课");
        } else {
            helper.setText(R.id.textView_lesson_type, "视频课");
        }

        helper.setText(R.id.tv_lesson_title, item.getTitle());
        helper.setText(R.id.textView_lesson_info, item.getChapter_num());

        List<String> key_word = item.getKey_word();
        // A null or empty keyword list writes neither tab, so a recycled row keeps the previous
        // lesson's tabs.
        if (key_word != null && key_word.size() > 0) {
            if (key_word.size() == 1) {
                // With one keyword, tab two is cleared so a recycled row does not keep old text.
                helper.setText(R.id.tv_tab_one, key_word.get(0));
                helper.setText(R.id.tv_tab_two, "");
            } else if (key_word.size() == 2) {
                helper.setText(R.id.tv_tab_one, key_word.get(0));
                helper.setText(R.id.tv_tab_two, key_word.get(1));
            } else {
                helper.setText(R.id.tv_tab_one, key_word.get(0));
                helper.setText(R.id.tv_tab_two, key_word.get(1));
            }

        }

        helper.setText(R.id.textView_price, item.getReal_price());
        helper.setText(R.id.textView_old_price, item.getPrice());
        // Logs the lesson id on every bind, and binding runs again each time a row scrolls back
        // into view.
        Logger.logMessage("item.convert=" + item.getId());


    }
}
