/*
 * Shows the user's contacts as a grouped list with a live filter, and on a tap either hands the
 * chosen contact back to the caller or opens that person's home page. A token-only request loads
 * the contacts. onResponseSuccess groups them under teacher and parent header rows in displayList,
 * keeps a first-load copy in allContacts and keeps a flat, pinyin-tagged copy in sourceList. Each
 * edit of the search box runs filterContacts over sourceList and rewrites displayList, either with
 * the matching contacts sorted by pinyinComparator or with allContacts again. Clicking the search
 * box instead passes sourceList to SearchActivity.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.ContactsAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.SortModel;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.ClassEntity;
import com.norrator.ebabydemo.entity.response.ContactEntity;
import com.norrator.ebabydemo.utils.SortModelComparator;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;

import io.rong.imkit.tools.CharacterParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 *
 * 联系人
 * */

public class AddressBookActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private EditText searchEdit;
    private ContactsAdapter adapter;
    private boolean isTextEmpty = true;//输入框是否为空
    private RecyclerView recyclerView;
    private CharacterParser characterParser;
    private SortModelComparator pinyinComparator;
    /**
     * Rows the adapter is given, header rows and contact rows alike; every method changes its
     * contents in place and then calls notifyDataSetChanged instead of assigning a new list.
     */
    final List<ClassEntity> displayList = new ArrayList<>();
    /**
     * Grouped rows of the first successful load, restored when the filter is cleared or matches
     * nothing; it is filled only while empty, so later loads leave that first snapshot as it is.
     */
    final List<ClassEntity> allContacts = new ArrayList<>();
    /**
     * Created on the first teacher contact and kept afterwards; while it exists and is a header,
     * later teacher contacts are appended with no new header row, and the same holds for
     * parentHeader.
     */
    private ClassEntity teacherHeader;//老师分组
    private ClassEntity parentHeader;//家长分组
    /**
     * Read from the "fromPage" extra; the value "comment" makes a tap return the contact as a
     * result instead of opening a home page.
     */
    private String fromPage;
    /**
     * Flat copy of the latest load in server order, one SortModel per contact with its sort
     * letter; filterContacts searches it and a click on the search box sends it on.
     */
    private List<SortModel> sourceList = new ArrayList<>();
    /**
     * Left padding the search box had at setup, put back when the text becomes empty; non-empty
     * text uses a fixed 20px instead.
     */
    private int defaultPaddingLeft;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adress_book;
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchEdit = (EditText) findViewById(R.id.searchView);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list_address_book);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupSearch();
        adapter = new ContactsAdapter(this, R.layout.item_contacts_info, R.layout.item_contact_head,
                displayList);
        recyclerView.setAdapter(adapter);
        // The response arrives in onResponseSuccess, which assumes the parser and comparator from
        // initSorting already exist.
        ApiClient.postJson("contact/getContactsList", ApiRequests.buildTokenJson(), this,
                this);
        adapter.setOnItemClickListener(this);
        // Extras may be absent, in which case fromPage stays null and taps open home pages.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromPage = bundle.getString("fromPage");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initSorting();
    }

    /**
     * filterContacts and toSortModels both need these: the parser turns a name into its pinyin
     * spelling, and the comparator orders filtered results.
     */
    public void initSorting() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new SortModelComparator();
    }

    private void setupSearch() {
        // The box is clickable as well as editable; onClick sends a tap on it to SearchActivity.
        searchEdit.setOnClickListener(this);
        defaultPaddingLeft = searchEdit.getPaddingLeft();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is checked, and empty text just gets a hint toast; every
                // path returns false, so the event is never consumed here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(searchStr)) {
                        ToastUtil.getInstance().show("请输入搜索内容");
                        return false;
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every change; isTextEmpty only tracks when the box switches
                // between empty and non-empty, to set the padding.
                String filterStr = s.toString();
                // Example: typing "a" into an empty box filters and sets padding 20; deleting it
                // restores the full list once and resets the padding; further empty events do
                // nothing because isTextEmpty is already true.
                if (TextUtils.isEmpty(filterStr)) {
                    if (!isTextEmpty) {
                        filterContacts(filterStr);
                        searchEdit.setPadding(defaultPaddingLeft, 0, 0, 0);
                    }
                    isTextEmpty = true;
                } else {
                    filterContacts(filterStr);
                    if (isTextEmpty) {
                        searchEdit.setPadding(20, 0, 0, 0);
                    }
                    isTextEmpty = false;
                }
            }
        });
    }

    /**
     * Result of the last filter, reused between calls; an empty filter replaces it with a fresh
     * copy of sourceList.
     */
    List<SortModel> filteredList = new ArrayList<>();

    /**
     * 根据输入框中的值来过滤数据并更新列表
     *
     * @param filterStr
     */
    private void filterContacts(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            // 复制一份，避免之后 clear 时清空原始数据
            filteredList = new ArrayList<>(sourceList);
        } else {
            filteredList.clear();
            for (SortModel sortModel : sourceList) {
                String name = sortModel.getName();
                // A contact matches if the filter occurs anywhere in its name or is a prefix of
                // its pinyin spelling, so "zh" matches any name whose pinyin starts with "zh".
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filteredList.add(sortModel);
                }
            }
        }
        // No matches, or an emptied box: every contact again, grouped as loaded.
        if (filteredList.size() == 0 || TextUtils.isEmpty(filterStr)) {
            displayList.clear();
            displayList.addAll(allContacts);
            adapter.notifyDataSetChanged();
        } else {//有过滤数据
            Logger.logError(JsonUtils.toJson2(filteredList));
            // Only the filtered copy is sorted; sourceList keeps load order.
            Collections.sort(filteredList, pinyinComparator);
            if (displayList != null && displayList.size() != 0)
                displayList.clear();
            // Matches are shown as plain contact rows in comparator order, with no teacher or
            // parent header rows.
            List<ClassEntity> entries = new ArrayList<>();
            List<ContactEntity.DataBean> temps = new ArrayList<>();
            for (int i = 0; i < filteredList.size(); i++) {
                SortModel sortModel = filteredList.get(i);
                // Each SortModel is turned back into a DataBean so the adapter and onItemClick see
                // the same row type as after a load; only portrait, id, phone, type and name carry
                // over.
                ContactEntity.DataBean contactEntity = new ContactEntity.DataBean();
                contactEntity.setHead_portrait(sortModel.getHead_portrait());
                contactEntity.setId(sortModel.getId());
                contactEntity.setPhone(sortModel.getPhone());
                contactEntity.setType(sortModel.getType());
                contactEntity.setUser_name(sortModel.getName());
                temps.add(contactEntity);
                entries.add(new ClassEntity(contactEntity));
            }
            displayList.addAll(entries);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        if (displayList != null)
            displayList.clear();
        String code = CommonUtils.getCode(response);
        // "100000" is the success code; any other code shows the server's message as a toast.
        if (code.equals("100000")) {
            ContactEntity contactEntity = JsonUtils.fromJson2(response, ContactEntity.class);
            List<ContactEntity.DataBean> listData = contactEntity.getData();
            for (int i = 0; i < listData.size(); i++) {
                ContactEntity.DataBean data = listData.get(i);
                // Type 1 is grouped as teacher and every other type as parent; a header row is
                // inserted just before the first contact of its type.
                if (data.getType() == 1) { // 老师
                    if (teacherHeader != null && teacherHeader.isHeader) {
                        displayList.add(new ClassEntity(data));
                    } else {
                        teacherHeader = new ClassEntity(true, "老师", true);
                        displayList.add(teacherHeader);
                        displayList.add(new ClassEntity(data));
                    }

                } else {//家长
                    if (parentHeader != null && parentHeader.isHeader) {
                        displayList.add(new ClassEntity(data));
                    } else {
                        parentHeader = new ClassEntity(true, "家长", true);
                        displayList.add(parentHeader);
                        displayList.add(new ClassEntity(data));
                    }
                }
            }
            //原始数据
            if (allContacts != null && allContacts.size() == 0) {
                allContacts.addAll(displayList);
            }
            // Rebuilt on every successful load, so filtering and SearchActivity see the newest
            // contacts even though allContacts keeps the first snapshot.
            sourceList = toSortModels(listData);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null) return;
        // The position indexes the adapter's own data, which includes header rows; a header row
        // has no contact and is ignored.
        ClassEntity classEntity = (ClassEntity) adapter.getData().get(position);
        if (classEntity.isHeader) return;
        ContactEntity.DataBean data = classEntity.t;
        Intent intent;
        // A caller that sent fromPage "comment" gets back a User built from id, name plus a
        // trailing space and type as a string, in the "userInfo" extra of its own launch intent,
        // with RESULT_OK before this screen finishes.
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals("comment")) {//发表评论页
            String userId = data.getId();
            String nickName = data.getUser_name() + " ";
            int userType = data.getType();
            User user = new User(userId, nickName, userType + "");
            intent = getIntent();
            intent.putExtra("userInfo", user);
            setResult(RESULT_OK, intent);
            finish();
        } else {//个人主页
            // Any other caller opens the contact's home page with userId, the type as a string and
            // fromPage "contacts".
            Bundle bundle = new Bundle();
            String userId = data.getId();
            int userType = data.getType();
            bundle.putString("userId", userId);
            bundle.putString("userType", userType + "");
            bundle.putString("fromPage", "contacts");
            CommonUtils.startActivity(this, PersonalHomePageActivity.class, bundle, false);
        }
    }

    //转为排序的model
    private List<SortModel> toSortModels(List<ContactEntity.DataBean> listData) {
        List<SortModel> sortModels = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            ContactEntity.DataBean data = listData.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(data.getUser_name());
            sortModel.setHead_portrait(data.getHead_portrait());
            sortModel.setId(data.getId());
            sortModel.setType(data.getType());
            sortModel.setPhone(data.getPhone());
            String pinyin = characterParser.getSelling(listData.get(i).getUser_name());
            // The sort letter is the first pinyin letter in upper case, so pinyin "li" gives "L";
            // a first character outside A to Z gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();//第一个字母
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModels.add(sortModel);
        }
        return sortModels;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchView:
                // No contacts have loaded yet, so a toast is shown instead of opening
                // SearchActivity.
                if (sourceList == null || sourceList.size() == 0) {
                    ToastUtil.getInstance().show("暂无联系人");
                    return;
                }
                Bundle bundle = new Bundle();
                // The cast works because sourceList is always an ArrayList, created either by the
                // field initialiser or by toSortModels.
                bundle.putSerializable("peopleList", (Serializable) sourceList);
                CommonUtils.startActivity(this, SearchActivity.class, bundle, false);
                break;

        }
    }

}
