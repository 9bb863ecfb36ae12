/*
 * Vertical wheel picker that keeps the selected item at one fixed index, the middle of the list,
 * and scrolls by rotating the list itself. A drag adds finger movement to scrollOffset. Once the
 * offset passes half a row, the list rotates one step and the offset is pulled back by a row, so
 * the text keeps moving smoothly while a new item reaches the centre. On release, a Timer task
 * sends the handler a message every 10 ms; the handler walks the offset back to zero and then
 * reports the centred item to the listener. getScale sets each row's text size and alpha from its
 * distance to the centre.
 */
package com.norrator.ebabydemo.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrator.ebabydemo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮选择器：离中间越近字体越大、越不透明，拖动时数据循环移动，
 * 松手后平滑回到中间。
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private List<String> data;
    private Paint centerPaint;
    private Paint outerPaint;
    private int viewHeight;
    private int viewWidth;
    private float lastDownY; // Record the Y coordinate of the last Touch
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int centerColor = 0x333333;
    private int outerColor = 0x666666;
    private int selectedIndex;
    private OnSelectListener listener;
    private Timer timer;
    private SmoothScrollTask scrollTask;
    private float scrollOffset = 0; // Current vertical drag offset of the items in pixels

    private boolean measured = false; // Flag content has measured

    /**
     * This Handler is created without a looper, so it runs on the thread that built the view. The
     * Timer thread only posts messages; all offset changes and invalidate calls happen here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick moves the offset 2 px toward zero. For example, 7 goes to 5, then 3, then
            // 1; below 2 it snaps to 0, the task stops and the listener is notified.
            if (Math.abs(scrollOffset) < 2f) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2f;
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Sets the callback invoked when scrolling settles on an item
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null)
            listener.onSelect(data.get(selectedIndex));
    }

    public void setData(List<String> data) {
        // The list is stored as given, not copied, so drags and setSelected rotate the caller's
        // list in place. The selected index becomes size/2, for example 2 for five items.
        this.data = data;
        selectedIndex = data.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the list until the chosen item sits at size/2. For example, with five items and
        // selected 4, distance is -2: two shiftUp calls move the item from index 4 to 2, and
        // selectedIndex counts back down to 2.
        int distance = data.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                shiftUp();
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                shiftDown();
                selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(String selected) {
        // Only the first equal entry is used; if nothing matches, nothing changes.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    private void shiftUp() {
        String top = data.get(0);
        data.remove(0);
        data.add(top);
    }

    private void shiftDown() {
        String bottom = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        data.add(0, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the measured height: a height of 850 gives a largest size of 100 and a
        // smallest of about 52.6. Rows are spaced minTextSize * 2.8 apart in drawItem and
        // onActionMove.
        maxTextSize = viewHeight / 8.5f;
        minTextSize = maxTextSize / 1.9f;
        measured = true;
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        data = new ArrayList<>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(getResources().getColor(R.color.textColor_1));
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(centerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are known only after onMeasure
        if (!measured) return;
        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        /**
         * Selected item, centred and moved by the scroll offset
         */
        float scale = getScale(viewHeight / 4f, scrollOffset);
        float mTextSize = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(mTextSize);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the mid-point of the font's top and bottom centres the glyphs vertically on
        // y, rather than putting the baseline there.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex), x, baseline, centerPaint);
        /**
         * Items above and below the selected one
         */
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            // Every item is drawn, not only the visible ones. Rows more than a quarter of the
            // height from the centre get scale 0, so they use the smallest size and minimum alpha.
            drawItem(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < data.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * Draws the item that lies {@code item} rows above (position -1) or below (position 1) the selected one
     */
    private void drawItem(Canvas canvas, int item, int position) {
        // The offset is multiplied by position, and the result is multiplied by position again for
        // y, so rows above and below both move with the drag. A row above lands at centre -
        // rowGap*item + scrollOffset; a row below lands at centre + rowGap*item + scrollOffset.
        float offsetY = minTextSize * 2.8f * item + scrollOffset * position;       // Y offset
        float scale = getScale(viewHeight / 4f, offsetY);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;     // Font size
        outerPaint.setTextSize(size);

        outerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float y = (float) (viewHeight / 2.0 + offsetY * position);
        Paint.FontMetricsInt fmi = outerPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        int indexMid = selectedIndex + item * position;
        canvas.drawText(data.get(indexMid), (float) (viewWidth / 2.0), baseline, outerPaint);
    }

    /**
     * Gets the scaling ratio from the middle halfway
     */
    private float getScale(float max, float x) {
        // The scale falls off as a parabola: 1 at the centre, 0 at distance max and beyond. With
        // max 200, a distance of 100 gives 0.75.
        float scale = (float) (1 - Math.pow(x / max, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
        }
        // Consuming every event keeps the move and up events coming after a down.
        return true;
    }

    private void onActionDown(MotionEvent event) {
        // A new touch stops any settle animation in progress, leaving the offset where the finger
        // catches it.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastDownY = event.getY();
    }

    private void onActionMove(MotionEvent event) {
        float moveY = event.getY();
        float deltaY = moveY - lastDownY;
        // lastDownY is reset after each move, so deltaY is the step since the previous event, not
        // since the press.
        scrollOffset += deltaY;
        if (scrollOffset > minTextSize * 2.8f / 2.0f) { // Dragged down by more than half a row
            // Bring the last item to the top and pull the offset back by one row
            shiftDown();
            // The offset shifts by exactly one row as the list rotates by one item, so every item
            // stays where it was drawn and the rotation cannot be seen.
            scrollOffset -= minTextSize * 2.8f;
        } else if (scrollOffset < minTextSize * -2.8f / 2.0f) { // Dragged up by more than half a row
            // Move the first item to the end and push the offset forward by one row
            shiftUp();
            scrollOffset += minTextSize * 2.8f;
        }
        lastDownY = moveY;
        invalidate();
    }

    private void onActionUp(MotionEvent event) {
        // A release with no offset starts no animation, so in that case the listener is not
        // called.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new SmoothScrollTask(handler);
        // Runs at once and then every 10 ms until the handler cancels it.
        timer.schedule(scrollTask, 0, 10);
    }

    class SmoothScrollTask extends TimerTask {
        Handler handler = null;

        public SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }


    private boolean canScroll = true;


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // When scrolling is disabled, the view reports the event as unhandled and onTouchEvent
        // never runs.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }
}
