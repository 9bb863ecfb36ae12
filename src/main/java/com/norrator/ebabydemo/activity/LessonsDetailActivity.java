/*
 * Shows a course's details: a header with type, title, keywords, prices and chapter count, and
 * below it a two-page pager holding the chapter catalogue and SnapFragment. The course id comes
 * from the "lessonsId" extra and is sent to courses/detail. On a "100000" reply, bindData fills
 * the header and passes the chapter list to the catalogue fragment.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.LessonsDetail;
import com.norrator.ebabydemo.fragment.LessonsCatalogueFragment;
import com.norrator.ebabydemo.fragment.SnapFragment;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LessonsDetailActivity extends BaseActivity {

    private TextView lessonType;
    private TextView lessonName;
    private TextView lessonInfo;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView oldPrice;
    private TextView productPrice;
    private TextView entryInfo;
    private TextView lessonInfo2;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LessonsCatalogueFragment detailFragment;

    /**
     * The adapter reports this fixed count, so it must equal both the size of fragments and the
     * length of titles, which are 2.
     */
    private final int pageCount = 2;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"课程目录","课程介绍"};

    private String lessonsId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lessonsdetail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        lessonType = (TextView) findViewById(R.id.textView_lesson_type);
        lessonName = (TextView) findViewById(R.id.textView_lesson_name);
        lessonInfo = (TextView) findViewById(R.id.textView_lesson_info);
        tabOne = (TextView) findViewById(R.id.tv_tab_one);
        tabTwo = (TextView) findViewById(R.id.tv_tab_two);
        oldPrice = (TextView) findViewById(R.id.textView_old_price);
        productPrice = (TextView) findViewById(R.id.product_prices);
        entryInfo = (TextView) findViewById(R.id.textView_entry_info);
        lessonInfo2 = (TextView) findViewById(R.id.textView_lesson_info_2);

        tabLayout = (TabLayout) findViewById(R.id.tablayout_lessonsdetail);
        viewPager = (ViewPager) findViewById(R.id.viewPager_lessonsdetail);

        // Kept in a field so bindData can hand it the chapters once the reply arrives.
        detailFragment = new LessonsCatalogueFragment();
        fragments.add(detailFragment);
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(new SnapFragment());
        tabLayout.addTab(tabLayout.newTab());

        LessonsPagerAdapter adapter = new LessonsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // With autoRefresh set to false, the tabs are built from the adapter once and are not
        // rebuilt if the adapter's content changes. The loop below then writes the titles onto
        // them.
        tabLayout.setupWithViewPager(viewPager,false);
        // The first title, "catalogue", labels the chapter page and the second, "course intro",
        // labels SnapFragment, so these labels and the fragments list must be kept in step.
        for(int i = 0; i< titles.length;i++){
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        /**
         * 取出课程id
         */
        Bundle bundle = getIntent().getExtras();
        // Without extras, lessonsId stays null, and it is still logged and sent.
        if(bundle!=null){
            lessonsId = bundle.getString("lessonsId");
        }
        Logger.logError("id="+lessonsId);
        loadDetail();
    }

    private void loadDetail() {
        // The body is built by ApiRequests.buildIdSignedJson from the course id, and the reply is
        // handled in onResponseSuccess.
        ApiClient.postJsonV3("courses/detail", ApiRequests.buildIdSignedJson(lessonsId), this, this);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        if(CommonUtils.getCode(response).equals("100000")){
           LessonsDetail lessonsDetail = JsonUtils.fromJson2(response,LessonsDetail.class);
            // A reply with no data object leaves the header showing the values from the layout.
            if(lessonsDetail!=null&&lessonsDetail.getData()!=null){
                bindData(lessonsDetail.getData());
            }
        }
    }

    private void bindData(LessonsDetail.DataBean data) {
        // Type 1 is labelled as a text course, 2 as an audio course, and any other value as a
        // video course.
        if(data.getType()==1){
            lessonType.setText("文本课");
        }else if(data.getType()==2){
            lessonType.setText("音频课");
        }else{
            lessonType.setText("视频课");
        }
        lessonName.setText(data.getTitle());
        lessonInfo.setText(data.getChapter_num());
        // With one keyword, tab two stays empty (as in LessonAdapter).
        tabOne.setText(data.getKey_word().get(0));
        tabTwo.setText(data.getKey_word().size() > 1 ? data.getKey_word().get(1) : "");
        // getPrice fills the old-price view, and getReal_price fills the current-price view.
        oldPrice.setText(data.getPrice());
        productPrice.setText(data.getReal_price());
        // The chapter count fills both lessonInfo and lessonInfo2.
        lessonInfo2.setText(data.getChapter_num());

        /**
         *绑定章节
         */
        detailFragment.setChapters(data.getChapter());
    }

    /**
     * Pages come straight from the activity's fragments list and titles array, so both getItem and
     * getPageTitle work only for positions 0 and 1.
     */
    public class LessonsPagerAdapter extends FragmentPagerAdapter{
        public LessonsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
