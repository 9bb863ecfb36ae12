package com.norrator.ebabydemo.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.b.a;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.ItemChildClickListener;
import com.norrator.ebabydemo.entity.LessonListSection;
import com.norrator.ebabydemo.entity.Lessons;
import com.norrator.ebabydemo.entity.LessonsBean;
import com.norrator.ebabydemo.tools.DividerDecoration;
import com.norrator.ebabydemo.utils.Logger;

import java.util.List;

/**
 * Sectioned list. Header rows use item_lesson_list_head, and body rows use
 * item_lesson_list_detail, with each body row holding its own nested RecyclerView of lessons.
 */
public class LessonListAdapter extends b_2 {
    ItemChildClickListener clickListener;

    @Override
    protected void a(c_2 helper, a item) {
        // Every item given to this adapter must be a LessonListSection, or the cast throws
        // ClassCastException.
        convertHeader(helper, (LessonListSection) item);
    }

    @Override
    protected void a(c_2 helper, Object item) {
        bindNestedList(helper, (LessonListSection) item);
    }

    public LessonListAdapter(List<LessonListSection> data, ItemChildClickListener clickListener) {
        super(R.layout.item_lesson_list_detail, R.layout.item_lesson_list_head, data);
        this.clickListener = clickListener;
    }

    protected void convertHeader(c_2 helper, LessonListSection item) {
        helper.a(R.id.textView_lesson_list_title, item.header);
        Logger.logMessage("item.header=" + item.header);
    }

    protected void bindNestedList(c_2 helper, LessonListSection item) {
        // The section payload t must be a Lessons instance, or this cast throws.
        List<LessonsBean.DataBean> dataBeen = ((Lessons) item.t).getLessonsInfos();
        RecyclerView rv = (RecyclerView) helper.b(R.id.recycler_lesson_list_detail);
        rv.setLayoutManager(new LinearLayoutManager(BaseApplication.appContext));//初始化recylerview
        // A new inner adapter and layout manager are created on each bind, so the nested list
        // always reflects this section's lessons.
        LessonAdapter lessonAdapter = new LessonAdapter(dataBeen);
        rv.addItemDecoration(new DividerDecoration(1, 3, BaseApplication.appContext.getResources().getColor(R.color.gray7), 50));
        rv.setAdapter(lessonAdapter);
        lessonAdapter.a(new a_2.b() {
            @Override
            public void b(a_2 adapter, View view, int position) {
                // Child clicks inside the nested list reach the outer listener as long-click
                // events, carrying the nested adapter and the position within it.
                clickListener.onItemChildLongClick(adapter, view, position);
            }
        });
    }
}
