/*
 * Lists people fetched by a request made during setup, lets the user toggle each one and keeps a
 * count of checked rows to switch the select-all drawable. The response handler refills personList
 * in place with unchecked items; since that same list object was passed to the adapter,
 * notifyDataSetChanged is enough to redraw it. Row taps and the select-all view both change the
 * items' checked flags and selectedCount, and each redraw rebinds the checkboxes from those flags.
 * The title's right view closes the screen.
 */
package com.norrator.ebabydemo.tets;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonnelListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private PersonnelAdapter adapter;
    private List<PersonnelResponse.PersonItem> personList = new ArrayList<>();
    private TextView selectAllView;
    /**
     * Number of checked rows, compared with personList.size() to pick the select-all drawable.
     */
    int selectedCount = 0;

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview_list_personal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonnelAdapter(personList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(PersonnelListActivity.this);
        selectAllView = (TextView) findViewById(R.id.tv_all);
        selectAllView.setOnClickListener(this);


        // The list stays empty until onResponseSuccess fills it.
        ApiClient.getUrlLogged("http://test-api.demo.example/bracelet/getBraceletList", new HashMap(), this, this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personnel_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap flips the row's flag and moves the count by one in the same direction.
        if (personList.get(position).isChecked()) {
            if (selectedCount == 0) {
                selectedCount = 0;
            }
            selectedCount -= 1;
            personList.get(position).setChecked(false);
        } else {
            selectedCount += 1;
            personList.get(position).setChecked(true);
        }
        // Redraws every row, not just the tapped one.
        this.adapter.notifyDataSetChanged();
        //如果选中手环全部选中，选择为全部选择
        if (selectedCount == personList.size()) {
            DrawableUtils.setDrawable(PersonnelListActivity.this, selectAllView, R.drawable.demo_selector_all, 1);
        } else {
            DrawableUtils.setDrawable(PersonnelListActivity.this, selectAllView, R.drawable.demo_no_select, 1);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.tv_all:
                // Checks every row and sets selectedCount to match, so a later tap measures against
                // the full count.
                for (int i = 0; i < personList.size(); i++) {
                    personList.get(i).setChecked(true);
                }
                selectedCount = personList.size();
                adapter.notifyDataSetChanged();
                DrawableUtils.setDrawable(PersonnelListActivity.this, selectAllView, R.drawable.demo_selector_all, 1);
                break;
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // Only code 100000 is acted on; any other code leaves the list as it was.
        String code = CommonUtils.getCode(response);
        if (code.equals("100000")) {
            List<PersonnelResponse.PersonItem> items = JsonUtils.fromJson2(response, PersonnelResponse.class).getItems();
            // A reply with no items array becomes an empty list, so it empties the screen.
            if (items == null) {
                items = new ArrayList<>();
            }
            // personList is cleared and refilled in place, keeping the same object that was passed
            // to the adapter.
            if (personList != null && personList.size() != 0) {
                personList.clear();
            }
            // Every fetched item starts unchecked, whatever it held before.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
            personList.addAll(items);
            adapter.notifyDataSetChanged();
        }

    }
}
