// Stand-in for the file storage service: an upload, which copies the file into the local storage folder.
package com.google.firebase.d;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class j {
    private a result;
    private Exception error;

    j(String path, Uri file) {
        File copy = new File(System.getProperty("java.io.tmpdir"), "storage/" + path);
        try {
            copy.getParentFile().mkdirs();
            long bytes = 0;
            try (InputStream in = new FileInputStream(file.getPath());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    bytes += n;
                }
            }
            result = new a(Uri.fromFile(copy), bytes, new File(file.getPath()).length());
        } catch (Exception ex) {
            error = ex;
        }
    }

    public j a(final OnSuccessListener<? super a> listener) {
        if (result != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public j a(final OnFailureListener listener) {
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class a {
        private final Uri downloadUrl;
        private final long transferred;
        private final long total;

        a(Uri downloadUrl, long transferred, long total) {
            this.downloadUrl = downloadUrl;
            this.transferred = transferred;
            this.total = total;
        }

        public Uri e() {
            return downloadUrl;
        }

        public long b() {
            return transferred;
        }

        public long c() {
            return total;
        }
    }
}
