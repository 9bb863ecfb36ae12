/*
 * Shows one recipe's detail, looked up by the "id" extra. initViews binds the views and sends a
 * single request. The reply comes back through onResponseSuccess into fillRecipe. fillRecipe sets
 * the name and result text, loads the HTML method into a WebView, lists the ingredients and sets
 * the cover image as a layout background. RecipeWebClient runs a script after each page finishes
 * so that images fit the WebView width.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter2.DieMaterialAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.die.RecipeDetailEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;

import okhttp3.Call;

public class DietitianRecipe2Activity extends BaseActivity {


    private TextView nameText, resultText;
    private WebView detailWeb;
    /**
     * Read once in initViews and sent as the only parameter of the detail request.
     */
    private String recipeId;
    private TextView tempText;
    private RecyclerView recycler;
    private RelativeLayout vipLayout;
    private CustomTitle titleView;


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The launching intent must carry extras. getExtras() returns null when it has none, and
        // this line then throws.
        recipeId = getIntent().getExtras().getString("id");
        vipLayout = findViewById(R.id.rl_vip);
        tempText=findViewById(R.id.tv_temp);
        titleView = findViewById(R.id.title);
        nameText = findViewById(R.id.tv_name);
        resultText = findViewById(R.id.tv_result);
        recycler = findViewById(R.id.recycler);
        detailWeb = findViewById(R.id.web_detail);

        StatusBarUtils.setStatusBar(this,0,tempText);

        // The reply is handled in onResponseSuccess. The layout stays empty if the request fails
        // or the code is not the success code.
        loadMenuDetails();
    }

    @Override
    protected void initData() {
        super.initData();


    }


    /**
     * The response is handled in onResponseSuccess.
     */
    private void loadMenuDetails() {
        ApiClient.getParentV2("dietitian/getMenuDetails", ApiRequests.idParamsAlt(recipeId),
                this, this);
    }

    @Override
    public void onResponseSuccess(String result) {
        super.onResponseSuccess(result);
        Log.i("这里是吗营养师123789",result);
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

    private void fillRecipe(RecipeDetailEntity.DataBean data) {

        nameText.setText(data.getMenu_name());
        resultText.setText(data.getMenu_result());
        // menu_method holds HTML markup, loaded as a string with an empty base URL instead of from
        // a URL.
        detailWeb.loadDataWithBaseURL("", data.getMenu_method(), "text/html", "utf-8", null);
        // JavaScript must be on, or the javascript: URL in injectImageScaling would not run.
        detailWeb.getSettings().setJavaScriptEnabled(true);
        // This client's onPageFinished is what triggers the image-scaling script.
        detailWeb.setWebViewClient(new RecipeWebClient());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        DieMaterialAdapter adapter = new DieMaterialAdapter(data.getMaterial());
        recycler.setAdapter(adapter);
        Log.i("这道菜的图片是","" + data.getMenu_cover());
        // The cover is loaded as a Drawable and set as the background of vipLayout, not shown in
        // an ImageView.
        Glide.with(this).asDrawable().load(data.getMenu_cover()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                vipLayout.setBackground(resource);
            }
        });
    }


    /**
     * Returning true from shouldOverrideUrlLoading after view.loadUrl keeps every tapped link
     * inside this WebView.
     */
    private class RecipeWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            injectImageScaling();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void injectImageScaling() {
        // Caps every img at the page width and sets its height to auto, so wide images shrink and
        // keep their aspect ratio.
        String jsCode = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++) {var img = objs[i];  img.style.maxWidth = '100%'; img.style.height = 'auto'; }})()";
        detailWeb.loadUrl(jsCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dietitian_recipe2;
    }
}
