/*
 * Makes every GIF decoded under Robolectric a zero-size movie that lasts 500 ms and draws nothing.
 * decodeStream ignores its stream and builds a Movie through the shadowed constructor. The other
 * methods answer fixed values, so an animation that loops on duration() and setTime() runs without
 * native decoding.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.Canvas;
import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

/**
 * Robolectric decodes no GIF (Movie.decodeStream gives null, which the like animation of
 * ArticlesDetailsActivity cannot take); this shadow gives an empty 500 ms movie instead.
 */
@Implements(Movie.class)
public class ShadowGifMovie {

    /**
     * The empty body replaces the real constructor, so the handle passed in is never used.
     */
    @Implementation
    protected void __constructor__(long nativeMovie) {
    }

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        // Goes through the shadowed constructor above, which ignores the 1L handle.
        return ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
    }

    @Implementation
    protected int width() {
        return 0;
    }

    @Implementation
    protected int height() {
        return 0;
    }

    @Implementation
    protected int duration() {
        return 500;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
    }

    @Implementation
    protected void finalize() {
    }
}
