// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.CandleEntry): an entry with a high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
