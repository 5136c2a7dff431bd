// Stand-in for the realtime database service: a reference to one path of the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class e {
    private final List<String> keys;

    e(List<String> keys) {
        this.keys = keys;
    }

    public interface a {
        void onComplete(c error, e ref);
    }

    public e a(String childPath) {
        List<String> path = new ArrayList<String>(keys);
        path.addAll(g.keys(childPath));
        return new e(path);
    }

    public Task<Void> a(Object value) {
        g.put(keys, value);
        return completed();
    }

    public Task<Void> a(Map<String, Object> values) {
        g.update(keys, values);
        return completed();
    }

    public void a(Object value, final a listener) {
        g.put(keys, value);
        g.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, e.this);
            }
        });
    }

    public void a(boolean keepSynced) {
    }

    public void b(final p listener) {
        g.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new b(c(), g.get(keys)));
            }
        });
    }

    public String c() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    private Task<Void> completed() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        g.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}
