/*
 * Detects the soft keyboard opening and closing by watching the window's visible height on each
 * global layout. The first layout only records a baseline. After that, a drop of more than 200
 * pixels counts as shown and a rise of more than 200 as hidden; each reports the difference and
 * moves the baseline. attach is the only path that sets the listener.
 */
package com.norrator.ebabydemo.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    private KeyboardListener listener;
    private View rootView;
    /**
     * The last visible height, used as the baseline; 0 means not yet measured.
     */
    int lastVisibleHeight;

    public interface KeyboardListener {
        public void onKeyboardShown(int keyboardHeight);

        public void onKeyboardHidden(int height);
    }

    public KeyboardHeightObserver(Activity activity) {
        rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首先，用一个变量获取整个rootView在屏幕中的全部位置
                final Rect visibleDisplayFrame = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame);

                final int visibleHeight = visibleDisplayFrame.height();
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) {
                    //键盘未发生高度改变
                    return;
                }
                // From a 1920 baseline, a visible height of 1100 reports shown with 820 and makes
                // 1100 the new baseline.
                if (lastVisibleHeight - visibleHeight > 200) {
                    //显示键盘
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                // Changes of 200 or less in either direction fall through without updating the
                // baseline, for example 1920 to 1800.
                if (visibleHeight - lastVisibleHeight > 200) {
                    //隐藏键盘
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    /**
     * Private, so callers go through attach; the null checks above cover layouts that arrive
     * before it is set.
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity context, KeyboardListener listener) {
        KeyboardHeightObserver observer = new KeyboardHeightObserver(context);
        observer.setListener(listener);
    }
}
