/*
 * Exercises the feed fragment inside the main screen's dynamics tab against the stub server's feed
 * tables. openFeed builds MainWholeActivity, taps the dynamics tab, and finds the DynamicFragment
 * among the child fragments of the FindFragment page. It then waits for a given number of rows,
 * after which item(), waitForRows() and FeedTestSupport.row() read the adapter's data and bound
 * row views. Tests page by scrolling far past the end and act on rows through their like, delete,
 * comment and media views and the dialogs those open. They then check both the on-screen list and
 * the server's store. The fixture feed has twelve dynamics, loaded ten per page.
 */
package com.norrator.ebabydemo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.CameraActivity;
import com.norrator.ebabydemo.activity.FeedTestSupport;
import com.norrator.ebabydemo.activity.HairDynamicActivity;
import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.activity.VideoActivirty;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The feed (DynamicFragment, page 0 of the dynamics tab): cache, paging, like, delete/hide, comment,
 * media taps, publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    /**
     * Set as a side effect of the wait in openFeed. Tests reset it to null before opening a second
     * main screen, because the search keeps the old fragment when it finds none and the wait would
     * otherwise pass at once.
     */
    private DynamicFragment feed;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the main screen, taps the dynamics tab and waits for the first page. */
    private void openFeed() throws Exception {
        // Ten rows is one full page of the fixture feed.
        openFeed(10);
    }

    /** As openFeed, waiting for this many rows (a cached feed may hold more than a page). */
    private void openFeed(int rows) throws Exception {
        final MainWholeActivity main = Robolectric.buildActivity(MainWholeActivity.class).setup().get();
        // Tapping the tab is what creates the feed fragment, so it is searched for only after this
        // click.
        main.findViewById(R.id.tv_tab_dynamic).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null view means the fragment has created its layout, so its RecyclerView
                // can be looked up.
                return feed() != null && feed.getView() != null;
            }

            private DynamicFragment feed() {
                // The scan keeps the last DynamicFragment found; when none is found it returns
                // whatever feed already holds.
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof FindFragment) {
                        // the feed is a page of the dynamics tab, in its child fragment manager
                        for (Fragment page : f.getChildFragmentManager().getFragments()) {
                            if (page instanceof DynamicFragment) {
                                feed = (DynamicFragment) page;
                            }
                        }
                    }
                }
                return feed;
            }
        });
        list = feed.getView().findViewById(R.id.recyclerView);
        waitForRows(rows);
    }

    private void waitForRows(final int n) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the adapter's item count, which these tests treat as the number of
                // dynamic rows.
                return list.getAdapter().getItemCount() == n;
            }
        });
    }

    private MyDynamicResponse.DataBeanX.DataBean item(int position) {
        return ((DynamicMultiAdapter) list.getAdapter()).getData().get(position);
    }

    private TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void loadsPagesUntilTheEnd() throws Exception {
        openFeed();
        assertEquals("d1", item(0).getDynamic_id());
        assertEquals("王妈妈", text(FeedTestSupport.row(list, 0), R.id.tv_dynamic_name).getText().toString());
        assertEquals("d10", item(9).getDynamic_id());

        // Scrolling 100000 pixels reaches the bottom and triggers load-more; the second page adds
        // only two rows, giving twelve.
        list.scrollBy(0, 100000);
        waitForRows(12);
        assertEquals("d12", item(11).getDynamic_id());

        // A third scroll finds no more data: the no-more-data toast is shown and the count stays
        // at twelve.
        list.scrollBy(0, 100000);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无更多数据".equals(FeedTestSupport.toast());
            }
        });
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void reopenedFeedShowsTheCachedPage() throws Exception {
        openFeed();
        // The first opening makes exactly one feed request.
        assertEquals(1, AppTestSupport.requests("getDynamic"));
        feed = null;
        // The second screen's fragment is found because feed was cleared, and the unchanged
        // request count shows its rows came from the cache.
        openFeed(); // a new main screen: rows from the cache, no new request
        assertEquals("d1", item(0).getDynamic_id());
        assertEquals(1, AppTestSupport.requests("getDynamic"));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        openFeed();
        // Liking d1 raises its count from 2 to 3 and sets its liked flag to 1.
        FeedTestSupport.row(list, 0).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(0).getDynamic_fabulous_number() == 3;
            }
        });
        assertEquals("3", text(FeedTestSupport.row(list, 0), R.id.tv_zan_num).getText().toString());
        assertEquals(1, item(0).getIs_fabulous());

        // d2 is already liked by user 1: the same tap takes the like back
        FeedTestSupport.row(list, 1).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(1).getDynamic_fabulous_number() == 0;
            }
        });
        assertEquals("0", text(FeedTestSupport.row(list, 1), R.id.tv_zan_num).getText().toString());
        assertEquals(0, item(1).getIs_fabulous());

        // the next page is still appended after the likes, and a like there updates its own row
        list.scrollBy(0, 100000);
        waitForRows(12);
        assertEquals("d11", item(10).getDynamic_id());
        FeedTestSupport.row(list, 10).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(10).getDynamic_fabulous_number() == 1;
            }
        });
        assertEquals("d11", item(10).getDynamic_id());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void likeBeyondTheCachedFirstTenUpdatesOnlyItsRow() throws Exception {
        openFeed();
        list.scrollBy(0, 100000);
        waitForRows(12);
        // deleting an own first-page dynamic caches all eleven rows left
        FeedTestSupport.row(list, 0).findViewById(R.id.ll_deldete_dynamic).performClick();
        // The action on the bottom sheet confirms the delete, and the wait shows the row dropped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_img).performClick();
        waitForRows(11);
        feed = null;
        // The reopened feed shows the eleven cached rows rather than a single first page of ten.
        openFeed(11);
        FeedTestSupport.row(list, 10).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the reload of d12's page has come back (or replaced the list)
                return list.getAdapter().getItemCount() != 11 || item(10).getDynamic_fabulous_number() == 1;
            }
        });
        // The list keeps eleven rows, starting at d2 and ending at d12, whose like is counted
        // once.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("d2", item(0).getDynamic_id());
        assertEquals("d12", item(10).getDynamic_id());
        assertEquals(1, item(10).getDynamic_fabulous_number());
    }

    @Test
    public void loadMoreAfterAnUnsentCommentAppendsThePage() throws Exception {
        openFeed();
        // Opening the comment input without sending must not stop the next page from being
        // appended at index 10.
        FeedTestSupport.row(list, 0).findViewById(R.id.img_ping_dynamic_detail).performClick();
        list.scrollBy(0, 100000);
        waitForRows(12);
        assertEquals("d11", item(10).getDynamic_id());
    }

    @Test
    public void likeOfAVanishedDynamicShowsWhy() throws Exception {
        openFeed();
        // d1 is removed on the server after it is shown, so its like is refused and its count
        // stays at 2.
        Store.remove(StubServer.store().table("feed", "dynamics"), "dynamic_id", "d1");
        FeedTestSupport.row(list, 0).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态不存在".equals(FeedTestSupport.toast());
            }
        });
        assertEquals("2", text(FeedTestSupport.row(list, 0), R.id.tv_zan_num).getText().toString());
        // the feed goes on paging normally
        list.scrollBy(0, 100000);
        // The server now has eleven dynamics, so its second page holds only d12 and the list grows
        // to eleven.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 11;
            }
        });
        assertEquals("d12", item(10).getDynamic_id());
    }

    @Test
    public void deletesOwnDynamicAndHidesOthers() throws Exception {
        openFeed();
        // d2 is 李爸爸's: the sheet offers "屏蔽", which hides the row here and sends nothing
        FeedTestSupport.row(list, 1).findViewById(R.id.ll_deldete_dynamic).performClick();
        // The sheet is the latest dialog, and its action button's label depends on whose dynamic
        // was tapped.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView action = sheet.findViewById(R.id.tv_save_img);
        assertEquals("屏蔽", action.getText().toString());
        action.performClick();
        // Hiding removes the row locally only: nine rows remain and d3 moves up to index 1.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("d3", item(1).getDynamic_id());
        // the next page is appended, not taken for the end of an action
        list.scrollBy(0, 100000);
        // The nine local rows plus the server's second page of d11 and d12 make eleven, with d12
        // last.
        waitForRows(11);
        assertEquals("d12", item(10).getDynamic_id());
        assertEquals(0, AppTestSupport.requests("dynamic/delDynamic"));
        assertNotNull(Store.find(StubServer.store().table("feed", "dynamics"), "dynamic_id", "d2"));

        // d1 is 王妈妈's own: "删除" deletes it on the server and drops the row
        FeedTestSupport.row(list, 0).findViewById(R.id.ll_deldete_dynamic).performClick();
        sheet = ShadowDialog.getLatestDialog();
        action = sheet.findViewById(R.id.tv_save_img);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        waitForRows(10);
        assertEquals("d3", item(0).getDynamic_id());
        assertNull(Store.find(StubServer.store().table("feed", "dynamics"), "dynamic_id", "d1"));
    }

    @Test
    public void likeAfterHidingAnEarlierRowUpdatesTheLikedRow() throws Exception {
        openFeed();
        // d2 is 李爸爸's: hidden here only, so the rows after it sit a place earlier than on the server
        FeedTestSupport.row(list, 1).findViewById(R.id.ll_deldete_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_img).performClick();
        // With d2 hidden, d10 sits at index 8, one place earlier than its server position.
        assertEquals("d10", item(8).getDynamic_id());
        FeedTestSupport.row(list, 8).findViewById(R.id.rl_dynamic_zan).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also ends if row 8 changes to another dynamic, so a wrong row fails the
                // assertions instead of hanging.
                return item(8).getDynamic_fabulous_number() == 1 || !"d10".equals(item(8).getDynamic_id());
            }
        });
        assertEquals("d10", item(8).getDynamic_id());
        assertEquals(1, item(8).getDynamic_fabulous_number());
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void publishingFromTheFeedReloadsIt() throws Exception {
        openFeed();
        // The publish button opens a menu dialog, and its text entry starts the composer for a
        // result with hairTYpe "text".
        feed.getView().findViewById(R.id.tv_hair_ynamics).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_fair_text).performClick();
        MainWholeActivity main = (MainWholeActivity) feed.getActivity();
        ShadowActivity.IntentForResult composer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HairDynamicActivity.class.getName(), composer.intent.getComponent().getClassName());
        assertEquals("text", composer.intent.getStringExtra("hairTYpe"));

        // The composer is built from the captured intent, given text, and published by its
        // title-bar right button; the wait ends when it finishes.
        final HairDynamicActivity publish = Robolectric.buildActivity(HairDynamicActivity.class, composer.intent).setup().get();
        ((EditText) publish.findViewById(R.id.edit_text_info)).setText("新学期开始了");
        publish.findViewById(R.id.tv_title_right).performClick();
        final ShadowActivity shadowPublish = shadowOf(publish);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.isFinishing();
            }
        });
        // Robolectric does not deliver results between activities by itself, so the composer's
        // result code and intent are passed back to the main screen here.
        shadowOf(main).receiveResult(composer.intent, shadowPublish.getResultCode(), shadowPublish.getResultIntent());
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The new dynamic appears first, and d1 moves to index 1.
                return "新学期开始了".equals(item(0).getDynamic_content().getText());
            }
        });
        assertEquals("d1", item(1).getDynamic_id());
    }

    /** Takes this entry of the publish menu, opens the composer as started and taps its picture grid. */
    private ShadowActivity.IntentForResult composeWith(int entry) {
        feed.getView().findViewById(R.id.tv_hair_ynamics).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Intent composer = shadowOf(feed.getActivity()).getNextStartedActivityForResult().intent;
        HairDynamicActivity publish = Robolectric.buildActivity(HairDynamicActivity.class, composer).setup().get();
        GridView grid = publish.findViewById(R.id.fridview_hair_dynamic_img);
        // Position 0 is clicked with a view taken from the grid's own adapter and an id of 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return shadowOf(publish).getNextStartedActivityForResult();
    }

    @Test
    public void photoEntryOpensThePickerAndVideoEntryTheCapture() throws Exception {
        openFeed();
        // The photo entry leads to an ACTION_GET_CONTENT picker with request code 100.
        ShadowActivity.IntentForResult picker = composeWith(R.id.tv_fair_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(100, picker.requestCode);

        // The video entry leads to CameraActivity with hairTYpe 3 and request code 104.
        ShadowActivity.IntentForResult capture = composeWith(R.id.tv_fair_video);
        assertEquals(CameraActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(3, capture.intent.getIntExtra("hairTYpe", 0));
        assertEquals(104, capture.requestCode);
    }

    @Test
    public void videoAndPictureTapsOpenThem() throws Exception {
        openFeed();
        assertEquals("d3", item(2).getDynamic_id());
        // d3 at index 2 is a video dynamic, and tapping its thumbnail opens the video screen with
        // its relative url.
        FeedTestSupport.row(list, 2).findViewById(R.id.video_img).performClick();
        Intent video = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(VideoActivirty.class.getName(), video.getComponent().getClassName());
        assertEquals("uploads/video/d3.mp4", video.getStringExtra("url"));

        // d1 has two pictures. Tapping the second opens a browser dialog whose ViewPager has two
        // pages and starts at index 1.
        RecyclerView pictures = FeedTestSupport.row(list, 0).findViewById(R.id.recycle_dynamic_img__picture);
        assertEquals(2, pictures.getAdapter().getItemCount());
        FeedTestSupport.row(pictures, 1).performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        ViewPager pages = FeedTestSupport.find(browser.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void commentRaisesTheCount() throws Exception {
        openFeed();
        assertEquals("2", text(FeedTestSupport.row(list, 0), R.id.tv_common_num).getText().toString());
        FeedTestSupport.row(list, 0).findViewById(R.id.img_ping_dynamic_detail).performClick();
        View input = feed.getView().findViewById(R.id.ll_input_comment);
        assertEquals(View.VISIBLE, input.getVisibility());
        // Sending with an empty input only raises a toast asking for a comment.
        feed.getView().findViewById(R.id.tv_send_comment).performClick();
        assertEquals("请输入评论", FeedTestSupport.toast());
        ((EditText) feed.getView().findViewById(R.id.edit_input_comment)).setText("真好看");
        feed.getView().findViewById(R.id.tv_send_comment).performClick();
        // Once the comment is sent, the count goes from 2 to 3, the input bar hides, and the store
        // holds exactly one comment with that text, tied to d1.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(0).getDynamic_comment_number() == 3;
            }
        });
        assertEquals("3", text(FeedTestSupport.row(list, 0), R.id.tv_common_num).getText().toString());
        assertEquals(View.GONE, input.getVisibility());
        List<com.google.gson.JsonObject> comments = Store.where(StubServer.store().table("feed", "comments"),
                "comment_content", "真好看");
        assertEquals(1, comments.size());
        assertEquals("d1", Store.str(comments.get(0), "dynamic_id"));
    }
}
