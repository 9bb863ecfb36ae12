/*
 * Fetches the lesson list from the server, groups lessons that sit next to each other and share a
 * label into header and content sections, and shows them in a pull-to-refresh RecyclerView.
 * initViews sends two requests. loadGrades keeps grade data in the grades field through its own
 * anonymous listener. loadLessons passes this fragment as the listener, so the reply comes back
 * through onResponseSuccess or onRequestError. Pull-down refresh and load-more both repeat the
 * same full request. Every reply, success or error, ends the refresh animation one second later
 * through stopRefresh.
 */
package com.norrator.ebabydemo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.LessonsDetailActivity;
import com.norrator.ebabydemo.adapter.LessonListAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.ItemChildClickListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.GradeBean;
import com.norrator.ebabydemo.entity.LessonListSection;
import com.norrator.ebabydemo.entity.Lessons;
import com.norrator.ebabydemo.entity.LessonsBean;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LessonsFragment extends BaseFragment implements ItemChildClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView lessonsRecycler;
    private PullToRefreshLayout refreshLayout;
    private LessonListAdapter adapter;
    private List<LessonListSection> sections = new ArrayList<>();
    private LessonListSection currentSection;
    /**
     * currentLessons and lessons are fields that hold the group being built while the response
     * loop moves from one lesson to the next.
     */
    List<LessonsBean.DataBean> currentLessons = null;
    Lessons lessons = null;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lessons;
    }

    @Override
    protected void initViews(View mainView) {
        super.initViews(mainView);
        lessonsRecycler = mainView.findViewById(R.id.recycle_kecheng_list);
        refreshLayout = mainView.findViewById(R.id.refresh_view_kecheng);
        refreshLayout.setOnRefreshListener(this);
        loadGrades();
        loadLessons();
    }

    public void reload(){
        loadGrades();
    }

    /**
     * Replaced only when a grade reply passes the code check and carries non-null data; otherwise
     * the previous list stays.
     */
    private List<GradeBean.DataBean> grades=new ArrayList<>();
    private void loadGrades(){
        ApiClient.getParentV3("courses/getGrade", ApiRequests.tokenMapParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String success) {
                if (CommonUtils.getCode(success).equals("")){
                    GradeBean gradeBean= JsonUtils.fromJson2(success,GradeBean.class);
                    if (gradeBean!=null&&gradeBean.getData()!=null) {
                        grades=gradeBean.getData();
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {

            }

            @Override
            public void onRequestFinished() {

            }
        });

    }

    private void loadLessons() {
        // Asks for the course list with an empty grade value and routes the reply to this
        // fragment's callbacks.
        ApiClient.postJsonV3("courses/getList", ApiRequests.buildGradeJson(""), getActivity(), this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    public void onResponseSuccess(String success) {
        super.onResponseSuccess(success);
        // Runs before any parsing, so a reply that fails the code check or parses to null still
        // ends the refresh animation.
        stopRefresh();
        if (CommonUtils.getCode(success).equals("")) {
            LessonsBean lessonsBean =JsonUtils.fromJson2(success,LessonsBean.class);
            if (lessonsBean!=null) {
                List<LessonsBean.DataBean> dateList = lessonsBean.getData();
                if (dateList != null) {
                    // Clearing the sections and resetting currentSection keeps a refresh from
                    // appending to the old groups, and it makes the first lesson open a new group.
                    if (sections != null && sections.size() != 0) {
                        sections.clear();
                        currentSection = null;
                    }
                    // Only neighbouring lessons merge. Labels A, A, B give four sections: header
                    // A, content with two lessons, header B, content with one. Labels A, B, A give
                    // three separate groups. currentSection always points at the header, so the
                    // header-label check compares against the latest group's label.
                    for (int i = 0; i < dateList.size(); i++) {
                        String lessonTitle = dateList.get(i).getLabel();
                        //当前分组为空、不是头部或标签不同时新建分组，否则只追加到当前分组
                        if (currentSection == null || !currentSection.isHeader || !currentSection.header.equals(lessonTitle)) {
                            currentLessons = new ArrayList<>();
                            currentSection = new LessonListSection(true, lessonTitle);
                            sections.add(currentSection);
                            currentLessons.add(dateList.get(i));
                            lessons = new Lessons(currentLessons);
                            LessonListSection currentList = new LessonListSection(lessons);
                            sections.add(currentList);
                        } else {
                            // The lesson is appended to currentLessons, the list that was handed
                            // to the latest group's Lessons object.
                            currentLessons.add(dateList.get(i));
                        }
                    }
                    // Each successful reply builds a new adapter and layout manager, replacing the
                    // ones from the previous load.
                    adapter = new LessonListAdapter(sections, this);
                    lessonsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                    lessonsRecycler.setAdapter(adapter);
                }
            }
        }

    }

    @Override
    public void onRequestError(Call call, Exception e, int Cancel) {
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's data is cast to lesson entries, and the id at the pressed position is
        // passed to LessonsDetailActivity as lessonsId.
        List<LessonsBean.DataBean> temp = (List<LessonsBean.DataBean>) adapter.getData();
        Logger.logError("onItemClick=" + temp.get(position).getId());
        Bundle bundle = new Bundle();
        bundle.putString("lessonsId", temp.get(position).getId());
        CommonUtils.startActivity(getActivity(), LessonsDetailActivity.class, bundle, false);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadLessons();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more fetches the whole list again, the same as a refresh; there is no paging.
        loadLessons();
    }

    public void stopRefresh() {
        // The Handler is bound to the calling thread's looper and calls refreshFinish(0) after a
        // 1000 ms delay.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
}
