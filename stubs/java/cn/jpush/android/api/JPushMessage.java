// Stand-in for JPush (cn.jpush.android.api.JPushMessage): result of an alias operation.
package cn.jpush.android.api;

public class JPushMessage {
    private String alias;
    private int errorCode;

    public JPushMessage(String alias, int errorCode) {
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
