/*
 * Runs a chat-style screen that starts the shared SocketClient connection, fills a list with eight
 * placeholder rows and watches global layout to tell when the soft keyboard opens or closes.
 * Tapping the edit field shows the input bar, raises the keyboard and adds one spacer footer sized
 * like a row. The layout listener then lifts the input bar above the keyboard by setting its
 * bottom margin, and scrolls the list so the spacer sits just above the bar. When the measured
 * keyboard height drops under 150 the margin goes back to 0 and the keyboard is hidden. The send
 * button writes a fixed JSON payload through the socket, and the right image opens the personnel
 * list.
 */
package com.norrator.ebabydemo.tets;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HandbandActivity extends BaseActivity {
    private LinearLayout editInfoLayout;
    private EditText editText;
    private View infoLayout;
    /**
     * Last keyboard height the layout listener measured; a layout pass that measures the same
     * value returns early, so the margin and scroll are redone only when the height changes.
     */
    private int keyboardHeight;
    private int screenHeight;
    private LinearLayoutManager layoutManager;
    private int itemHeight;
    private int inputLayoutHeight;
    private HandbandAdapter adapter;
    /**
     * Fixed payload for the send button; getBytes with no argument encodes it in the platform
     * default charset.
     */
    private String messageJson = " {\"opt\":\"send_text\",\"to_identity_array\":\"0000000000000000000000000000000000000000,0000000000000000000000000000000000000000\",text:\"在干嘛\"}";

    @Override
    protected void initViews() {
        super.initViews();
        // The socket connects on a background thread, so the listeners set below may not yet be
        // registered when that thread reports success or failure.
        // The system property handband.server (host:port) points the chat at another server.
        String[] server = System.getProperty("handband.server", "203.0.113.10:8282").split(":");
        // A value with no colon leaves server[1] out of bounds, and a non-numeric port makes
        // parseInt throw NumberFormatException, both before any view is found.
        SocketClient.getInstance().connect(server[0], Integer.parseInt(server[1]));
        editInfoLayout = (LinearLayout) findViewById(R.id.ll_edit_info);
        editText = (EditText) findViewById(R.id.edit);
        infoLayout = findViewById(R.id.rl_info);
        findViewById(R.id.img_right).setOnClickListener(HandbandActivity.this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this first list of eight rows; later buildDummyList calls make new
        // lists and are used only for their size, 8.
        adapter = new HandbandAdapter(buildDummyList());
        recyclerView.setAdapter(adapter);

        // Must run after infoLayout and editInfoLayout are found, since the listener reads both on
        // every layout pass.
        listenKeyboard();

        findViewById(R.id.tv_send_info).setOnClickListener(this);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the bar and opens the keyboard; the resulting layout pass is what sets the
                // margin and scroll.
                setInputVisibility(View.VISIBLE, buildDummyList().size());
            }
        });

        SocketClient.getInstance().setErrorListener(new SocketClient.ErrorListener() {
            @Override
            public void onError(IOException e) {
                ToastUtil.getInstance().show("断开连接");
            }
        });
        SocketClient.getInstance().setConnectListener(new SocketClient.ConnectListener() {
            @Override
            public void onConnected() {
                ToastUtil.getInstance().show("连接成功");
            }
        });
        SocketClient.getInstance().setMessageListener(new SocketClient.MessageListener() {
            @Override
            public void onMessage(String message) {

            }
        });
    }

    private void listenKeyboard() {
        infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                infoLayout.getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = CommonUtils.getStatusBarHeight(HandbandActivity.this);
                int sceenHeight = infoLayout.getRootView().getHeight();
                // Pinning top to the status bar height makes the result below screen height minus
                // frame bottom plus status bar: screen 1920, status bar 60 and frame bottom 1100
                // give 1920 - (1100 - 60) = 880, while a closed keyboard with bottom 1920 gives
                // 60.
                if (rect.top != statusBarHeight) {
                    rect.top = statusBarHeight;
                }
                // 键盘高度
                int keyboardheight = sceenHeight - (rect.bottom - rect.top);
                // The listener fires on every layout pass, including ones caused by its own margin
                // change, so an unchanged height stops here.
                if (keyboardheight == keyboardHeight) {
                    return;
                }
                keyboardHeight = keyboardheight;
                screenHeight = sceenHeight;
                inputLayoutHeight = editInfoLayout.getHeight();
                // Under 150 counts as no keyboard, such as the 60 left by the status bar alone in
                // the example above.
                if (keyboardHeight < 150) {
                    setInputVisibility(View.GONE, buildDummyList().size());
                    return;
                }
                if (layoutManager != null) {
                    // Scrolls to position 8, one past the eight rows, and puts it the computed
                    // offset from the top; computeScrollOffset also sets the bar's margin as it
                    // runs.
                    layoutManager.scrollToPositionWithOffset(buildDummyList().size(), computeScrollOffset(buildDummyList().size()));
                }
            }
        });
    }

    /**
     * Returns the height left for the list once the keyboard, input bar and one row are taken
     * away: screen 1920, row 200, keyboard 880 and bar 140 give 700. It also sets the bar's bottom
     * margin to the keyboard height, which is what lifts the bar above the keyboard.
     */
    private int computeScrollOffset(int itemCount) {
        int contentHeight = screenHeight - itemHeight * 1 - keyboardHeight - inputLayoutHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editInfoLayout.getLayoutParams();
        layoutParams.bottomMargin = keyboardHeight;
        editInfoLayout.setLayoutParams(layoutParams);
        Logger.logError(keyboardHeight + "   ---- ");
        return contentHeight;
    }

    /**
     * Makes a new list of eight identical placeholder rows on every call.
     */
    private List<String> buildDummyList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list.add("aa");
        }
        return list;
    }

    /**
     * Only VISIBLE and GONE are handled; GONE resets the margin and hides the keyboard but leaves
     * the bar's own visibility as it was.
     */
    private void setInputVisibility(int visibility, int itemCount) {
        if (visibility == View.VISIBLE) {
            editInfoLayout.setVisibility(visibility);
            editText.requestFocus();
            CommonUtils.showSoftInput(this, editText);
            addSpacerView(itemCount);
        } else if (View.GONE == visibility) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editInfoLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            editInfoLayout.setLayoutParams(layoutParams);
            // Focus is cleared only when the field is empty, so typed text keeps its focus when
            // the keyboard closes.
            if (editText.getText().toString().equals("")) {
                editText.setText("");
                editText.clearFocus();
            }
            CommonUtils.hideSoftInput(this, editText);
        }
    }

    /**
     * itemHeight is first set here, on the first tap, and computeScrollOffset uses it; before that it
     * is 0.
     */
    private void addSpacerView(int itemCount) {
        // The first visible row serves as the measure of one row's height, for the spacer and for
        // computeScrollOffset.
        int first = layoutManager.findFirstVisibleItemPosition();
        // findViewByPosition looks the child up by its adapter position.
        View firstItem = layoutManager.findViewByPosition(first);
        // The spacer view is added only when adapter.getFooterLayoutCount() returns 0, so repeated taps do not
        // stack more of them.
        if (adapter.getFooterLayoutCount() == 0) {
            itemHeight = firstItem.getHeight();
            View spacerView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The spacer is one row tall, giving the scroll in the layout listener a target one
            // row below the last real row.
            layoutParams.height = itemHeight;
            spacerView.setLayoutParams(layoutParams);
            adapter.addFooterView(spacerView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handband;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks are routed by view id after BaseActivity's own handling; any other id does
        // nothing here.
        switch (view.getId()) {
            case R.id.img_right:
                CommonUtils.startActivity(this, PersonnelListActivity.class,false);
                break;
            case R.id.tv_send_info:
                SocketClient.getInstance().send(messageJson.getBytes());
                break;
        }

    }


}
