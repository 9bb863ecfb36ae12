// Stand-in for JPush (cn.jpush.android.api.JPushInterface): push on this machine; alias and tags are
// kept and every alias call answers success (0) through its callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags;

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags;
        if (callback != null) {
            // Calls back at once with 0; real JPush reports the result later, asynchronously.
            callback.gotResult(0, newAlias, newTags);
        }
    }

    /** The alias last set (null before any call). */
    public static String getAlias() {
        return alias;
    }
}
