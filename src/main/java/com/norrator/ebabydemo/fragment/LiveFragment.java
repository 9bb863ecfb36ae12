/*
 * Runs the live-video tab: it loads a parent's camera list and VIP details, shows them in a
 * pull-to-refresh grid, and starts playback or opens a full area screen when a tile is tapped. One
 * HTTP call returns class, public and kitchen cameras. The first class camera feeds the two header
 * players, and the class and public cameras become video groups for the controller's picker. A
 * follow-up lookup resolves each camera's current serial before anything plays. While a player's
 * timer runs, a Handler polls that lookup every two seconds and restarts playback when the serial
 * changes. A shared requestType field tells the fragment's own response callback which request
 * answered.
 */
package com.norrator.ebabydemo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.LiveVipActivity;
import com.norrator.ebabydemo.activity.MainActivity;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.activity.PublicAreaActivity;
import com.norrator.ebabydemo.activity.WebViewActivity;
import com.norrator.ebabydemo.adapter.PublicAreaVideoAdapter;
import com.norrator.ebabydemo.adapter.provider.KitchenAreaVideoAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.entity.response.LiveResponseentitty;
import com.norrator.ebabydemo.entity.response.LiveUrlResponseEntitty;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;
import com.norrator.ebabydemo.ezvideopalyer.EZTxVideoPlayerController;
import com.norrator.ebabydemo.ezvideopalyer.EZVideoPlayer;
import com.norrator.ebabydemo.ezvideopalyer.PlayerManager;
import com.norrator.ebabydemo.ezvideopalyer.PlayerTimerListener;
import com.norrator.ebabydemo.ezvideopalyer.VideoGroup;
import com.norrator.ebabydemo.ezvideopalyer.VideoInfo;
import com.norrator.ebabydemo.ezvideopalyer.listener.OnVideoSelectListener;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;
import com.norrator.ebabydemo.wheelview.StringUtils;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import notchtools.geek.com.notchtools.NotchTools;

import okhttp3.Call;

/**
 * The fragment is itself the HTTP listener for the live-list and free-viewing calls, the click
 * listener for public tiles and the certificate image, the player dialog listener, the video
 * picker listener and the pull-to-refresh listener.
 */
public class LiveFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, EZVideoPlayer.DialogClickListener, OnVideoSelectListener, PullToRefreshLayout.OnRefreshListener {

    private TextView vipNameText;
    private TextView vipTypeText;
    private ImageView headerImage;
    private RelativeLayout netErrorLayout;
    private PullableRecycleView publicAreaRecycler;
    private PublicAreaVideoAdapter publicAdapter;
    private RecyclerView kitchenRecycler;           // 定义一个RecyclerView
    private KitchenAreaVideoAdapter kitchenAdapter;
    private TextView openVipButton;
    /**
     * The header player driven by resolved serials; cameraNo, serial and the time window below are
     * pushed into it on every switch.
     */
    private EZVideoPlayer player;
    /**
     * The second header player, given the class camera's data straight from the live list without
     * a serial lookup.
     */
    private EZVideoPlayer livePlayer;
    private PullToRefreshLayout refreshLayout;

    private EZTxVideoPlayerController livecontroller;
    private EZTxVideoPlayerController controller;
    private LiveResponseentitty liveResponse;
    private VipInfoResposneEntity.DataBean vipInfo;
    /**
     * Picks the branch in onResponseSuccess: 0 for the live list, 3 for the free-viewing call; it
     * must be set before the request is sent.
     */
    private int requestType = 0;

    private String token;
    private int isForbidden;
    private int startHour;
    private int startMinute;
    private int startSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * Starts at 2 until parent info arrives, then holds isMember, or 5 after free viewing;
     * handleAreaClick switches on it.
     */
    private int vipType = 2;
    /**
     * Empty until a serial lookup succeeds; onNetworkChanged uses that to decide whether the live
     * list must be reloaded.
     */
    private String serial;
    private int cameraNo;
    /**
     * Read by the delayed message in stopRefreshing to choose which gesture to close.
     */
    private boolean isLoadMore = false;
    private String schoolId;
    private boolean hasCardImg;
    private LiveTimerListener liveTimerListener;

