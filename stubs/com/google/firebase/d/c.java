// Stand-in for the file storage service: files are kept in a local folder of this machine.
package com.google.firebase.d;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public h c() {
        return new h("");
    }
}
