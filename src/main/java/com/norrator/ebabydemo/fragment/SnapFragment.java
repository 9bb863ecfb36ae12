/*
 * Shows the users who liked one dynamic post and opens a user's home page when a row is tapped.
 * The post id is read from the host activity's intent extras under "dynamicId". The list is filled
 * in two ways: reload() requests dynamic/detail and onResponseSuccess parses the reply, or the
 * host passes a list to showFabulous. Both ways replace fabulousList in place, refresh the adapter
 * and report the like count through a cast to DynamicDetailActivity, so this fragment must be
 * hosted by that activity.
 */
package com.norrator.ebabydemo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DynamicDetailActivity;
import com.norrator.ebabydemo.activity.PersonalHomePageActivity;
import com.norrator.ebabydemo.adapter.PraiseAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.response.DynamicDetailResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

//动态详情的点赞列表
public class SnapFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView snapView;
    /**
     * Shared with fabulousAdapter as the same instance, so it is refilled rather than reassigned.
     */
    private List<DynamicDetailResponseEntity.DataBean.FabulousBean> fabulousList = new ArrayList<>();
    private PraiseAdapter fabulousAdapter;
    /**
     * Stays null when the activity has no extras, and requestDetail then sends that null id.
     */
    private String dynamicId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_snap;
    }

    @Override
    protected void initViews(View view) {

        super.initViews(view);
        snapView = (RecyclerView) view.findViewById(R.id.recycle_snap);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        snapView.setLayoutManager(layoutManager);
        fabulousAdapter = new PraiseAdapter(fabulousList);
        snapView.setAdapter(fabulousAdapter);
        fabulousAdapter.setOnItemClickListener(this);
        Bundle bundle = getActivity().getIntent()
                .getExtras();
        if (bundle != null) {
            dynamicId = bundle.getString("dynamicId");
        }


    }


    /**
     * Calls onResume when the fragment becomes visible while resumed, and onPause when it is
     * hidden, which ties the lifecycle calls to page visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {

            onResume();
        } else if (!isVisibleToUser) {

            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * The fragment itself is the listener, so the reply arrives at onResponseSuccess.
     */
    private void requestDetail() {
        ApiClient.getParentV2("dynamic/detail", ApiRequests.dynamicIdParams(dynamicId),
                getActivity(), this);
    }

    @Override
    public void onResponseSuccess(String jsonString) {
        super.onResponseSuccess(jsonString);
        String code = CommonUtils.getCode(jsonString);
        // A non-100000 code is ignored without a message; getData is read straight from the parse
        // result.
        if (code.equals("100000")) {
            DynamicDetailResponseEntity.DataBean data =
                    JsonUtils.fromJson2(jsonString, DynamicDetailResponseEntity.class).getData();
            if (data != null) {
                List<DynamicDetailResponseEntity.DataBean.FabulousBean> list =
                        data.getFabulous();
                if (fabulousList != null && fabulousList.size() != 0) {
                    fabulousList.clear();
                }
                fabulousList.addAll(list);
                fabulousAdapter.notifyDataSetChanged();
                ((DynamicDetailActivity) getActivity()).setZanCount(list.size());
            }
        }
    }

    /**
     * The only public way to trigger a network refresh of the likes.
     */
    public void reload() {
        requestDetail();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            DynamicDetailResponseEntity.DataBean.FabulousBean item =
                    ((DynamicDetailResponseEntity.DataBean.FabulousBean) adapter.getData()
                            .get(position));

            Bundle bundle = new Bundle();
            // fromPage tells the home page it was opened from the post detail; the user type is
            // sent as a string.
            bundle.putString("fromPage", "dynamicDetail");
            bundle.putString("userId", item.getCreate_id());
            bundle.putString("userType", item.getType() + "");
            CommonUtils.startActivity(getActivity(), PersonalHomePageActivity.class, bundle, true);
        }
    }

    /**
     * Fills the list from likes the caller already has, with no request.
     */
    public void showFabulous(List<DynamicDetailResponseEntity.DataBean.FabulousBean> list) {
        if (fabulousList != null && fabulousList.size() != 0) {
            fabulousList.clear();
        }
        fabulousList.addAll(list);
        fabulousAdapter.notifyDataSetChanged();
        ((DynamicDetailActivity) getActivity()).setZanCount(list.size());
    }


}
