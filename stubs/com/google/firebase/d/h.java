// Stand-in for the file storage service: a reference to one path of the local storage folder.
package com.google.firebase.d;

import android.net.Uri;

public class h {
    private final String path;

    h(String path) {
        this.path = path;
    }

    public h a(String child) {
        return new h(path.isEmpty() ? child : path + "/" + child);
    }

    public j a(Uri file) {
        return new j(path, file);
    }
}
