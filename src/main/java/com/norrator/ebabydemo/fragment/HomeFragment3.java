/*
 * Drives the home tab: a pull-to-refresh article list whose header carries a banner, an advert,
 * feature tiles, a temperature row and a scrolling strip with an indicator, plus an embedded
 * conversation list. initViews wires the views and sends the first banner, advert, article,
 * temperature and version requests. Article requests report back to this fragment, so onRefresh
 * and onLoadMore set pageNumber and isLoadingMore before each request, and onResponseSuccess reads
 * them to replace or extend newsItems. A Handler polls the temperature each minute while the
 * fragment is resumed and visible. The version check leads through storage and install permissions
 * to DownloadService.
 */
package com.norrator.ebabydemo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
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
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.view.CustomGifView;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;
import com.norrator.ebabydemo.ezvideopalyer.DialogUtils;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Listens for three things: item clicks on the article adapter, PermissionHelper results through
 * onIndexChanged, and pull-down or pull-up gestures. Article requests pass this fragment as their
 * callback, so onResponseSuccess, onRequestError and onRequestFinished here serve only the article
 * list. Every other request in the class uses its own anonymous listener.
 */
public class HomeFragment3 extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, IndexListener, PullToRefreshLayout.OnRefreshListener {

    private PullableRecycleView newsRecyclerView;
    /**
     * Page to request next. It starts at 1, onRefresh resets it to 1, onLoadMore increments it,
     * and onResponseSuccess steps it back when a page comes back empty.
     */
    private int pageNumber = 1;
    /**
     * Backing list handed to NewsListAdapter in initViews. This class never replaces the list; it
     * only clears it and appends to it, then calls notifyDataSetChanged.
     */
    private ArrayList<NewsListResponse.DataBeanX.DataBean> newsItems = new ArrayList<>();
    private PullToRefreshLayout news_refresh_view;
    private boolean isPaused = false;
    /**
     * Chooses between replace and append in onResponseSuccess, and between loadMoreFinish and
     * refreshFinish in stopRefreshing. It starts true, so the first page loaded from initViews is
     * appended to the empty list and ends as a load-more.
     */
    private boolean isLoadingMore = true;
    /**
     * Inflated without a parent and added to the adapter as a header, so the banner, tiles and
     * temperature row scroll together with the articles.
     */
    private View headerView;


    private int selectedNum = -1;
    private CustomGifView customGifView;
    private View rl_refresh;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private View line_view;
    private RelativeLayout rlIndicator;
    private int scroll_offset = 0;
    private ImageView mBanner;
    private ImageView iv_advert;
    private TextView tv_refurbish;
    private LinearLayoutManager mLayoutManager;
    private NewsListAdapter mNewsAdapter;

