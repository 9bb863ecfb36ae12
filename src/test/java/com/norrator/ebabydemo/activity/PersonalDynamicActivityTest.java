package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The parent's own dynamics (PersonalDynamicActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonalDynamicActivityTest {

    @Before
    public void setUp() throws Exception {
        FeedTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsOwnDynamicsUnderTheHeader() throws Exception {
        // as the home tab's "dynamics" shortcut starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDynamicActivity.class)
                .putExtra("headImg", "uploads/head/parent1.png");
        PersonalDynamicActivity screen = Robolectric.buildActivity(PersonalDynamicActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.trcycle_my_dynamic);
        final DynamicMultiAdapter adapter = (DynamicMultiAdapter) list.getAdapter();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData().size() == 4;
            }
        });
        assertEquals(1, adapter.getHeaderLayoutCount());
        String[] ids = {"d1", "d5", "d7", "d11"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], adapter.getData().get(i).getDynamic_id());
        }
        View first = FeedTestSupport.row(list, 1);
        assertEquals("王妈妈", ((TextView) first.findViewById(R.id.tv_dynamic_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }
}
