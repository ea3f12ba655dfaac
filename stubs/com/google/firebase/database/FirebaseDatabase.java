/*
 * Stand-in for the Firebase Realtime Database client. It holds the database itself: a tree of
 * values in the running app, loaded at start from the app's assets (database.json), with the
 * listeners that watch its paths.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Application app;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    final Map<String, Object> root = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private long lastPushTime;
    private int pushCounter;

    private FirebaseDatabase(Application app) {
        this.app = app;
        try (InputStream in = app.getAssets().open("database.json")) {
            root.putAll(fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("database.json could not be read", e);
        }
    }

    /** One database for each running app. */
    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> node = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            node.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : Values.leaf(value));
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** Puts value (null removes) at path, drops emptied parents and tells the listeners. */
    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object value) {
        if (Objects.equals(get(path), value)) {
            return;
        }
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    child = new TreeMap<String, Object>();
                    node.put(key, child);
                }
                node = (Map<String, Object>) child;
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            } else {
                node.put(last, value);
            }
        }
        for (Watch watch : watches) {
            int common = Math.min(watch.path.size(), path.size());
            // A write at an ancestor reaches a deeper watch even when that watch's own value stays
            // the same, whereas Firebase fires only on a change.
            if (watch.path.subList(0, common).equals(path.subList(0, common))) {
                deliver(watch);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        Watch watch = new Watch(path, listener);
        watches.add(watch);
        deliver(watch);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        watches.remove(new Watch(path, listener));
    }

    /** Hands the listener the value as it is now, later on the main thread, if it still listens. */
    private void deliver(Watch watch) {
        DataSnapshot snapshot = new DataSnapshot(Values.copy(get(watch.path)));
        mainThread.post(() -> {
            if (watches.contains(watch)) {
                watch.listener.onDataChange(snapshot);
            }
        });
    }

    private record Watch(List<String> path, ValueEventListener listener) {
    }

    /** A key that sorts after every key made before it: time, then a counter. */
    synchronized String newKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            pushCounter++;
        } else {
            pushCounter = 0;
        }
        lastPushTime = now;
        // Firebase's push IDs are 20 characters from a 64-letter alphabet; these are a dash and 19
        // digits, though they sort in the same time order.
        return String.format("-%013d%06d", now, pushCounter);
    }
}
