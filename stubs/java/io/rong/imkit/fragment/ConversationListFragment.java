// Stand-in for RongCloud IM kit (io.rong.imkit.fragment.ConversationListFragment): lists the
// conversations the in-process client holds, one row each (title and latest text); a row opens the
// conversation. The URI's query names the conversation types to show.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment implements RongIMClient.ConversationsObserver {

    private Uri uri;
    private LinearLayout listView;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new LinearLayout(inflater.getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        RongIMClient.getInstance().addConversationsObserver(this);
        showConversations();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showConversations();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeConversationsObserver(this);
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onConversationsChanged() {
        showConversations();
    }

    private boolean isShown(Conversation.ConversationType type) {
        return uri == null || uri.getQueryParameterNames().isEmpty()
                || uri.getQueryParameter(type.getName()) != null;
    }

    private void showConversations() {
        if (listView == null) {
            return;
        }
        listView.removeAllViews();
        for (final Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (!isShown(conversation.getConversationType())) {
                continue;
            }
            UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            final String title = info != null ? info.getName() : conversation.getConversationTitle();
            // Rows are plain text here, unlike the kit's list items with avatar, time and unread
            // count.
            TextView row = new TextView(listView.getContext());
            row.setPadding(30, 20, 30, 20);
            row.setText(title + "：" + describe(conversation.getLatestMessage()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.getInstance().startConversation(view.getContext(),
                            conversation.getConversationType(), conversation.getTargetId(), title);
                }
            });
            listView.addView(row);
        }
    }

    private static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        // Other content shows its class name, where the kit shows each message type's own summary
        // text.
        return content == null ? "" : content.getClass().getSimpleName();
    }
}
