/*
 * Searches the contacts passed in "peopleList" as the user types. Each text change reruns search,
 * which rebuilds results from scratch: either nothing, or one "联系人" header row followed by a row
 * for each matching contact. Tapping a contact row opens PersonalHomePageActivity with that
 * contact's id and type.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.ContactSearchAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.SortModel;
import com.norrator.ebabydemo.entity.response.ClassEntity;
import com.norrator.ebabydemo.entity.response.ContactEntity;
import com.norrator.ebabydemo.utils.CommonUtils;

import io.rong.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact search: extra "peopleList" (List of SortModel) from the address book. Typing shows the
 * contacts whose name contains the text or whose pinyin starts with it, under "联系人"; a tap opens
 * the contact's home page.
 */
public class SearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays empty unless the extra is present, and then every search finds nothing.
     */
    private List<SortModel> people = new ArrayList<>();
    /**
     * Final and held by the adapter, so search must change it in place rather than replace it.
     */
    private final List<ClassEntity> results = new ArrayList<>();
    private ContactSearchAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("peopleList") != null) {
            people = (List<SortModel>) extras.getSerializable("peopleList");
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactSearchAdapter(this, results);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        EditText searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit with the trimmed text, so clearing the field empties the
                // list.
                search(s.toString().trim());
            }
        });
        findViewById(R.id.tv_cancel_search).setOnClickListener(this);
    }

    private void search(String key) {
        results.clear();
        if (key.length() != 0) {
            CharacterParser parser = CharacterParser.getInstance();
            // Only the pinyin test uses the lowercased key; the name test uses the key as typed.
            // For example, key "Li" matches the name "Lily" by contains, while key "li" does not
            // and is left to the pinyin test.
            String lowerKey = key.toLowerCase();
            for (SortModel model : people) {
                // A null name is treated as empty, so neither contains nor getSelling gets a null.
                String name = model.getName() == null ? "" : model.getName();
                if (name.contains(key) || parser.getSelling(name).startsWith(lowerKey)) {
                    // The header is added just before the first match, so it appears once and only
                    // when something matched.
                    if (results.size() == 0) {
                        results.add(new ClassEntity(true, "联系人", true));
                    }
                    // Fields are copied from the SortModel into the entity type that the adapter's
                    // rows use.
                    ContactEntity.DataBean contact = new ContactEntity.DataBean();
                    contact.setId(model.getId());
                    contact.setUser_name(model.getName());
                    contact.setHead_portrait(model.getHead_portrait());
                    contact.setType(model.getType());
                    contact.setPhone(model.getPhone());
                    results.add(new ClassEntity(contact));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassEntity entity = results.get(position);
        // The header row carries no contact, so taps on it are ignored. Other positions index
        // results directly, with the header counted.
        if (entity.isHeader) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userId", entity.t.getId());
        // The type is passed as a string, and fromPage is set to contacts.
        bundle.putString("userType", entity.t.getType() + "");
        bundle.putString("fromPage", "contacts");
        CommonUtils.startActivity(this, PersonalHomePageActivity.class, bundle, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel_search) {
            finish();
        }
    }
}
