/*
 * Shows one dietitian's profile and that dietitian's recipes. initViews reads the dietitian id
 * from the intent, puts an inflated profile header above a two-column recipe grid, and sends three
 * independent requests: membership, profile detail and the first recipe page. The membership reply
 * sets memberState, which vote checks when the vote text is tapped. The detail reply fills the
 * header and voteStatus. Recipe pages come back through this activity's own onResponseSuccess. The
 * refresh callbacks set pageNumber and isLoadMore before calling loadRecipes, and both the
 * response handler and stopRefreshing read them.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter2.HonorLabelAdapter;
import com.norrator.ebabydemo.adapter2.PersonRecipeAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.DieTitianDetailEntity;
import com.norrator.ebabydemo.entity.response.VoteEntity;
import com.norrator.ebabydemo.entity.response.die.PersonRecipeEntity;
import com.norrator.ebabydemo.entity.response.die.vip.IsMemberIVP;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;
import com.norrator.ebabydemo.view.MyListview;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.raphets.roundimageview.RoundImageView;

public class DietitianPersonActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private TextView nameText,
            recipeNumText,
            genderText,
            infoText,
            voteText;
    private MyListview honorList;
    private RoundImageView headerImage;
    private String dietitianId;
    private CustomTitle titleView;
    /**
     * Vote state as the detail reports it: 1 is shown as voted and any other value as not voted. A
     * successful vote flips it between 1 and 2.
     */
    private int voteStatus;
    private TextView tempText;
    private RelativeLayout vipLayout;
    private TextView openVipText;
    /**
     * Never changed in this class, so the pageIndex check in onResponseSuccess always passes.
     */
    private int pageIndex = 0;
    /**
     * One-based page sent to the recipe request. It is reset to 1 on refresh and incremented on
     * load more. It is decremented again when a reply carries no list.
     */
    private int pageNumber = 1;

    /**
     * Starts true, so the first page is appended to the empty list. It also tells stopRefreshing
     * which indicator to close.
     */
    private boolean isLoadMore = true;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recycleView;
    /**
     * The adapter holds this same list instance, so adding to or clearing it followed by
     * notifyDataSetChanged updates the grid.
     */
    private List<PersonRecipeEntity.DataBeanX.DataBean> recipes = new ArrayList<>();
    private PersonRecipeAdapter recipeAdapter;
    private LinearLayout emptyView;
    /**
     * Stays 2 (not a member) until getIsMember reports is_member 1. vote refuses to send a request
     * unless this is 1.
     */
    private int memberState = 2;


    @Override
    protected void initViews() {
        super.initViews();
        // The same id is sent with the detail, recipe and vote requests.
        dietitianId = getIntent().getStringExtra("id");
        titleView = findViewById(R.id.custom);
        tempText = findViewById(R.id.tv_temp);
        vipLayout = findViewById(R.id.rl_open_vip);
        openVipText = findViewById(R.id.tv_open_vip);
        refreshLayout = findViewById(R.id.ll_layout);
        recycleView = findViewById(R.id.recycle_publiv_area);
        emptyView = findViewById(R.id.tv_empty_view);
        // fillDietitian replaces this listener once the detail arrives.
        openVipText.setOnClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_die_person,
                null, false);
        // Two recipe cards per row. The header is added to the adapter rather than to the layout
        // manager.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recycleView.setLayoutManager(manager);
        recipes = new ArrayList<>();
        recipeAdapter = new PersonRecipeAdapter(20, recipes);
        recycleView.setAdapter(recipeAdapter);
        recipeAdapter.addHeaderView(headerView);
        refreshLayout.setOnRefreshListener(this);
        recipeAdapter.setOnItemClickListener(this);
        // These header views must be bound before any reply reaches fillDietitian, which writes to
        // them. The replies arrive asynchronously after initViews returns.
        bindHeaderViews(headerView);
        // The three requests are not chained, so their replies may come back in any order. A vote
        // tap before the membership reply is refused because memberState is still 2.
        loadMembership();
        loadDetail();
        loadRecipes();
    }

    private void bindHeaderViews(View headerView) {
        recipeNumText = headerView.findViewById(R.id.tv_recipe_num);
        nameText = headerView.findViewById(R.id.tv_name);
        genderText = headerView.findViewById(R.id.tv_gender);
        infoText = headerView.findViewById(R.id.tv_info);
        honorList = headerView.findViewById(R.id.list_honor);
        voteText = headerView.findViewById(R.id.tv_vote);
        headerImage = headerView.findViewById(R.id.iv_header);
    }

    private void loadDetail() {

        Logger.logError("这里是营养师信息:" + ApiRequests.idParams(dietitianId).toString());
        ApiClient.getParentV2("dietitian/getDietitianDetails", ApiRequests.idParams(dietitianId),
                this, new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String result) {
                        Logger.logError("这里是营养师信息:" + result);
                        // "100000" is the success code. With any other code the header stays
                        // empty.
                        if (CommonUtils.getCode(result).equals("100000")) {
                            DieTitianDetailEntity entity = JsonUtils.fromJson2(result,
                                    DieTitianDetailEntity.class);
                            if (entity != null && entity.getData() != null) {
                                fillDietitian(entity.getData());
                            }
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        Logger.logError("这里是营养师信息:" +e.toString());
                    }

                    @Override
                    public void onRequestFinished() {
                        Logger.logError("这里是营养师信息:出错了");
                    }
                });
    }

    private void loadRecipes() {
        // The page number goes out as a string. The reply and any error go to this activity's
        // onResponseSuccess and onRequestError.
        ApiClient.getParentV2("dietitian/getCookbookList",
                ApiRequests.idPageParams(dietitianId, "" + pageNumber), this, this);
    }

    private void loadMembership() {
        ApiClient.getParentV2Checked("dietitian/getIsMember", ApiRequests.tokenParams(),
                this, new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String result) {
                        if (CommonUtils.getCode(result).equals("100000")) {
                            IsMemberIVP entity = JsonUtils.fromJson2(result,
                                    IsMemberIVP.class);
                            if (entity != null && entity.getData() != null) {
                                // A member gets the VIP banner hidden. Any other value shows it
                                // and keeps voting blocked.
                                if (entity.getData().getIs_member() == 1) {
                                    memberState = 1;
                                    vipLayout.setVisibility(View.GONE);
                                } else {
                                    vipLayout.setVisibility(View.VISIBLE);
                                    memberState = 2;
                                }
                            }
                        }
                    }

                    // On failure memberState keeps its previous value, 2 at start, so voting stays
                    // blocked.
                    @Override
                    public void onRequestError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onRequestFinished() {

                    }
                });
    }

    private void fillDietitian(DieTitianDetailEntity.DataBean data) {

        titleView.setTittle(data.getName());
        nameText.setText(data.getName());
        recipeNumText.setText("食谱(" + data.getNumber() + ")");
        // Only sex 1 is shown as male; every other value, including 0, is shown as female.
        genderText.setText(data.getSex() == 1 ? "男" : "女");
        infoText.setText("职业:" + data.getOccupation() + " 学历:" + data.getEducation());
        HonorLabelAdapter honorAdapter = new HonorLabelAdapter(this, data.getHonor());
        honorList.setAdapter(honorAdapter);
        voteText.setText(data.getType() == 1 ? "已投票" : "未投票");
        // This field is stored only here, for the vote tap below and the toggle after a successful
        // vote.
        voteStatus = data.getType();
        Glide.with(this).load(data.getHead_img()).into(headerImage);
        // From now on, tapping the open-VIP text opens IntellDieActivity.
        openVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(DietitianPersonActivity.this,
                        IntellDieActivity.class, false);
            }
        });
        voteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state. For example, voteStatus 1 sends type
                // "2" and any other value sends "1". memberState is read at tap time, so a
                // membership reply that arrives late still counts.
                vote(voteStatus == 1 ? "2" : "1", memberState);
            }
        });
    }

    /**
     * Non-members get a toast and no request. For members, a successful reply flips voteStatus
     * locally instead of reloading the detail. Example: voteStatus 1 sends "2", the reply status
     * is "success", voteStatus becomes 2 and the text shows not voted.
     */
    private void vote(String type, int cur_state) {
        if(cur_state!=1){
            Toast.makeText(this,"请开通会员后参与投票", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.getParentV2("dietitian/voteDietitian",
                ApiRequests.idTypeParams(dietitianId, type),
                this, new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String result) {
                        if (CommonUtils.getCode(result).equals("100000")) {
                            VoteEntity entity = JsonUtils.fromJson2(result, VoteEntity.class);
                            // A success code with any status other than "success" changes nothing
                            // and shows nothing.
                            if(entity!=null&&entity.getStatus()!=null){
                                if("success".equals(entity.getStatus())){
                                    voteStatus = voteStatus == 1 ? 2 : 1;
                                    voteText.setText(voteStatus == 1 ? "已投票" : "未投票");
                                }
                            }
                        }else{
                            // The raw response string is what the toast shows.
                            ToastUtil.getInstance().show(result);
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onRequestFinished() {

                    }
                });
    }

    @Override
    public void onResponseSuccess(String result) {
        super.onResponseSuccess(result);
        stopRefreshing();
        if (CommonUtils.getCode(result).equals("100000")) {
            if (pageIndex == 0) {
                PersonRecipeEntity entity = JsonUtils.fromJson2(result, PersonRecipeEntity.class);
                if (entity != null) {
                    PersonRecipeEntity.DataBeanX dataBeanX = entity.getData();
                    if (dataBeanX != null) {
                        List<PersonRecipeEntity.DataBeanX.DataBean> lists = dataBeanX.getData();
                        if (lists != null) {
                            // isLoadMore is false only after a pull-to-refresh. In that case the
                            // old items are replaced, but only when the new page is not empty, so
                            // an empty refresh keeps the current list.
                            if (!isLoadMore) {
                                if (recipes != null && lists.size() != 0) {
                                    recipes.clear();
                                }
                            }

                            // Load more appends. Example: 10 items shown and page 2 brings 5,
                            // giving 15. A refresh that brings 3 items clears the 10 first and
                            // leaves 3.
                            recipes.addAll(lists);


                            recipeAdapter.notifyDataSetChanged();

                        } else {

                            // Only a null list rolls the page back, so the next load more asks for
                            // the same page again. Example: pageNumber 3 with no list goes back to
                            // 2, and the next load more requests 3 again. An empty but non-null
                            // list keeps the incremented number.
                            pageNumber--;

                        }
                    }
                }
            }
        } else {
            ToastUtil.getInstance().show(result);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        // A failed request also closes the indicator, so it does not spin forever.
        stopRefreshing();
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh restarts at page 1, like the first load.
        isLoadMore = false;
        pageNumber = 1;
        loadRecipes();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load more asks for the next page and its reply is appended.
        isLoadMore = true;
        pageNumber++;
        loadRecipes();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, DietitianWeek2Activity.class);
        // position indexes recipes directly. The chosen recipe's id and cookbook name are passed
        // on as the "id" and "name" extras.
        intent.putExtra("id", recipes.get(position).getId());
        intent.putExtra("name", recipes.get(position).getCookbook_name());
        startActivity(intent);
    }

    /**
     * This closes the load-more or refresh indicator one second later. The isLoadMore flag picks
     * which one.
     */
    public void stopRefreshing() {
        // The no-argument Handler binds to the calling thread's looper. isLoadMore is read when
        // the message runs one second later, not when this method is called. A refresh or
        // load-more started within that second therefore decides which indicator closes.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(0);
                } else {
                    refreshLayout.finishRefresh(0);
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dietitian_person2;
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        return true;
    }
}
