/*
 * Hosts the app's bottom tab bar and swaps one fragment at a time into a single container. Tab
 * clicks go through onClick to selectTab, which hides every fragment already created, then adds
 * the chosen one on first use or shows it again, and restyles all seven tabs in the same
 * transaction. The fragment fields are the shared state: each is null until its tab is first
 * chosen and is reused after that. Other callbacks (network change, restart, back key, activity
 * and permission results) look up fragments by class in the fragment manager and forward the event
 * to them. A second back press within two seconds sends the app home.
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

import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.fragment.FindFragment;
import com.norrator.ebabydemo.fragment.GardenFragment;
import com.norrator.ebabydemo.fragment.HomeFragment;
import com.norrator.ebabydemo.fragment.HomeFragment3;
import com.norrator.ebabydemo.fragment.LessonsFragment;
import com.norrator.ebabydemo.fragment.LiveFragment;
import com.norrator.ebabydemo.fragment.MessageFragment;
import com.norrator.ebabydemo.fragment.MyFragment;
import com.norrator.ebabydemo.service.MyIntentService;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.SharedPrefsHelper;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.List;

public class MainWholeActivity extends BaseActivity{
	/**
	 * Each fragment field stays null until selectTab first picks its tab, and is then kept so
	 * later picks show the same instance instead of adding a new one; hideAllFragments skips the
	 * ones still null.
	 */
	private HomeFragment3 homeFragment;
	private LiveFragment liveFragment;
	/**
	 * Only one of liveTab and gardenTab is visible, chosen by the video type in initViews, but all
	 * seven tab views are restyled on every selectTab call, so none of them may be null by then.
	 */
	public TextView myTab;
	public TextView messageTab;
	private  TextView homeTab;
	public TextView dynamicTab;
	public TextView liveTab;
	public TextView gardenTab;
	public TextView lessonsTab;
	private MyFragment myFragment;
	private MessageFragment messageFragment;
	private FindFragment dynamicFragment;
	private GardenFragment gardenFragment;
	private LessonsFragment lessonsFragment;

	/**
	 * selectTab resets selectedTab and homeSelected to their defaults whenever a tab other
	 * than 0 is chosen.
	 */
	private int selectedTab = 0;
	/**
	 * Set true only when the view with id tv_tab_home is clicked; choosing any tab other than 0
	 * through selectTab sets it back to false.
	 */
	private boolean homeSelected = false;

	@Override
	protected void initViews() {
		super.initViews();
		//启动推送
		Intent intent=new Intent(this, MyIntentService.class);
		intent.setAction("jpush");
		startService(intent);
		String oldPhone=UserConfig.getInstance().getOldPhone();
		String phone= UserConfig.getInstance().getPhone();
		// Clears the stored weight and stature only when a previous phone was recorded and differs
		// from the current one; for example old A and current B clears both, while an empty old
		// phone or the same phone keeps them.
		if(!TextUtils.isEmpty(oldPhone)&&!oldPhone.equals(phone)){
			SharedPrefsHelper.remove2(this,"weight");
			SharedPrefsHelper.remove2(this,"stature");
		}
		// Runs on every call, even when nothing was cleared, so the next initViews compares
		// against the phone in use now.
		UserConfig.getInstance().setOldPhone(phone);
		homeTab = (TextView) findViewById(R.id.tv_tab_new_home);
		homeTab.setOnClickListener(this);
		// 直播和花园根据视频类型显示
		liveTab = (TextView) findViewById(R.id.tv_tab_home_live);
		gardenTab = (TextView) findViewById(R.id.tv_tab_home_garden);
		// Video type 1 shows the live tab and hides the garden tab; any other value does the
		// reverse, so exactly one of the two is visible.
		if (UserConfig.getInstance().getVideoType() == 1) {
			liveTab.setVisibility(View.VISIBLE);
			gardenTab.setVisibility(View.GONE);
		} else {
			liveTab.setVisibility(View.GONE);
			gardenTab.setVisibility(View.VISIBLE);
		}
		myTab = (TextView) findViewById(R.id.tv_tab_my);
		messageTab = (TextView) findViewById(R.id.tv_tab_mesage);
		dynamicTab = (TextView) findViewById(R.id.tv_tab_dynamic);
		lessonsTab= (TextView) findViewById(R.id.tv_tab_home_lessons);
		myTab.setOnClickListener(this);
		liveTab.setOnClickListener(this);
		gardenTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		dynamicTab.setOnClickListener(this);
		lessonsTab.setOnClickListener(this);
		// Must run after every tab view has been looked up, because selectTab sets drawables and
		// colors on all seven; it adds the home fragment and marks the home tab as selected.
		selectTab(0);
		Intent intent1=new Intent(this, MyIntentService.class);
		intent1.setAction("video");
		startService(intent1);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onNetworkChanged(NetworkType networkType) {
		super.onNetworkChanged(networkType);
		// Scans every fragment the manager holds, hidden or not, and keeps the last one whose
		// class is exactly LiveFragment, so subclasses do not match; nothing is forwarded if the
		// live tab was never opened.
		Fragment liveFragment = null;
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).getClass().equals(LiveFragment.class)) {
				liveFragment = fragments.get(i);
			}
		}
		if (liveFragment == null) {
			return;
		}
		if (liveFragment instanceof LiveFragment) {
			((LiveFragment) liveFragment).onNetworkChanged(networkType);
		}
	}
	/**
	 * 碎片切换
	 */
	private void selectTab(int which) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding everything first leaves only the chosen fragment visible among those this class
		// created; the chosen one is shown again further down in the same transaction.
		hideAllFragments(ft);
		if (which != 0) {
			homeSelected = false;
			selectedTab = 0;
		}
		// Case values match onClick: 0 home, 1 message, 2 dynamic (FindFragment), 3 my, 5 live, 7
		// garden, 8 lessons. Each case gives its own tab the selected drawable and textColor_5 and
		// resets the other six to unselected and textColor_1. Any other value hides everything and
		// commits with nothing shown.
		switch (which) {
			case 0:
				// The first choice creates the fragment and adds it to lay_container; later
				// choices only show the kept instance, so its state survives tab switches.
				if (homeFragment == null) {
					homeFragment = new HomeFragment3();
					ft.add(R.id.lay_container,homeFragment);
				} else {
					ft.show(homeFragment);
				}
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_selected);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_unselected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_unselector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_unselector);
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_unselector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_unselect);
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_1));
				liveTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_1));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_1));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_1));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_5));
				break;
			case 5:
				// Every case except home calls initCustomTitle before restyling the tabs.
				initCustomTitle();
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_selector);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_unselected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_unselector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_unselector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_unselected);
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_unselect);
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_1));
				liveTab.setTextColor(getResources().getColor(R.color.textColor_5));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_1));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_1));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_1));
				if (liveFragment == null) {
					liveFragment = new LiveFragment();
					ft.add(R.id.lay_container, liveFragment);
				} else {
					ft.show(liveFragment);
				}
				break;
			case 7:
				initCustomTitle();
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_unselector);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_unselected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_unselector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_unselector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_selected);
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_unselect);
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_1));
				liveTab.setTextColor(getResources().getColor(R.color.textColor_1));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_1));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_1));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_5));
				if (gardenFragment == null) {
					gardenFragment = new GardenFragment();
					ft.add(R.id.lay_container, gardenFragment);
				} else {
					ft.show(gardenFragment);
				}
				break;
			case 1:
				initCustomTitle();
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_unselector);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_unselected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_selector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_unselector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_unselected);
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_unselect);
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_1));
				liveTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_1));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_1));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_5));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_1));
				if (messageFragment == null) {
					messageFragment = new MessageFragment();
					ft.add(R.id.lay_container, messageFragment);
				} else {
					ft.show(messageFragment);
				}
				break;
			case 2:
				initCustomTitle();
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_unselector);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_unselected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_unselector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_selector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_unselected);
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_unselect);
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_1));
				liveTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_1));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_1));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_1));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_5));
				if (dynamicFragment == null) {
					dynamicFragment = new FindFragment();
					ft.add(R.id.lay_container, dynamicFragment);

				} else {
					ft.show(dynamicFragment);
				}
				break;
			case 3:
				initCustomTitle();
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_unselector);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_selected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_unselector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_unselector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_unselected);
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_unselect);
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_1));
				liveTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_1));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_5));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_1));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_1));
				if (myFragment == null) {
					myFragment = new MyFragment();
					ft.add(R.id.lay_container, myFragment);
				} else {
					ft.show(myFragment);
				}
				break;
			case 8:
				initCustomTitle();
				DrawableUtils.setDrawable(this, liveTab, R.drawable.live_unselector);
				DrawableUtils.setDrawable(this, myTab, R.drawable.my_unselected);
				DrawableUtils.setDrawable(this, messageTab, R.drawable.message_unselector);
				DrawableUtils.setDrawable(this, dynamicTab, R.drawable.dynamic_unselector);
				DrawableUtils.setDrawable(this, gardenTab, R.drawable.garden_unselected);
				DrawableUtils.setDrawable(this, homeTab, R.drawable.home_unselected);
				DrawableUtils.setDrawable(this, lessonsTab, R.drawable.lesson_select);
				liveTab.setTextColor(getResources().getColor(R.color.textColor_1));
				homeTab.setTextColor(getResources().getColor(R.color.textColor_1));
				myTab.setTextColor(getResources().getColor(R.color.textColor_1));
				messageTab.setTextColor(getResources().getColor(R.color.textColor_1));
				dynamicTab.setTextColor(getResources().getColor(R.color.textColor_1));
				gardenTab.setTextColor(getResources().getColor(R.color.textColor_1));
				lessonsTab.setTextColor(getResources().getColor(R.color.textColor_5));
				if (lessonsFragment == null) {
					lessonsFragment = new LessonsFragment();
					ft.add(R.id.lay_container, lessonsFragment);
				} else {
					ft.show(lessonsFragment);
				}
				break;
			default:
				break;
		}
		// A single commit applies the hides and the add or show together; the fragment changes
		// take effect asynchronously after this returns, while the tab styling above is already
		// applied.
		ft.commit();
	}

	/**
	 * Called from every selectTab case except home.
	 */
	public void initCustomTitle() {

	}



	/**
	 * Every created fragment is hidden, including the one about to be shown. selectTab shows
	 * it again in the same transaction.
	 */
	private void hideAllFragments(FragmentTransaction ft) {

		if (homeFragment != null) {
			ft.hide(homeFragment);
			Logger.logError("hide=newFragment");
		}

		if (liveFragment != null) {
			ft.hide(liveFragment);
		}

		if (messageFragment != null) {
			ft.hide(messageFragment);
		}
		if (dynamicFragment != null) {
			ft.hide(dynamicFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
		if (gardenFragment != null) {
			ft.hide(gardenFragment);
		}
		if (lessonsFragment!= null) {
			ft.hide(lessonsFragment);
		}
	}

	/**
	 * Does not call super, so the fragment manager's state is not written to the bundle; after a
	 * re-creation the tab fragments are not restored, and selectTab starts again from null fields.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * When the activity comes back to the foreground, the visible fragment of a matching class is
	 * refreshed. Only these five classes (HomeFragment3 among them) are checked, so MessageFragment
	 * and FindFragment are never refreshed here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Fragment fragment = null;
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		// When several visible fragments match, the one latest in the manager's list wins, because
		// each match overwrites fragment.
		for (int i = 0; i < fragments.size(); i++) {
			Logger.logError("" + String.valueOf(fragments.get(i).getClass()));
			if (fragments.get(i).getClass().equals(HomeFragment3.class)&&!fragments.get(i).isHidden()) {
				fragment = fragments.get(i);
			}
			if (fragments.get(i).getClass().equals(LiveFragment.class)&&!fragments.get(i).isHidden()) {
				fragment = fragments.get(i);
			}
			if (fragments.get(i).getClass().equals(MyFragment.class)&&!fragments.get(i).isHidden()) {
				fragment = fragments.get(i);
			}
			if (fragments.get(i).getClass().equals(GardenFragment.class)&&!fragments.get(i).isHidden()) {
				fragment = fragments.get(i);
			}
			if (fragments.get(i).getClass().equals(LessonsFragment.class)&&!fragments.get(i).isHidden()) {
				fragment = fragments.get(i);
			}
		}

		if (fragment == null) {
			return;
		}
		// HomeFragment3 is refreshed through onRefresh with a null argument; each of the other
		// four classes uses its own refresh method.
		if (fragment != null && fragment.isHidden() == false) {
			// 刷新当前显示的碎片
			if (fragment.getClass().equals(HomeFragment3.class)) {
				((HomeFragment3) fragment).onRefresh(null);
			} else if (fragment.getClass().equals(LiveFragment.class)) {
				((LiveFragment) fragment).refreshAll();
			} else if (fragment.getClass().equals(MyFragment.class)) {
				((MyFragment) fragment).refreshData();
			} else if (fragment.getClass().equals(GardenFragment.class)){
				((GardenFragment) fragment).refresh();
			} else if (fragment.getClass().equals(LessonsFragment.class)) {
				((LessonsFragment) fragment).reload();
			}
		}
	}



	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			// No tab view is looked up for tv_tab_home in initViews. A click on it sets
			// homeSelected and opens the home tab, and because selectTab(0) skips the reset, the
			// flag stays true.
			case R.id.tv_tab_home:
				homeSelected = true;
				selectTab(0);
				break;
			// The new-home tab opens the same home fragment but leaves homeSelected unchanged.
			case R.id.tv_tab_new_home:
				selectTab(0);
				break;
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
			case R.id.tv_tab_home_lessons:
				selectTab(8);
				break;
			// The dialog buttons share this click handler with the tabs; cancel only closes the
			// dialog.
			case R.id.tv_dialog_cancle:
				CommonUtils.dismissDialog();
				break;
			// Confirm on the logout dialog: clears the login flag, closes the dialog, then asks
			// AppManager to finish all activities.
			case R.id.tv_dialog_ok:
				UserConfig.getInstance().setLogin(false);
				CommonUtils.dismissDialog();
				AppManager.getInstance().finishAll();
				break;
			case R.id.tv_dialog_getpersion_ok:
				CommonUtils.dismissDialog();
				// After the permission dialog is confirmed, opens the system usage-access settings
				// screen.
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivity(intent);
				break;
			case R.id.tv_dialog_getpersion_cancle:

				CommonUtils.dismissDialog();
				break;
			default:
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = null;
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key goes to a LiveFragment whenever one has been created, even while
				// another tab is showing, because this search does not check isHidden.
				for (int i = 0; i < fragments.size(); i++) {
					Logger.logError("" + String.valueOf(fragments.get(i).getClass()));
					if (fragments.get(i).getClass().equals(LiveFragment.class)) {
						fragment = fragments.get(i);
					}
				}
				if (fragment!=null) {
					((LiveFragment)fragment).handleBackPressed();
					// For the back key super is not called, so the activity's default back
					// handling does not run; leaving happens only through exitApp.
					return false;
				} else {
					exitApp();
					return false;
				}
		}
		// All other keys keep the default behavior.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so the flag is shared by every instance of this activity and outlives a re-creation;
	 * exitHandler clears it two seconds after the first back press.
	 */
	private static boolean exitPending;
	/**
	 * Built while the activity is constructed on the main thread, so the reset runs there; every
	 * message it gets clears exitPending, whatever its what value.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exitPending = false;
		}

	};

	/**
	 * Double-press exit: a press at t=0 sets exitPending and schedules its reset for t=2000 ms; a
	 * second press at t=1500 calls CommonUtils.goHome, while one at t=2500 finds the flag cleared
	 * and opens a new two-second window.
	 */
	public void exitApp() {
		if (!exitPending) {
			exitPending = true;
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			CommonUtils.goHome(this);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with null data are dropped; otherwise they go to the last MyFragment found in
		// the manager, whether or not its tab is showing.
		if (data != null) {
			Fragment fragment = null;
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (int i = 0; i < fragments.size(); i++) {
				Logger.logError("" + String.valueOf(fragments.get(i).getClass()));
				if (fragments.get(i).getClass().equals(MyFragment.class)) {
					fragment = fragments.get(i);
				}
			}
			if (fragment != null) {
				if ( fragment instanceof MyFragment ) {
					((MyFragment) fragment).onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_whole;
	}

	@Override
	protected boolean shouldRegisterNetReceiver() {
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 标签页经本界面申请权限，结果交给正在显示的标签页
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			// isVisible is false for hidden fragments, so after selectTab the tabs hidden by
			// hideAllFragments are skipped.
			if (fragment.isVisible()) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

}
