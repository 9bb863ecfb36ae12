// Stand-in for the ImageSelector library (com.donkingliang:ImageSelector): the picker builder.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system image picker for the caller's request code. The caller reads the chosen file
 * paths from the result extra SELECT_RESULT (ArrayList of String).
 */
public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean useCamera;
        private boolean single;
        private int maxSelectCount;

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /**
         * 0 or less means no limit.
         */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            // Sends ACTION_GET_CONTENT to the system picker, unlike the library, which opens its
            // own selector activity.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single && maxSelectCount != 1);
            intent.putExtra("max_select_count", maxSelectCount);
            intent.putExtra("use_camera", useCamera);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
