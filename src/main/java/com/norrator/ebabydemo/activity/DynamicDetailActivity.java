/*
 * Shows one dynamic post in detail. It loads the post through "dynamic/detail" using the dynamicId
 * from the intent extras, then fills in the author, time, text, a video or an image grid, and the
 * like and comment counts. Below that, a ViewPager holds a comment page and a like page. The field
 * pendingAction is set before each request and picks the branch that onResponseSuccess runs, so
 * only one request should be outstanding at a time. A comment bar sits above the keyboard, and
 * typing '@' opens the address book to pick a mention. Image clicks record the URLs and request
 * storage permission, and onIndexChanged then opens the image browser.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicListAdapter;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.adapter.provider.DynamicItemBinder;
import com.norrator.ebabydemo.adapter.DynamicPictureAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.KeyboardHeightObserver;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.entity.SubmitUserInfo;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.DynamicDetailResponseEntity;
import com.norrator.ebabydemo.fragment.CommentFragment;
import com.norrator.ebabydemo.fragment.SnapFragment;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情页
 */
public class DynamicDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, DynamicActionListener {
    /**
     * Holds two pages, comments then likes, in the order of tabTitles. It is found in
     * findIndicatorViews.
     */
    private ViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Tab labels and count labels for the comment and like tabs. highlightTab restyles the labels,
     * and setCommentCount and setZanCount write the counts.
     */
    private TextView comment_text, comment_nums, zan_text, zan_nums;
    private CommentFragment commentFragment;
    private SnapFragment zanFragment;
    private int statusBarHeight;
    private View rootView;
    /**
     * Views handed over by the list callbacks and kept for use when the matching response arrives.
     */
    private TextView nameText, timeText, clickedCommentCountView, zanLabelView, zanNumberView;
    private String[] tabTitles = {"评论", "点赞"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView headImage;
    private MentionEditText commentEditText;
    private ImageView zanImageView;
    private RecyclerView imageRecyclerView;
    private RelativeLayout indicatorLayout;
    /**
     * Set to true only when a successful response arrives while pendingAction is 101.
     */
    private Boolean refreshRequested = false;
    /**
     * pendingAction starts at 100, the initial detail load. The like, comment-list and
     * comment-submit branches reset it to 100. The three position fields come from a view's tag,
     * using pages of 10 items.
     */
    private int pendingAction = 100, itemPosition, pageIndex, indexInPage, selectedPosition, topMargin;
    /**
     * Filled by showDetail and read by onItemClick to build the URL list for the browser.
     */
    private List<MyDynamicResponse.ImageInfo> imageInfos = new ArrayList<>();/*当前所有数据*/
    /**
     * dynamicId comes from the intent, but onZanDynamic, onDeleteDynamic and onCommentDynamic
     * overwrite it with the id of the item they act on.
     */
    private String dynamicId, currentUserId, selectedUserId, mentionedUsers;
    /**
     * Declared as an ArrayList instance, so the cast in onIndexChanged holds as long as nothing
     * replaces it.
     */
    private List<String> imageUrls = new ArrayList<>();
    private CustomTitle titleBar;
    private DynamicListAdapter dynamicListAdapter;
    /**
     * Chooses between delete and block, both in the dialog label and in the tv_save_img branch of
     * onClick.
     */
    private int isOwnDynamic;/*0:自己，1：别人*/
    private RelativeLayout commentInputLayout;
    /**
     * clickedItemView is the view passed to the image browser, so it must be an ImageView when
     * onIndexChanged runs.
     */
    private View stickyTopView, videoLayout, clickedItemView;
    /**
     * titleHeight and inputHeight are measured once in setupListeners. keyboardHeight is updated
     * on each keyboard show.
     */
    private int titleHeight;
    private int inputHeight;
    private int keyboardHeight;
    private LinearLayoutManager mLayoutManager;
    private MyDynamicAdapter fabulousAdapter;
    private ImageView clickedZanImage;
    private TextView contentText;
    private ImageView videoImage;
    /**
     * Cleared when a detail is shown and when a dynamic is deleted or blocked.
     */
    private List<MyDynamicResponse.DataBeanX.DataBean> dynamicList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The status bar height read next is added back when the input bar's margin is computed
        // above the keyboard.
        StatusBarUtils.setTranslucentForView(this, 0, findViewById(R.id.view_interaction));
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        rootView = findViewById(R.id.root_view);
        // loginInfo comes from the base class. The id is compared with a post owner's id in
        // onDeleteDynamic.
        currentUserId = loginInfo.getData().getUser_id();
        titleBar = (CustomTitle) findViewById(R.id.dynamic_detail_title);
        zanImageView = (ImageView) findViewById(R.id.img_zan_detail);
        stickyTopView = findViewById(R.id.id_stickynavlayout_topview);
        comment_text = (TextView) findViewById(R.id.tv_comment_text);
        comment_nums = (TextView) findViewById(R.id.tv_comment_num);
        zan_text = (TextView) findViewById(R.id.tv_zan_text);
        zan_nums = (TextView) findViewById(R.id.tv_zan_num);
        videoLayout = findViewById(R.id.rl_video_view);
        videoImage = (ImageView) findViewById(R.id.video_img_detail);
        zan_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        comment_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headImage = (ImageView) findViewById(R.id.img_dynamic_head_detail);
        nameText = (TextView) findViewById(R.id.tv_dynamic_name_detail);
        timeText = (TextView) findViewById(R.id.tv_dynamic_time_detail);
        contentText = (TextView) findViewById(R.id.tv_dynamic_text_content_detail);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        imageRecyclerView = (RecyclerView) findViewById(R.id.recycleview_detail);
        // A placeholder three-column grid; showDetail replaces it according to the number of
        // images.
        mLayoutManager = new GridLayoutManager(this, 3);
        findViewById(R.id.tv_hair_comment).setOnClickListener(this);
        zanImageView.setOnClickListener(this);
        commentEditText = (MentionEditText) findViewById(R.id.edit_input_comment);
        commentInputLayout = (RelativeLayout) findViewById(R.id.ll_input_comment);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        // The ViewPager must be found before setupFragments and setupPageListener use it.
        findIndicatorViews();
        setupFragments();
        setupPageListener();
        // Matches setCurrentItem(0) in setupFragments, so the comment tab starts highlighted.
        highlightTab(0);
        // Must run after the title and input views are found, because it measures them.
        setupListeners();
        Bundle bundle = getIntent().getExtras();
        // The request is sent only when extras exist and the id is not empty. pendingAction is
        // still 100, so the response goes to showDetail.
        if (bundle != null) {
            dynamicId = bundle.getString("dynamicId");
            if (!TextUtils.isEmpty(dynamicId)){
                ApiClient.getParentV2("dynamic/detail", ApiRequests.dynamicIdParams(dynamicId), this, this);
            }

        }
    }

