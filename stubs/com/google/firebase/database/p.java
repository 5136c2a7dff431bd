// Stand-in for the realtime database service: the listener of a single-value read.
package com.google.firebase.database;

public interface p {
    void onDataChange(b snapshot);

    void onCancelled(c error);
}
