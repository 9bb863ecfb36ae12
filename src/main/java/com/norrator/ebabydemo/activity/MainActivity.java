/*
 * Hosts the app's bottom tab bar and shows one tab fragment at a time in a shared container. Each
 * fragment is created on its first selection and afterwards is only hidden and shown. Tab clicks
 * go through onClick to selectTab, which hides every existing fragment, shows or adds the chosen
 * one and recolours the tab icons and labels. The home tab also relabels itself between 首页 and 文章,
 * driven by the fromHomeTab and backPressCount state. Restart, network change, back key and
 * activity result each scan the fragment manager for a fragment of a given class and forward to
 * it. When no LiveFragment exists, back uses a static two-second flag, so a double press is needed
 * before going home.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.fragment.FindFragment;
import com.norrator.ebabydemo.fragment.GardenFragment;
import com.norrator.ebabydemo.fragment.HomeFragment;
import com.norrator.ebabydemo.fragment.HomeFragment2;
import com.norrator.ebabydemo.fragment.LiveFragment;
import com.norrator.ebabydemo.fragment.MessageFragment;
import com.norrator.ebabydemo.fragment.MyFragment;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.service.MyIntentService;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.SharedPrefsHelper;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity  {
    /**
     * Tab views assigned in initViews; selectTab and resetHomeTab dereference them all, so they
     * must be set before any tab is selected.
     */
    public TextView tabHome;
    public TextView tabMy;
    public TextView tabDynamic;
    public TextView tabMessage;
    public TextView tabLive;
    public TextView tabGarden;
    /**
     * One lazily created fragment per tab; null means that tab has never been selected, and
     * hideFragments skips null entries.
     */
    private HomeFragment2 homeFragment;
    private MessageFragment messageFragment;
    private LiveFragment liveFragment;
    private FindFragment dynamicFragment;
    private TextView tabNewHome;
    private MyFragment myFragment;
    private GardenFragment gardenFragment;
    /**
     * Counts home taps made while home was hidden; selectTab clears it on any non-home tab, and
     * the home logic clears it when it calls into homeFragment.
     */
    private int backPressCount=0;
    /**
     * True only after the home tab view is tapped; any non-home selectTab clears it, so the first
     * selectTab(0) from initViews skips the relabel logic.
     */
    private boolean  fromHomeTab=false;
    /**
     * Static, so it is shared by every MainActivity instance and outlives recreation; true means
     * one back press was seen in the last two seconds.
     */
    private static boolean exitPending;
    /**
     * Created without a Looper argument, so it is bound to the thread constructing the activity;
     * any message, whatever its what value, clears the exit flag.
     */
    Handler exitHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending=false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The same service gets two separate start requests, told apart only by action: jpush here
        // and video at the end of this method.
        Intent intent = new Intent(this, MyIntentService.class);
        intent.setAction("jpush");
        startService(intent);
        // Compares the phone saved at the last launch with the current one; when oldPhone is empty
        // (first launch) nothing is deleted.
        String oldPhone = UserConfig.getInstance().getOldPhone();
        String phone = UserConfig.getInstance().getPhone();
        //当登陆账号不同时会删除体重检测记录
        if (!TextUtils.isEmpty(oldPhone)) {
            if (!oldPhone.equals(phone)) {
                SharedPrefsHelper.remove2(this, "weight");
                SharedPrefsHelper.remove2(this, "stature");
            }
        }
        // Saved unconditionally, so the next launch compares against this account.
        UserConfig.getInstance().setOldPhone(phone);
        tabNewHome = (TextView) findViewById(R.id.tv_tab_new_home);
        tabNewHome.setOnClickListener(this);

        tabLive= (TextView) findViewById(R.id.tv_tab_home_live);
        tabGarden = (TextView) findViewById(R.id.tv_tab_home_garden);

        //根据视频类型显示直播和花园图标
        if (UserConfig.getInstance().getVideoType()==1) {
            tabLive.setVisibility(View.VISIBLE);
            tabGarden.setVisibility(View.GONE);
        } else {
            tabLive.setVisibility(View.GONE);
            tabGarden.setVisibility(View.VISIBLE);
        }
        tabHome = (TextView) findViewById(R.id.tv_tab_home);
        tabMy = (TextView) findViewById(R.id.tv_tab_my);
        tabMessage=(TextView) findViewById(R.id.tv_tab_mesage);
        tabDynamic=(TextView) findViewById(R.id.tv_tab_dynamic);
        tabHome.setOnClickListener(this);
        tabMy.setOnClickListener(this);
        tabLive.setOnClickListener(this);
        tabGarden.setOnClickListener(this);
        tabMessage.setOnClickListener(this);
        tabDynamic.setOnClickListener(this);
        // Must run after every tab view is found, because case 0 recolours all of them;
        // fromHomeTab is still false here, so only the fragment swap and icon reset happen.
        selectTab(0);

        //启动视频服务
        Intent intent1 = new Intent(this, MyIntentService.class);
        intent1.setAction("video");
        startService(intent1);
    }




    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        // Answers BaseActivity's query with true, asking it to register a network receiver for
        // this activity.
        return true;
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        super.onNetworkChanged(networkType);
        // Matches by exact class over every fragment in the manager; if several LiveFragment
        // entries exist the last wins, and a hidden one still receives the change.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass().equals(LiveFragment.class)) {
                fragment = list.get(i);
            }
        }
        if (fragment != null) {
            ((LiveFragment) fragment).onNetworkChanged(networkType);
        }


    }



    /**
     * Builds a single transaction: hide every existing tab fragment, then add the chosen one on
     * first use or show it afterwards, then commit. Indices map to tabs as 0 home, 1 message, 2
     * dynamic, 3 my, 5 live, 7 garden.
     */
    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);
        // Leaving home clears the home-tap state, so a later home tap starts counting from zero.
        if(index!=0){
            fromHomeTab=false;
            backPressCount=0;
        }
        switch (index) {

            case 0:
                // Case 0 resets the other five tabs to unselected but leaves tabHome's own icon
                // and label alone; the block after commit handles those.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment2();
                    ft.add(R.id.lay_container, homeFragment);
                } else {

                    ft.show(homeFragment);
                }
                DrawableUtils.setDrawable(MainActivity.this, tabMy, R.drawable.my_unselected);
                DrawableUtils.setDrawable(MainActivity.this, tabMessage, R.drawable.message_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabDynamic, R.drawable.dynamic_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabLive, R.drawable.live_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabGarden, R.drawable.garden_unselected);
                tabLive.setTextColor(getResources().getColor(R.color.textColor_1));
               tabGarden .setTextColor(getResources().getColor(R.color.textColor_1));
                tabMy.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMessage.setTextColor(getResources().getColor(R.color.textColor_1));
                tabDynamic.setTextColor(getResources().getColor(R.color.textColor_1));
                break;
            // Each non-home case first calls resetHomeTab, then gives its own tab the selected
            // icon and textColor_5, and every other tab textColor_1.
            case 1:
                resetHomeTab();
                DrawableUtils.setDrawable(MainActivity.this, tabLive, R.drawable.live_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabMy, R.drawable.my_unselected);
                DrawableUtils.setDrawable(MainActivity.this, tabMessage, R.drawable.message_selector);
                DrawableUtils.setDrawable(MainActivity.this, tabDynamic, R.drawable.dynamic_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabGarden, R.drawable.garden_unselected);
                tabLive.setTextColor(getResources().getColor(R.color.textColor_1));
                tabGarden.setTextColor(getResources().getColor(R.color.textColor_1));
                tabHome.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMy.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMessage.setTextColor(getResources().getColor(R.color.textColor_5));
                tabDynamic.setTextColor(getResources().getColor(R.color.textColor_1));
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    ft.add(R.id.lay_container, messageFragment);
                } else {
                    ft.show(messageFragment);
                }
                break;
            case 2:
                resetHomeTab();
                DrawableUtils.setDrawable(MainActivity.this, tabLive, R.drawable.live_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabMy, R.drawable.my_unselected);
                DrawableUtils.setDrawable(MainActivity.this, tabMessage, R.drawable.message_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabDynamic, R.drawable.dynamic_selector);
                DrawableUtils.setDrawable(MainActivity.this, tabGarden, R.drawable.garden_unselected);
                tabLive.setTextColor(getResources().getColor(R.color.textColor_1));
                tabGarden.setTextColor(getResources().getColor(R.color.textColor_1));
                tabHome.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMy.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMessage.setTextColor(getResources().getColor(R.color.textColor_1));
                tabDynamic.setTextColor(getResources().getColor(R.color.textColor_5));
                if (dynamicFragment == null) {
                    dynamicFragment = new FindFragment();
                    ft.add(R.id.lay_container, dynamicFragment);
                } else {
                    ft.show(dynamicFragment);
                }
                break;
            case 3:
                resetHomeTab();
                DrawableUtils.setDrawable(MainActivity.this, tabLive, R.drawable.live_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabMy, R.drawable.my_selected);
                DrawableUtils.setDrawable(MainActivity.this, tabMessage, R.drawable.message_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabDynamic, R.drawable.dynamic_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabGarden, R.drawable.garden_unselected);
                tabLive.setTextColor(getResources().getColor(R.color.textColor_1));
                tabGarden.setTextColor(getResources().getColor(R.color.textColor_1));
                tabHome.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMy.setTextColor(getResources().getColor(R.color.textColor_5));
                tabMessage.setTextColor(getResources().getColor(R.color.textColor_1));
                tabDynamic.setTextColor(getResources().getColor(R.color.textColor_1));
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    ft.add(R.id.lay_container, myFragment);
                } else {
                    ft.show(myFragment);
                }
                break;

            case 5:
                resetHomeTab();
                DrawableUtils.setDrawable(MainActivity.this, tabLive, R.drawable.live_selector);
                DrawableUtils.setDrawable(MainActivity.this, tabMy, R.drawable.my_unselected);
                DrawableUtils.setDrawable(MainActivity.this, tabMessage, R.drawable.message_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabDynamic, R.drawable.dynamic_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabGarden, R.drawable.garden_unselected);
                tabGarden.setTextColor(getResources().getColor(R.color.textColor_1));
                tabLive.setTextColor(getResources().getColor(R.color.textColor_5));
                tabHome.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMy.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMessage.setTextColor(getResources().getColor(R.color.textColor_1));
                tabDynamic.setTextColor(getResources().getColor(R.color.textColor_1));

                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                    ft.add(R.id.lay_container, liveFragment);
                }else {
                    ft.show(liveFragment);
                }
                break;

            case 7:
                resetHomeTab();
                DrawableUtils.setDrawable(MainActivity.this, tabLive, R.drawable.live_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabMy, R.drawable.my_unselected);
                DrawableUtils.setDrawable(MainActivity.this, tabMessage, R.drawable.message_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabDynamic, R.drawable.dynamic_unselector);
                DrawableUtils.setDrawable(MainActivity.this, tabGarden, R.drawable.garden_selected);
                tabLive.setTextColor(getResources().getColor(R.color.textColor_1));
                tabHome.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMy.setTextColor(getResources().getColor(R.color.textColor_1));
                tabMessage.setTextColor(getResources().getColor(R.color.textColor_1));
                tabDynamic.setTextColor(getResources().getColor(R.color.textColor_1));
                tabGarden.setTextColor(getResources().getColor(R.color.textColor_5));
                if (gardenFragment == null) {
                    gardenFragment = new GardenFragment();
                    ft.add(R.id.lay_container, gardenFragment);
                } else {
                    ft.show(gardenFragment);
                }

            default:
                break;
        }
        // commit() only schedules the transaction, so the isHidden() checks below still report
        // each fragment's state from before this tap.
        ft.commit();
        // Example: on the message tab the label reads 首页 and homeFragment is hidden. A home tap
        // with backPressCount 0 takes the else branch and raises the count to 1. It then sets 首页
        // with the selected icon if HomeFragment2.isHomeTabShown, else 文章.
        if(index==0){
            String txt=tabHome.getText().toString();
            if(fromHomeTab){
                // While the label reads 文章, a home tap clears the count and calls slideIndexAside
                // on the home fragment.
                if(txt.equals("文章")){
                    backPressCount=0;
                    homeFragment.slideIndexAside();
                }else if(txt.equals("首页")){
                    Logger.logError("11111111"+homeFragment.isHidden());
                    // Home was already visible before this tap, so the tap resets it to articles
                    // instead of just switching to it.
                    if(!homeFragment.isHidden()){
                        homeFragment.resetToArticles();
                    }else{
                        // A second counted tap while hidden resets the count and the home fragment
                        // together.
                        if(backPressCount==1){
                            backPressCount=0;
                            homeFragment.resetToArticles();
                        }else {
                            backPressCount++;
                            // HomeFragment2's static flag picks the label; only the 首页 branch also
                            // sets the selected home icon.
                            if(HomeFragment2.isHomeTabShown){
                                tabHome.setText("首页");
                                DrawableUtils.setDrawable(MainActivity.this, tabHome, R.drawable.home_selected);
                            }else{
                                tabHome.setText("文章");
                            }
                        }
                    }
                }else{
                    // Any other label text only clears the count.
                    backPressCount=0;
                }
            }

        }



    }

    /**
     * Restores the home tab's default label and unselected icon. The selectTab cases for tabs
     * other than home call it.
     */
    public void  resetHomeTab(){
        tabHome.setText("首页");
        DrawableUtils.setDrawable(MainActivity.this, tabHome, R.drawable.home_unselected);
    }
    /**
     * Hides every tab fragment created so far, so that after the caller shows one, only that one
     * is visible; null fields were never added and are skipped.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
            Logger.logError("hide=" + "newFragment");
        }
        if(liveFragment!=null){
            ft.hide(liveFragment);
        }
        if(messageFragment!=null){
            ft.hide(messageFragment);
        }
        if(dynamicFragment!=null){
            ft.hide(dynamicFragment);
        }

        if(myFragment!=null){
            ft.hide(myFragment);
        }
        if(gardenFragment!=null){
            ft.hide(gardenFragment);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Looks for a visible fragment of four exact classes; getClass().equals matches only
        // instances of exactly those classes, and if several are visible the last in the list
        // wins.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        for (int i = 0; i < list.size(); i++) {
            Logger.logError("" + list.get(i).getClass());
            if (list.get(i).getClass().equals(HomeFragment.class)) {
                if (!list.get(i).isHidden()) {
                    fragment = list.get(i);
                }

            }
            if (list.get(i).getClass().equals(LiveFragment.class)) {
                if (!list.get(i).isHidden()) {
                    fragment = list.get(i);

                }
            }

            if (list.get(i).getClass().equals(MyFragment.class)) {
                if (!list.get(i).isHidden()) {
                    fragment = list.get(i);

                }
            }

            if (list.get(i).getClass().equals(GardenFragment.class)) {
                if (!list.get(i).isHidden()) {
                    fragment = list.get(i);

                }
            }
        }

        // Nothing visible of those classes means nothing to refresh.
        if (fragment == null) {
            return;
        }
        if (fragment != null && fragment.isHidden() == false) {
            // Each class has its own refresh method, so dispatch casts per class.
            if (fragment.getClass().equals(HomeFragment.class)) {
                ((HomeFragment) fragment).refreshAll();
            } else if (fragment.getClass().equals(LiveFragment.class)) {
                ((LiveFragment) fragment).refreshAll();
            } else if (fragment.getClass().equals(MyFragment.class)) {
                ((MyFragment) fragment).refreshData();
            }else if (fragment.getClass().equals(GardenFragment.class)) {
                ((GardenFragment)fragment).refresh();
            }
        }

    }


    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch (view.getId()) {
            // Dialog OK logs the user out: it clears the login flag, closes the dialog, then
            // finishes all activities through AppManager.
            case R.id.tv_dialog_ok:
                UserConfig.getInstance().setLogin(false);
                CommonUtils.dismissDialog();
                AppManager.getInstance().finishAllActivity();
                break;
            case R.id.tv_dialog_cancle:
                CommonUtils.dismissDialog();
                break;
            case R.id.tv_dialog_getpersion_cancle:
                CommonUtils.dismissDialog();
                break;
            // Closes the dialog, then opens the system usage access settings screen.
            case R.id.tv_dialog_getpersion_ok:
                CommonUtils.dismissDialog();
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
                break;
            case R.id.tv_tab_new_home:
                selectTab(6);
                break;
            case R.id.tv_tab_home:
                // Marks this as a tap on the home tab, so selectTab(0) runs the home relabel
                // and reset logic.
                fromHomeTab=true;
                selectTab(0);
                break;
            // Live and garden use indices 5 and 7; only one of these views is visible, chosen by
            // the video type in initViews.
            case R.id.tv_tab_home_live:
                selectTab(5);
                break;
            case R.id.tv_tab_home_garden:
                selectTab(7);
                break;
            case R.id.tv_tab_mesage:
                selectTab(1);
                break;
            case R.id.tv_tab_dynamic:
                selectTab(2);
                break;
            case R.id.tv_tab_my:
                selectTab(3);
                break;

        }
    }

    @Override
    public boolean  onKeyDown(int keyCode,KeyEvent event){
        // For the back key, any LiveFragment in the manager takes over back handling, visible or
        // hidden; the last one found is used.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = null;
            for (int i = 0; i < list.size(); i++) {
                Logger.logError("" + list.get(i).getClass());
                if (list.get(i).getClass().equals(LiveFragment.class)) {
                    fragment= list.get(i);

                }
            }
            if (fragment != null) {
                ((LiveFragment) fragment).handleBackPressed();


            }else {
                handleBackPress();
            }
            // Back is always reported unhandled and never reaches super.onKeyDown; other keys go
            // to super unchanged.
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    // 两秒内连续按两次返回键才退出到桌面
    public   void  handleBackPress(){
        // The first press arms the flag and posts a message that clears it after 2000 ms. Example:
        // presses at 0 s and 1.5 s go home, while presses at 0 s and 2.5 s only re-arm.
        if(!exitPending){
            exitPending=true;
            exitHandler.sendEmptyMessageDelayed(0,2000);
        }else{
            // The flag is not cleared here; the pending message clears it when it fires.
            CommonUtils.goHome(this);
        }
    }

    /**
     * Skips super, so neither view nor fragment state goes into the bundle; a recreated activity
     * gets no restored fragments, and initViews builds the home tab afresh.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are not forwarded at all.
        if (data != null) {
            // Forwards to the last MyFragment in the manager, whether visible or hidden.
            List<Fragment> list = getSupportFragmentManager().getFragments();
            Fragment fragment = null;
            for (int i = 0; i < list.size(); i++) {
                Logger.logError("" + list.get(i).getClass());
                if (list.get(i).getClass().equals(MyFragment.class)) {
                    fragment = list.get(i);
                }
            }
            if (fragment != null) {
                if (fragment instanceof MyFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
