package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.c_2;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.LessonsDetail;

import java.util.List;

/**
 * Binds each Chapter to the item_lessons_detail layout. Only the chapter title text is filled in
 * from the item.
 */
public class ChapterAdapter extends a_2<LessonsDetail.DataBean.Chapter,c_2> {

    public ChapterAdapter(@Nullable List<LessonsDetail.DataBean.Chapter> data) {
        super(R.layout.item_lessons_detail, data);
    }

    @Override
    protected void a(c_2 helper, LessonsDetail.DataBean.Chapter item) {
        helper.b(R.id.textView_lesson_erial);
        helper.a(R.id.textView_lesson_title,item.getTitle());

    }
}
