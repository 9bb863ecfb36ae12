/*
 * Shows one recipe's detail, looked up by the "id" extra. An ingredient list sits between an
 * inflated header (cover and name) and a footer (result text and a nutrition pie chart). A scroll
 * listener compares the header's scroll distance with headerOffset and switches the title bar
 * between transparent and white. One detail request fills the ingredient and nutrition lists in
 * fillRecipe. buildRenderer turns the nutrition values into fractions and buildPieData styles one
 * slice per entry; ChartFactory combines the two into the chart view.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter2.DieMaterialAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.die.RecipeDetailEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class DietitianRecipeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView coverImage;
    private TextView nameText, resultText,titleText;
    private RecyclerView recycler;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll distance in pixels at which the title bar turns white. It is computed once in
     * initViews from measured heights.
     */
    private int headerOffset;
    private DieMaterialAdapter adapter;
    private View backView,backDivider;
    private String recipeId;
    private View tempView,backLayout;

    /**
     * The adapter holds this same list. fillRecipe appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<RecipeDetailEntity.DataBean.MaterialBean> materials = new ArrayList<>();
    private List<RecipeDetailEntity.DataBean.FormBean> forms = new ArrayList<>();

    private CategorySeries pieRenderer;//营养比例图的数据
    /**
     * Holds the DefaultRenderer from buildPieData, while pieRenderer holds the CategorySeries from
     * buildRenderer. ChartFactory takes them in that order.
     */
    private DefaultRenderer pieData;
    private GraphicalView chartView;
    /**
     * Slice i takes pieColors[i % 8], so a ninth slice reuses the first color.
     */
    private int[] pieColors = {-13317172, -8727154, -159600, -9853711, -10914,
            -7936832, -1731600, -3307777};
    private LinearLayout chartContainer;


    @Override
    protected void initViews() {
        super.initViews();
        // The launching intent must carry extras. getExtras() returns null when it has none, and
        // this line then throws.
        recipeId = getIntent().getExtras().getString("id");
        Logger.logError("这里是吗营养师123789"+recipeId);
        backView = findViewById(R.id.iv_back);
        tempView = findViewById(R.id.tv_temp);
        backLayout = findViewById(R.id.rl_back);
        backDivider = findViewById(R.id.view_back);
        titleText = findViewById(R.id.shop_title);
        recycler = findViewById(R.id.recycler);
        backView.setOnClickListener(this);

        // The header and footer are inflated without a parent and handed to the adapter below, so
        // they scroll with the list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.dietitian_recipe_header,
                null, false);
        View footerView = LayoutInflater.from(this).inflate(R.layout.dietitian_recipe_footer,
                null, false);
        coverImage = headerView.findViewById(R.id.iv_header);
        nameText = headerView.findViewById(R.id.tv_name);
        resultText = footerView.findViewById(R.id.tv_result);
        chartContainer = footerView.findViewById(R.id.ll_expense_piechart);
        RelativeLayout customTitle = findViewById(R.id.rl_custom_title);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        adapter = new DieMaterialAdapter(materials);
        recycler.setAdapter(adapter);
        backLayout.setOnClickListener(this);

        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        // measure(0, 0) is an UNSPECIFIED measure spec, so each view reports its natural height
        // before any layout pass.
        headerView.measure(0, 0);
        customTitle.measure(0, 0);
        int headerHeight = headerView.getMeasuredHeight();
        int customHeight = customTitle.getMeasuredHeight();


        // Example: a header of 600 px under a 100 px title bar gives 400, so the bar turns white
        // after 400 px of scroll.
        headerOffset = headerHeight - 2 * customHeight;

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisiableChildView = layoutManager.findViewByPosition(firstItemPosition);
                // The scroll distance is exact while the header is the first visible row. Once
                // the header is off screen, the distance is treated as past the threshold.
                int scrollDy = firstItemPosition > 0 ? headerOffset + 1 : -firstVisiableChildView.getTop();
                // Within the threshold the bar is transparent over the cover, the title text is
                // hidden and the back divider is shown.
                if (scrollDy <=headerOffset) {
                    customTitle.setBackgroundColor(
                            getResources().getColor(R.color.transparent));
                    StatusBarUtils.setStatusBar(DietitianRecipeActivity.this,0,tempView);
                    titleText.setVisibility(View.GONE);
                    backDivider.setVisibility(View.VISIBLE);
                } else if(scrollDy>headerOffset){
                    // Past the threshold the status bar and title bar turn white and the title
                    // text appears. The listener runs on every scroll event, so these calls repeat
                    // while scrolling.
                    StatusBarUtils.setStatusBar(DietitianRecipeActivity.this,
                            getResources().getColor(R.color.white));
                    StatusBarUtils.resetStatusBar(DietitianRecipeActivity.this);
                    titleText.setVisibility(View.VISIBLE);
                    backDivider.setVisibility(View.INVISIBLE);
                    customTitle.setBackgroundColor(
                            getResources().getColor(R.color.white));
                }
            }
        });
        loadMenuDetails();
    }


    /**
     * The reply reaches onResponseSuccess, which passes the data to fillRecipe.
     */
    private void loadMenuDetails() {
        Logger.logError("这里是菜谱详情的参数"+ApiRequests.idParamsAlt(recipeId).toString());
        ApiClient.getParentV2("dietitian/getMenuDetails", ApiRequests.idParamsAlt(recipeId),
                this, this);
    }

    //计算饼图各个值占所有值的百分比
    protected CategorySeries buildRenderer(String name,
                                              List<RecipeDetailEntity.DataBean.FormBean> list) {
        // Makes two passes: the first sums every value, the second adds each component with its
        // share of that sum. Example: values 30, 50 and 20 give a total of 100 and shares 0.3, 0.5
        // and 0.2. An empty list adds nothing. If all values are zero, each share is 0/0, which is
        // NaN.
        CategorySeries series = new CategorySeries(name);
        double total = 0;
        for (RecipeDetailEntity.DataBean.FormBean formBean : list) {
            total += formBean.getValue();
        }
        for (RecipeDetailEntity.DataBean.FormBean formBean : list) {
            series.add(formBean.getComponent(), formBean.getValue() /
                    total);
        }
        return series;
    }

    //饼图的各种属性，例如“否显示数字”、文字字体大小等设置/
    protected DefaultRenderer buildPieData(List<RecipeDetailEntity.DataBean.FormBean> list) {
        // Legend hidden, slice values shown and zoom off. The label text size is 35 and the legend
        // text size is 25.
        DefaultRenderer mRenderer = new DefaultRenderer();
        mRenderer.setLabelsTextSize(35f);
        mRenderer.setLegendTextSize(25f);
        mRenderer.setLabelsColor(0xff000000);
        mRenderer.setShowLegend(false);
        mRenderer.setDisplayValues(true);
        mRenderer.setZoomEnabled(false);

        int length = pieColors.length;
        // Adds one slice renderer per list entry, in the same order as the series, so entry i gets
        // color i mod 8. The percent format shows a share of 0.3 as 30%.
        for (int i = 0; i < list.size(); i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();//建立一个扇形
            r.setColor(pieColors[i % length]);//扇形的颜色
            r.setChartValuesFormat(NumberFormat.getPercentInstance());//显示百分比
            mRenderer.addSeriesRenderer(r);//将扇形添加到组中
        }
        return mRenderer;
    }


    @Override
    public void onResponseSuccess(String result) {
        super.onResponseSuccess(result);
        Logger.logError("菜谱详情"+result);
        // "100000" is the success code; any other reply is shown raw in a toast.
        if (CommonUtils.getCode(result).equals("100000")) {
            RecipeDetailEntity entity = JsonUtils.fromJson2(result, RecipeDetailEntity.class);
            if (entity != null) {
                RecipeDetailEntity.DataBean dataBean = entity.getData();
                if (dataBean != null) {
                    fillRecipe(dataBean);
                }
            }
        } else {
            ToastUtil.getInstance().show(result);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back row and the back icon close the screen.
        if (id == R.id.rl_back||id==R.id.iv_back) {
            finish();
        }
    }


    /**
     * Appends to the ingredient and nutrition lists instead of replacing them, so it relies on
     * being called once per screen. A null material list is skipped. A null form list shows a
     * toast, and the screen is still filled.
     */
    private void fillRecipe(RecipeDetailEntity.DataBean data) {

        if (data.getMaterial() != null) {
            materials.addAll(data.getMaterial());
        }
        if (data.getForm() == null) {
            ToastUtil.getInstance().show("数据为空");
        } else {
            forms.addAll(data.getForm());
        }

        // The series and styling are built even when forms is empty. In that case the chart is
        // simply not shown below.
        pieRenderer = buildRenderer("营养成分", forms);//renderer注意传递的值
        pieData = buildPieData(forms);

        ImageLoader.loadBackground(coverImage, data.getMenu_cover());
        nameText.setText(data.getMenu_name());
        titleText.setText(data.getMenu_name());
        resultText.setText(data.getMenu_result());

        // forms is never null, since it is initialized at its declaration, so the size check is
        // what hides the chart.
        if (forms == null || forms.size() < 1) {
            chartContainer.setVisibility(View.GONE);
        } else {
            chartContainer.setVisibility(View.VISIBLE);
            // Old chart views are cleared first, so repeated calls cannot stack charts.
            chartContainer.removeAllViews();
            chartView = ChartFactory.getPieChartView(this, pieRenderer, pieData);
            chartView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            chartContainer.addView(chartView);
        }

        // Called after the materials were appended, so the ingredient rows appear between the
        // header and the footer.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dietitian_recipe;
    }
}
