/*
 * Builds the intent for PhotoPickerActivity and starts it for a result under REQUEST_CODE; the
 * extra keys are shared with the picker, and KEY_SELECTED_PHOTOS also carries the chosen paths
 * back.
 */
package com.dalvetor.beiduofen.wxPhotoPicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    /**
     * PhotoPickerActivity uses 9 when this is not set.
     */
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    /**
     * The camera button stays hidden unless this is true.
     */
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
            return this;
        }

        public void start(Activity activity) {
            // The target class is set only here, so the setters may run in any order.
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
