package com.norrator.ebabydemo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Shared steps of the article-area tests: rows of a list and the server's article tables.
 */
final class ArticleTestSupport {

    /** The seeded parent 1 (王妈妈). */
    static final String PHONE_1 = "13800000001";
    static final String PASSWORD_1 = "123456";

    private ArticleTestSupport() {
    }

    /** Lays the list out tall enough for every row and returns the row view at this adapter position. */
    static View row(RecyclerView list, int adapterPosition) {
        // Exact 1080 x 20000 specs make the list bind every row in one pass. With a normal height,
        // rows below the fold would have no holder and this helper would return null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapterPosition);
        // Null when nothing is bound at that position, for example before the answer arrives or
        // past the adapter's end. The polling conditions rely on this null instead of an
        // exception.
        return holder == null ? null : holder.itemView;
    }

    /** Text of the TextView with this id under parent (id -1: parent itself). */
    static String text(View parent, int id) {
        // A missing id or a view that is not a TextView fails with an exception here, not with an
        // empty string.
        return ((TextView) (id == -1 ? parent : parent.findViewById(id))).getText().toString();
    }

    /** A table of the server's "articles" area. */
    static JsonArray table(String name) {
        return StubServer.store().table("articles", name);
    }

    /** Rows of a table where field = value and the row belongs to the user. */
    static List<JsonObject> rowsOf(String name, String field, String value, String userId) {
        List<JsonObject> rows = Store.where(table(name), field, value);
        // Walks backwards so that remove(i) never shifts a row that is still to be checked.
        for (int i = rows.size() - 1; i >= 0; i--) {
            // userId is the receiver of equals, so it must not be null.
            if (!userId.equals(Store.str(rows.get(i), "user_id"))) {
                rows.remove(i);
            }
        }
        return rows;
    }
}
