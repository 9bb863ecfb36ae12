/*
 * Shows a dietitian's weekly cookbook as a cover-flow carousel of week cards, lets the user vote
 * for it, and opens recipe or analysis screens from taps inside a card. initViews reads the
 * cookbook id and name from the launching intent and binds the adapter to the shared weekList.
 * initData then requests the details, and onResponseSuccess appends the returned weeks to that
 * same list before refreshing the adapter. Tapping the vote text sends a vote of type "1"; a
 * "101603" reply opens a dialog whose button sends the vote again with type "2". Taps inside a
 * card read the tapped week's morning, noon and night lists and forward the chosen dish's menu id.
 */
package com.norrator.ebabydemo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter2.CoverFlowAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.die.RecipeVoteEntity;
import com.norrator.ebabydemo.entity.response.die.WeekRecipeEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import recycler.coverflow.RecyclerCoverFlow;

public class DietitianWeek2Activity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    private View containerView;
    private TextView tempView;
    private CustomTitle titleView;

    private String recipeId;
    private String recipeName;
    /**
     * The adapter is given this list object and keeps reading it, so responses fill it in place
     * instead of replacing it.
     */
    private List<WeekRecipeEntity.DataBean.WeekBean> weekList = new ArrayList<>();
    private CoverFlowAdapter adapter;
    private RecyclerCoverFlow coverFlow;

    private Activity hostActivity;
    /**
     * Holds the analysis text from the last successful detail response. It stays null until one
     * arrives and is forwarded unchanged to the analysis screen.
     */
    private String content;

    /**
     * These four fields are overwritten on every child tap. Each meal list is null when the tapped
     * week has no such meal.
     */
    private WeekRecipeEntity.DataBean.WeekBean selectedWeek;
    private List<WeekRecipeEntity.DataBean.WeekBean.MorningBean> morningList;
    private List<WeekRecipeEntity.DataBean.WeekBean.NoonBean> noonList;
    private List<WeekRecipeEntity.DataBean.WeekBean.NightBean> nightList;
    private String voteType = "1";
    private TextView voteView;

    @Override
    protected void initViews() {
        super.initViews();
        hostActivity = this;
        // getStringExtra returns null when the "id" extra is absent, and the null is then sent
        // unchanged in both the detail request and the vote request.
        recipeId = getIntent().getStringExtra("id");
        recipeName = getIntent().getStringExtra("name");
        containerView = findViewById(R.id.ll_container);
        titleView = (CustomTitle) findViewById(R.id.title_recipe);
        tempView = (TextView) findViewById(R.id.tv_temp);
        voteView = (TextView) findViewById(R.id.tv_vote);

        coverFlow = (RecyclerCoverFlow) findViewById(R.id.recyclerview);
        titleView.setTittle(recipeName);
        // weekList is still empty here, so the carousel has no cards until onResponseSuccess fills
        // the list and notifies the adapter.
        adapter = new CoverFlowAdapter(20, this, weekList);
        coverFlow.setAdapter(adapter);

        // The activity itself is the click listener, so taps on the vote text reach onClick below.
        voteView.setOnClickListener(this);
        // Registers this activity as the item child click listener; taps on dish images and the
        // analysis text arrive in onItemChildClick.
        adapter.setOnItemChildClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        loadWeekRecipes();
    }

    private void loadWeekRecipes() {
        Logger.logError("周食谱参数" + ApiRequests.idParamsAlt(recipeId).toString());
        // The activity is passed as the callback, so the reply is handled by this class's
        // onResponseSuccess and onRequestError.
        ApiClient.getParentV2("dietitian/getCookbookDetails", ApiRequests.idParamsAlt(recipeId), this, this);
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dietitian_week2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vote:
                // The button always sends type "1". Type "2" is sent only from the re-vote dialog.
                voteRecipe("1");
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the voteType field, and only the parameter is sent. The reply has
     * three outcomes: code "100000" shows the server message (or a fallback text) and changes the
     * vote label; code "101603" opens the re-vote dialog; any other code shows a failure toast.
     */
    private void voteRecipe(final String voteType) {
        Logger.logError("这里是给菜谱投票参数" + ApiRequests.idTypeParams(recipeId, voteType).toString());
        ApiClient.getParentV2("dietitian/voteCookbook", ApiRequests.idTypeParams(recipeId, voteType), this, new RequestErrorListener() {
            @Override
            public void onRequestError(Call call, Exception e, int id) {
                Logger.logError("这里是给菜谱投票" + e.toString());
            }

            @Override
            public void onResponseSuccess(String result) {
                Logger.logError("这里是给菜谱投票参数2" + result);
                // getCode is evaluated separately in each branch, so a reply whose code is neither
                // value falls through both checks to the failure toast.
                if (CommonUtils.getCode(result).equals("100000")) {
                    RecipeVoteEntity entity = JsonUtils.fromJson2(result, RecipeVoteEntity.class);
                    if (entity != null && entity.getMsg() != null) {
                        ToastUtil.getInstance().show(entity.getMsg());
                    } else {
                        ToastUtil.getInstance().show("投票成功");
                    }

                    voteView.setText("投票成功");
                } else if (CommonUtils.getCode(result).equals("101603")) {
                    showRevoteDialog();
                } else {
                    ToastUtil.getInstance().show("投票失败,请重新投票");
                }
            }

            @Override
            public void onRequestFinished() {
                Logger.logError("这里是给菜谱投票出错了");
            }
        });
    }

    /**
     * The confirm button sends a type-"2" vote and closes the dialog through
     * CommonUtils.dismissDialog rather than through the local reference. Cancelling closes it
     * through the same helper. If the type-"2" vote also returns "101603", the vote callback opens
     * another dialog.
     */
    private void showRevoteDialog() {
        AlertDialog dialog = CommonUtils.showDialog(this, R.layout.dialog_vote_again);
        dialog.findViewById(R.id.tv_dia_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteRecipe("2");
                CommonUtils.dismissDialog();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CommonUtils.dismissDialog();
            }
        });
    }

    @Override
    public void onResponseSuccess(String result) {
        Logger.logError("新的营养师数据：" + result);
        // Replies with any other code are not parsed, and the list and carousel stay unchanged.
        if (CommonUtils.getCode(result).equals("100000")) {
            WeekRecipeEntity entity = JsonUtils.fromJson2(result, WeekRecipeEntity.class);
            if (entity != null) {
                WeekRecipeEntity.DataBean data = entity.getData();
                // If data or its week list is null, neither the list nor the carousel visibility
                // is touched.
                if (data != null && null != data.getWeek()) {
                // This appends to whatever the list already holds, because the list is not cleared
                // first.
                weekList.addAll(data.getWeek());
                    content = data.getContent();
                    // The carousel is hidden when the server returns an empty week array and shown
                    // otherwise.
                    if(weekList.size()==0){
                        coverFlow.setVisibility(View.GONE);
                    }else{
                        coverFlow.setVisibility(View.VISIBLE);
                    }
                adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            // position indexes the adapter's data, which this cast expects to hold WeekBean items.
            // The parameter shadows the adapter field.
            selectedWeek = (WeekRecipeEntity.DataBean.WeekBean) adapter.getData().get(position);
            // Each if/else stores the getter's result, so a missing meal leaves its list null. The
            // switch below checks for that null.
            if (selectedWeek.getMorning() != null) {
             morningList  = selectedWeek.getMorning();
            } else {
                morningList = null;
            }

            if (selectedWeek.getNoon() != null) {
                noonList = selectedWeek.getNoon();
            } else {
                noonList = null;
            }

            if (selectedWeek.getNight() != null) {
                nightList = selectedWeek.getNight();
            } else {
                nightList = null;
            }

            // The bundle is filled only by the case that matches the tapped view. Any other view
            // id leaves it unused.
            final Bundle bundle = new Bundle();
            switch (view.getId()) {
                // The one, two and three images map to indexes 0, 1 and 2. A case returns without
                // navigating when its list is shorter than that position. For example, a morning
                // list with 2 dishes ignores iv_morning_three because 2 < 3.
                case R.id.iv_morning_one:
                    if (morningList == null||morningList.size() < 1) {
                        return;
                    }
                    bundle.putString("id", morningList.get(0).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_morning_two:
                    // The logged size is 0 when the list is null, so the log line itself cannot
                    // fail on a missing meal.
                    Logger.logError("周食谱参数123进来了"+(morningList == null ? 0 : morningList.size()));
                    if (morningList == null||morningList.size() < 2) {
                        Logger.logError("周食谱参数123数据为空");

                        return;
                    }
                    bundle.putString("id", morningList.get(1).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_morning_three:
                    if (morningList == null||morningList.size() < 3) {
                        return;
                    }
                    bundle.putString("id", morningList.get(2).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_noon_one:
                    if (noonList == null||noonList.size() < 1) {

                        return;
                    }
                    bundle.putString("id", noonList.get(0).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_noon_two:
                    if (noonList == null||noonList.size() < 2) {
                        return;
                    }
                    bundle.putString("id", noonList.get(1).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_noon_three:
                    if (noonList == null||noonList.size() < 3) {
                        return;
                    }
                    bundle.putString("id", noonList.get(2).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_night_one:
                    if (nightList == null||nightList.size() < 1) {
                        return;
                    }
                    bundle.putString("id", nightList.get(0).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_night_two:
                    if (nightList == null||nightList.size() < 2) {
                        return;
                    }
                    bundle.putString("id", nightList.get(1).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                case R.id.iv_night_three:
                    if (nightList == null||nightList.size() < 3) {
                        return;
                    }
                    bundle.putString("id", nightList.get(2).getMenu_id());
                    CommonUtils.startActivity(hostActivity, DietitianRecipeActivity.class, bundle, false);
                    break;
                // The analysis tap does not look at the tapped week. It forwards the cookbook-wide
                // content, which is null before a successful detail response.
                case R.id.tv_dietitian_any:
                    bundle.putString("content", content);
                    CommonUtils.startActivity(hostActivity, DietitianAnalyseActivity.class, bundle, false);
                    break;
                default:
                    break;
            }
        }
    }
}
