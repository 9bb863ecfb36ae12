/*
 * Shows one user's profile page: a header view with avatar, name and signature filled from a
 * contact-info request, above a paged list of that user's posts in a pull-to-refresh RecyclerView.
 * Scrolling past a threshold derived from the header height switches the title bar between
 * transparent and white with the user's name. Post-list and like requests both pass through
 * typedListener into the activity's own onResponseSuccess, onRequestError and onRequestFinished.
 * typedListener sets the shared requestType field, so each reply is handled as a list page (0) or
 * a like toggle (1). pageNumber and isLoadMore are shared by refresh, load-more and these
 * callbacks, which roll the page back when a load-more brings nothing. Image taps store the tapped
 * position, URLs and view and request storage permission, and onIndexChanged shows them in the
 * image browser.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.entity.response.UserdetailInfoResponseEntity;
import com.norrator.ebabydemo.fragment.TestFragment;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.rongyun.RongManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PersonalHomePageActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, DynamicActionListener, PullToRefreshLayout.OnRefreshListener {
    private View toolbarView;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll distance into the header beyond which the title bar turns opaque; computed once in
     * initViews from measured heights.
     */
    private int headerOffset;
    private String[] tabTitles = new String[]{"简介", "评价", "相关"};
    private TestFragment helper = new TestFragment();
    private ImageView headerImage;
    private PullToRefreshLayout refreshLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_home_page;
    }
    private TextView signView;
    private TextView nameView;
    private ImageView dynamicHeaderImage;
    /**
     * Decides whether a list reply is appended or replaces the list, and which pull state
     * stopRefreshing finishes. It starts true, so the first load appends to the empty list.
     */
    private boolean isLoadMore = true;
    private DynamicMultiAdapter adapter;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<MyDynamicResponse.DataBeanX.DataBean> dynamicList = new ArrayList<>();
    /**
     * 1-based page number sent with every list request.
     */
    private int pageNumber = 1;
    private List<String> imageUrls = new ArrayList<>();
    private int imagePosition;
    private View clickedView;
    private String dynamicId;
    /**
     * 0 means the next reply is a list page and 1 means a like toggle; onResponseSuccess sets 100
     * after a like so later replies match no case.
     */
    private int requestType = 0;
    String headPortrait;
    String userName, userType, userId;
    /**
     * Set by onZanDynamic from the liked row's tag.
     */
    private int position, page, index;
    private TextView commentView, likeCountView;
    private ImageView likeIcon;
    private String autograph;
    private int isMember;

    @Override
    protected void initViews() {
        super.initViews();
        // Must run first: it sets userId, userType and requestUrl, which loadDynamics uses at the
        // end of initViews, and it starts the contact-info request.
        readIntentExtras();
        toolbarView = findViewById(R.id.view_toobar);
        findViewById(R.id.tv_back).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh_view_news);
        PullableRecycleView recyclerView = findViewById(R.id.recyvle_shops);
        TextView titleText = findViewById(R.id.shop_title);
        RelativeLayout titleLayout = findViewById(R.id.rl_custom_title);
        refreshLayout.setOnRefreshListener(this);
        // Inflated without a parent and added as the adapter's header, so it sits at adapter
        // position 0, which the scroll listener relies on.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.head_view_personal_dynaic, null);
        headerImage = headerView.findViewById(R.id.img_user_header_personal_header);
        layoutManager = new LinearLayoutManager(this);

        signView = headerView.findViewById(R.id.tv_user_sign);
        nameView = headerView.findViewById(R.id.tv_user_name_dynamic);
        editView = headerView.findViewById(R.id.img_edit);
        chatView = headerView.findViewById(R.id.tv_chat);
        editView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        dynamicHeaderImage = headerView.findViewById(R.id.img_header_dynamic);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DynamicMultiAdapter(dynamicList, this);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        adapter.setDragEnabled(false);
        adapter.setSwipeEnabled(true);
        //标题栏切换的滚动阈值：HeaderView的高度减去两倍标题栏高度
        headerView.measure(0, 0);
        titleLayout.measure(0, 0);
        // For example, a 600 px header and a 100 px title bar give 400. measure(0, 0) uses
        // unspecified specs, so these are natural heights taken before layout.
        headerOffset = headerView.getMeasuredHeight() - titleLayout.getMeasuredHeight() * 2;
        //默认设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, 0, toolbarView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                 super.onScrolled(recyclerView, dx, dy);
                                                 // The first visible child is assumed non-null; with
                                                 // no attached children findViewByPosition returns
                                                 // null and getTop would throw.
                                                 int position = layoutManager.findFirstVisibleItemPosition();
                                                 View firstVisibleChildView = layoutManager.findViewByPosition(position);
                                                 // Scroll distance into the header. For example,
                                                 // position 0 with top -200 gives 200; once a post
                                                 // row is first visible the header is gone, so the
                                                 // offset is taken as past the threshold.
                                                 int offset = position > 0 ? headerOffset + 1 : -firstVisibleChildView.getTop();

                                                 // Shows whatever userName holds; it stays null until
                                                 // the contact-info reply arrives.
                                                 if (offset <= headerOffset) {
                                                     titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                                                     StatusBarUtils.setStatusBarColor(PersonalHomePageActivity.this, 0, toolbarView);
                                                     titleText.setVisibility(View.GONE);
                                                 } else if (offset > headerOffset) {
                                                     StatusBarUtils.setStatusBarColor(PersonalHomePageActivity.this, getResources().getColor(R.color.white));
                                                     StatusBarUtils.setDarkStatusBar(PersonalHomePageActivity.this);
                                                     titleText.setVisibility(View.VISIBLE);
                                                     titleText.setText(userName);
                                                     titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                                 }
                                             }
                                         }
        );
        bindHeaderClick();
        // The page argument is not used by loadDynamics; the request always sends the pageNumber
        // field.
        loadDynamics(1);
    }

    private void bindHeaderClick() {
        headerImage.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String fromPage = bundle.getString("fromPage");
            // Callers from contacts or dynamic screens pass userType; callers from comment or my
            // get type "2". Any other fromPage leaves userId and userType unset.
            if (fromPage.equals("contacts") || fromPage.equals("dynamic") || fromPage.equals("dynamicDetail")) {
                userId = bundle.getString("userId");
                userType = bundle.getString("userType");
            } else if (fromPage.equals("comment") || fromPage.equals("my")) {
                userType = "2";
                userId = bundle.getString("userId");
            }
            // Both branches set the same path, so own and other profiles load from the same
            // endpoint.
            if (userId.equals(UserConfig.getInstance().getUserId())) {
                requestUrl = "dynamic/homepage";
            } else {
                requestUrl = "dynamic/homepage";
            }
            // Contact info is requested only when extras exist.
            loadContactInfo();
        }
    }

    private String requestUrl;
    private TextView chatView;
    private ImageView editView;

    public void loadContactInfo() {
        // userType must hold an integer string, because Integer.valueOf parses it to build the
        // request body.
        ApiClient.postJsonLogged("contact/getContactInfo", ApiRequests.buildUserTypeJson(Integer.valueOf(userType), userId), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                String code = CommonUtils.getCode(response);
                // Only code "100000" is parsed; any other reply, and every error, leaves the
                // header unchanged.
                if (code.equals("100000")) {
                    UserdetailInfoResponseEntity detailInfoResponseEntity = JsonUtils.fromJson2(response, UserdetailInfoResponseEntity.class);
                    UserdetailInfoResponseEntity.DataBean detailInfo = detailInfoResponseEntity.getData();
                    if (detailInfo != null) {
                        headPortrait = detailInfo.getHead_portrait();
                        userName = detailInfo.getUser_name();
                        // The server's id and type overwrite the intent values; later chat and
                        // avatar clicks use them, though the first list request already went out
                        // with the intent values.
                        userId = detailInfo.getId();
                        userType = detailInfo.getUser_type() + "";
                        autograph = detailInfo.getAutograph();
                        isMember = detailInfo.getIs_member();

                        // A null signature is shown as an empty string.
                        signView.setText(autograph == null ? "" : autograph);
                        nameView.setText(userName);

                        // On the signed-in user's own profile the edit button shows and chat
                        // hides. On other profiles only edit is hidden, and chat keeps its layout
                        // visibility.
                        if (userId.equals(UserConfig.getInstance().getUserId())) {
                            editView.setVisibility(View.VISIBLE);
                            chatView.setVisibility(View.GONE);
                        } else {
                            editView.setVisibility(View.GONE);
                        }
                        ImageLoader.loadCircleImage(headerImage, headPortrait, R.drawable.default_header);
                        ImageLoader.loadCircleImage(dynamicHeaderImage, headPortrait, R.drawable.default_header);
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

    /**
     * requestType is reset to 0 so onResponseSuccess parses the reply as a list page and not as a
     * like result; each request's listener sets it again just before its reply is handled.
     */
    private void loadDynamics(int requestPage) {
        requestType = 0;
        ApiClient.getParentV2(requestUrl,
                ApiRequests.userListParams(pageNumber, userType, userId),
                this, typedListener(0));
    }

    /**
     * Each request gets its own wrapper that writes its type into requestType just before the
     * shared handler runs. For example, a like reply arriving while a page load is pending is
     * still parsed as a like.
     */
    private RequestErrorListener typedListener(final int type) {
        return new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                requestType = type;
                PersonalHomePageActivity.this.onResponseSuccess(response);
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                requestType = type;
                PersonalHomePageActivity.this.onRequestError(call, e, id);
            }

            @Override
            public void onRequestFinished() {
                requestType = type;
                PersonalHomePageActivity.this.onRequestFinished();
            }
        };
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // false makes the reply replace the list instead of appending to it.
        isLoadMore = false;
        // A refresh starts again from page 1.
        pageNumber = 1;
        loadDynamics(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // Incremented before the request; an empty reply or a failed request decrements it again
        // so the next load-more asks for the same page.
        pageNumber++;
        loadDynamics(pageNumber);

    }


    /**
     * 请求结束
     */
    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshing();
        // Rolls pageNumber back by one when a list request for a page past 1 ends in load-more
        // mode; page 1 is never decremented here.
        if (requestType == 0 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        stopRefreshing();
        // Same rollback when the request fails.
        if (requestType == 0 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        // Called before the code check, so the pull indicator finishes on error codes too.
        stopRefreshing();
        String code = CommonUtils.getCode(json);
        if (code.equals("100000")) {
            switch (requestType) {
                case 0: {
                    MyDynamicResponse dynamicResponse = JsonUtils.fromJson2(json, MyDynamicResponse.class);
                    List<MyDynamicResponse.DataBeanX.DataBean> dataBeans = dynamicResponse.getData().getData();
                    // An empty page rolls pageNumber back so the next load-more asks for it again.
                    // After an empty refresh reply, pageNumber goes from 1 to 0 and the old list
                    // stays, so the next load-more asks for page 1.
                    if (dataBeans == null || dataBeans.size() == 0) {
                        pageNumber--;
                    } else {
                        // A refresh that brings data clears the old entries first; a load-more
                        // only appends.
                        if (!isLoadMore && (dynamicList != null && dynamicList.size() != 0)) {
                            dynamicList.clear();
                        }
                        dynamicList.addAll(dataBeans);
                    }
                    adapter.notifyDataSetChanged();
                    int count = 0;
                    if (dynamicList != null) {
                        count = dynamicList.size();
                    }
                    break;
                }
                case 1: {
                    requestType = 100;
                    // The current count is read back from the displayed text. A reply message
                    // containing 取消 lowers it, never below 0, and shows the unselected icon; any
                    // other message raises it. For example, 5 becomes 4 or 6.
                    int count = Integer.valueOf(likeCountView.getText().toString());
                    String msg = CommonUtils.getMsg(json);
                    if (msg.contains("取消")) {
                        if (count == 0) {
                            likeCountView.setText("0");
                        } else {
                            likeCountView.setText(( count - 1 ) + "");
                        }
                        likeIcon.setBackgroundResource(R.drawable.zan_unselector);

                    } else {
                        likeCountView.setText(( count + 1 ) + "");
                        likeIcon.setBackgroundResource(R.drawable.zan);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
        if (baseAdapter != null) {
            // Opens the detail screen with both the id and the whole entry, passed as a
            // Serializable.
            MyDynamicResponse.DataBeanX.DataBean dataBean = (MyDynamicResponse.DataBeanX.DataBean) baseAdapter.getData().get(i);
            String dynamic_id = dataBean.getDynamic_id();
            Bundle bundle = new Bundle();
            bundle.putString("dynamicId", dynamic_id);
            bundle.putSerializable("dynamicInfo", dataBean);
            CommonUtils.startActivity(this, DynamicDetailActivity.class, bundle, false);

        }
    }

    @Override
    public void onImageClick(int position, List<MyDynamicResponse.ImageInfo> imgList, View view) {
        this.imagePosition = position;
        // The URL list is rebuilt for each tap, so the browser shows only this dynamic's images.
        imageUrls.clear();
        for (int i = 0; i < imgList.size(); i++) {
            imageUrls.add(imgList.get(i).getImgUrl());
        }
        clickedView = view;
        PermissionHelper.getInstance(this, this).requestStoragePermissions();
    }

    @Override
    public void onPlayVideo(String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);
        CommonUtils.startActivity(this, VideoActivirty.class, bundle, false);
    }

    @Override
    public void onZanDynamic(String dynamicId, ImageView likeIcon, TextView comment, TextView fabulous) {
        this.likeIcon = likeIcon;
        requestType = 1;
        // The icon's tag must be an Integer counted from 1. Pages are taken as 10 rows: tag 23
        // gives position 22, page 3 and index 2.
        position = ( ( int ) likeIcon.getTag() ) - 1;
        this.dynamicId = dynamicId;
        page = ( position / 10 ) + 1;
        index = position - ( position / 10 * 10 );
        commentView = comment;
        likeCountView = fabulous;
        // requestType is already 1 even when the id is empty and no request is sent.
        if (!TextUtils.isEmpty(dynamicId)) {
            ApiClient.postJsonV2("dynamic/fabulous", ApiRequests.buildDynamicIdJson(this.dynamicId), this, typedListener(1));
        }
    }

    @Override
    public void onCommentDynamic(String dynamicId, View view, final MyDynamicAdapter adapter, TextView textView) {
        Bundle bundle = new Bundle();
        bundle.putString("dynamicId", dynamicId);
        CommonUtils.startActivity(this, DynamicDetailActivity.class, bundle, false);
    }

    @Override
    public void onDeleteDynamic(String dynamicId, String userId, View view) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    public void onIndexChanged(int i) {
        // imageUrls is an ArrayList and clickedView must be an ImageView, or these casts throw
        // ClassCastException.
        DialogHelper.getInstance().showImageBrowser(this, imagePosition, ( ArrayList<String> ) imageUrls, ( ImageView ) clickedView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_user_header_personal_header:
                Bundle bundle = new Bundle();
                bundle.putString("headImg", headPortrait);
                bundle.putString("userId", userId);
                // Request code 100 opens the avatar screen with the current avatar path and user
                // id.
                CommonUtils.startActivityForResult(this, PersonalPportraitActivity.class, bundle, 100);
                break;
            case R.id.img_edit:
                CommonUtils.startActivity(this, MyInfoActivity.class, true);
                break;
            case R.id.tv_chat:

                if (!TextUtils.isEmpty(userId)) {
                    // Runs only with a known userId. The avatar URL is built by prefixing a fixed
                    // host to headPortrait before the chat opens.
                    RongManager.getInstance().refreshUserCache(userId, userName,
                            "https://api.app.example/" + headPortrait);
                    RongManager.getInstance().startPrivateChat2(this, userId, userName);
                }
                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }

    /**
     * Each call posts a new Handler message on the current thread's looper. The 1000ms delay keeps
     * the pull indicator visible briefly, and isLoadMore picks which pull state to finish.
     */
    public void stopRefreshing() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // isLoadMore is read when the message is handled, one second later, not when it
                // was posted. A mode switch in between finishes the other pull state.
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(0);
                } else {
                    refreshLayout.finishRefresh(0);
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

}