    public static boolean sNotchEnabled;
    // 每分钟刷新一次体温
    @SuppressLint("HandlerLeak")
    private Handler temperatureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick drops any pending tick before posting the next one 60,000 ms later, so
            // only one chain runs. For example, if onResume sends an immediate tick while a
            // delayed one is still queued, handling the immediate tick removes the queued one and
            // the chain restarts from now.
            if (msg.what == 1) {
                loadTemperature();
                Logger.logDetail("getTemprature");
                temperatureHandler.removeMessages(1);
                temperatureHandler.sendEmptyMessageDelayed(1, 1000 * 60);
            }
        }
    };
    /**
     * Temperature row in the header. loadTemperature hides it when the reading reports an ambient
     * temperature of 0.
     */
    private RelativeLayout llTemperature;
    private TextView tvTemperature;
    /**
     * Set only when the user taps OK on the abnormal-temperature dialog. It is cleared when a
     * later reading is at or below 37.3, so after a dismissal the dialog stays away until the
     * temperature has been normal at least once.
     */
    private boolean isShowTemperatureDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_home_whole;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Adds the conversation list child fragment first, into the conversationlist container of
        // this fragment's own layout, before the article views are looked up.
        initChatList();
        news_refresh_view = view.findViewById(R.id.refresh_view_news);
        newsRecyclerView = (PullableRecycleView) view.findViewById(R.id.news_list);
        // This fragment handles both onRefresh and onLoadMore for the article list.
        news_refresh_view.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.page_navigation_view_layout_home_whole, null);

        customGifView = (CustomGifView) headerView.findViewById(R.id.refresh_gif);
        customGifView = (CustomGifView) headerView.findViewById(R.id.refresh_gif);
        // The refresh animation plays from the start, and stopRefreshing pauses it once the first
        // article response is handled.
        customGifView.setMovieResource(R.raw.refresh);
        tv_refurbish = (TextView) headerView.findViewById(R.id.tv_refurbish);
        customGifView.setPaused(false);
        rl_refresh = headerView.findViewById(R.id.rl_refresh);

        mBanner = (ImageView) headerView.findViewById(R.id.img_banner);
        llTemperature = headerView.findViewById(R.id.rl_temperature);
        tvTemperature = headerView.findViewById(R.id.textView_temperature);
        iv_advert = headerView.findViewById(R.id.img_advertisement);
        View btn = headerView.findViewById(R.id.btn);
        StatusBarUtils.setStatusBarView(getActivity(), 0, btn);
        // The tile fields are declared further down the class. They must be assigned here before
        // setClickListeners runs at the end of this method, or it would call setOnClickListener on
        // null.
        llBabyDynamic = headerView.findViewById(R.id.ll_baby_danamic);
        llSchoolFood = headerView.findViewById(R.id.ll_school_food);
        llMood = headerView.findViewById(R.id.ll_baby_mood);
        llSign = headerView.findViewById(R.id.ll_baby_sign);
        llEvaluation = headerView.findViewById(R.id.ll_baby_evaluation);
        llPhoneAlbum = headerView.findViewById(R.id.ll_baby_phone);
        mHorizontalScrollView = (HorizontalScrollView) headerView.findViewById(R.id.horizontalScrollView_baby_mode);
        rlIndicator = (RelativeLayout) headerView.findViewById(R.id.rl_indicator_baby_mode);
        line_view = headerView.findViewById(R.id.main_line_baby_mode);
        mLinearLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_scroll);

        // Depends on mHorizontalScrollView, mLinearLayout, rlIndicator and line_view, all of which
        // are found just above.
        setupBannerScroll();

        newsRecyclerView.setLayoutManager(mLayoutManager);
        mNewsAdapter = new NewsListAdapter(newsItems);
        // The header becomes the first adapter row, ahead of every article.
        mNewsAdapter.addHeaderView(headerView);

        view.findViewById(R.id.tv_article_title);
        TextView tvTvArticleTitleOne = (TextView) view.findViewById(R.id.tv_tv_article_title_one);
        // Sets bold type on a title in the fragment layout itself, not in the header.
        tvTvArticleTitleOne.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        newsRecyclerView.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(this);
        // Each startup request is sent here with its own callback. Only loadArticles reports back
        // through this fragment's own callback methods.
        loadBanners();
        loadArticles(pageNumber);
        setClickListeners(false);
        // onResume also sends an immediate tick, which loads the temperature again and starts the
        // one-minute chain.
        loadTemperature();
        checkAppVersion();
    }

    /**
     * Relative APK path from the last version check. startDownload prefixes it with the server
     * base, so checkAppVersion has to have set it before a download starts.
     */
    private String apkUrl;

    /**
     * Offers an update only when the server's version_code is strictly greater than the installed
     * one. For example, 12 against an installed 11 shows the dialog, while 11 against 11 does
     * nothing. Any code other than 100000, and any request error, is ignored without notice.
     */
    private void checkAppVersion() {
        ApiClient.postJsonBase("appVersion", ApiRequests.buildPortJson(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String result) {
                String code = CommonUtils.getCode(result);
                // 100000 is the success code that every response handler in this class checks
                // before it parses the body.
                if (code.equals("100000")) {
                    int versionCode = CommonUtils.getVersionCode((Context) getActivity());
                    UploadAppResponseEntity.DataBean dataBean = JsonUtils.fromJson2(result, UploadAppResponseEntity.class).getData();
                    if (dataBean != null) {
                        Logger.logError(dataBean.getApk_url());
                    }
                    // A missing data field skips the log line above and this check. version_code
                    // is parsed from a string, and a value that is not a number throws
                    // NumberFormatException.
                    if (dataBean != null && Integer.valueOf(dataBean.getVersion_code()) > versionCode) {
                        apkUrl = dataBean.getApk_url();
                        // If a download is already running app-wide, the user gets a toast instead
                        // of a second dialog.
                        if (BaseApplication.apkDownloading) {
                            ToastUtil.getInstance().show("正在更新中...");
                        } else {
                            showUpdateDialog();
                        }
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

    /**
     * The dialog cannot be cancelled, so the user has to pick update or later. Update first
     * requests storage permission through PermissionHelper. Its callback then checks the
     * install-unknown-apps right on Android 8.0 and up, opening the system settings with request
     * code 112 if the right is missing and downloading directly otherwise. Below 8.0 no install
     * right is checked.
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("软件更新")
                .setMessage(" 发现新版本, 是否更新?")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.getInstance(getActivity(), new IndexListener() {
                            @Override
                            public void onIndexChanged(int index) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean hasInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                                    if (!hasInstallPermission) {
                                        //跳转至“安装未知应用”权限界面，引导用户开启权限
                                        Uri selfPackageUri = Uri.parse("package:" + (getActivity()).getPackageName());
                                        Intent installPermissionIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                                        startActivityForResult(installPermissionIntent, 112);//112为请求码
                                    } else {
                                        startDownload();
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
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Code 112 is the install-permission settings screen opened by the update flow. The download
     * starts on any return from that screen, whatever the result code. Other request codes do
     * nothing here beyond the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            startDownload();
        }
    }

    /**
     * Runs the same install-permission check as the update dialog's callback. It is reached when
     * PermissionHelper reports back with this fragment as the listener, which is how
     * onRequestPermissionsResult sets it up.
     */
    @Override
    public void onIndexChanged(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                //跳转至“安装未知应用”权限界面，引导用户开启权限
                Uri selfPackageUri = Uri.parse("package:" + getActivity().getPackageName());
                Intent installPermissionIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                startActivityForResult(installPermissionIntent, 112);//112为请求码
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this fragment as the listener, so the result of the permission request is routed
        // to onIndexChanged above.
        PermissionHelper.getInstance(getActivity(), this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts DownloadService with an apkUrl extra built from the server base and the path saved by
     * checkAppVersion. The service, not this fragment, does the download.
     */
    public void startDownload() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra("apkUrl", "https://api.homeschool.example/" + apkUrl);
        getActivity().startService(intent);
    }


    /**
     * Moves the indicator line under the horizontal strip in step with its scroll, mapping scroll
     * progress onto the free width of the track. Example: a 1500-px row in a 1000-px view can
     * scroll 500 px. At scrollX 250 the progress is 0.5, and with a 200-px indicator and a 50-px
     * line the line moves 0.5 × 150 = 75 px. The listener needs Android 6.0, so on older versions
     * the line stays where it is.
     */
    private void setupBannerScroll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHorizontalScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    double scalePicture = scrollX * 1.0 / (mLinearLayout.getWidth() - mHorizontalScrollView.getWidth());
                    line_view.setTranslationX((float) (rlIndicator.getWidth() - line_view.getWidth()) * (float) scalePicture);
                }
            });
        }

    }

    /**
     * Only the ll_ tile containers and the advert image get the listener, and every click lands in
     * onClick below.
     */
    public void setClickListeners(boolean isXiaomi) {
        llBabyDynamic.setOnClickListener(this);
        llSchoolFood.setOnClickListener(this);
        llMood.setOnClickListener(this);
        llEvaluation.setOnClickListener(this);
        llSign.setOnClickListener(this);
        llPhoneAlbum.setOnClickListener(this);
        iv_advert.setOnClickListener(this);
    }

    private void loadBanners() {
        // The trailing false is passed unchanged to every ...Logged call in this class.
        // Banner and advert load on their own, and either can fail without affecting the other.
        ApiClient.getParentLogged("index/banner", ApiRequests.tokenOnlyParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String result) {
                String code = CommonUtils.getCode(result);
                if (code.equals("100000")) {
                    BannerResponseEntity.DataBean data = JsonUtils.fromJson2(result, BannerResponseEntity.class).getData();
                    String img = data.getImg();
                    getActivity().getWindow();
                    ImageLoader.loadImage(mBanner, img);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {

            }

            @Override
            public void onRequestFinished() {

            }
        }, false);

        ApiClient.getParentLogged("advert/index", ApiRequests.tokenOnlyParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String result) {
                String code = CommonUtils.getCode(result);
                if (code.equals("100000")) {
                    BannerResponseEntity responseEntity = JsonUtils.fromJson2(result, BannerResponseEntity.class);
                    String img = responseEntity.getData().getImg();
                    // Loads the advert with the loader's cropped, rounded variant. Clicking the
                    // image opens the advert page in onClick.
                    ImageLoader.loadCroppedRoundedImage(iv_advert, img, 20, 0);

                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {

            }

            @Override
            public void onRequestFinished() {

            }
        }, false);
    }

    /**
     * Posts the device info and updates the temperature row. A non-success code, a null body or
     * null data leaves the row as it was. An ambient temperature of 0 hides the row. Otherwise
     * is_wear 1 shows the not-worn text, and any other value shows the child's name with a normal
     * or abnormal status.
     */
    private void loadTemperature() {
        ApiClient.postJsonLogged("temperature3", ApiRequests.buildDeviceInfoJson(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonResponse) {
                String code = CommonUtils.getCode(jsonResponse);
                if (code.equals("100000")) {
                    BabyTemperatureResponseEntity temperatureResponse = JsonUtils.fromJson2(jsonResponse, BabyTemperatureResponseEntity.class);
                    if (temperatureResponse == null) {
                        return;
                    }
                    BabyTemperatureResponseEntity.DataBean temperatureResponseData = temperatureResponse.getData();
                    if (temperatureResponseData == null) {
                        return;
                    }

                    if (temperatureResponseData.getAmbient_temperature() == 0) {
                        llTemperature.setVisibility(View.GONE);
                    } else {
                        llTemperature.setVisibility(View.VISIBLE);
                        if (temperatureResponseData.getIs_wear() == 1) {
                            tvTemperature.setText("手环未佩戴");
                        } else {
                            tvTemperature.setText(temperatureResponseData.getChild_name() + "小朋友此刻体温正常");
                            // The threshold is strictly above 37.3. A reading of 37.4 sets the
                            // abnormal text and tries the alert, while 37.3 keeps the normal text
                            // and clears isShowTemperatureDialog, so the next high reading alerts
                            // again.
                            if (temperatureResponseData.getTemperature() > 37.3) {
                                tvTemperature.setText(temperatureResponseData.getChild_name() + "小朋友此刻体温异常");
                                showTemperatureAlert(temperatureResponseData.getTemperature());
                            } else {
                                isShowTemperatureDialog = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {

            }

            @Override
            public void onRequestFinished() {

            }
        }, false);
    }

    /**
     * Shows the alert only while isShowTemperatureDialog is false. The flag becomes true only
     * through the OK button, so each minute's tick with a high reading calls showAlertDialog again
     * until the user taps OK.
     */
    private void showTemperatureAlert(double temperature) {
        if (!isShowTemperatureDialog) {

            DialogHelper.getInstance().showAlertDialog(getActivity(), new DialogHelper.ItemViewCallback() {

                @Override
                public void itemView(View itemView) {
                    TextView tvDailogMessage = itemView.findViewById(R.id.tv_dailog_message);
                    tvDailogMessage.setText("小朋友体温异常" + temperature + "\n请及时就医");
                    View tvOk = itemView.findViewById(R.id.tv_dialog_ok_pwd_error);
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Setting the flag here suppresses later alerts until a normal reading
                            // resets it.
                            isShowTemperatureDialog = true;
                            DialogHelper.getInstance().dismissAlertDialog();
                        }
                    });
                }
            }, R.layout.dialog_temperature);


        }
    }

    /**
     * Results come back to this fragment's own onResponseSuccess, onRequestError and
     * onRequestFinished. Those methods rely on the caller having already set pageNumber and
     * isLoadingMore.
     */
    private void loadArticles(int page) {
        ApiClient.getParent("article/index", ApiRequests.pageOnlyParams(page), getActivity(), this);
    }

    private View llBabyDynamic;
    private View llSchoolFood;
    private View llMood;

    /**
     * The cases list both tv_ and ll_ ids, though this class registers clicks only on the ll_
     * containers and the advert image. The mood and evaluation tiles go through a membership check
     * first, and the other tiles open their screens directly.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_baby_danamic:
            case R.id.ll_baby_danamic:
                // Reads the head portrait from the cached login response, so login data has to be
                // present when this tile is tapped.
                String headUrl = UserConfig.getInstance().getLoginResponse().getData().getHead_portrait();
                Bundle bundle = new Bundle();
                bundle.putString("headImg", headUrl);
                CommonUtils.startActivity(getActivity(), PersonalDynamicActivity.class, bundle, false);
                break;

            case R.id.tv_school_food:
            case R.id.ll_school_food:
                CommonUtils.startActivity(getActivity(), RecipeListActivity2.class, false);
                break;
            case R.id.tv_baby_mood:
            case R.id.ll_baby_mood:
                checkMoodMembership();
                break;
            case R.id.tv_baby_evaluation:
            case R.id.ll_baby_evaluation:
                checkEvaluationMembership();
                break;
            case R.id.tv_baby_sign:
            case R.id.ll_baby_sign:
                CommonUtils.startActivity(getActivity(), SignInActivity.class, false);
                break;
            case R.id.tv_baby_phone:
            case R.id.ll_baby_phone:
                CommonUtils.startActivity(getActivity(), PhoneAlbumActivity.class, false);
                break;
            case R.id.img_advertisement:
                // The advert page URL carries the current token as a query parameter and opens in
                // WebViewActivity through the path extra.
                String path = "https://api.homeschool.example/v11/parent/advert/detail?token=" + UserConfig.getInstance().getToken();
                Bundle bundleH5 = new Bundle();
                bundleH5.putString("path", path);
                CommonUtils.startActivity(getActivity(), WebViewActivity.class, bundleH5, false);
                break;
            default:
                break;

        }
    }

    /**
     * Waits one second, then hides the refresh header, pauses the animation and ends whichever
     * gesture isLoadingMore names. The success, error and finished callbacks for articles all call
     * it.
     */
    public void stopRefreshing() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                rl_refresh.setVisibility(View.GONE);
                customGifView.setPaused(true);
                if (isLoadingMore) {
                    news_refresh_view.loadMoreFinish(0);
                } else {
                    news_refresh_view.refreshFinish(0);
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down always reloads page 1 and resets pageNumber, so a later load-more goes on
        // from page 2.
        isLoadingMore = false;
        pageNumber = 1;
        loadArticles(pageNumber);
    }

    /**
     * Requests the next page before knowing whether it exists. For example, with pages 1 and 2
     * loaded, a pull-up asks for 3. An empty answer returns pageNumber to 2, and the next pull-up
     * asks for 3 again.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadingMore = true;
        pageNumber++;
        loadArticles(pageNumber);
    }

    /**
     * 点击文章列表项，打开文章详情
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes adapter.getData(), which is the article list, and the item's id is
        // passed on as the newsId extra.
        if (adapter == null) return;
        NewsListResponse.DataBeanX.DataBean dataBean = (NewsListResponse.DataBeanX.DataBean) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("newsId", dataBean.getId());
        CommonUtils.startActivity(getActivity(), ArticlesDetailsActivity.class, bundle, false);
    }

    /**
     * stopRefreshing runs first, so the gesture ends even when the code is not 100000 or the page
     * is empty. On a refresh the old items are cleared before the new page is added; on a
     * load-more the page is appended.
     */
    @Override
    public void onResponseSuccess(String result) {
        super.onResponseSuccess(result);
        stopRefreshing();
        String code = CommonUtils.getCode(result);
        if (code.equals("100000")) {
            NewsListResponse newsListResponse = JsonUtils.fromJson2(result, NewsListResponse.class);
            if (newsListResponse == null) {
                return;
            }
            List<NewsListResponse.DataBeanX.DataBean> data = newsListResponse.getData().getData();
            if (data == null || data.size() == 0) {
                pageNumber--;
                return;
            }

            if (!isLoadingMore) {
                if (newsItems != null && newsItems.size() != 0) {
                    newsItems.clear();
                }
            }

            newsItems.addAll(data);
            mNewsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * An error only ends the gesture. pageNumber keeps the value it was given before the request.
     */
    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        super.onRequestError(call, e, requestCode);
        stopRefreshing();
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshing();
    }

    /**
     * Embeds the imkit conversation list as a child fragment, so its lifecycle follows this
     * fragment. The URI lists each conversation type as a query parameter, and only SYSTEM is set
     * to true.
     */
    private void initChatList() {
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话，该会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置公共服务号会话，该会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//设置订阅号会话，该会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.SYSTEM
        };
        fragment.setUri(uri);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.conversationlist, fragment);
        // commit is asynchronous, so the list is attached when the transaction runs, not when this
        // method returns.
        fragmentTransaction.commit();
    }

    /**
     * Starts the one-minute temperature chain at once each time the fragment resumes, and onPause
     * stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        temperatureHandler.sendEmptyMessage(1);
    }

    /**
     * Handles show and hide while the fragment stays resumed: hiding stops the temperature chain,
     * and showing restarts it at once.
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

    @Override
    public void onPause() {
        super.onPause();
        temperatureHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every pending tick before the views it updates go away. The handler itself is
        // kept, so a recreated view can start polling again from onResume or onHiddenChanged.
        temperatureHandler.removeCallbacksAndMessages(null);
    }

    private View llSign;
    private View llPhoneAlbum;
    private View llEvaluation;

    /**
     * Routes on is_member. Values 1 and 5 open EvaluationActivity, and 2, 3 and 4 show the
     * purchase dialog with that value. Any other value, a non-success code or a missing body does
     * nothing.
     */
    private void checkEvaluationMembership() {
        ApiClient.getParentV3("evaluation/getMemberInfo", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonResponse) {
                Logger.logDetail("getMoodInfo=" + jsonResponse);
                String code = CommonUtils.getCode(jsonResponse);
                if (code.equals("100000")) {
                    EvaluationVipInfo swipeConsequeceAndYokeresponseEntity = JsonUtils.fromJson2(jsonResponse, EvaluationVipInfo.class);
                    if (swipeConsequeceAndYokeresponseEntity != null && swipeConsequeceAndYokeresponseEntity.getData() != null) {
                        if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 1) {
                            CommonUtils.startActivity(getActivity(), EvaluationActivity.class, false);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 2) {
                            showEvaluationVipDialog(2);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 3) {
                            showEvaluationVipDialog(3);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 4) {
                            showEvaluationVipDialog(4);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 5) {
                            CommonUtils.startActivity(getActivity(), EvaluationActivity.class, false);
                        }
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

    /**
     * Uses the same routing as the evaluation check, but for mood: 1 and 5 open MoodActivity3, and
     * 2 to 4 show the mood purchase dialog.
     */
    private void checkMoodMembership() {
        ApiClient.getParentV3("taste/getMemberInfo", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonResponse) {
                Logger.logDetail("getMoodInfo=" + jsonResponse);
                String code = CommonUtils.getCode(jsonResponse);
                if (code.equals("100000")) {
                    MoodVipInfo swipeConsequeceAndYokeresponseEntity = JsonUtils.fromJson2(jsonResponse, MoodVipInfo.class);
                    if (swipeConsequeceAndYokeresponseEntity != null && swipeConsequeceAndYokeresponseEntity.getData() != null) {
                        if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 1) {
                            CommonUtils.startActivity(getActivity(), MoodActivity3.class, false);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 2) {
                            showMoodVipDialog(2);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 3) {
                            showMoodVipDialog(3);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 4) {
                            showMoodVipDialog(4);
                        } else if (swipeConsequeceAndYokeresponseEntity.getData().getIs_member() == 5) {
                            CommonUtils.startActivity(getActivity(), MoodActivity3.class, false);
                        }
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

    /**
     * Views are looked up after showDialog returns, because an AlertDialog has its content views
     * only once it is shown. Close only dismisses the dialog, free viewing dismisses it and asks
     * the server to open mood access, and buy opens MoodVipActivity. Values 3 and 4 hide the free
     * section, so only status 2 offers the free option.
     */
    public void showMoodVipDialog(int isVip) {
        AlertDialog alertDialog = DialogUtils.showDialog(getActivity(), R.layout.dialog_buy_vip_mood);
        alertDialog.setCanceledOnTouchOutside(false);
        View rlFree = alertDialog.findViewById(R.id.rl_free);
        View tvFreeViewing = (alertDialog.findViewById(R.id.tv_free_viewing));
        View tvBuyVip = (alertDialog.findViewById(R.id.tv_buy_mood_vip));
        View imgCloseDialog = alertDialog.findViewById(R.id.img_close_dialog);
        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
            }
        });

        tvFreeViewing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                openMoodVip();


            }
        });

        tvBuyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                CommonUtils.startActivity(getActivity(), MoodVipActivity.class, false);
            }
        });
        if (isVip == 3 || isVip == 4) {
            rlFree.setVisibility(View.GONE);
        }


    }

    /**
     * Mirrors showMoodVipDialog with the evaluation layout, the evaluation purchase screen and
     * openEvaluationVip. Values 3 and 4 likewise hide the free section.
     */
    public void showEvaluationVipDialog(int isVip) {
        AlertDialog alertDialog = DialogUtils.showDialog(getActivity(), R.layout.dialog_buy_vip_evaluation);
        alertDialog.setCanceledOnTouchOutside(false);
        View rlFree = alertDialog.findViewById(R.id.rl_free);
        View tvFreeViewing = (alertDialog.findViewById(R.id.tv_free_viewing));
        View tvBuyVip = (alertDialog.findViewById(R.id.tv_buy_evaluation_vip));
        View imgCloseDialog = alertDialog.findViewById(R.id.img_close_dialog);
        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
            }
        });

        tvFreeViewing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                openEvaluationVip();

            }
        });

        tvBuyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                CommonUtils.startActivity(getActivity(), EvaluationVipActivity.class, false);
            }
        });
        if (isVip == 3 || isVip == 4) {
            rlFree.setVisibility(View.GONE);
        }


    }

    /**
     * Opens MoodActivity3 only when the opening call returns 100000. Any other reply, or an error,
     * leaves the user on the current screen.
     */
    private void openMoodVip() {
        ApiClient.postJsonV3("taste/opening", ApiRequests.buildTokenJson(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonResponse) {
                String code = CommonUtils.getCode(jsonResponse);
                if (code.equals("100000")) {
                    CommonUtils.startActivity(getActivity(), MoodActivity3.class, false);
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

    /**
     * The evaluation counterpart opens EvaluationActivity only when its opening call returns
     * 100000.
     */
    private void openEvaluationVip() {
        ApiClient.postJsonV3("evaluation/opening", ApiRequests.buildTokenJson(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String jsonResponse) {
                String code = CommonUtils.getCode(jsonResponse);
                if (code.equals("100000")) {
                    CommonUtils.startActivity(getActivity(), EvaluationActivity.class, false);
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


}
