/*
 * Runs the home tab: a header with the child's profile, counters and shortcut links sits above a
 * feed of dynamic posts, with a system conversation list and a comment box. Data loads as a chain
 * steered by the shared requestType field. The home info reply (0) fills the header and starts the
 * dynamic list request (1), whose handler then asks for school info (2), and that reply sets
 * requestType back to 1. Later like, comment and delete replies then also arrive as type 1, so
 * handleDynamicResponse tells them apart by pendingAction, which each DynamicActionListener
 * callback sets before posting. Keyboard layout changes and computed offsets keep the tapped post
 * visible above the comment box.
 */
package com.norrator.ebabydemo.fragment;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.BabyInfoActivity;
import com.norrator.ebabydemo.activity.CommonActivity;
import com.norrator.ebabydemo.activity.HairDynamicActivity;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.activity.MemberManagementActivity;
import com.norrator.ebabydemo.activity.NoticeActivity;
import com.norrator.ebabydemo.activity.PersonalDynamicActivity;
import com.norrator.ebabydemo.activity.PhoneAlbumActivity;
import com.norrator.ebabydemo.activity.RecipeListActivity2;
import com.norrator.ebabydemo.activity.SignInActivity;
import com.norrator.ebabydemo.activity.VideoActivirty;
import com.norrator.ebabydemo.activity.WebViewActivity;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.adapter.provider.DynamicItemBinder;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.IndexListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.entity.response.HomeInfoResponseEntity;
import com.norrator.ebabydemo.entity.response.HomeResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.LoopBanner;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.view.CustomTitle;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements DynamicActionListener, RequestErrorListener, IndexListener, DialogHelper.ItemViewCallback {

    /**
     * Tells onResponseSuccess how to read a reply: 0 home info, 1 dynamic list or an action
     * result, 2 school info. A reply is read by whatever value is current when it arrives, not by
     * the request that sent it.
     */
    private  int requestType;

    TextView babyNameView;
    ImageView babyHeadView;
    TextView babyAgeView;
    TextView dynamicCountView;
    TextView albumCountView;
    TextView familyCountView;
    TextView commonCountView;
    private RecyclerView recyclerView;

    private DynamicMultiAdapter dynamicAdapter;

    private List<MyDynamicResponse.DataBeanX.DataBean> dynamicList = new ArrayList<>();
    private View emptyDynamicView;

    /**
     * 100 means a plain list load. 1 like, 2 comment and 3 delete are set before the matching
     * post, and handleDynamicResponse resets the field to 100 when it consumes that reply.
     */
    private int pendingAction = 100;

    /**
     * clickPosition is the tapped item's view tag, used as its adapter position. pageNumber and
     * itemIndex split that position into pages of ten for DynamicItemBinder.
     */
    private int pageNumber;
    private int itemIndex;
    private int clickPosition;

    private ImageView fabulousView;
    private TextView fabulousCountTextView;
    private TextView fabulousCountView;
    private TextView commentCountView;
    private MyDynamicAdapter commentAdapter;

    private String userId;
    private String dynamicId;
    private int deleteFlag;//0删除 1屏蔽

    private RelativeLayout bodyLayout;
    private EditText commentInput;
    private RelativeLayout commentInputLayout;
    /**
     * Last keyboard height measured by the layout listener; if a new measurement equals it, the
     * listener returns early.
     */
    private int keyboardHeight;


    private LinearLayoutManager layoutManager;
    /**
     * screenHeight, itemHeight, titleHeight and topMargin feed computeScrollOffset. itemHeight
     * comes from the tapped row in scrollToItem, and topMargin is read once from the item divider.
     */
    private int screenHeight;
    private int itemHeight;
    private int topMargin;
    private int titleHeight;
    private String commentText;

    private CustomTitle titleBar;
    /**
     * Preview state saved by onImageClick and read later by onIndexChanged to open the image
     * browser.
     */
    private List<String> previewUrls = new ArrayList<>();
    private int previewIndex;
    private View previewView;
    /**
     * Passed to every GET through ApiClient; it stays true until refreshAll sets it false.
     */
    private boolean needRefresh = true;
    private ViewPager bannerPager;

    private View hairDynamicsButton;

    /**
     * Builds the header, banner, feed adapter and click wiring, then reads the user id and starts
     * the load chain. setupListeners must come after recyclerView, layoutManager, bodyLayout,
     * titleBar and commentInputLayout are found, because its listeners use all of them.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Inflated without a parent because the adapter owns it as the header at adapter position
        // 0. For that reason, list indices elsewhere are the adapter position minus one.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.head_view_home_page, null);
        bannerPager = (ViewPager) headView.findViewById(R.id.viewpager);
        LinearLayout linearLayout = (LinearLayout) headView.findViewById(R.id.ly_dots);
        emptyDynamicView = view.findViewById(R.id.tv_empty_dynamic);

        babyNameView = (TextView) headView.findViewById(R.id.tv_baby_name_home);
        babyHeadView = (ImageView) headView.findViewById(R.id.img_baby_head);
        babyAgeView = (TextView) headView.findViewById(R.id.tv_baby_age);
        babyHeightView = (TextView) headView.findViewById(R.id.tv_baby_height);
        babyWeightView = (TextView) headView.findViewById(R.id.tv_baby_weight);

        dynamicCountView = (TextView) headView.findViewById(R.id.tv_dynamic_num);
        albumCountView = (TextView) headView.findViewById(R.id.tv_phone_album_num);
        commonCountView = (TextView) headView.findViewById(R.id.tv_common_num);
        familyCountView = (TextView) headView.findViewById(R.id.tv_family_num);
        // Height and weight come from UserConfig, not a server reply, so they can be shown before
        // any request returns.
        showBodyInfo();

        headView.findViewById(R.id.ll_album).setOnClickListener(this);
        headView.findViewById(R.id.ll_comment).setOnClickListener(this);
        headView.findViewById(R.id.ll_people).setOnClickListener(this);
        headView.findViewById(R.id.img_baby_head).setOnClickListener(this);
        headView.findViewById(R.id.tv_photo_album).setOnClickListener(this);
        headView.findViewById(R.id.ll_dynamic).setOnClickListener(this);
        headView.findViewById(R.id.tv_history_notice).setOnClickListener(this);
        headView.findViewById(R.id.tv_recipes).setOnClickListener(this);
        headView.findViewById(R.id.tv_sign_in_home).setOnClickListener(this);
        hairDynamicsButton = view.findViewById(R.id.img_hair_ynamics);
        hairDynamicsButton.setOnClickListener(this);
        // Each drawable id becomes a resource URI string for LoopBanner; with one entry, the
        // banner shows a single image.
        int[] images = {R.drawable.img_binner_four};
        String[] source = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            source[i] = CommonUtils.getResourceUri(getActivity(), images[i]);
        }
        LoopBanner loopBanner = new LoopBanner(getActivity(), bannerPager, linearLayout, 8, 4, source);
        loopBanner.setUp();
        loopBanner.setOnItemClickListener(new LoopBanner.BannerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CommonUtils.startActivity(getActivity(), WebViewActivity.class, false);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_heom);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        dynamicAdapter = new DynamicMultiAdapter(dynamicList, this);
        recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.addHeaderView(headView);
        view.findViewById(R.id.tv_send_comment).setOnClickListener(this);
        titleBar = (CustomTitle) view.findViewById(R.id.title_home);
        bodyLayout = (RelativeLayout) view.findViewById(R.id.bodyLayout);
        commentInput = (EditText) view.findViewById(R.id.edit_input_comment);
        commentInputLayout = (RelativeLayout) view.findViewById(R.id.ll_input_comment);
        setupListeners();
        // Kept so onDeleteDynamic can compare it with a post's owner to choose between delete and
        // block.
        userId = UserConfig.getInstance().getLoginResponse().getData().getUser_id();
        requestHomeInfo();
        showConversationList();
    }

    /**
     * Embeds the messaging library's conversation list as a child fragment, set up only through
     * the URI. Each conversation type is a query parameter: SYSTEM is true and the other four are
     * false.
     */
    private void showConversationList() {
        ConversationListFragment fragment  = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.SYSTEM,
        };
        fragment.setUri(uri);
        // The child fragment manager ties the embedded list's lifetime to this fragment, and
        // R.id.conversationlist must exist in this fragment's layout.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.conversationlist, fragment);
        transaction.commit();
    }

    /**
     * Third step of the load chain; its reply fills the title bar and the school info stored in
     * UserConfig.
     */
    private void requestDynamicHome() {
        requestType = 2;
        ApiClient.getParentLogged("home/index", ApiRequests.tokenOnlyParams(), getActivity(), this, needRefresh);
    }

    /**
     * First step of the load chain; refreshAll calls it again to rerun the whole chain.
     */
    private void requestHomeInfo() {
        requestType = 0;
        ApiClient.getParentLogged("index", ApiRequests.tokenOnlyParams(), getActivity(), this, needRefresh);
    }

    private void setupListeners() {
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is the root view height minus the visible frame, with the
                // frame top forced to the status bar height. For example, root 1920, bottom 1100
                // and status bar 60 give 1920 - (1100 - 60) = 880.
                Rect rect = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
                int screenHeight = bodyLayout.getRootView().getHeight();
                if (rect.top != statusBarHeight) {
                    rect.top = statusBarHeight;
                }
                int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                // Layout passes fire often; when the height is unchanged, nothing is recomputed,
                // so the input is not hidden or scrolled again.
                if (keyboardHeight == HomeFragment.this.keyboardHeight) {
                    return;
                }
                titleHeight = titleBar.getHeight();
                HomeFragment.this.keyboardHeight = keyboardHeight;
                HomeFragment.this.screenHeight = screenHeight;
                // Below 150 px the keyboard counts as closed, and the comment box is hidden.
                // Otherwise, if the box is open, the tapped post is scrolled to the offset from
                // computeScrollOffset.
                if (keyboardHeight < 150) {
                    if (commentInputLayout != null) {
                        showCommentInput(View.GONE, clickPosition);
                    }
                } else {
                    if (layoutManager != null && (commentInputLayout != null && commentInputLayout.getVisibility() == View.VISIBLE)) {
                        layoutManager.scrollToPositionWithOffset(clickPosition, computeScrollOffset(clickPosition));
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Estimates the scroll distance as the first visible row's height times its
                // position minus its top. For example, position 2, height 300 and top -50 give
                // 650, which assumes rows of roughly equal height.
                int first = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = layoutManager.findViewByPosition(first);
                if (firstVisibleView == null) {
                    return;
                }
                int firstItemBottom = firstVisibleView.getHeight() * first - firstVisibleView.getTop();
                // Scrolling down past 40 px hides the floating post button and records the offset.
                // Scrolling up shows the button again once the estimate falls below the last
                // recorded value.
                if (dy > 0) {
                    if (firstItemBottom > 40 && hairDynamicsButton.getVisibility() == View.VISIBLE) {
                        hairDynamicsButton.setVisibility(View.GONE);
                    }
                    lastScrollOffset = firstItemBottom;
                } else {
                    if (hairDynamicsButton.getVisibility() == View.GONE) {
                        if (firstItemBottom < lastScrollOffset) {
                            hairDynamicsButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Updated only while scrolling down, so it holds the deepest offset seen in the latest
     * downward scroll.
     */
    private int lastScrollOffset = 0;

    /**
     * Second step of the load chain. Its reply goes to handleDynamicResponse, and
     * onResponseSuccess then starts the school info request.
     */
    private void loadDynamicList(int pageNumber, boolean isHeadRefresh) {
        requestType = 1;
        ApiClient.getParentLogged("dynamic/index", ApiRequests.tokenOnlyParams(), getActivity(), this, needRefresh);
    }

    /**
     * One switch on the view id handles header links, the banner, the floating button, the delete
     * or block dialog and the send button.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.viewpager:
                CommonUtils.startActivity(getActivity(), WebViewActivity.class, false);
                break;
            case R.id.img_hair_ynamics:
                CommonUtils.startActivity(getActivity(), HairDynamicActivity.class, false);
                break;
            case R.id.tv_recipes:
                CommonUtils.startActivity(getActivity(), RecipeListActivity2.class, false);
                break;
            // Action button of the bottom dialog, labelled in itemView. With deleteFlag 0, the
            // delete is sent to the server and the item is removed when the pendingAction 3 reply
            // arrives. Otherwise the post is only removed from the local list.
            case R.id.tv_save_img:
                DialogHelper.getInstance().dismissBottomDialog();
                if (deleteFlag == 0) {
                    pendingAction = 3;
                    ApiClient.postJson("dynamic/delDynamic", ApiRequests.buildDynamicTokenJson(dynamicId), getActivity(), this);
                } else {
                    // The header takes adapter slot 0, so the list index is one less than the
                    // tapped position.
                    dynamicList.remove(clickPosition - 1);
                    dynamicAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_no_save:
                DialogHelper.getInstance().dismissBottomDialog();
                break;
            case R.id.img_baby_head:
                CommonUtils.startActivity(getActivity(), BabyInfoActivity.class, false);
                break;
            case R.id.ll_dynamic:
                String headimg = UserConfig.getInstance().getLoginResponse().getData().getHead_portrait();
                Bundle bundle = new Bundle();
                bundle.putString("headImg", headimg);
                CommonUtils.startActivity(getActivity(), PersonalDynamicActivity.class, bundle, false);
                break;
            case R.id.ll_album:
                CommonUtils.startActivity(getActivity(), PhoneAlbumActivity.class, false);
                break;
            case R.id.ll_comment:
                CommonUtils.startActivity(getActivity(), CommonActivity.class, false);
                break;
            case R.id.ll_people:
                CommonUtils.startActivity(getActivity(), MemberManagementActivity.class, false);
                break;
            case R.id.tv_sign_in_home:
                CommonUtils.startActivity(getActivity(), SignInActivity.class, false);
                break;
            case R.id.tv_history_notice:
                CommonUtils.startActivity(getActivity(), NoticeActivity.class, false);
                break;
            case R.id.tv_send_comment:
                // The text is saved before showCommentInput clears the EditText; the reply handler
                // for pendingAction 2 reads it later. Empty input shows a toast and leaves the box
                // open.
                commentText = commentInput.getText().toString();
                if (TextUtils.isEmpty(commentText)) {
                    ToastUtil.getInstance().show("请输入评论");
                    return;
                }
                showCommentInput(View.GONE, clickPosition);
                ApiClient.postJson("dynamic/comment", ApiRequests.buildSnapContentJson(dynamicId, commentText), getActivity(), this);
                break;
        }
    }

    /**
     * Reads the server code once for every reply. Any code other than 100000 shows the same
     * no-more-data toast, whatever the request type.
     */
    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        if ((CommonUtils.getCode(response)).equals("100000")) {
            if (requestType == 0) {
                HomeResponseEntity home = JsonUtils.fromJson2(response, HomeResponseEntity.class);
                HomeResponseEntity.DataBean homeData = home.getData();
                String child_name = homeData.getChild_name();
                int child_age = homeData.getChild_age();
                int child_sex = homeData.getChild_sex();
                // Sex 1 gets the boy icon; every other value, including 0, gets the girl icon.
                if (child_sex == 1) {
                    DrawableUtils.setTextDrawable(getActivity(), babyNameView, R.drawable.img_boy, 2);
                } else {
                    DrawableUtils.setTextDrawable(getActivity(), babyNameView, R.drawable.img_girl, 2);
                }
                babyNameView.setText(child_name == null ? "" : child_name);
                babyAgeView.setText("年龄: " + child_age + "岁");
                // The head image comes from the stored login response, not from this reply, and
                // falls back to default_header.
                String head_portrait = UserConfig.getInstance().getLoginResponse().getData().getHead_portrait();
                ImageLoader.loadImage(babyHeadView, head_portrait, R.drawable.default_header);


                int dynamic_count = homeData.getDynamic_count();
                int album_count = homeData.getAlbum_count();
                int member_count = homeData.getMember_count();
                int comment_count = homeData.getComment_count();
                dynamicCountView.setText(dynamic_count + "");
                albumCountView.setText(album_count + "");
                familyCountView.setText(member_count + "");
                commonCountView.setText(comment_count + "");
                // Body info is redrawn from UserConfig, then the chain moves on to the dynamic
                // list.
                showBodyInfo();
                loadDynamicList(1, true);
            } else if (requestType == 1) {
                handleDynamicResponse(response);
                // After each list or action reply, the school info request is sent again.
                requestDynamicHome();
            } else  if (requestType == 2) {
                // Set back to 1 so that later like, comment and delete replies go to
                // handleDynamicResponse.
                requestType = 1;
                HomeInfoResponseEntity schoolInfo = JsonUtils.fromJson2(response, HomeInfoResponseEntity.class);
                HomeInfoResponseEntity.DataBean schoolData = schoolInfo.getData();
                if (schoolData != null) {
                    String schoolName = schoolData.getName() == null ? "" : schoolData.getName();
                    titleBar.setTittle(schoolName);
                    UserConfig.getInstance().setSchoolName(schoolName);
                    String className = schoolData.getClass_name() == null ? "" : schoolData.getClass_name();
                    String teacherName = schoolData.getUser_name() == null ? "" : schoolData.getUser_name();
                    // Stored as school, class, then a dash and the teacher's name: for example
                    // "A", "B" and "T" become "AB-T". Any missing part becomes empty.
                    UserConfig.getInstance().setSchoolInfo(schoolName + className + "-" + teacherName);
                }
            }
        } else {
            ToastUtil.getInstance().show("暂无更多数据");
        }
    }

    /**
     * Applies a reply according to pendingAction. Cases 1 to 3 update the feed from state saved by
     * the listener callbacks; case 100 replaces the list with the parsed page.
     */
    private void handleDynamicResponse(String response) {
        switch (pendingAction) {
            case 1:
                pendingAction = 100;
                // Updates the like icon and counts through DynamicItemBinder, using the views,
                // page and index stored by onZanDynamic.
                DynamicItemBinder.getInstance().filterDynamicsByView(fabulousView, fabulousCountTextView, pageNumber, dynamicList, itemIndex, fabulousCountView, false);
                break;
            case 2:
                pendingAction = 100;
                // Appends the saved commentText to the stored comment adapter and count view at
                // the computed page and index.
                DynamicItemBinder.getInstance().filterDynamicsByKey(commentText, dynamicList, itemIndex, commentAdapter, pageNumber, commentCountView, false);
                break;
            case 3:
                pendingAction = 100;
                dynamicList.remove(clickPosition - 1);
                dynamicAdapter.notifyDataSetChanged();
                // The cached copy in DynamicItemBinder is refreshed only when the deleted post
                // lies on page 1.
                if (pageNumber == 1) {
                    DynamicItemBinder.getInstance().cacheDynamicList(dynamicList);
                }
                break;
            case 100:
                MyDynamicResponse dynamicResponse = JsonUtils.fromJson2(response, MyDynamicResponse.class);
                // A null data block toggles the empty hint by whether the list already has items.
                // An empty page returns early, leaving the current items in place.
                if (dynamicResponse.getData() == null) {
                    if (dynamicList == null || dynamicList.size() == 0) {
                        emptyDynamicView.setVisibility(View.VISIBLE);
                    } else {
                        emptyDynamicView.setVisibility(View.GONE);
                    }
                    return;
                }
                List<MyDynamicResponse.DataBeanX.DataBean> tempList = dynamicResponse.getData().getData();
                if (tempList == null || tempList.size() == 0) {
                    return;
                }
                // Replaces rather than appends, so the feed always holds the latest loaded page
                // only.
                if (dynamicList != null && dynamicList.size() != 0) {
                    dynamicList.clear();
                }
                dynamicList.addAll(tempList);
                dynamicAdapter.notifyDataSetChanged();
                dynamicAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Copies the image URLs and remembers the tapped view, then asks PermissionHelper for storage
     * permission.
     */
    @Override
    public void onImageClick(int index, List<MyDynamicResponse.ImageInfo> imgUrls, View imgView) {
        previewIndex = index;
        previewUrls.clear();
        for (int i = 0; i < imgUrls.size(); i++) {
            previewUrls.add(imgUrls.get(i).getImgUrl());
        }
        previewView = imgView;
        PermissionHelper.getInstance(getActivity(), HomeFragment.this).requestStoragePermissions();
    }

    /**
     * Stores the views for the reply handler and derives the page from the tag. For example, tag
     * 23 gives index 22, quotient 2, pageNumber 3 and itemIndex 2.
     */
    @Override
    public void onZanDynamic(String dyId, ImageView fabulousView, TextView countView, TextView dyView) {
        this.fabulousView = fabulousView;
        pendingAction = 1;

        clickPosition = (int) fabulousView.getTag();
        int index = clickPosition - 1;
        dynamicId = dyId;
        int quo = index / 10;
        pageNumber = quo + 1;
        itemIndex = index - quo * 10;

        this.fabulousCountTextView = countView;
        this.fabulousCountView = dyView;
        ApiClient.postJson("dynamic/fabulous", ApiRequests.buildDynamicIdJson(dyId), getActivity(), this);
    }

    /**
     * Here pageNumber is tag / 10 + 1 with no header adjustment, so tag 15 gives page 2.
     * deleteFlag is 0 when the post belongs to the logged-in user, otherwise 1, and it decides the
     * dialog text and action.
     */
    @Override
    public void onDeleteDynamic(String dyId, String userId, View viewTag) {
        clickPosition = (int) viewTag.getTag();
        pageNumber = clickPosition / 10 + 1;
        dynamicId = dyId;
        if (this.userId.equals(userId)) {
            deleteFlag = 0;
        } else {
            deleteFlag = 1;
        }
        DialogHelper.getInstance().showBottomDialog(getActivity(), HomeFragment.this, R.layout.dialog_save_picture);
    }

    /**
     * Saves the comment adapter and count view for the pendingAction 2 reply. It computes page and
     * index the same way as onZanDynamic, then opens the input box.
     */
    @Override
    public void onCommentDynamic(String dyId, View viewTag, MyDynamicAdapter adapter, TextView commentCount) {
        commentAdapter = adapter;
        commentCountView = commentCount;
        pendingAction = 2;
        clickPosition = (int) viewTag.getTag();
        int index = clickPosition - 1;
        dynamicId = dyId;
        int quo = index / 10;
        pageNumber = quo + 1;
        itemIndex = index - quo * 10;
        // Read once from the first divider found in the activity, then reused for every later
        // comment offset.
        if (topMargin == 0) {
            View lineLayout = getActivity().findViewById(R.id.line_dynamic_item);
            LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
            topMargin = lineLayoutParams.topMargin;
        }
        showCommentInput(View.VISIBLE, clickPosition);
    }

    @Override
    public void onPlayVideo(String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);
        CommonUtils.startActivity(getActivity(), VideoActivirty.class, bundle, false);
    }

    /**
     * VISIBLE focuses the field and shows the keyboard. GONE clears text and focus, removes any
     * footer spacer and hides the keyboard. scrollToItem runs in both cases, so itemHeight
     * reflects the tapped row.
     */
    public void showCommentInput(int visibility, int clickPosition) {
        commentInputLayout.setVisibility(visibility);
        scrollToItem(clickPosition);
        if (View.VISIBLE == visibility) {
            commentInput.requestFocus();
            CommonUtils.showSoftInput(commentInput.getContext(), commentInput);
        } else if (View.GONE == visibility) {
            commentInput.setText("");
            commentInput.clearFocus();
            if (dynamicAdapter != null && dynamicAdapter.getFooterLayoutCount() != 0) {
                dynamicAdapter.removeAllFooterView();
            }
            CommonUtils.hideSoftInput(commentInput.getContext(), commentInput);
        }
    }

    //移动到指定位置
    private void scrollToItem(int position) {
        // Maps the adapter position to a child index by subtracting the first visible position. A
        // row that is off screen gives null and leaves itemHeight unchanged.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        View childAt = layoutManager.getChildAt(position - firstItemPosition);
        if (childAt != null) {
            // When the list size equals position + 1, a footer spacer twice the row's height is
            // added. This gives the list room to scroll that row above the keyboard.
            if (dynamicList.size() == position + 1) {
                itemHeight = childAt.getHeight();
                View view = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = itemHeight * 2;
                view.setLayoutParams(params);
                dynamicAdapter.addFooterView(view);
            } else {
                itemHeight = childAt.getHeight();
            }

        }
    }

    //计算偏移量
    private int computeScrollOffset(int position) {
        // Example with screen 1920, item 400, keyboard 880, title 120 and margin 20: the offset is
        // 1920 - 400 - 880 - 60 - 20 = 560, and the input box top margin is 1920 - 880 - 120 - 20
        // = 900.
        int commentHeight = screenHeight - itemHeight - keyboardHeight - titleHeight / 2 - topMargin;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentInputLayout.getLayoutParams();
        int top = screenHeight - keyboardHeight - titleHeight - topMargin;
        Logger.logError(screenHeight + "----" + keyboardHeight);
        params.topMargin = top;
        commentInputLayout.setLayoutParams(params);
        return commentHeight;
    }

    /**
     * Called when the bottom dialog's view is created. It binds both buttons to onClick and labels
     * the action delete or block from deleteFlag.
     */
    @Override
    public void itemView(View view) {
        TextView tvSave = (TextView) view.findViewById(R.id.tv_save_img);
        tvSave.setOnClickListener(this);
        view.findViewById(R.id.tv_no_save).setOnClickListener(this);
        if (deleteFlag == 0) {
            tvSave.setText("删除");
        } else {
            tvSave.setText("屏蔽");
        }
    }

    //授权权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionHelper, which was given this fragment when the storage
        // request was made in onImageClick.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(getActivity(), HomeFragment.this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the image browser with the URLs, index and view saved by the last onImageClick.
     */
    @Override
    public void onIndexChanged(int index) {
        DialogHelper.getInstance().showImageBrowser(getActivity(), previewIndex, (ArrayList<String>) previewUrls, (ImageView) previewView);
    }

    /**
     * Sets needRefresh false for the requests that follow, then reruns the load chain and redraws
     * height and weight.
     */
    public void refreshAll() {
        needRefresh = false;
        requestHomeInfo();
        showBodyInfo();
    }

    /**
     * Declared here but assigned in initViews before showBodyInfo first runs.
     */
    TextView babyHeightView;
    TextView babyWeightView;

    /**
     * Shows the stored stature in cm and weight in kg exactly as UserConfig returns them, with no
     * formatting.
     */
    public void showBodyInfo() {
        String stature = UserConfig.getInstance().getStature();
        String weight = UserConfig.getInstance().getWeight();
        babyHeightView.setText("身高:" + stature + "cm");
        babyWeightView.setText("体重:" + weight + "kg");
    }

    /**
     * Layout for the fragment body; the header and dialog views come from their own layouts.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.homefragment;
    }

}