    /**
     * Index 0 styles the comment tab as selected, with a blue underline and blue text, and clears
     * the like tab. Any other index does the reverse.
     */
    public void highlightTab(int tabIndex) {
        if (tabIndex == 0) {
            comment_text.setBackgroundResource(R.drawable.view_bottom_line_blue);
            zan_text.setBackground(null);
            comment_text.setTextColor(getResources().getColor(R.color.blue1));
            zan_text.setTextColor(getResources().getColor(R.color.black3));
        } else {
            zan_text.setBackgroundResource(R.drawable.view_bottom_line_blue);
            comment_text.setBackground(null);
            zan_text.setTextColor(getResources().getColor(R.color.blue1));
            comment_text.setTextColor(getResources().getColor(R.color.black3));
        }

    }

    private void setupPageListener() {
        // Keeps the tab highlight in step with swipes between pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The pager returns the same two prebuilt instances, so commentFragment and zanFragment are
     * the objects the pager shows. Their order must match tabTitles, because getCount returns its
     * length of 2.
     */
    private void setupFragments() {
        commentFragment = new CommentFragment();
        zanFragment = new SnapFragment();
        fragments.add(commentFragment);
        fragments.add(zanFragment);
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
    }


    private void findIndicatorViews() {
        indicatorLayout = (RelativeLayout) findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    /**
     * Stores the tapped index and the URLs of imgList, then requests storage permission. The
     * browser itself opens in onIndexChanged.
     */
    @Override
    public void onImageClick(int position, List<MyDynamicResponse.ImageInfo> imgList, View itemView) {
        selectedPosition = position;
        // The URL list is cleared before appending, so repeated clicks through this path do not
        // grow the list.
        imageUrls.clear();
        for (int j = 0; j < imgList.size(); j++) {
            imageUrls.add(imgList.get(j).getImgUrl());
        }
        clickedItemView = itemView;
        PermissionHelper.getInstance(this, this).requestStoragePermissions();
    }

    /**
     * The tag on zanImage must hold an Integer position, because an absent tag makes the unboxing
     * cast throw. With pages of 10, position 23 gives pageIndex 23/10+1 = 3 and indexInPage 23-20
     * = 3.
     */
    @Override
    public void onZanDynamic(String dynamicId, ImageView zanImage, TextView zanLabel, TextView zanCount) {
        clickedZanImage = zanImage;
        pendingAction = 1;
        itemPosition = (int) zanImage.getTag();
        this.dynamicId = dynamicId;
        pageIndex = itemPosition / 10 + 1;
        indexInPage = itemPosition - (itemPosition / 10) * 10;
        this.zanLabelView = zanLabel;
        this.zanNumberView = zanCount;
        ApiClient.postJson("dynamic/fabulous", ApiRequests.buildDynamicIdJson(dynamicId), this, this);
    }

    /**
     * Only records the target and shows the bottom dialog. The request, or the local clear,
     * happens when the dialog's first button reaches onClick.
     */
    @Override
    public void onDeleteDynamic(String dynamicId, String userId, View itemView) {
        pendingAction = 3;
        itemPosition = (int) itemView.getTag();
        pageIndex = itemPosition / 10 + 1;
        this.dynamicId = dynamicId;
        // The owner check decides whether the dialog offers delete (0) or block (1).
        if (currentUserId.equals(userId)) {
            isOwnDynamic = 0;/*自己*/
        } else {
            isOwnDynamic = 1;/*别人*/
        }
        DialogHelper.getInstance().showBottomDialog(this, this, R.layout.dialog_save_picture);
    }

    /**
     * Keeps the adapter and count view so that branch 2 of onResponseSuccess can update the right
     * item. The tag on commentNumberView must hold an Integer position.
     */
    @Override
    public void onCommentDynamic(String dynamicId, View commentNumberView, MyDynamicAdapter mAdapter, TextView commentNums) {
        fabulousAdapter = mAdapter;
        clickedCommentCountView = commentNums;
        pendingAction = 2;
        itemPosition = (int) commentNumberView.getTag();
        pageIndex = itemPosition / 10 + 1;
        indexInPage = itemPosition - (itemPosition / 10) * 10;
        this.dynamicId = dynamicId;
        // The top margin of line_dynamic_item is read only while topMargin is still 0, that is, on
        // the first call.
        if (topMargin == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.line_dynamic_item).getLayoutParams();
            topMargin = layoutParams.topMargin;
        }
    }

    /**
     * Opens the player with the URL in the "url" extra, the same way the video area's click
     * listener does.
     */
    @Override
    public void onPlayVideo(String url) {
        Bundle b = new Bundle();
        b.putString("url", url);
        CommonUtils.startActivity(this, VideoActivirty.class, b, false);
    }

    /**
     * Only responses whose code is "100000" are handled; any other code leaves pendingAction and
     * the views unchanged. The branch taken depends on the action recorded before the request.
     */
    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        String code = JsonUtils.getJsonValue(json, "code");
        JsonUtils.getJsonValue(json, "msg");
        if (code.equals("100000")) {
            switch (pendingAction) {
                case 1:/*点赞*/
                    // A message containing "取消" means the like was removed, so the outline icon is
                    // shown; any other message shows the solid icon.
                    if (CommonUtils.getMsg(json).contains("取消")) {/*取消点赞*/
                        zanImageView.setBackgroundResource(R.drawable.img_zan_detail);
                    } else {
                        zanImageView.setBackgroundResource(R.drawable.img_zan_detail_solid);
                    }
                    if (zanFragment != null) {
                        // The like page reloads so it reflects the new state.
                        zanFragment.reload();
                    }
                    // Reset so that a later response with no new action set is handled as a detail
                    // load.
                    pendingAction = 100;
                    break;
                case 2:/*成功评论动作*/
                    pendingAction = 100;
                    // Passes the stored list, page position, adapter and count view to the shared
                    // binder to update the commented item.
                    DynamicItemBinder.getInstance().filterDynamicsByKey(selectedUserId, dynamicList,
                            indexInPage, fabulousAdapter, pageIndex, clickedCommentCountView, false);
                    break;
                case 3:/*成功删除动态动作*/
                    // Clears the list shown by dynamicListAdapter and redraws it, when they exist.
                    if (dynamicList != null && dynamicList.size() != 0) {
                        dynamicList.clear();
                    }
                    if (dynamicListAdapter != null) {
                        dynamicListAdapter.notifyDataSetChanged();
                    }
                    break;
                // A sent comment hides the input bar and keyboard and refreshes the comment page.
                case 99:/*评论成功*/
                    pendingAction = 100;
                    setCommentVisible(View.GONE);
                    if (commentFragment != null) {
                        commentFragment.refresh();
                    }
                    break;
                case 100:/*初始动作*/
                    showDetail(json);
                    break;
                case 101:
                    refreshRequested = true;
                    break;
            }
        }
    }

