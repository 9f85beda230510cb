/* Part of the PhotoPicker replacement (no registry serves it): opens the picker for a result. */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int count = 9;

        public PhotoPickerBuilder setPhotoCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * This stub ignores this flag and the next two, unlike the library's builder, which passes
         * each one on to the picker screen.
         */
        public PhotoPickerBuilder setShowCamera(boolean show) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean show) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, count);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
