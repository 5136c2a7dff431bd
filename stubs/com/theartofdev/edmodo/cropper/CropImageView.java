// Stand-in for the image cropper's view: only its guidelines setting is used by the app.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { ON_TOUCH, ON, OFF }

    private CropImageView() {
    }
}
