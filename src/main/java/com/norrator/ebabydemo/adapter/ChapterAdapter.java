/*
 * Binds lesson chapters to item_lessons_detail rows, one row per chapter, putting each chapter's
 * title in the title text view. The serial text view is looked up on each bind but given no text.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.LessonsDetail;

import java.util.List;

public class ChapterAdapter extends BaseQuickAdapter<LessonsDetail.DataBean.Chapter,BaseViewHolder> {

    public ChapterAdapter(@Nullable List<LessonsDetail.DataBean.Chapter> data) {
        super(R.layout.item_lessons_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonsDetail.DataBean.Chapter item) {
        helper.getView(R.id.textView_lesson_erial);
        helper.setText(R.id.textView_lesson_title,item.getTitle());

    }
}
