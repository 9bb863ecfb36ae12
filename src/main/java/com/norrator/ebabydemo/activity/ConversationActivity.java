/*
 * Conversation screen that reads the target id, title and conversation type from the opening Uri,
 * shows the title and target, and lists stored messages for that conversation. Only TextMessage
 * contents are shown, one per line; other message kinds are skipped.
 */
package com.norrator.ebabydemo.activity;

import android.net.Uri;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.view.CustomTitle;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 会话页：由 rong://包名/conversation/类型?targetId=&title= 打开，显示会话对象与已有消息
 */
public class ConversationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Uri data = getIntent().getData();
        String targetId = "";
        String title = "";
        String type = "";
        // Without a Uri the id, title and type stay empty, so no type matches and the list stays
        // blank. getQueryParameter returns null for an absent parameter, hence the null checks
        // below.
        if (data != null) {
            targetId = data.getQueryParameter("targetId");
            title = data.getQueryParameter("title");
            type = data.getLastPathSegment();
        }
        CustomTitle titleView = (CustomTitle) findViewById(R.id.title_conversation);
        titleView.setTittle(title == null ? "" : title);
        TextView targetView = (TextView) findViewById(R.id.tv_conversation_target);
        targetView.setText(targetId == null ? "" : targetId);
        TextView messagesView = (TextView) findViewById(R.id.tv_conversation_messages);
        StringBuilder text = new StringBuilder();
        // History is fetched only for a type whose getName() equals the Uri's last path segment.
        for (Conversation.ConversationType conversationType : Conversation.ConversationType.values()) {
            if (!conversationType.getName().equals(type)) {
                continue;
            }
            List<Message> messages = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId);
            for (Message message : messages) {
                if (message.getContent() instanceof TextMessage) {
                    text.append(((TextMessage) message.getContent()).getContent()).append('\n');
                }
            }
        }
        // trim drops the newline left after the last message.
        messagesView.setText(text.toString().trim());
    }
}
