/*
 * Renders a lesson list grouped into sections, where each header shows a section title and each
 * body row hosts its own nested RecyclerView of lessons. A body row builds a fresh LessonAdapter
 * from its section's lesson infos every time it binds. Item clicks inside that inner list are
 * forwarded to the ItemChildClickListener given to the constructor, through its
 * onItemChildLongClick method, passing the inner adapter, the clicked view and the inner position.
 */
package com.norrator.ebabydemo.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.ItemChildClickListener;
import com.norrator.ebabydemo.entity.LessonListSection;
import com.norrator.ebabydemo.entity.LessonsBean;
import com.norrator.ebabydemo.tools.DividerDecoration;
import com.norrator.ebabydemo.utils.Logger;

import java.util.List;

public class LessonListAdapter extends BaseSectionQuickAdapter {
    /**
     * Receives clicks from every nested lesson list and must be non-null, because the inner click
     * handler calls it without a check.
     */
    ItemChildClickListener clickListener;

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper, (LessonListSection) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNestedList(helper, (LessonListSection) item);
    }

    public LessonListAdapter(List<LessonListSection> data, ItemChildClickListener clickListener) {
        super(R.layout.item_lesson_list_detail, R.layout.item_lesson_list_head, data);
        this.clickListener = clickListener;
    }

    protected void convertHeader(BaseViewHolder helper, LessonListSection item) {
        helper.setText(R.id.textView_lesson_list_title, item.header);
        Logger.logMessage("item.header=" + item.header);
    }

    protected void bindNestedList(BaseViewHolder helper, LessonListSection item) {
        List<LessonsBean.DataBean> dataBeen = item.t.getLessonsInfos();
        RecyclerView rv = (RecyclerView) helper.getView(R.id.recycler_lesson_list_detail);
        rv.setLayoutManager(new LinearLayoutManager(BaseApplication.appContext));//初始化recylerview
        LessonAdapter lessonAdapter = new LessonAdapter(dataBeen);
        // Layout manager and adapter are replaced on each bind, but decorations accumulate. The
        // count check stops a recycled row from stacking another divider each time it is rebound.
        if (rv.getItemDecorationCount() == 0) rv.addItemDecoration(new DividerDecoration(1, 3, BaseApplication.appContext.getResources().getColor(R.color.gray7), 50));
        rv.setAdapter(lessonAdapter);
        lessonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickListener.onItemChildLongClick(adapter, view, position);
            }
        });
    }
}
