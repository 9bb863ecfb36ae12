package com.norrator.ebabydemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.activity.MainWholeActivity;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.fragment.MyFragment;
import com.norrator.ebabydemo.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Shared steps of the main-screen and messaging tests: the statics these screens
 * keep between tests, opening the main screen as the login screen does, and reading its views.
 */
public final class MainTestSupport {

    private MainTestSupport() {
    }

    /** Fresh statics (app, dialogs, download flag, IM and push stand-ins) and a freshly seeded server. */
    public static void setUp() throws Exception {
        // The general statics are reset first, then those of these screens.
        AppTestSupport.resetStatics();
        set(CommonUtils.class, "dialog", null);
        set(MainWholeActivity.class, "exitPending", false);
        set(MyFragment.class, "loadStep", 0);
        BaseApplication.apkDownloading = false;
        // The IM client is a process singleton. After logout, its caches and observers are emptied
        // by reflection so no users, conversations or messages from earlier tests remain.
        RongIMClient client = RongIMClient.getInstance();
        client.logout();
        for (String name : new String[]{"userCache", "conversations", "messages"}) {
            ((Map<?, ?>) get(client, name)).clear();
        }
        ((Collection<?>) get(client, "observers")).clear();
        // The current user is kept on the RongIM singleton and is cleared the same way.
        Field user = RongIM.class.getDeclaredField("currentUserInfo");
        user.setAccessible(true);
        user.set(RongIM.getInstance(), null);
        set(JPushInterface.class, "alias", null);
        // Push is resumed so every test starts with it on.
        JPushInterface.resumePush(RuntimeEnvironment.getApplication());
        // The server is started and reseeded after all statics are reset.
        AppTestSupport.startServer();
    }

    /** Opens the main screen as LoginActivity does (no extras). */
    public static MainWholeActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainWholeActivity.class);
        // setup() drives the activity from creation through resume, so its first requests are
        // already sent.
        return Robolectric.buildActivity(MainWholeActivity.class, intent).setup().get();
    }

    /** Waits until the view with this id (searched in the whole window) shows the given text. */
    public static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches the whole window, so views in fragments are found too. A missing view
                // or one that is not a TextView keeps the wait going.
                View view = activity.getWindow().getDecorView().findViewById(id);
                return view instanceof TextView && expected.equals(((TextView) view).getText().toString());
            }
        });
    }

    public static String text(View root, int id) {
        // Throws when the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for an alert dialog that holds the view with this id and returns it. */
    public static AlertDialog waitForDialogWith(final int id) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog is checked, so an older dialog holding the id does not
                // count.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        // Fetched again; this is the matched dialog unless another opened after the check.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the server has been asked for this path and its answer has been handled. */
    public static void waitForRequest(final String pathPart) throws Exception {
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.requests(pathPart) > 0;
            }
        });
        // A recorded request does not mean its answer was handled, so this waits 300 ms more.
        AppTestSupport.idleFor(300);
    }

    /** The last start of this service among those the activity started (earlier starts are consumed). */
    public static Intent lastStartedService(Activity activity, Class<?> service) {
        // getNextStartedService consumes each start, so the starts of other services read here are
        // gone as well.
        Intent found = null;
        for (Intent started = shadowOf(activity).getNextStartedService(); started != null;
                started = shadowOf(activity).getNextStartedService()) {
            // The intent must name a component; an implicit one throws here.
            if (service.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }

    /** Lays the list out and taps the row that shows this text, as a finger does. */
    public static void tapRow(RecyclerView list, String text) {
        // Exactly 1080 by 6000 px, so rows are laid out and can be found. Rows below 6000 px are
        // not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Taps the first match; no match throws IndexOutOfBoundsException.
        list.findContainingItemView(found.get(0)).performClick();
    }

    private static Object get(Object owner, String name) throws Exception {
        // Only fields declared by the object's own class are found, not those of its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // Static fields only: the target is null.
        f.set(null, value);
    }
}