    /**
     * Backs publicAdapter and is cleared and refilled in place on each live-list reply, so the
     * adapter keeps the same list object.
     */
    List<LiveUrlResponseEntitty.DataBean.PublicAreaBean> publicAreas = new ArrayList<>();
    /**
     * Backs kitchenAdapter in the same way; kitchen cameras are not added to videoGroups.
     */
    List<LiveUrlResponseEntitty.DataBean.KitchenAreaBean> kitchenAreas = new ArrayList<>();
    List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Holds at most one class group (type 1) and one public group (type 2). It is handed to the
     * controller's picker and also sent to PublicAreaActivity.
     */
    List<VideoGroup> videoGroups = new ArrayList<>();
    private Random random = new Random();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    /**
     * Builds a header view with the VIP bar and both players, and a footer view with the kitchen
     * grid, then fires the first requests. Those run last because their callbacks write into these
     * views.
     */
    @Override
    protected void initViews(View view) {
        //下拉刷新的布局
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ll);
        refreshLayout.setOnRefreshListener(this);

        // Inflated with no parent because BaseQuickAdapter adds it as a header row of the public
        // grid.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_live, null);

        //头布局
        vipNameText = (TextView) headView.findViewById(R.id.tv_vip_user_name);
        vipTypeText = (TextView) headView.findViewById(R.id.tv_vip_type);
        headerImage = (ImageView) headView.findViewById(R.id.img_user_header);
        netErrorLayout = (RelativeLayout) headView.findViewById(R.id.rl_net_error);
        //中间公共区
        publicAreaRecycler = (PullableRecycleView) view.findViewById(R.id.recycle_publiv_area);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        publicAreaRecycler.setLayoutManager(gridLayoutManager);
        publicAdapter = new PublicAreaVideoAdapter(publicAreas);
        // One timer listener is shared by both controllers, so either player's timer starts or
        // stops the same serial polling.
        liveTimerListener = new LiveTimerListener();

