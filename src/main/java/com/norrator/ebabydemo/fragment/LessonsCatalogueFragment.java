/*
 * Shows a vertical list of lesson chapters and opens a player screen for the chapter the user
 * taps. initViews builds the RecyclerView and binds a ChapterAdapter to the list field, which
 * starts empty. The hosting code later supplies the chapters through setChapters. onItemClick
 * reads the tapped row from that same field, so row positions line up with the list passed in
 * last.
 */
package com.norrator.ebabydemo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.MusicVideoActivity;
import com.norrator.ebabydemo.adapter.ChapterAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.LessonsDetail;
import com.norrator.ebabydemo.tools.SpaceItemDecoration;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LessonsCatalogueFragment extends BaseFragment  implements BaseQuickAdapter.OnItemClickListener{
    private RecyclerView recyclerView;
    private ChapterAdapter adapter;
    private List<LessonsDetail.DataBean.Chapter> list=new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lessonscatalogue;
    }

    @Override
    protected void initViews(View mainView) {
        super.initViews(mainView);
        recyclerView=mainView.findViewById(R.id.recycle_lesson_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration decoration=new SpaceItemDecoration(30);
        recyclerView.addItemDecoration(decoration);
        // The adapter starts with the empty field list, so no rows show until setChapters is
        // called.
        adapter=new ChapterAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Bundle bundle=new Bundle();
        // Position i indexes the field list that setChapters last assigned; its URL and a type of
        // 1 go to MusicVideoActivity in the Bundle.
        bundle.putString("url",list.get(i).getUrl());
        bundle.putInt("type",1);
        CommonUtils.startActivity(getActivity(),MusicVideoActivity.class,bundle,false);
    }

    /**
     * Must be called only after initViews, because the adapter is created there. The field takes
     * the caller's list reference, so later clicks index that same list, and notifyDataSetChanged
     * redraws every row.
     */
    public void setChapters(List<LessonsDetail.DataBean.Chapter> chapterList){
        list=chapterList;
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();
        Logger.logError("setList"+chapterList.size()+";"+list.size());
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logError("onHiddend="+hidden);
    }
}
