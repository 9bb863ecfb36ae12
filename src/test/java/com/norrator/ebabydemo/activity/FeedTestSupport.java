package com.norrator.ebabydemo.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.adapter.provider.DynamicItemBinder;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;


/**
 * Shared steps of the feed tests: a fresh server and user 1 (王妈妈) signed in, the feed's
 * own statics dropped, rows of a list as a tap reaches them.
 */
public final class FeedTestSupport {

    private FeedTestSupport() {
    }

    /** Fresh statics and seed; signs in user 1 (王妈妈). */
    public static void setUp() throws Exception {
        setUp("13800000001", "123456");
    }

    public static void setUp(String phone, String password) throws Exception {
        // Statics go first so nothing from an earlier test is read while the server starts or the
        // user signs in.
        AppTestSupport.resetStatics();
        // the row binder keeps the first signed-in user's name; the row flags are static
        Field binder = DynamicItemBinder.class.getDeclaredField("instance");
        binder.setAccessible(true);
        binder.set(null, null);
        // Both flags are static, so they are put back to true in case an earlier test changed
        // them.
        DynamicMultiAdapter.dragEnabled = true;
        DynamicMultiAdapter.swipeEnabled = true;
        AppTestSupport.startServer();
        AppTestSupport.signIn(phone, password);
    }

    /** The laid-out row view of an adapter position (scrolls it into view first). */
    public static View row(RecyclerView list, int position) {
        // Pending adapter updates run first so the layout below sees the current items.
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(position);
        // A list not laid out yet has size 0, so 1080 × 1920 is used then.
        int width = list.getWidth() > 0 ? list.getWidth() : 1080;
        int height = list.getHeight() > 0 ? list.getHeight() : 1920;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        // Only positions bound during this layout have a holder; the assert names the missing
        // position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    /** The view with this id outside the given subtree (screens whose pages reuse the host's ids). */
    public static View outside(View root, int id, View skip) {
        // Nothing inside the skipped subtree is ever returned, even a matching id.
        if (root == skip) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = outside(group.getChildAt(i), id, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this type in the tree (views made in code, without ids). */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, parent before children; the root itself can match.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown.
        return text == null ? null : text.toString();
    }

    /** The VIP badge drawn after a name in a row (golden for a live member). */
    public static int badge(View row, int nameId) {
        // Index 2 is the drawable after the text; the result is the resource id it was made from.
        return shadowOf(((TextView) row.findViewById(nameId)).getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