        publicAreaRecycler.setAdapter(publicAdapter);
        openVipButton = (TextView) headView.findViewById(R.id.tv_open_vip);
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // vipInfo stays null until requestParentInfo succeeds, so an early tap passes a
                // null extra.
                bundle.putSerializable("vipInfo", vipInfo);
                CommonUtils.startActivity(getActivity(), LiveVipActivity.class, bundle, false);
            }
        });

        player = (EZVideoPlayer) headView.findViewById(R.id.ez_video_player);
        livePlayer = (EZVideoPlayer) headView.findViewById(R.id.ez_video_live_player);
        player.setPlayerType(222);
        livePlayer.setPlayerType(222);
        controller = new EZTxVideoPlayerController(getActivity());
        controller.setTimerListener(liveTimerListener);
        player.setActivity(getActivity());
        player.setDialogClickListener(this);

        livecontroller = new EZTxVideoPlayerController(getActivity());
        livecontroller.setTimerListener(liveTimerListener);

        livePlayer.setActivity(getActivity());
        publicAdapter.setOnItemClickListener(this);
        livePlayer.setDialogClickListener(this);

        //头部
        publicAdapter.addHeaderView(headView);
        //底部

        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_view_live, null);
        kitchenRecycler = (RecyclerView) bottomView.findViewById(R.id.recycleview_kitchen);//厨房
        bottomView.findViewById(R.id.img_kitchen_certificate).setOnClickListener(this);
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 2);
        kitchenRecycler.setLayoutManager(gridLayout);
        kitchenAdapter = new KitchenAreaVideoAdapter(kitchenAreas);
        kitchenRecycler.setAdapter(kitchenAdapter);


        publicAdapter.addFooterView(bottomView);

        //厨房跳转
        kitchenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Logger.logError("onItemclick=" + position);
                // Kitchen cameras are copied into a PublicAreaBean, using the six fields shown, so
                // they go through the same handleAreaClick path as public tiles.
                LiveUrlResponseEntitty.DataBean.KitchenAreaBean kitchenArea = kitchenAreas.get(position);
                LiveUrlResponseEntitty.DataBean.PublicAreaBean area = new LiveUrlResponseEntitty.DataBean.PublicAreaBean();
                area.setSerial(kitchenArea.getSerial());
                area.setArea_name(kitchenArea.getArea_name());
                area.setOnline(kitchenArea.getOnline());
                area.setSchool_id(kitchenArea.getSchool_id());
                area.setSerial_img(kitchenArea.getSerial_img());
                area.setCameraNo(kitchenArea.getCameraNo());

                handleAreaClick(area);
            }
        });

        // Both calls run at once; the parent info reply can come after the live list and change
        // vipType later.
        requestLiveList();
        requestParentInfo();

        adjustTitleForNotch(view);
    }

    // 刘海屏上把标题栏向下让出刘海高度的一半
    private void adjustTitleForNotch(View view) {
        Window window = getActivity().getWindow();
        if (NotchTools.getFullScreenTools().isNotchScreen(window)) {
            // Example: a notch height of 80 gives an offset of 40.
            int notchOffset = NotchTools.getFullScreenTools().getNotchHeight(window) / 2;
            View titleView = view.findViewById(R.id.rl_custom_title);
            // Measuring with spec 0 (unspecified) gives the title its wrap-content height before
            // layout has run.
            titleView.measure(0, 0);
            int measuredHeight = titleView.getMeasuredHeight();
            int paddingTop = titleView.getPaddingTop();
            // New params replace the old ones: full width and a fixed height of the measured
            // height plus the offset, e.g. 120 + 40 = 160.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.height = measuredHeight + notchOffset;
            // setPadding also sets the left, right and bottom padding to 0; the top becomes the
            // old top plus the offset, e.g. 20 + 40 = 60.
            titleView.setPadding(0, paddingTop + notchOffset, 0, 0);
            titleView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Handles the footer certificate image and the two buttons of the VIP dialog that
        // CommonUtils shows; other ids do nothing here.
        switch (view.getId()) {
            case R.id.img_kitchen_certificate:
                // schoolId is set only when the live list has a class camera; the token comes from
                // UserConfig, not from the live list.
                String url = "https://api.kindercam.example/v2/parent/video/getCardImg?token=" + UserConfig.getInstance().getToken() + "&school_id=" + schoolId;
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                CommonUtils.startActivity(getActivity(), WebViewActivity.class, bundle, false);
                break;
            // Buy and free-view both close the dialog first; only buy opens the VIP page.
            case R.id.tv_buy_vip:
                CommonUtils.dismissDialog();

                bundle = new Bundle();
                bundle.putSerializable("vipInfo", vipInfo);
                CommonUtils.startActivity(getActivity(), LiveVipActivity.class, bundle, false);
                break;
            case R.id.tv_free_viewing:
                CommonUtils.dismissDialog();

                break;
            default:
                break;
        }
    }

    /**
     * 获取家长的基本信息
     */
    private void requestParentInfo() {
        // Fills the header VIP bar and sets vipType for both players; errors are ignored and leave
        // the previous values.
        ApiClient.postJsonLogged("user/getParentInfo", ApiRequests.buildTokenJson(), getActivity(), new RequestErrorListener() {

            @Override
            public void onResponseSuccess(String json) {

                String code = CommonUtils.getCode(json);
                // Only code "100000" counts as success; any other code leaves the header
                // unchanged.
                if (code.equals("100000")) {
                    VipInfoResposneEntity vipInfoResposneEntity = JsonUtils.fromJson2(json, VipInfoResposneEntity.class);

                    vipInfo = vipInfoResposneEntity.getData();

                    if (vipInfo != null) {
                        String endtime = "";
                        String endTime = vipInfo.getEnd_time();

                        if (!TextUtils.isEmpty(endTime)) {
                            // end_time must be a decimal integer string, or Integer.valueOf
                            // throws.
                            endtime = TimeFormatter.formatTimestampStyled(Integer.valueOf(endTime), 2);
                        }

                        String headerImg = vipInfo.getHead_portrait();
                        ImageLoader.loadCircleImage(headerImage, headerImg, R.drawable.default_header);

                        int isMemeber = vipInfo.getIsMember();


                        player.setVipTyoe(isMemeber);
                        livePlayer.setVipTyoe(isMemeber);
                        // Stores the member flag so that later area taps in handleAreaClick follow
                        // the same value the players got.
                        vipType = isMemeber;

                        String username = vipInfo.getParent_name();
                        vipNameText.setText(TextUtils.isEmpty(username) ? "" : username);

                        // Members see a renew label and the end date; everyone else sees the
                        // open-VIP label and a fixed string.
                        if (isMemeber == 1) {
                            DrawableUtils.setDrawable(getActivity(), vipNameText, R.drawable.my_vip_golden, 2);

                            openVipButton.setText("立即续费");
                            vipTypeText.setText(TextUtils.isEmpty(endtime) ? "" : "您的会员" + endtime + "到期");

                        } else {
                            openVipButton.setVisibility(View.VISIBLE);
                            openVipButton.setBackgroundResource(R.drawable.open_vip);
                            openVipButton.setText("开通VIP");
                            vipTypeText.setText(getResources().getString(R.string.no_open_vip_2));
                        }

                    }
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int callCode) {
            }

            @Override
            public void onRequestFinished() {

            }

        }, false);
    }

    /**
     * 获取用户视频集合(公共区，厨房区)
     */
    private void requestLiveList() {
        // Reset to 0 before the call so the shared onResponseSuccess parses the reply as the
        // camera list.
        requestType = 0;
        ApiClient.getParentV3("video/getLiveList1", ApiRequests.tokenOnlyParams(), getActivity(), this);
    }

    /**
     * 获取视频url
     */
    private void loadSerialUrl(String classSerial, int classCameraNo) {

        Logger.logError("视频详情获取的参数：" + ApiRequests.buildSerialJson(classSerial).toString());

        // Resolves the class camera's current serial, stores it in serial and cameraNo, and loads
        // it into the header player with the time window saved from the live list.
        ApiClient.postJsonUrl("https://api.kindercam.example/v3/parent/live/getSerialUrl", ApiRequests.buildCameraJson(classSerial, classCameraNo), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String json) {
                LiveResponseentitty responseentitty = JsonUtils.fromJson2(json, LiveResponseentitty.class);
                if (responseentitty != null) {
                    LiveResponseentitty.DataBean dataBean = responseentitty.getData();
                    if (dataBean != null) {
                        serial = dataBean.getSerial();
                        cameraNo = dataBean.getCameraNo();
                        Logger.logError("这里是序列号000:" + serial);
                        player.setPlayInfo(serial, cameraNo, token, isForbidden, startHour, startMinute,
                                startSecond, endHour, endMinute, endSecond);

                        if (handler != null)
                            handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int callCode) {
            }

            @Override
            public void onRequestFinished() {
            }
        });

    }

    /**
     * Shared reply handler for requestLiveList (requestType 0) and the free-viewing call
     * (requestType 3). It first starts the delayed refresh close, then splits on the reply code.
     */
    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        stopRefreshing();

        String code = CommonUtils.getCode(json);
        if (code.equals("100000")) {
            // A success on live/opening also lands here with requestType 3, which stays set until
            // requestLiveList resets it.
            switch (requestType) {
                case 0:
                    LiveUrlResponseEntitty liveUrlResponseEntitty = JsonUtils.fromJson2(json, LiveUrlResponseEntitty.class);
                    LiveUrlResponseEntitty.DataBean data = liveUrlResponseEntitty.getData();
                    if (data == null) {
                        return;
                    }

                    token = data.getToken();
                    hasCardImg = data.isExists_card_img();

                    List<LiveUrlResponseEntitty.DataBean.ClassAreaBean> classArea = data.getClass_area();
                    List<LiveUrlResponseEntitty.DataBean.PublicAreaBean> publicArea = data.getPublic_area();
                    List<LiveUrlResponseEntitty.DataBean.KitchenAreaBean> kitchenArea = data.getKitchen_area();

                    // All three caches are emptied before refilling, so a refresh fully replaces
                    // the previous camera set.
                    if (publicAreas != null && publicAreas.size() != 0) {
                        publicAreas.clear();
                    }
                    if (videoGroups != null && videoGroups.size() != 0) {
                        videoGroups.clear();
                    }

                    if (kitchenAreas != null && kitchenAreas.size() != 0) {
                        kitchenAreas.clear();
                    }

                    // Only the first class camera is used. It sets the titles and cover, the class
                    // video group, the time window and the play data for both players.
                    if (classArea != null && classArea.size() != 0) {

                        LiveUrlResponseEntitty.DataBean.ClassAreaBean classAreaBean = classArea.get(0);
                        String classTitle = classAreaBean.getArea_name();
                        String classImg = classAreaBean.getSerial_img();
                        schoolId = classAreaBean.getSchool_id();

                        Glide.with(this).load(R.drawable.live_picture_cut).into(controller.getCoverImage());
                        controller.setTitle(classTitle);

                        Glide.with(this).load(R.drawable.live_picture_cut).into(livecontroller.getCoverImage());
                        livecontroller.setTitle(classTitle);


                        VideoGroup classVideoGroup = new VideoGroup();
                        List<VideoInfo> classVideos = new ArrayList<>();
                        VideoInfo videoInfo = new VideoInfo(classTitle, classAreaBean.getSerial(),
                                classAreaBean.getCameraNo(), classImg, classAreaBean.getOnline(), true, "班级");
                        classVideos.add(videoInfo);
                        classVideoGroup.setType(1);
                        classVideoGroup.setVideos(classVideos);
                        videoGroups.add(classVideoGroup);

                        // Controllers are attached on both branches, so the players have one even
                        // when there is no class camera.
                        player.setController(controller);
                        livePlayer.setController(livecontroller);

                        // The viewing window is kept as six fields and is passed again with every
                        // later setPlayInfo and savePlayInfo call.
                        isForbidden = data.getIs_forbidden();
                        startHour = data.getStart_H();
                        startMinute = data.getStart_i();
                        startSecond = data.getStart_s();
                        endHour = data.getEnd_H();
                        endMinute = data.getEnd_i();
                        endSecond = data.getEnd_s();

                        livePlayer.setPlayInfo(classArea.get(0).getSerial(), classArea.get(0).getCameraNo(), token, isForbidden, startHour, startMinute,
                                startSecond, endHour, endMinute, endSecond);

                        // livePlayer already has the list's serial; player waits for the resolved
                        // serial from this lookup.
                        loadSerialUrl(classArea.get(0).getSerial(), classArea.get(0).getCameraNo());
                    } else {
                        player.setController(controller);
                        livePlayer.setController(livecontroller);
                    }

                    // Runs whether or not a class camera exists, so the grids refresh on every
                    // successful reply.
                    publicAreas.addAll(publicArea);
                    kitchenAreas.addAll(kitchenArea);

                    publicAdapter.notifyDataSetChanged();
                    kitchenAdapter.notifyDataSetChanged();

                    // Each public camera becomes a VideoInfo flagged false, while the class entry
                    // is flagged true; for example, three public cameras give a type-2 group of
                    // three.
                    if (publicArea != null && publicArea.size() != 0) {
                        VideoGroup publicGroup = new VideoGroup();
                        publicGroup.setType(2);
                        List<VideoInfo> videos = new ArrayList<>();
                        for (int i = 0; i < publicArea.size(); i++) {
                            LiveUrlResponseEntitty.DataBean.PublicAreaBean value = publicArea.get(i);
                            String vSerial = value.getSerial();
                            String vTitle = value.getArea_name();
                            String vImg = value.getSerial_img();
                            int cNo = value.getCameraNo();
                            int online = value.getOnline();
                            videos.add(new VideoInfo(vTitle, vSerial, cNo, vImg, online, false, "校园直播"));

                            publicGroup.setVideos(videos);
                        }
                        videoGroups.add(publicGroup);
                    }

                    // Only the header player's controller gets the picker, with this fragment as
                    // the selection listener.
                    controller.setVideoGroups(videoGroups, this);
                    break;
                // Free viewing grants level 5, which handleAreaClick treats like a member and
                // opens areas directly.
                case 3:
                    vipType = 5;
                    if (player != null)
                        player.setVipTyoe(5);
                    if (livePlayer != null)
                        livePlayer.setVipTyoe(5);

                default:
                    break;
            }
        } else {
            // A non-success reply shows the server's message only when one is present.
            String msg = CommonUtils.getMsg(json);
            if (!TextUtils.isEmpty(msg))
                ToastUtil.getInstance().show(msg);
        }

    }


    @Override
    public void onRequestError(Call call, Exception e, int callCode) {
        super.onRequestError(call, e, callCode);
        stopRefreshing();
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        // Both the error and finished callbacks call stopRefreshing, so one request can post more
        // than one delayed close.
        stopRefreshing();
    }

    @Override
    public void initData2() {

    }

    /**
     * Hiding releases all playback and clears pending what-0 messages. Showing again reloads the
     * last serial into the header player unless its playState is 3.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logError("onHiddenChanged=" + hidden);
        if (hidden) {
            PlayerManager.getInstance().release();
            handler.sendEmptyMessage(1);
        } else {
            if (player != null && player.playState != 3)
                player.setPlayInfo(serial, cameraNo, token, isForbidden, startHour, startMinute,
                        startSecond, endHour, endMinute, endSecond);

        }

    }

    /**
     * Full screen is left first, header player before livePlayer; only when neither is full screen
     * does the host handle back. Any host other than MainActivity is cast to MainWholeActivity.
     */
    public void handleBackPressed() {
        if (player.isFullScreen()) {
            player.exitFullScreen();
        } else if (livePlayer.isFullScreen()) {
            livePlayer.exitFullScreen();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleBackPress();
        } else {
            ((MainWholeActivity) getActivity()).exitApp();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logError("onStop=====");
        // Playback is released on every stop; onHiddenChanged and refresh release it the same way.
        PlayerManager.getInstance().release();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("ondestroy=" + (handler == null));
        if (handler != null) {
            // Pending polls are dropped and the field is nulled, which is why the network
            // callbacks check handler for null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Network types are matched by their string form; "Unknown" and "No network" show the error
     * banner. Any other type hides it and is passed to the header player.
     */
    public void onNetworkChanged(NetworkType networkType) {
        String networkString = networkType.toString();
        if (networkString.equals("Unknown") || networkString.equals("No network")) {
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty serial means no lookup has succeeded yet, so the whole list is fetched
            // again when the network returns.
            if (TextUtils.isEmpty(serial)) {
                requestLiveList();
            }
            netErrorLayout.setVisibility(View.GONE);
        }
        player.setPlayModeChanged(networkString);
    }

    //公共区点击
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is used directly as an index into publicAreas.
        LiveUrlResponseEntitty.DataBean.PublicAreaBean area = publicAreas.get(position);
        handleAreaClick(area);
    }

    /**
     * Levels 1 and 5 open the area screen. Levels 2, 3 and 4 instead set the header player's level
     * and start it, with 4 sent as 3. Any other value does nothing.
     */
    public void handleAreaClick(LiveUrlResponseEntitty.DataBean.PublicAreaBean area) {
        switch (vipType) {
            case 1:
                playPublicArea(area);
                break;
            case 2:
                if (player != null) {
                    player.setVipTyoe(2);
                    player.start();
                }
                break;
            case 3:
                if (player != null) {
                    player.setVipTyoe(3);
                    player.start();
                }
                break;
            case 4:
                if (player != null) {
                    player.setVipTyoe(3);
                    player.start();
                }
                break;
            case 5:
                playPublicArea(area);
                break;
        }
    }

    /**
     * Resolves the tapped camera's serial, saves the play settings, and opens PublicAreaActivity
     * with the area and all video groups.
     */
    public void playPublicArea(final LiveUrlResponseEntitty.DataBean.PublicAreaBean area) {
        // Nothing happens until at least one public or kitchen camera has loaded.
        if ((publicAreas == null || publicAreas.size() == 0) && (kitchenAreas == null || kitchenAreas.size() == 0)) {
            return;
        }
        Logger.logError("lookPublick");
        // online 0 means offline: only a toast is shown and no request is sent.
        if (area.getOnline() == 0) {
            ToastUtil.getInstance().show("视频离线中");
        } else {
            ApiClient.postJsonUrl("https://api.kindercam.example/v3/parent/live/getSerialUrl", ApiRequests.buildCameraJson(area.getSerial(), area.getCameraNo()), getActivity(), new RequestErrorListener() {
                @Override
                public void onResponseSuccess(String json) {
                    Logger.logError("onHttpResult1");
                    LiveResponseentitty live = JsonUtils.fromJson2(json, LiveResponseentitty.class);
                    if (live == null) {
                        return;
                    }
                    Logger.logError("onHttpResult2");
                    LiveResponseentitty.DataBean data = live.getData();
                    if (data != null) {
                        // Both header players are reset before the area screen opens, so only one
                        // stream plays at a time.
                        player.reset();
                        livePlayer.reset();
                        Logger.logError("onHttpResult3");
                        // The "url" preferences file receives cameraNo, serial, serial_img, the
                        // access token, the forbidden flag and the six window fields. Each value
                        // is committed on its own.
                        SharedPreferences sp = getActivity().getSharedPreferences("url", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("cameraNo", data.getCameraNo()).commit();
                        Bundle mBundle = new Bundle();

                        // The tapped bean itself is changed, so its serial in publicAreas, or in
                        // the kitchen copy, becomes the resolved one.
                        area.setSerial(data.getSerial());
                        mBundle.putSerializable("videoInfo", area);
                        mBundle.putSerializable("videoInfoList", (Serializable) videoGroups);

                        // Reads back the area just put into the bundle, so nowSerial equals
                        // data.getSerial().
                        LiveUrlResponseEntitty.DataBean.PublicAreaBean videoInfo = (LiveUrlResponseEntitty.DataBean.PublicAreaBean) mBundle.getSerializable("videoInfo");
                        String nowSerial = videoInfo.getSerial();
                        String img = videoInfo.getSerial_img();
                        edit.putString("serial", nowSerial).commit();
                        edit.putString("serial_img", img).commit();
                        edit.putString("accessToken", token).commit();
                        edit.putInt("is_forbidden", isForbidden).commit();
                        edit.putInt("startH", startHour).commit();
                        edit.putInt("startM", startMinute).commit();
                        edit.putInt("startS", startSecond).commit();
                        edit.putInt("endH", endHour).commit();
                        edit.putInt("endM", endMinute).commit();
                        edit.putInt("endS", endSecond).commit();
                        CommonUtils.startActivity(getActivity(), PublicAreaActivity.class, mBundle, false);
                    }
                }

                @Override
                public void onRequestError(Call call, Exception e, int callCode) {
                    Logger.logError("onHttpResult4");
                }

                @Override
                public void onRequestFinished() {
                    Logger.logError("onHttpResult5");
                }
            });
        }

    }

    //直播滑动页面点击
    @Override
    public void onVideoSelected(VideoInfo videoInfo) {
        // Called when a video is picked from the controller's group list. The cover and title
        // change at once, and the stream changes only after the serial lookup succeeds.
        String videoIcon = videoInfo.getImageUrl();
        final String videoName = videoInfo.getTitle();
        serial = videoInfo.getSerial();
        cameraNo = videoInfo.getCameraNo();
        Logger.logError("onVideoInfo=" + serial + ";" + cameraNo);

        Glide.with(getActivity()).load(videoIcon).into(controller.getCoverImage());
        controller.setTitle(videoName);
        // serial and cameraNo already hold the picked video's values here, and the reply may
        // replace both.
        ApiClient.postJsonUrl("https://api.kindercam.example/v3/parent/live/getSerialUrl", ApiRequests.buildCameraJson(serial, cameraNo), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String json) {
                LiveResponseentitty live = JsonUtils.fromJson2(json, LiveResponseentitty.class);
                if (live == null) {
                    return;
                }
                LiveResponseentitty.DataBean data = live.getData();
                if (data != null) {
                    controller.titleView.setText(videoName);
                    serial = data.getSerial();
                    cameraNo = data.getCameraNo();
                    Logger.logError("onVideoInfo====" + serial + ";" + cameraNo);



                    player.getCurrentPosition();
                    player.snapshot();
                    // savePlayInfo stores the new camera and then restart plays it; snapshot is
                    // taken from the old stream first.
                    player.savePlayInfo(serial, cameraNo, token, isForbidden, startHour, startMinute,
                            startSecond, endHour, endMinute, endSecond);


                    player.restart();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int callCode) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down releases playback and sets isLoadMore to false so the delayed finish closes
        // the refresh header. Load-more sets it to true and reloads only the live list.
        PlayerManager.getInstance().release();
        isLoadMore = false;
        requestLiveList();
        requestParentInfo();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        PlayerManager.getInstance().release();
        isLoadMore = true;
        requestLiveList();
    }

    public void stopRefreshing() {
        // A fresh main-thread Handler is made on each call. After 1000 ms it closes whichever
        // gesture was active: load-more if isLoadMore is true, pull-down otherwise. The isLoadMore
        // field is read when the message fires, not when it is posted.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isLoadMore) {
                    refreshLayout.loadMoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
            }
        };

        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDialogClick(int tag) {
        switch (tag) {
            case 1://去续费
                Bundle bundle = new Bundle();
                bundle.putSerializable("vipInfo", vipInfo);
                CommonUtils.startActivity(getActivity(), LiveVipActivity.class, bundle, false);
                break;
            case 0://免费观看
                // Set before posting because the reply goes to this fragment's onResponseSuccess,
                // which branches on requestType.
                requestType = 3;
                ApiClient.postJson("live/opening", ApiRequests.buildTokenJson(), getActivity(), this);
                break;
            default:
                break;

        }

    }

    /**
     * Same as a pull-down refresh: playback is released, isLoadMore is cleared, and both lists are
     * requested again.
     */
    public void refreshAll() {
        PlayerManager.getInstance().release();
        isLoadMore = false;
        requestLiveList();
        requestParentInfo();

        if (vipType != 1) {
            requestParentInfo();
        }
    }

    /**
     * Runs every two seconds while a timer is active. It looks up the current serial for the
     * stored camera and switches the header player only when the serial has changed.
     */
    private void refreshSerial() {
        ApiClient.postJsonUrl("https://api.kindercam.example/v3/parent/live/getSerialUrl", ApiRequests.buildCameraJson(serial, cameraNo), getActivity(),
                new RequestErrorListener() {

                    @Override
                    public void onResponseSuccess(String json) {
                        // The parsed reply is kept in liveResponse, where it replaces the one from
                        // the previous poll.
                        liveResponse = JsonUtils.fromJson2(json, LiveResponseentitty.class);
                        if (liveResponse != null) {
                            LiveResponseentitty.DataBean dataBean = liveResponse.getData();
                            if (dataBean != null) {
                                String nowSerial = dataBean.getSerial();
                                if (handler != null)
                                    handler.sendEmptyMessage(0);
                                // An empty serial ends this poll without changing playback; the
                                // next poll tries again.
                                if (StringUtils.isEmpty(nowSerial)) {
                                    return;
                                }

                                Logger.logError("这里是序列号中的数据:" + nowSerial.equals(serial));
                                // Example: stored "A" and reply "B" saves "B" with its cameraNo. A
                                // reply of "A" leaves playback as it is.
                                if (nowSerial != null && !nowSerial.equals(serial)) {
                                    Logger.logError("-------restart----touch");
                                    serial = nowSerial;
                                    cameraNo = dataBean.getCameraNo();
                                    player.savePlayInfo(serial, cameraNo, token, isForbidden, startHour, startMinute, startSecond, endHour, endMinute, endSecond);

                                    // The switch is stored either way, but the header player
                                    // restarts only when livePlayer's playState is not 3.
                                    if (livePlayer.playState != 3) {
                                        player.snapshot();

                                        player.restart();
                                    }

                                }

                            }
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int callCode) {
                    }

                    @Override
                    public void onRequestFinished() {
                    }
                });
    }


    /**
     * Created with the looper of the thread that builds the fragment. what 3 drives polling, what
     * 1 clears pending what-0 messages, and other codes do nothing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    refreshSerial();
                    // Re-posts itself, so polling runs at about 0, 2000, 4000 ms and onward
                    // without waiting for replies, until onTimerStop removes message 3.
                    handler.sendEmptyMessageDelayed(3, 2000);
                    break;
                // Sent from onHiddenChanged when the tab is hidden.
                case 1:
                    handler.removeMessages(0);
                    break;

                default:
                    break;
            }
        }
    };

    private static ScheduledThreadPoolExecutor executor = null;

    /**
     * Links both controllers' timers to the polling loop: start posts the first poll at once, stop
     * removes any poll still pending.
     */
    private class LiveTimerListener implements PlayerTimerListener {
        @Override
        public void onTimerStart() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onTimerStop() {
            Logger.logError("-----------停止----------" + String.valueOf(executor));

            // Only queued polls are removed; a request already sent can still answer and restart
            // the player.
            handler.removeMessages(3);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