    /**
     * Parses the response into the detail entity, then rebuilds the data bean as a
     * MyDynamicResponse bean by converting it to JSON and back. This lets the counts, video and
     * images be read through the shared list types.
     */
    public void showDetail(String json) {
        DynamicDetailResponseEntity detailEntity = JsonUtils.fromJson2(json, DynamicDetailResponseEntity.class);
        DynamicDetailResponseEntity.DataBean dataBean = detailEntity.getData();
        MyDynamicResponse.DataBeanX.DataBean fromJson = JsonUtils.fromJson2(JsonUtils.toJson2(dataBean), MyDynamicResponse.DataBeanX.DataBean.class);
        int isMember = dataBean.getIs_member();
        // Cleared before the new detail is shown.
        if (dynamicList != null && dynamicList.size() != 0) {
            dynamicList.clear();
        }
        String head_portrait = dataBean.getHead_portrait();
        int createTime = dataBean.getDynamic_time();
        String user_name = dataBean.getUser_name();/*用户昵称*/
        DynamicDetailResponseEntity.DataBean.DynamicContentBean dynamicContent = dataBean.getDynamic_content();
        nameText.setText(user_name == null ? "" : user_name);
        // An is_member value of 1 shows the golden badge next to the name; any other value shows
        // the plain badge.
        if (isMember == 1) {/*是会员*/
            DrawableUtils.setTextDrawable(this, nameText, R.drawable.my_vip_golden, 2);
        } else {/*非会员*/
            DrawableUtils.setTextDrawable(this, nameText, R.drawable.img_my_vip, 3);
        }
        String text;
        // The text view is hidden only when the content exists but its text is empty. A null
        // content leaves the view as it is.
        if (dynamicContent != null) {
            text = dynamicContent.getText();
            if (TextUtils.isEmpty(text)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(text);
            }
        }
        // The integer timestamp is first formatted, then turned into a relative, friendly form
        // before display.
        String t = TimeFormatter.formatTimestamp(Integer.valueOf(createTime));
        t = TimeFormatter.toFriendlyTime(t);
        timeText.setText(t);
        ImageLoader.loadCircleImage(headImage, head_portrait, R.drawable.default_header);
        setZanCount(fromJson.getDynamic_fabulous_number());
        setCommentCount(fromJson.getDynamic_comment_number());
        /*是否点赞*/
        int isFabulous = dataBean.getIs_fabulous();/*点赞状态 0-未点赞 1-点赞*/
        if (isFabulous == 0) {/*未点赞*/
            zanImageView.setBackgroundResource(R.drawable.img_zan_detail);
        } else {
            zanImageView.setBackgroundResource(R.drawable.img_zan_detail_solid);
        }

        // The like list goes to the like page only when it has entries, so an empty list leaves
        // the page unchanged.
        if (zanFragment != null && dataBean != null) {
            List<DynamicDetailResponseEntity.DataBean.FabulousBean> fabulousBeans = dataBean.getFabulous();
            if (fabulousBeans != null && fabulousBeans.size() != 0) {
                zanFragment.showFabulous(fabulousBeans);
            }
        }
        MyDynamicResponse.DataBeanX.DataBean.DynamicContentBean mDynamicContent = fromJson.getDynamic_content();
        /*图片或者视频信息*/
        final MyDynamicResponse.VideoInfo video = mDynamicContent.getVideo();
        List<MyDynamicResponse.ImageInfo> imgList = mDynamicContent.getImg();/*图片集合*/
        // A non-empty video URL takes priority over images. With neither a video nor any image,
        // both areas keep their layout visibility.
        if (video != null && !TextUtils.isEmpty(video.getVideoUrl())) {/*视频数据*/
            videoLayout.setVisibility(View.VISIBLE);
            imageRecyclerView.setVisibility(View.GONE);
            final MyDynamicResponse.ImageInfo videoImg = video.getVideoImg();
            RelativeLayout.LayoutParams para;
            para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The cover is sized explicitly only when both dimensions are non-zero. Otherwise the
            // image view keeps its existing layout params.
            if (videoImg.getHeight() != 0 && videoImg.getWidth() != 0) {
                para.height = videoImg.getHeight();
                para.width = videoImg.getWidth();
                videoImage.setLayoutParams(para);
                Logger.logMessage(videoImg.getHeight() + "   " + videoImg.getWidth());
                ImageLoader.loadPrefixedImage(videoImage, videoImg.getImgUrl(), R.drawable.default_video_img);
            } else {
                ImageLoader.loadPrefixedImage(videoImage, videoImg.getImgUrl(), R.drawable.default_video_img);
            }
            // Tapping the video area opens the player with the same URL, as onPlayVideo does.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("url", video.getVideoUrl());
                    CommonUtils.startActivity(DynamicDetailActivity.this, VideoActivirty.class, b, false);
                }
            });
        } else if (imgList != null && imgList.size() != 0) {
            videoLayout.setVisibility(View.GONE);
            imageRecyclerView.setVisibility(View.VISIBLE);
            Logger.logMessage("imgList " + imageInfos.size());
            // Cleared before refilling, so repeated detail loads do not duplicate images.
            if (imageInfos != null && imageInfos.size() != 0) {
                imageInfos.clear();
            }
            // The column count follows the image count: 1 image gives 1 column, 2 to 4 give 2, and
            // 5 or more give 3. For example, 4 images fill a 2 by 2 grid, and 5 images fill a
            // 3-column grid over 2 rows.
            if (imgList.size() == 1) {
                mLayoutManager = new GridLayoutManager(BaseApplication.appContext, 1);
            } else if (imgList.size() >= 2 && imgList.size() < 5) {
                mLayoutManager = new GridLayoutManager(BaseApplication.appContext, 2);
            } else {
                mLayoutManager = new GridLayoutManager(BaseApplication.appContext, 3);
            }
            imageInfos.addAll(imgList);
            DynamicPictureAdapter imageAdapter = new DynamicPictureAdapter(imageInfos);
            imageRecyclerView.setLayoutManager(mLayoutManager);
            imageRecyclerView.setAdapter(imageAdapter);
            // Taps on grid cells reach onItemClick.
            imageAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_hair_comment:
                setCommentVisible(View.VISIBLE);
                break;
            case R.id.img_zan_detail:/*点赞动作*/
                // A like is sent only once a dynamicId is known. pendingAction 1 makes the
                // response toggle the icon and reload the like page.
                if (!TextUtils.isEmpty(dynamicId)){
                    pendingAction = 1;
                    ApiClient.postJsonV2("dynamic/fabulous", ApiRequests.buildDynamicIdJson(dynamicId), this, this);
                }

                break;
            // The first button of the delete/block dialog. Own posts send delDynamic, and branch 3
            // clears the list on success. Other users' posts are cleared locally with no request.
            case R.id.tv_save_img:
                DialogHelper.getInstance().dismissBottomDialog();
                if (isOwnDynamic == 0) {/*代表删除自己的动态*/
                    ApiClient.postJsonV2("dynamic/delDynamic", ApiRequests.buildDynamicTokenJson(dynamicId), this, this);
                } else {
                    if (dynamicList != null && dynamicList.size() != 0) {
                        dynamicList.clear();
                    }
                    if (dynamicListAdapter != null) {
                        dynamicListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_no_save:
                DialogHelper.getInstance().dismissBottomDialog();
                break;

            case R.id.tv_send_comment:
                String commentText = commentEditText.getText().toString();
                // Mentions are serialized only when present; otherwise none are sent.
                List<SubmitUserInfo> mentionedUserInfo = CommonUtils.parseAtUsers(commentEditText);/*获取@信息*/
                if (mentionedUserInfo != null && mentionedUserInfo.size() != 0) {/*代表有@信息*/
                    mentionedUsers = JsonUtils.toJson2(mentionedUserInfo);
                } else {
                    mentionedUsers = null;
                }
                // Empty input shows a toast and sends nothing.
                if (TextUtils.isEmpty(commentText)) {/*输入为空*/
                    ToastUtil.getInstance().show("请输入内容");
                } else {
                    // pendingAction 99 routes the response to hiding the input bar and refreshing
                    // comments. The reply target comes from the comment page.
                    pendingAction = 99;
                    ApiClient.postJsonV2("dynamic/comment",
                            ApiRequests.buildCommentJson(dynamicId, commentText, mentionedUsers, commentFragment.getReplyTargetId()),
                            this, this);
                    // The field is cleared right after the request is sent, without waiting for
                    // the response.
                    commentEditText.setText("");
                }
                break;
        }
    }

    /**
     * 检查权限请求结果回调，并处理用户同意或者拒绝后的事件
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so the helper can act on a grant or a denial.
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the browser at the stored index, using the URL list and tapped view recorded by
     * onImageClick or onItemClick.
     */
    @Override
    public void onIndexChanged(int position) {
        DialogHelper.getInstance().showImageBrowser(this, selectedPosition, (ArrayList<String>) imageUrls, (ImageView) clickedItemView);
    }

    /**
     * Wires both dialog buttons to onClick and labels the first one "删除" for the user's own post
     * and "屏蔽" otherwise, based on the isOwnDynamic value set in onDeleteDynamic.
     */
    @Override
    public void itemView(View view) {
        TextView saveImg = (TextView) view.findViewById(R.id.tv_save_img);
        saveImg.setOnClickListener(this);
        view.findViewById(R.id.tv_no_save).setOnClickListener(this);
        if (isOwnDynamic == 0) {/*自己的动态*/
            saveImg.setText("删除");
        } else {
            saveImg.setText("屏蔽");
        }
    }

    /**
     * 设置评论内容输入框是否展现
     *
     * @param isVisible 输入框布局的可见性
     */
    public void setCommentVisible(int isVisible) {
        commentInputLayout.setVisibility(isVisible);
        if (View.VISIBLE == isVisible) {
            commentEditText.requestFocus();
            CommonUtils.showSoftInput(commentEditText.getContext(), commentEditText);
        } else if (View.GONE == isVisible) {
            // Focus is cleared only when no draft is left, so unsent text keeps its focus.
            if (commentEditText.getText().toString().equals("")) {
                commentEditText.setText("");
                commentEditText.clearFocus();
            }
            if (dynamicListAdapter != null && dynamicListAdapter.getFooterLayoutCount() != 0) {
                dynamicListAdapter.removeAllFooterView();
            }
            CommonUtils.hideSoftInput(commentEditText.getContext(), commentEditText);
        }
    }

    private void setupListeners() {
        // A measure spec of 0 means unspecified, which lets the heights be read before the first
        // layout pass.
        titleBar.measure(0, 0);
        titleHeight = titleBar.getMeasuredHeight();
        commentEditText.measure(0, 0);
        inputHeight = commentEditText.getMeasuredHeight();

        // On each keyboard show, the input bar's top margin is recomputed from the new keyboard
        // height.
        KeyboardHeightObserver.attach(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                DynamicDetailActivity.this.keyboardHeight = keyboardHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentInputLayout.getLayoutParams();
                // The margin places the input bar just above the keyboard: screen height minus
                // keyboard height, title height and input height, plus the status bar height. For
                // example 1920 - 700 - 150 - 120 + 60 gives a top margin of 1010 pixels.
                int margin = getResources().getDisplayMetrics().heightPixels - DynamicDetailActivity.this.keyboardHeight - titleHeight - inputHeight + statusBarHeight;
                params.topMargin = margin;
                commentInputLayout.setLayoutParams(params);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // Hiding the keyboard also hides the input bar, but does not clear its text.
                commentInputLayout.setVisibility(View.GONE);
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single inserted character is checked, so '@' inside pasted text does not
                // open the address book.
                if (count == 1) {
                    if (!TextUtils.isEmpty(s)) {
                        char c = s.toString().charAt(start);
                        int position = commentEditText.getSelectionStart();
                        if (c == '@') {/*跳转通讯录*/
                            Intent intent = new Intent(DynamicDetailActivity.this, AddressBookActivity.class);
                            intent.putExtra("fromPage", "comment");
                            // Request code 200 is matched in onActivityResult, which inserts the
                            // picked user as a mention.
                            startActivityForResult(intent, 200);
                            // Removes the '@' just typed, the character before the cursor, because
                            // the mention is inserted later from the result.
                            commentEditText.getText().delete(position - 1, position);
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging the image grid hides an open input bar.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if (commentInputLayout.getVisibility() == View.VISIBLE) {
                        setCommentVisible(View.GONE);
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful pick, the returned intent must carry a "userInfo" User. The bar is
        // reopened before the mention is inserted.
        if (resultCode == RESULT_OK && requestCode == 200) {
            setCommentVisible(View.VISIBLE);
            User mentionedUserInfo = (User) data.getSerializableExtra("userInfo");
            commentEditText.insert(mentionedUserInfo);
        }
    }

    /**
     * Appending an empty string turns the count into display text, so 5 shows as "5".
     */
    public void setZanCount(int count) {/*设置点赞数量*/
        zan_nums.setText(count + "");
    }

    public void setCommentCount(int count) {/*设置评论数量*/
        comment_nums.setText(count + "");
    }

    /**
     * Builds the URL list from imageInfos, not from the adapter's own data. The permission request
     * runs only when there are images, and the tapped cell's image view is kept for the browser.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            selectedPosition = position;
            if (imageUrls != null && imageUrls.size() != 0) {
                imageUrls.clear();
            }
            if (imageInfos != null && imageInfos.size() != 0) {
                for (int j = 0; j < imageInfos.size(); j++) {
                    imageUrls.add(imageInfos.get(j).getImgUrl());
                }
                clickedItemView = view.findViewById(R.id.img_dynamic_detail_img);
                PermissionHelper.getInstance(this, this).requestStoragePermissions();
            }

        }

    }
}
