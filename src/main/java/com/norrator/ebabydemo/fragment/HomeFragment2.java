/*
 * Runs the home screen: a paged article list with pull-to-refresh inside a sliding index view, a
 * baby-mode tile row with a moving indicator line, banner and advert images, a live temperature
 * banner, an embedded conversation list and an app-update check. initViews wires the views and
 * starts the first loads, and starting a slide or pulling down reloads page 1. Article results
 * come back through this fragment's own request callbacks, where pageNo and isAppending decide
 * whether they replace or extend newsItems. A Handler polls the temperature every 60 seconds while
 * the fragment is resumed and visible. Mood and evaluation tiles check membership before opening.
 */
package com.norrator.ebabydemo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ArticlesDetailsActivity;
import com.norrator.ebabydemo.activity.EvaluationActivity;
import com.norrator.ebabydemo.activity.EvaluationVipActivity;
import com.norrator.ebabydemo.activity.MainActivity;
import com.norrator.ebabydemo.activity.MoodActivity3;
import com.norrator.ebabydemo.activity.MoodVipActivity;
import com.norrator.ebabydemo.activity.PersonalDynamicActivity;
import com.norrator.ebabydemo.activity.PhoneAlbumActivity;
import com.norrator.ebabydemo.activity.RecipeListActivity2;
import com.norrator.ebabydemo.activity.SignInActivity;
import com.norrator.ebabydemo.activity.WebViewActivity;
import com.norrator.ebabydemo.adapter.NewsListAdapter;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.IndexListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.BabyTemperatureResponseEntity;
import com.norrator.ebabydemo.entity.response.BannerResponseEntity;
import com.norrator.ebabydemo.entity.response.NewsListResponse;
import com.norrator.ebabydemo.entity.response.UploadAppResponseEntity;
import com.norrator.ebabydemo.entity.response.die.vip.EvaluationVipInfo;
import com.norrator.ebabydemo.entity.response.die.vip.MoodVipInfo;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.service.DownloadService;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.view.CustomGifView;
import com.norrator.ebabydemo.view.homeview.UCIndexView;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;
import com.norrator.ebabydemo.ezvideopalyer.DialogUtils;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 首页：文章列表、宝宝模式入口、实时体温与系统消息
 */
