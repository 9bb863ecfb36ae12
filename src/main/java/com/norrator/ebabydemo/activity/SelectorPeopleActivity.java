/*
 * Shows a fixed list of seven relationship entries, each an icon plus a localized label, in a
 * vertical RecyclerView, and stores the tapped label through UserConfig before closing.
 * BaseActivity calls initViews from onCreate after setting the layout, and initViews fills the
 * list. The same list backs both the adapter and the click handler, so a position reported by the
 * adapter indexes straight into it.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.PeopleSelectorAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.PeopleEntity;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the parent's relationship to the baby (妈妈, 爸爸, ...). Extra "name" is the current one;
 * the pick is saved with UserConfig.setName, which the baby info page reads on resume.
 */
public class SelectorPeopleActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Filled once in initViews, and the order of the add calls is the on-screen order.
     */
    private List<PeopleEntity> people = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selector_people;
    }

    @Override
    protected void initViews() {
        super.initViews();
        people.add(new PeopleEntity(R.drawable.mama, getString(R.string.mom)));
        people.add(new PeopleEntity(R.drawable.baba, getString(R.string.baba)));
        people.add(new PeopleEntity(R.drawable.yeye, getString(R.string.yeye)));
        people.add(new PeopleEntity(R.drawable.nainai, getString(R.string.naiani)));
        people.add(new PeopleEntity(R.drawable.laoye, getString(R.string.laoye)));
        people.add(new PeopleEntity(R.drawable.laolao, getString(R.string.laolao)));
        people.add(new PeopleEntity(R.drawable.other, getString(R.string.other)));
        // The layout is already set at this point because BaseActivity calls setContentView before
        // initViews.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_selector_people);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PeopleSelectorAdapter adapter = new PeopleSelectorAdapter(people);
        recyclerView.setAdapter(adapter);
        // The activity is its own item listener, so taps arrive in onItemClick below.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter built over this same list, so tapping the second row
        // stores the R.string.baba text. The screen closes immediately after, with no confirm
        // step.
        UserConfig.getInstance().setName(people.get(position).getName());
        finish();
    }
}
