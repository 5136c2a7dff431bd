// Stand-in for the image cropper's entry point: starts CropImageActivity and reads back its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class d {
    static final int REQUEST_CODE = 203;
    static final int ERROR_RESULT_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private d() {
    }

    public static a a(Uri source) {
        return new a(source);
    }

    public static b a(Intent data) {
        if (data == null)
            return null;
        return new b((Uri) data.getParcelableExtra(EXTRA_RESULT), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class a {
        private final Uri source;

        a(Uri source) {
            this.source = source;
        }

        // Guidelines only change how the crop screen looks; this one shows none.
        public a a(CropImageView.c guidelines) {
            return this;
        }

        public void a(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source), REQUEST_CODE);
        }
    }

    public static final class b {
        private final Uri uri;
        private final Exception error;

        b(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri b() {
            return uri;
        }

        public Exception c() {
            return error;
        }
    }
}
