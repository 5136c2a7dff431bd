// Stand-in for the realtime database service: a reference to one path of the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final List<String> keys;

    DatabaseReference(List<String> keys) {
        this.keys = keys;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    /**
     * No check on path characters here, while the real reference throws on '.', '#', '$', '[' or
     * ']'.
     */
    public DatabaseReference child(String childPath) {
        List<String> path = new ArrayList<String>(keys);
        path.addAll(FirebaseDatabase.keys(childPath));
        return new DatabaseReference(path);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.put(keys, value);
        return completed();
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        FirebaseDatabase.update(keys, values);
        return completed();
    }

    public void setValue(Object value, final CompletionListener listener) {
        FirebaseDatabase.put(keys, value);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                // Always reports success with a null error; the real database passes an error when
                // a write is rejected.
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(getKey(), FirebaseDatabase.get(keys)));
            }
        });
    }

    public String getKey() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    private Task<Void> completed() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}
