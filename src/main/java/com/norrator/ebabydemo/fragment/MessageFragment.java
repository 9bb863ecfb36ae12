package com.norrator.ebabydemo.fragment;

import android.net.Uri;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.InteractionActivity;
import com.norrator.ebabydemo.activity.SystemNoticeActivity;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.utils.CommonUtils;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 消息页：互动消息、系统通知入口，会话列表（单聊、群组、系统）
 */
public class MessageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The fragment itself is the click listener for both entries, and onClick tells them apart
        // by view id.
        view.findViewById(R.id.tv_message_interaction).setOnClickListener(this);
        view.findViewById(R.id.tv_message_system).setOnClickListener(this);
        ConversationListFragment fragment = new ConversationListFragment();
        // The URI host is the app's package name and the path is conversationlist. Each query
        // parameter is a conversation type name with a "true" or "false" value: private and group
        // get "false", system gets "true".
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        fragment.setUri(uri);
        // Added through the child fragment manager into the conversationlist container, so the
        // list is tied to this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().add(R.id.conversationlist, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; any id other than the two entries gets no
        // further action here.
        super.onClick(v);
        if (v.getId() == R.id.tv_message_interaction) {
            // false keeps this screen's activity open underneath the new screen.
            CommonUtils.startActivity(getActivity(), InteractionActivity.class, false);
        } else if (v.getId() == R.id.tv_message_system) {
            CommonUtils.startActivity(getActivity(), SystemNoticeActivity.class, false);
        }
    }
}
