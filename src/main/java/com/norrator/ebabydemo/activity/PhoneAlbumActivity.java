/*
 * Lists the user's phone albums in a two-column grid and lets them add, rename and delete albums,
 * or open one in PhoneAlbumDeatilActivity. Every server call goes through ApiClient or ApiRequests
 * with this activity as listener, so all responses arrive in onResponseSuccess. The requestType
 * field tells that method how to read the reply: 0 means a list to show, 1 means a change that is
 * followed by a fresh list load. Long-pressing an item starts select mode, which the title bar's
 * labels record and the back and right-title handlers read. Long-pressing also opens a bottom
 * sheet whose buttons feed back into onClick.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.PhoneAlbumAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.PhoneAlbumListResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机相册界面
 */
public class PhoneAlbumActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Uses a two-column GridLayoutManager, set in initViews.
     */
    private RecyclerView albumRecyclerView;

    private PhoneAlbumAdapter albumAdapter;
    /**
     * The adapter is given this same list object, so later loads change it in place and then
     * notify the adapter. Each item's selector flag is the checked state that deleteSelectedAlbums
     * reads.
     */
    private List<PhoneAlbumListResponseEntity.DataBean> albumList =
            new ArrayList<>();
    private CustomTitle titleBar;
    /**
     * Set to 0 before a list load and to 1 before an add, rename or delete. onResponseSuccess uses
     * it to choose between showing the list and reloading it.
     */
    private int requestType = 0;
    private TextView addAlbumButton;
    private EditText albumNameInput;
    /**
     * Id of the album last long-pressed. The rename request sends this id.
     */
    private String currentAlbumId;
    private ImageView emptyImage;
    /**
     * 1 makes the name dialog rename currentAlbumId; 0 makes it add a new album. It must be set
     * before the dialog is shown, because itemView picks the dialog title from it.
     */
    private int renameMode = 0;
    /**
     * Rebuilt from the checked items on every delete attempt.
     */
    private List<String> selectedAlbumIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_album;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyImage = findViewById(R.id.img_empty);
        titleBar = findViewById(R.id.title_phone_album);
        albumRecyclerView = findViewById(R.id.recycle_phone_albun);
        albumRecyclerView.setLayoutManager(new GridLayoutManager(PhoneAlbumActivity.this, 2));
        addAlbumButton = findViewById(R.id.tv_add_phone_albun);
        albumAdapter = new PhoneAlbumAdapter(albumList);
        albumRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this);
        albumAdapter.setOnItemLongClickListener(this);
        setRoundedBackground(addAlbumButton, R.color.blue, 20);
        // Fills the grid on first show. onRestart loads again, so changes made in the detail
        // screen show up on return.
        loadAlbums();
    }

    /**
     * 加载相册列表
     */
    private void loadAlbums() {
        // Reset here so the reply to this request is read as a list even if a change request set
        // it to 1.
        requestType = 0;
        ApiClient.postJson("album/index", ApiRequests.buildTokenJson(), this, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadAlbums();
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        addAlbumButton.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_back:
                // An empty left title means the screen is not in select mode, so back leaves;
                // otherwise back only ends select mode, restoring the titles and the checks.
                if (TextUtils.isEmpty(titleBar.getTittleLeft())) {
                    finish();
                } else {
                    albumAdapter.setSelectMode(false);
                    titleBar.setTittleLeft("");
                    titleBar.setTittleRight("添加");
                    for (int i = 0; i < albumList.size(); i++) {
                        albumList.get(i).setSelector(false);
                    }
                }
                break;
            case R.id.tv_add_phone_albun:
                renameMode = 0;
                // The dialog's buttons and input field are wired up in the itemView override
                // below, which also sets albumNameInput for the confirm branch.
                DialogHelper.getInstance().showAlertDialog(this, this,
                        R.layout.dialog_add_phone_album);
                break;
            case R.id.tv_title_right:
                // Normal mode shows "添加", so the dialog opens. Any other label, such as "删除" from
                // a long press or the empty label of an empty list, goes to delete. On an empty
                // list, deleteSelectedAlbums returns at once.
                if (titleBar.getTittleRight().equals("添加")) {
                    renameMode = 0;
                    DialogHelper.getInstance().showAlertDialog(this, this,
                            R.layout.dialog_add_phone_album);
                } else {
                    deleteSelectedAlbums();
                }

                break;
            case R.id.tv_dialog_canclea_add_phone:
                DialogHelper.getInstance().dismissAlertDialog();
                break;
            case R.id.tv_dialog_add_phone:
                String inputStr = albumNameInput.getText().toString();
                // An empty name shows a toast and leaves the dialog open. Only a non-empty name
                // dismisses it and sends a request.
                if (TextUtils.isEmpty(inputStr)) {
                    ToastUtil.getInstance().show("请输入相册名称");
                } else {
                    DialogHelper.getInstance().dismissAlertDialog();
                    // A successful add or rename then triggers a reload in onResponseSuccess.
                    requestType = 1;

                    if (renameMode == 1) {
                        ApiClient.postJson("album/update", ApiRequests.buildAlbumEditJson(inputStr, currentAlbumId), this, this);
                    } else {
                        ApiClient.postJson("album/addAlbum", ApiRequests.buildAlbumNameJson(inputStr), this, this);
                    }

                }
                break;
            case R.id.tv_phone_album_rename:
                DialogHelper.getInstance().dismissBottomDialog();
                // The album to rename is currentAlbumId, which the long press that opened this
                // sheet recorded.
                renameMode = 1;
                DialogHelper.getInstance().showAlertDialog(this, this,
                        R.layout.dialog_add_phone_album);
                break;
            case R.id.tv_delete_phone_albun:
                DialogHelper.getInstance().dismissBottomDialog();
                // Deletes every checked album. This includes the long-pressed one, because
                // onItemLongClick checked it.
                deleteSelectedAlbums();
                break;
            case R.id.tv_cancle_phone_album:
                DialogHelper.getInstance().dismissBottomDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Collects the ids of all items whose selector flag is set and sends them in one delete
     * request. For example, with three albums where the second and third are checked, two ids are
     * sent. Nothing is sent if no album is checked, and the user sees a toast instead.
     */
    public void deleteSelectedAlbums() {

        if (albumList == null || albumList.size() == 0) return;
        //如果所有的都没有被选中，那么就不起作用
        //遍历集合里的单项

        selectedAlbumIds.clear();
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).isSelector())
                selectedAlbumIds.add(albumList.get(i).getId());
        }

        Logger.logError("size  " + selectedAlbumIds.size());
        if (selectedAlbumIds == null || selectedAlbumIds.size() == 0) {
            ToastUtil.getInstance().show("请选择要删除的相册");
        } else {
            // The delete reply then triggers a list reload.
            requestType = 1;
            ApiRequests.deleteAlbums(selectedAlbumIds,
                    this, this);
        }
    }

    @Override
    public void itemView(View view) {
        super.itemView(view);
        view.findViewById(R.id.tv_dialog_canclea_add_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_add_phone).setOnClickListener(this);

        TextView textView = view.findViewById(R.id.tv_dialog_title);
        if (renameMode == 1) {
            textView.setText("编辑相册");

        } else {
            textView.setText(getString(R.string.add_phone_album));
        }
        albumNameInput = view.findViewById(R.id.edit_phone_album_name);
    }

    /**
     * 条目点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A visible checkbox means select mode. Both the checkbox and the model flag are toggled,
        // because deleting reads the flag and not the view. Outside select mode, the album opens
        // in PhoneAlbumDeatilActivity.
        if (adapter == null)
            return;

        CheckBox checkBox = view.findViewById(R.id.checkbox_show_selector);
        if (checkBox.getVisibility() == View.VISIBLE) {

            if (albumList.get(position).isSelector()) {
                checkBox.setChecked(false);
                albumList.get(position).setSelector(false);
            } else {
                checkBox.setChecked(true);
                albumList.get(position).setSelector(true);
            }
        } else {
            Bundle bundle = new Bundle();
            // These extra keys are the ones PhoneAlbumDeatilActivity.loadAlbumDetail reads.
            bundle.putString("albumId", albumList.get(position).getId());
            bundle.putString("albumName", albumList.get(position).getAlbum_name());
            CommonUtils.startActivity(this, PhoneAlbumDeatilActivity.class, bundle, false);
        }
    }

    /**
     * 条目长按点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        if (adapter == null)
            return false;

        // The labels "删除" and "取消" are what onClick later tests to tell select mode from normal
        // mode.
        titleBar.setTittleRight("删除");
        titleBar.setTittleLeft("取消");

        PhoneAlbumAdapter phoneAlbumAdapter = (PhoneAlbumAdapter) adapter;
        phoneAlbumAdapter.setSelectMode(true);
        PhoneAlbumListResponseEntity.DataBean message =
                phoneAlbumAdapter.getData().get(position);

        CheckBox checkBox = view.findViewById(R.id.checkbox_show_selector);
        checkBox.setChecked(true);
        albumList.get(position).setSelector(true);
        currentAlbumId = message.getId();
        // The bottom sheet's rename, delete and cancel buttons all go to this activity's onClick.
        DialogHelper.getInstance().showBottomDialog(PhoneAlbumActivity.this, new DialogHelper.ItemViewCallback() {
            @Override
            public void itemView(View view) {
                view.findViewById(R.id.tv_phone_album_rename).setOnClickListener(PhoneAlbumActivity.this);
                view.findViewById(R.id.tv_delete_phone_albun).setOnClickListener(PhoneAlbumActivity.this);
                view.findViewById(R.id.tv_cancle_phone_album).setOnClickListener(PhoneAlbumActivity.this);
            }
        }, R.layout.dialog_rename_or_delete);

        // Consumed, so the release is not also handled as a click (which would uncheck it).
        return true;
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // The code goes on only when the response code equals "100000". Any other code shows the
        // response's message as a toast.
        if (CommonUtils.getCode(response).equals("100000")) {

            if (requestType == 0) {
                PhoneAlbumListResponseEntity responseEntity = JsonUtils.fromJson2(response, PhoneAlbumListResponseEntity.class);
                List<PhoneAlbumListResponseEntity.DataBean> entitys = responseEntity.getData();
                // An empty list hides the right title and shows the add button and empty image. A
                // non-empty list does the reverse and shows "添加".
                if (entitys == null || entitys.size() == 0) {
                    titleBar.setTittleRight("");
                    addAlbumButton.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    addAlbumButton.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    titleBar.setTittleRight("添加");
                }

                // The list is cleared and refilled in place, not replaced, because the adapter
                // holds this same object.
                if (albumList != null && albumList.size() != 0) {
                    albumList.clear();
                }
                if (entitys != null) {
                    albumList.addAll(entitys);
                }
                albumAdapter.notifyDataSetChanged();
                // A reload always ends select mode. With the left title cleared, back then
                // finishes the activity.
                albumAdapter.setSelectMode(false);
                titleBar.setTittleLeft("");
            } else {
                //操作成功后重新刷新界面
                loadAlbums();
                // loadAlbums has already set this to 0.
                requestType = 0;
            }

        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }
}
