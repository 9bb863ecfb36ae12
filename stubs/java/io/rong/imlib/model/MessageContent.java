// Stand-in for RongCloud IM (io.rong.imlib.model.MessageContent): body of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
    // sender info, present only when the sender attaches it
    private UserInfo user;

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo info) {
        this.user = info;
    }
}