public class HomeFragment2 extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, IndexListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Static, so every instance and any caller share one value. It is set true when the index view
     * slides open and false in resetToArticles, and onItemClick reads it to decide whether a tap
     * opens an article or first slides the home view out.
     */
    public static boolean isHomeTabShown = false;  // 首页是否已展示

    /**
     * Page asked for by the next article load. onRefresh and onSlideStart reset it to 1,
     * onLoadMore increments it, and an empty response decrements it again.
     */
    private int pageNo = 1;                   // 页数

    /**
     * onResponseSuccess clears this list and appends to it in place, then calls
     * notifyDataSetChanged on the adapter that was built from it in initViews.
     */
    private ArrayList<NewsListResponse.DataBeanX.DataBean> newsItems = new ArrayList<>();   // 数据源
    private NewsListAdapter newsAdapter;

    private UCIndexView indexView;           // 侧滑view
    private PullableRecycleView newsList;    // 首页tab - 列表
    private LinearLayoutManager layoutManager;
    private View headView, refreshContainer;         // 顶部、刷新
    private RelativeLayout temperatureLayout, indicatorLayout;         // 实时温度、指示线容器
    private PullToRefreshLayout refreshLayout;       // 下拉刷新

    private ImageView bannerImage;   // banner
    private TextView temperatureText; // 体温显示
    private ImageView advertImage;   // 广告
    private TextView titleText;  // 标题、首页、侧边栏, 文章
    private TextView refurbishText; // 刷新提示
    private CustomGifView refreshGif;  // 刷新动画

    private HorizontalScrollView modeScrollView; // 横向滑动view （宝宝模式）
    private LinearLayout scrollContent;          // 横向滑动view - 真实内容
    private View mainLine; // 横向滑动view - 指示线
    /**
     * Tiles of the horizontal baby-mode row. setModeClickListeners routes their clicks to onClick,
     * which dispatches by view id.
     */
    private View babyDynamicLayout, schoolFoodLayout, babyMoodLayout, babyEvaluationLayout, babySignLayout, babyPhoneLayout; // baby mode

    private boolean isSliding = false;   // 是否处于滑动状态
    /**
     * False for a refresh or slide-start reload, where the response replaces newsItems and
     * refreshFinish ends the animation. True for load-more, where the response appends and
     * loadMoreFinish ends it. It starts true, so the first load appends to the empty list.
     */
    private boolean isAppending = true;  // 标识, 列表 下拉刷新/上拉加载
    /**
     * Position tapped before the home view was shown, with -1 meaning none. onSlideChanged opens
     * that article once the view opens and then resets the field to -1.
     */
    private int pendingNewsPosition = -1; // 首页未展示时点击的文章位置

    private int currentTab = 0; // 首页展示后为1

    /**
     * Set true only when the user taps OK on the temperature alert, which suppresses repeats. A
     * reading of 37.3 or below clears it, so the next high reading alerts again.
     */
    private boolean temperatureAlertShown; // 体温警告是否已确认

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    /**
     * Order matters here: the views used by the slide listener and by setModeClickListeners must
     * be found before those run, and loads start only after the adapter and click targets exist.
     * titleText is the MainActivity tab label, so this fragment must be hosted by MainActivity or
     * the cast throws ClassCastException.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        titleText = ((MainActivity) getActivity()).tabHome;
        refreshGif = rootView.findViewById(R.id.refresh_gif);

        //显示刷新gif
        refreshGif = rootView.findViewById(R.id.refresh_gif);
        // The gif starts playing at once, so the refresh container shows a running animation until
        // stopRefreshAnimation pauses it after the first article callback.
        refreshGif.setMovieResource(R.raw.refresh);
        refurbishText = rootView.findViewById(R.id.tv_refurbish);
        refreshGif.setPaused(false);
        refreshContainer = rootView.findViewById(R.id.rl_refresh);

        //融云消息
        initConversationList();

        bannerImage = rootView.findViewById(R.id.img_banner);
        temperatureLayout = rootView.findViewById(R.id.rl_temperature);
        temperatureText = rootView.findViewById(R.id.textView_temperature);
        advertImage = rootView.findViewById(R.id.img_advertisement);

        View btn = rootView.findViewById(R.id.btn);
        StatusBarUtils.setTranslucent(getActivity(), 0, btn);

        refreshLayout = rootView.findViewById(R.id.refresh_view_news);
        newsList = rootView.findViewById(R.id.news_list);
        refreshLayout.setOnRefreshListener(this);

        // 列表
        layoutManager = new LinearLayoutManager(getActivity());
        headView = LayoutInflater.from(getContext()).inflate(R.layout.item_news_headview, null);
        newsList.setLayoutManager(layoutManager);
        newsAdapter = new NewsListAdapter(newsItems);
        final View titleTwo = rootView.findViewById(R.id.tv_article_title);
        final TextView titleOne = rootView.findViewById(R.id.tv_tv_article_title_one);
        titleOne.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        newsList.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(this);
        // Touch dispatch on the refresh layout starts off. It is switched on only when the index
        // view opens, or when resetToArticles resets the view.
        refreshLayout.setDispatchTouchEvent(false);

        indexView = rootView.findViewById(R.id.ucindexview);
        indexView.setSlideListener(new UCIndexView.SlideListener() {
            // Called when the index view changes state. Every call marks the fragment as sliding
            // and re-registers the tile click listeners before branching on isOpen.
            @Override
            public void onSlideChanged(boolean isOpen) {
                isSliding = true;
                setModeClickListeners(false);

                if (isOpen) {
                    // 展示首页
                    isHomeTabShown = true;
                    currentTab = 1;
                    titleText.setText("首页");
                    DrawableUtils.setTopDrawable(getActivity(), titleText, R.drawable.home_selected);

                    titleTwo.setVisibility(View.VISIBLE);
                    titleOne.setVisibility(View.GONE);

                    refreshLayout.setDispatchTouchEvent(true);

                    // 打开首页展示前点击的文章
                    if (pendingNewsPosition != -1 && newsItems.size() != 0) {
                        // The list must be non-empty, as checked above. The id comes from the
                        // position stored by onItemClick, so the list must still reach that
                        // position when the view opens.
                        Bundle bundle = new Bundle();
                        bundle.putString("newsId", newsItems.get(pendingNewsPosition).getId());
                        CommonUtils.startActivity(getActivity(), ArticlesDetailsActivity.class, bundle, false);
                        pendingNewsPosition = -1;
                    }

                } else {
                    // On closing, touch dispatch is turned off and the bold first title is shown.
                    // The second title is hidden only if the first one was the title that was
                    // hidden.
                    refreshLayout.setDispatchTouchEvent(false);
                    if (titleOne.getVisibility() == View.GONE) {
                        titleTwo.setVisibility(View.GONE);
                    }
                    titleOne.setVisibility(View.VISIBLE);
                }
            }

            // When the view snaps back, sliding ends and touch dispatch is turned off. The title
            // visibility is swapped back only if the second title was showing.
            @Override
            public void onSlideReset(boolean isOpen) {
                isSliding = false;

                refreshLayout.setDispatchTouchEvent(false);
                if (titleTwo.getVisibility() == View.VISIBLE) {
                    titleTwo.setVisibility(View.GONE);
                    titleOne.setVisibility(View.VISIBLE);
                }
            }

            // Forwards raw touch events to the refresh layout while the index view handles the
            // slide.
            @Override
            public void onSlideTouch(MotionEvent ev) {
                refreshLayout.setClick(ev);
            }

            // Starting a slide acts as a full reload. The refresh animation is shown, and
            // isAppending is cleared and pageNo reset so the article response replaces the list.
            // Banners and temperature are fetched again. The article callbacks then call
            // stopRefreshAnimation, which hides the animation.
            @Override
            public void onSlideStart() {

                isSliding = true;
                refreshContainer.setVisibility(View.VISIBLE);
                refreshGif.setPaused(false);
                refreshGif.setVisibility(View.VISIBLE);
                isAppending = false;
                pageNo = 1;
                loadBanners();
                loadArticles(pageNo);
                loadTemperature();

            }
        });

        // baby mode
        babyDynamicLayout = rootView.findViewById(R.id.ll_baby_danamic);
        schoolFoodLayout = rootView.findViewById(R.id.ll_school_food);
        babyMoodLayout = rootView.findViewById(R.id.ll_baby_mood);
        babySignLayout = rootView.findViewById(R.id.ll_baby_sign);
        babyEvaluationLayout = rootView.findViewById(R.id.ll_baby_evaluation);
        babyPhoneLayout = rootView.findViewById(R.id.ll_baby_phone);

        modeScrollView = rootView.findViewById(R.id.horizontalScrollView_baby_mode);
        indicatorLayout = rootView.findViewById(R.id.rl_indicator_baby_mode);
        mainLine = rootView.findViewById(R.id.main_line_baby_mode);
        scrollContent = rootView.findViewById(R.id.linearLayout_scroll);
        // This attaches a listener only on API 23 and newer, because
        // View.setOnScrollChangeListener exists from that level on. On older devices the indicator
        // line stays still.
        initScrollListener();

        // Initial loads. pageNo is 1 and isAppending is true here, so the first page is appended
        // to the empty list.
        loadBanners();
        loadArticles(pageNo);
        setModeClickListeners(false);
        loadTemperature();

        // The version check runs once per view creation and may show the update dialog.
        checkAppVersion();
    }

    /**
     * Posts to the appVersion endpoint and treats only code "100000" as success. The server's
     * version_code string is parsed with Integer.valueOf and compared to the installed version
     * code. With server "12" and installed 11 an update is offered; with "11" nothing happens. A
     * non-numeric version_code makes Integer.valueOf throw NumberFormatException. apkUrl is stored
     * before the dialog, so startDownload can read it later.
     */
    private void checkAppVersion() {
        ApiClient.postJsonBase("appVersion", ApiRequests.buildPortJson(),
                getActivity(), new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String response) {
                        if (CommonUtils.getCode(response).equals("100000")) {
                            int version = CommonUtils.getVersionCode(getActivity());
                            UploadAppResponseEntity responseEntity = JsonUtils.fromJson2(response, UploadAppResponseEntity.class);
                            UploadAppResponseEntity.DataBean data = responseEntity.getData();
                            if (data != null) {
                                Logger.logError(data.getApk_url());
                            }
                            if (data != null && Integer.valueOf(data.getVersion_code()) > version) {
                                apkUrl = data.getApk_url();
                                // While a download is already running, a toast is shown instead of
                                // a second dialog.
                                if (BaseApplication.apkDownloading) {
                                    ToastUtil.getInstance().show("正在更新中...");
                                } else {
                                    showUpdateDialog();
                                }
                            }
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

    // 软件更新下载
    private void showUpdateDialog() {
        // The dialog cannot be cancelled with back or an outside touch, so the user must pick
        // update or later. Update first asks for storage permission. The listener then needs the
        // install-unknown-apps permission on Android O and later; when that permission is missing,
        // the user is sent to the system settings page with request code 112.
        new AlertDialog.Builder(getActivity())
                .setTitle("软件更新")
                .setMessage(" 发现新版本, 是否更新?")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        PermissionHelper.getInstance(getActivity(), new IndexListener() {
                            @Override
                            public void onIndexChanged(int index) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean installAllowed = getActivity().getPackageManager().canRequestPackageInstalls();
                                    //处理权限问题
                                    if (installAllowed) {
                                        startDownload();
                                    } else {
                                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        startActivityForResult(intent, 112);
                                    }
                                } else {
                                    startDownload();
                                }
                            }
                        }).requestStoragePermissions();
                    }
                })
                .setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Any return with request code 112, which comes from the unknown-app install settings page,
     * starts the download whatever resultCode holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从安装未知应用的设置页返回后开始下载
        if (requestCode == 112) {
            startDownload();
        }
    }

    /**
     * Listener used when PermissionHelper is built with this fragment in
     * onRequestPermissionsResult. It applies the same install-permission branch as the update
     * dialog's listener before downloading.
     */
    @Override
    public void onIndexChanged(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getActivity().getPackageManager().canRequestPackageInstalls();
            //处理权限问题
            if (installAllowed) {
                startDownload();
            } else {
                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent2 = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent2, 112);
            }
        } else {
            startDownload();
        }
    }

    /**
     * Forwards the system permission result to PermissionHelper. This fragment is passed as the
     * IndexListener, and its onIndexChanged holds the download step.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(getActivity(), this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Relative APK path from the last successful version check. startDownload prefixes the server
     * base to it before handing it to the service.
     */
    private String apkUrl;

    /**
     * Hands the full APK address to DownloadService under the "apkUrl" extra. It relies on
     * checkAppVersion having set apkUrl first.
     */
    public void startDownload() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("apkUrl", "https://api.app.example/" + apkUrl);
        getActivity().startService(intent);
    }

    // hsv滚动时移动指示线
    private void initScrollListener() {
        // Moves the indicator line in step with scroll progress: translation = (indicator width −
        // line width) × scrollX / (content width − scroll view width). Take content 1000 px wide
        // in a 700 px view, scrolled to 150: that gives 150/300 = 0.5. With a 200 px indicator and
        // a 40 px line, the line then moves 160 × 0.5 = 80 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            modeScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    double X = scrollX;
                    double MX = scrollContent.getWidth() - modeScrollView.getWidth();
                    float MY = indicatorLayout.getWidth() - mainLine.getWidth();
                    mainLine.setTranslationX(MY * (float) (X * 1.0 / MX));
                }
            });
        }
    }

    /**
     * Registers this fragment as the click listener of every baby-mode tile and of the advert
     * image, so onClick handles them by id. Calling it again just registers the same listener
     * again.
     */
    public void setModeClickListeners(boolean enableClick) {
        babyDynamicLayout.setOnClickListener(this);
        schoolFoodLayout.setOnClickListener(this);
        babyMoodLayout.setOnClickListener(this);
        babyEvaluationLayout.setOnClickListener(this);
        babySignLayout.setOnClickListener(this);
        babyPhoneLayout.setOnClickListener(this);
        advertImage.setOnClickListener(this);
    }

    // 获取轮播图
    private void loadBanners() {
        // Fetches the banner and the advert image in two separate requests. Each updates its image
        // only when the response code is "100000"; on a failure the previous image stays.
        ApiClient.getParentLogged("index/banner", ApiRequests.tokenOnlyParams(), getActivity(), new RequestErrorListener() {

            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    BannerResponseEntity responseEntity = JsonUtils.fromJson2(response, BannerResponseEntity.class);
                    String url = responseEntity.getData().getImg();
                    getActivity().getWindow();
                    ImageLoader.loadImage(bannerImage, url);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onRequestFinished() {

            }
        }, false);

        // 获取广告位
        ApiClient.getParentLogged("advert/index", ApiRequests.tokenOnlyParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    BannerResponseEntity responseEntity = JsonUtils.fromJson2(response, BannerResponseEntity.class);
                    String url = responseEntity.getData().getImg();
                    ImageLoader.loadCroppedRoundedImage(advertImage, url, 20, 0);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onRequestFinished() {

            }
        }, false);

    }

    // 获取实时体温
    private void loadTemperature() {
        // Posts device info to the temperature3 endpoint. An ambient temperature of exactly 0
        // hides the banner. Otherwise is_wear == 1 shows the not-worn text, and any other value
        // shows the child's name and temperature. A null entity or null data returns early and
        // leaves the banner unchanged.
        ApiClient.postJsonLogged("temperature3", ApiRequests.buildDeviceInfoJson(), getActivity(), new RequestErrorListener() {

            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    BabyTemperatureResponseEntity entity = JsonUtils.fromJson2(response, BabyTemperatureResponseEntity.class);
                    if (entity == null) return;
                    BabyTemperatureResponseEntity.DataBean data = entity.getData();
                    if (data == null) return;
                    if (data.getAmbient_temperature() == 0) {
                        temperatureLayout.setVisibility(View.GONE);
                    } else {
                        temperatureLayout.setVisibility(View.VISIBLE);
                        if (data.getIs_wear() == 1) {
                            temperatureText.setText("手环未佩戴");
                        } else {
                            temperatureText.setText(data.getChild_name() + "小朋友此刻体温：" + data.getTemperature() + "度");
                            // The threshold is strictly above 37.3. A reading of 37.4 calls
                            // showTemperatureAlert; a reading of 37.3 clears
                            // temperatureAlertShown, so a later rise alerts again.
                            if (data.getTemperature() > 37.3) {
                                showTemperatureAlert(data.getTemperature());
                            } else {
                                temperatureAlertShown = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onRequestFinished() {

            }
        }, false);
    }


    //  显示体温异常dialog
    private void showTemperatureAlert(final double temperature) {
        // Does nothing once the user has acknowledged an alert, until a normal reading resets the
        // flag. The 60-second poll calls this on every high reading, so the dialog helper is asked
        // to show the alert again on each poll until the OK tap sets temperatureAlertShown.
        if (!temperatureAlertShown) {
            DialogHelper.getInstance().showAlertDialog(getActivity(), new DialogHelper.ItemViewCallback() {
                @Override
                public void itemView(View v) {
                    TextView tv = v.findViewById(R.id.tv_dailog_message);
                    tv.setText("小朋友体温异常" + temperature + "\n请及时就医");
                    v.findViewById(R.id.tv_dialog_ok_pwd_error).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            temperatureAlertShown = true;
                            DialogHelper.getInstance().dismissAlertDialog();
                        }
                    });
                }
            }, R.layout.dialog_temperature);
        }
    }

    // 获取文章
    private void loadArticles(int pageNo) {
        // Passes this fragment as the request listener, so results land in its onResponseSuccess,
        // onRequestError and onRequestFinished overrides. The parameter shadows the field, so
        // callers choose the page.
        ApiClient.getParent("article/index", ApiRequests.pageOnlyParams(pageNo), getActivity(), this);
    }

    /**
     * Each tile is matched by both its layout id and its text id. Ids not listed fall through to
     * default and do nothing. Mood and evaluation go through membership checks instead of opening
     * directly.
     */
    @Override
    public void onClick(View view) {
        String path;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_baby_danamic:
            case R.id.tv_baby_danamic:
                //个人动态
                String headImgUrl = UserConfig.getInstance().getLoginResponse().getData().getHead_portrait();
                // Reads the head portrait from the stored login response and passes it under
                // "headImg". This needs a login response with data to be present.
                Bundle bundle_ = new Bundle();
                bundle_.putString("headImg", headImgUrl);
                CommonUtils.startActivity(getActivity(), PersonalDynamicActivity.class, bundle_, false);
                break;
            case R.id.ll_school_food:
            case R.id.tv_school_food:
                //宝宝的健康食谱
                CommonUtils.startActivity(getActivity(), RecipeListActivity2.class, false);
                break;
            case R.id.ll_baby_mood:
            case R.id.tv_baby_mood:
                openMood();
                break;
            case R.id.ll_baby_evaluation:
            case R.id.tv_baby_evaluation:
                openEvaluation();
                break;
            case R.id.ll_baby_sign:
            case R.id.tv_baby_sign:
                CommonUtils.startActivity(getActivity(), SignInActivity.class, false);
                //【签到】
                break;
            case R.id.ll_baby_phone:
            case R.id.tv_baby_phone:
                CommonUtils.startActivity(getActivity(), PhoneAlbumActivity.class, false);
                break;
            case R.id.img_advertisement:
                // Opens the advert detail page in WebViewActivity, with the current token added as
                // a query parameter.
                path = "http://api.app.example/v11/parent/advert/detail?token=" + UserConfig.getInstance().getToken();
                bundle = new Bundle();
                bundle.putString("path", path);
                CommonUtils.startActivity(getActivity(), WebViewActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    /**
     * A pull-down refresh always reloads page 1 and marks the load as a replace, the same as the
     * slide-start reload.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isAppending = false;
        pageNo = 1;
        loadArticles(1);
    }

    // 停止刷新动画
    public void stopRefreshAnimation() {
        // Delays the stop by 1000 ms through a Handler bound to the calling thread's Looper. It
        // then hides the refresh container, pauses the gif, and finishes either load-more or
        // refresh. The choice follows isAppending at that moment, not at request time.
        new Handler() {
            public void handleMessage(Message msg) {
                // 停止gif
                refreshContainer.setVisibility(View.GONE);
                refreshGif.setPaused(true);

                if (isAppending) {
                    refreshLayout.loadMoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Advances pageNo before the request. If the page comes back empty, onResponseSuccess steps
     * pageNo back, so the next load-more asks for the same page again.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isAppending = true;
        pageNo++;
        loadArticles(pageNo);
    }

    /**
     * Before the home view is shown, a tap only slides it aside and remembers the position; the
     * article opens later from onSlideChanged. Once the view is shown, the adapter's item at that
     * position supplies the newsId for ArticlesDetailsActivity.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isHomeTabShown) {
            slideIndexAside();  // 首页未展示时先滑出首页
            pendingNewsPosition = position;
        } else if (adapter != null) {
            NewsListResponse.DataBeanX.DataBean dataBean = (NewsListResponse.DataBeanX.DataBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("newsId", dataBean.getId());
            CommonUtils.startActivity(getActivity(), ArticlesDetailsActivity.class, bundle, false);
        }
    }


    /**
     * Handles an article page. An empty or missing page decrements pageNo and keeps the list: if
     * load-more asks for page 3 and gets nothing, pageNo is back to 2. If a refresh returns
     * nothing, pageNo goes from 1 to 0, so the next load-more asks for page 1. A non-empty page
     * replaces newsItems when isAppending is false and is appended otherwise.
     */
    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        stopRefreshAnimation();
        if (CommonUtils.getCode(response).equals("100000")) {
            NewsListResponse newsListResponse = JsonUtils.fromJson2(response, NewsListResponse.class);
            if (newsListResponse != null) {
                List<NewsListResponse.DataBeanX.DataBean> datas = newsListResponse.getData().getData();
                if (datas == null || datas.size() == 0) {
                    pageNo--;
                    return;
                }

                if (!isAppending) {
                    if (newsItems != null && newsItems.size() != 0) {
                        newsItems.clear();
                    }
                }

                newsItems.addAll(datas);
                newsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Errors also schedule the animation stop, so the pull state is finished when a request fails
     * too.
     */
    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        stopRefreshAnimation();
    }

    /**
     * Finishing also schedules the stop, so the animation ends whichever callback path a request
     * takes.
     */
    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshAnimation();
    }


    /**
     * Embeds the IM library's ConversationListFragment as a child fragment in
     * R.id.conversationlist. Its URI is built from the app package name with the path
     * conversationlist. Each conversation type's query value sets grouping: private, group and
     * both public-service types are listed one by one ("false"), while system conversations are
     * grouped together ("true").
     */
    private void initConversationList() {
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置公共号会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//设置公共号会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话聚合显示
                .build();
        fragment.setUri(uri);
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.conversationlist, fragment);
        transaction.commit();
    }


    /**
     * Sends message 1 at once, which fetches the temperature and starts the 60-second poll chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        temperatureHandler.sendEmptyMessage(1);

    }



    /**
     * 重置回文章显示
     */

    public void resetToArticles() {
        // Returns early when initViews has not run yet and indexView is still null. Otherwise it
        // clears the shared isHomeTabShown and restores the article label, icon and colour on the
        // MainActivity tab. It resets the index view and turns touch dispatch back on only when
        // the view is not already reset.
        if (indexView == null) return;
        isHomeTabShown = false;
        titleText.setText("文章");
        DrawableUtils.setTopDrawable(getContext(), titleText, R.drawable.img_tab_news_unselect);
        titleText.setTextColor(getResources().getColor(R.color.textColor_1));
        if (!indexView.isReset()) {
            indexView.reset();
            refreshLayout.setDispatchTouchEvent(true);
        }
    }

    /**
     * 滑出首页
     */
    public void slideIndexAside() {
        // Slides the index view with the fixed arguments shown. The home view then opens through
        // the listener's onSlideChanged, where any pending article is launched.
        indexView.slideTo(-4, false);
    }


    //定时获取体温的handler
    @SuppressLint("HandlerLeak")
    private Handler temperatureHandler = new Handler() {
        // Each message 1 loads the temperature and schedules the next message 60000 ms later.
        // removeMessages(1) first drops any tick already queued, so calls from onResume and
        // onHiddenChanged never leave more than one poll pending.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadTemperature();
                Logger.logDetail("getTemprature");
                temperatureHandler.removeMessages(1);
                temperatureHandler.sendEmptyMessageDelayed(1, 60000);
            }
        }
    };

    /**
     * Stops polling when the fragment is hidden among tabs. When it is shown again, polling
     * restarts with an immediate fetch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            temperatureHandler.removeMessages(1);
        } else {
            temperatureHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Pausing drops the queued tick so no poll runs in the background; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        temperatureHandler.removeMessages(1);
    }

    /**
     * Clears every queued message, including the 60-second poll, once the view is gone, because
     * handleMessage works with the view fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        temperatureHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        temperatureHandler = null;
    }

    //获取评测会员的权限
    private void openEvaluation() {
        // Queries evaluation membership and routes by is_member. Values 1 or 5 open
        // EvaluationActivity directly; 2 shows the purchase dialog with the free option; 3 or 4
        // show it without the free option; any other value does nothing. Only code "100000" with
        // non-null data is acted on.
        ApiClient.getParentV3("evaluation/getMemberInfo", ApiRequests.tokenParams(),
                getActivity(), new RequestErrorListener() {

                    @Override
                    public void onResponseSuccess(String response) {
                        Logger.logDetail("getMoodInfo=" + response);
                        if (CommonUtils.getCode(response).equals("100000")) {
                            EvaluationVipInfo evaluationVipInfo = JsonUtils.fromJson2(response, EvaluationVipInfo.class);
                            if (evaluationVipInfo != null && evaluationVipInfo.getData() != null) {
                                if (evaluationVipInfo.getData().getIs_member() == 1) {
                                    CommonUtils.startActivity(getActivity(), EvaluationActivity.class, false);
                                } else if (evaluationVipInfo.getData().getIs_member() == 2) {
                                    showEvaluationVipDialog(2);
                                } else if (evaluationVipInfo.getData().getIs_member() == 3) {
                                    showEvaluationVipDialog(3);

                                } else if (evaluationVipInfo.getData().getIs_member() == 4) {
                                    showEvaluationVipDialog(4);
                                } else if (evaluationVipInfo.getData().getIs_member() == 5) {
                                    CommonUtils.startActivity(getActivity(), EvaluationActivity.class, false);
                                }
                            }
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

    //获取情绪会员的权限
    private void openMood() {
        // Same routing as openEvaluation, but for the mood feature through taste/getMemberInfo.
        // Values 1 or 5 open MoodActivity3, and 2 to 4 show the mood purchase dialog.
        ApiClient.getParentV3("taste/getMemberInfo", ApiRequests.tokenParams(),
                getActivity(), new RequestErrorListener() {

                    @Override
                    public void onResponseSuccess(String response) {
                        Logger.logDetail("getMoodInfo=" + response);
                        if (CommonUtils.getCode(response).equals("100000")) {
                            MoodVipInfo moodVipInfo = JsonUtils.fromJson2(response, MoodVipInfo.class);
                            if (moodVipInfo != null && moodVipInfo.getData() != null) {
                                if (moodVipInfo.getData().getIs_member() == 1) {
                                    CommonUtils.startActivity(getActivity(), MoodActivity3.class, false);
                                } else if (moodVipInfo.getData().getIs_member() == 2) {
                                    showMoodVipDialog(2);
                                } else if (moodVipInfo.getData().getIs_member() == 3) {
                                    showMoodVipDialog(3);

                                } else if (moodVipInfo.getData().getIs_member() == 4) {
                                    showMoodVipDialog(4);
                                } else if (moodVipInfo.getData().getIs_member() == 5) {
                                    CommonUtils.startActivity(getActivity(), MoodActivity3.class, false);
                                }
                            }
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

    //情绪的会员dialog
    public void showMoodVipDialog(final int type) {
        // Builds the dialog through DialogUtils, so every button closes it with
        // DialogUtils.dismissDialog rather than through the returned instance. Free viewing calls
        // openMoodFree, which opens the feature only after the server accepts; buying opens
        // MoodVipActivity. For types 3 and 4 the free row is hidden, leaving only buy and close.
        final AlertDialog alertDialog = DialogUtils.showDialog(getActivity(), R.layout.dialog_buy_vip_mood);
        alertDialog.setCanceledOnTouchOutside(false);
        View freeLinearLayout = alertDialog.findViewById(R.id.rl_free);
        View tv_free_viewing = alertDialog.findViewById(R.id.tv_free_viewing);
        View tv_buy_mood_vip = alertDialog.findViewById(R.id.tv_buy_mood_vip);

        alertDialog.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
            }
        });
        tv_free_viewing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                openMoodFree();
            }
        });
        tv_buy_mood_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                CommonUtils.startActivity(getActivity(), MoodVipActivity.class, false);

            }
        });
        if (type == 3 || type == 4) {
            freeLinearLayout.setVisibility(View.GONE);
        }
    }

    //评测的会员dialog
    public void showEvaluationVipDialog(final int type) {
        // Mirror of showMoodVipDialog for evaluation. Free viewing goes to openEvaluationFree,
        // buying goes to EvaluationVipActivity, and types 3 and 4 hide the free row. Outside
        // touches do not close it.
        final AlertDialog alertDialog = DialogUtils.showDialog(getActivity(), R.layout.dialog_buy_vip_evaluation);
        alertDialog.setCanceledOnTouchOutside(false);

        View freeLinearLayout = alertDialog.findViewById(R.id.rl_free);
        View tv_free_viewing = alertDialog.findViewById(R.id.tv_free_viewing);
        View tv_buy_evaluation_vip = alertDialog.findViewById(R.id.tv_buy_evaluation_vip);
        alertDialog.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
            }
        });
        tv_free_viewing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                openEvaluationFree();
            }
        });

        tv_buy_evaluation_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                CommonUtils.startActivity(getActivity(), EvaluationVipActivity.class, false);
            }
        });

        if (type == 3 || type == 4) {
            freeLinearLayout.setVisibility(View.GONE);
        }
    }

    //情绪 免费查看
    private void openMoodFree() {
        // Posts the token to taste/opening and opens MoodActivity3 only on code "100000". Any
        // other code, or a failed request, leaves the user on the home screen with no message.
        ApiClient.postJsonV3("taste/opening", ApiRequests.buildTokenJson(),
                getActivity(), new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String response) {
                        if (CommonUtils.getCode(response).equals("100000")) {
                            CommonUtils.startActivity(getActivity(), MoodActivity3.class, false);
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

    //评测 免费查看
    private void openEvaluationFree() {
        // Evaluation counterpart of openMoodFree: it opens EvaluationActivity only after
        // evaluation/opening returns "100000".
        ApiClient.postJsonV3("evaluation/opening", ApiRequests.buildTokenJson(),
                getActivity(), new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String response) {
                        if (CommonUtils.getCode(response).equals("100000")) {
                            CommonUtils.startActivity(getActivity(), EvaluationActivity.class, false);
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

}
