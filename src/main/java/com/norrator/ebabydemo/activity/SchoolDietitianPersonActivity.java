/*
 * A dietitian's page: a header with photo and name above a two-column grid of recipes that pages
 * with pull-to-refresh and load-more, and a title bar that turns from transparent to white once
 * the header has mostly scrolled away. Dietitian details come through a separate anonymous
 * listener, while recipe pages go through the activity's own response and error callbacks.
 * pageNumber and loadingMore are shared by onRefresh, onLoadMore and those callbacks: refresh
 * resets to page 1 and replaces the list, load more appends the next page, and a null page list or
 * a failed load-more steps pageNumber back.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.adapter2.SchoolDietitianRecipeAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.DieTitianDetailEntity;
import com.norrator.ebabydemo.entity.response.die.PersonRecipeEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SchoolDietitianPersonActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private SchoolDietitianRecipeAdapter recipeAdapter;
    /**
     * Scroll distance past which the title bar turns white, set once from the measured header and
     * title bar.
     */
    private int scrollThreshold;
    private GridLayoutManager layoutManager;
    private View toolbarView;
    private PullableRecycleView recyclerView;
    private RelativeLayout titleBar;
    private View emptyView, backView;
    private TextView titleText, headerName;
    private ImageView headerImage;
    private List<PersonRecipeEntity.DataBeanX.DataBean> recipes = new ArrayList<>();
    private String dietitianId;
    private int pageNumber = 1;
    private PullToRefreshLayout refreshLayout;
    /**
     * Starts true, so the first load appends to the empty list and ends with finishLoadMore.
     */
    private boolean loadingMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_dietitian_person;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The dietitian id comes from the "id" intent extra, as in DietitianPersonActivity.
        dietitianId = getIntent().getStringExtra("id");
        toolbarView = findViewById(R.id.view_toobar);
        refreshLayout = findViewById(R.id.refresh_view_news);
        recyclerView = findViewById(R.id.recyvle_shops);
        titleBar = findViewById(R.id.rl_custom_title);
        backView = findViewById(R.id.tv_back);
        titleText = findViewById(R.id.shop_title);
        emptyView = findViewById(R.id.tv_empty_view);
        View header = LayoutInflater.from(this).inflate(R.layout.shcool_dietitian_person_header, null);
        headerImage = header.findViewById(R.id.img_header_dynamic);
        headerName = header.findViewById(R.id.tv_header_name);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recipeAdapter = new SchoolDietitianRecipeAdapter(this, 0x14, recipes);
        recyclerView.setAdapter(recipeAdapter);
        refreshLayout.setOnRefreshListener(this);
        recipeAdapter.setOnItemClickListener(this);
        recipeAdapter.addHeaderView(header);
        header.measure(0, 0);
        titleBar.measure(0, 0);
        // Example: a 600 px header and a 120 px title bar give 600 - 240 = 360.
        scrollThreshold = header.getMeasuredHeight() - titleBar.getMeasuredHeight() * 2;
        StatusBarUtils.setTranslucentForView(this, 0, titleBar);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dxX, int dyY) {
                super.onScrolled(recyclerView, dxX, dyY);
                //计算如何动态变换color
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleItemView = layoutManager.findViewByPosition(firstVisiblePosition);
                // The scroll distance is exact while the header is the first visible row. Once
                // the header is off screen, the distance is treated as past the threshold.
                int scrollY = firstVisiblePosition > 0 ? scrollThreshold + 1 : -firstVisibleItemView.getTop();
                // Example with threshold 360: a header top of -400 gives 400, so the bar turns
                // white and shows the name; a top of -200 keeps it transparent.
                if (scrollY <= scrollThreshold) {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    StatusBarUtils.setTranslucentForView(SchoolDietitianPersonActivity.this, 0, titleBar);
                    titleText.setVisibility(View.GONE);
                } else if (scrollY > scrollThreshold) {
                    StatusBarUtils.setStatusBarColor(SchoolDietitianPersonActivity.this, getResources().getColor(R.color.white));
                    StatusBarUtils.setLightMode(SchoolDietitianPersonActivity.this);
                    titleText.setVisibility(View.VISIBLE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });
        loadDietitianInfo();
        loadRecipes();
    }

    private void loadDietitianInfo() {
        // A separate listener keeps the details answer out of the recipe handling in
        // onResponseSuccess; errors are ignored and the header stays empty.
        ApiClient.getParentV2("dietitian/getDietitianDetails", ApiRequests.idParams(dietitianId), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    DieTitianDetailEntity tianDetail = JsonUtils.fromJson2(response, DieTitianDetailEntity.class);
                    if (tianDetail != null && tianDetail.getData() != null) showDietitianInfo(tianDetail.getData());
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestType) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    private void loadRecipes() {
        // Sends the current pageNumber, which onRefresh and onLoadMore set before calling this.
        ApiClient.getParentV2("dietitian/getCookbookList", ApiRequests.idPageParams(dietitianId, "" + pageNumber), this, this);
    }

    private void showDietitianInfo(DieTitianDetailEntity.DataBean tianDetailBean) {
        titleText.setText(tianDetailBean.getName());
        ImageLoader.loadCircleImage(headerImage, tianDetailBean.getHead_img(), R.drawable.default_header);
        headerName.setText(tianDetailBean.getName());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", recipes.get(position).getId());
        bundle.putString("name", recipes.get(position).getCookbook_name());
        CommonUtils.startActivity(this, DietitianWeek2Activity.class, bundle, false);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        Logger.logError("這裡是個人菜譜返回的信息" + response + "," + pageNumber);
        // The refresh indicator is stopped whatever the response code.
        stopRefreshing();
        if (CommonUtils.getCode(response).equals("100000")) {
            PersonRecipeEntity personRecipeEntity = JsonUtils.fromJson2(response, PersonRecipeEntity.class);
            if (personRecipeEntity != null) {
                PersonRecipeEntity.DataBeanX dataBeanX = personRecipeEntity.getData();
                if (dataBeanX != null) {
                    List<PersonRecipeEntity.DataBeanX.DataBean> result = dataBeanX.getData();
                    if (result != null) {
                        if (!loadingMore) {
                            //不是加载更多
                            if (recipes != null && 0 != result.size()) recipes.clear();
                        }
                        recipes.addAll(result);
                        recipeAdapter.notifyDataSetChanged();
                    } else {
                        // A null page list steps pageNumber back so the next load-more asks for
                        // the same page again.
                        pageNumber--;
                    }
                }
            }
        } else ToastUtil.getInstance().show(response);
        // The empty view is updated after every response, including ones with an error code.
        if (recipes == null || 0 == recipes.size()) {
            emptyView.setVisibility(View.VISIBLE);
        } else emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestType) {
        super.onRequestError(call, e, requestType);
        // Only a failed load-more steps back, since a refresh always restarts at page 1.
        if (loadingMore) pageNumber--;
        stopRefreshing();
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        // Called after success and error too, so a stop can be scheduled more than once per
        // request.
        stopRefreshing();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = false;
        pageNumber = 1;
        loadRecipes();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        pageNumber++;
        loadRecipes();
    }

    public void stopRefreshing() {
        // Waits 1000 ms and then reads loadingMore to choose between ending load-more and ending
        // refresh.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loadingMore) refreshLayout.finishLoadMore(0);
                else refreshLayout.finishRefresh(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
}
