// Stand-in for Firebase Realtime Database, written for this project because the registry does not
// serve it: an in-memory tree database loaded from a JSON file. The data comes from the file named
// by the system property firebase.data, or else from the resource firebase-data.json; it is read on
// the first getInstance() and read again when that property changes. A ${name} in its text is
// replaced with the system property name (the replacement servers' addresses). Listeners are called at once,
// on the thread that registers them or writes, while the store is locked.
package com.google.firebase.database;

import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private String loadedFrom;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        String source = System.getProperty("firebase.data", "");
        synchronized (INSTANCE) {
            if (!source.equals(INSTANCE.loadedFrom)) INSTANCE.load(source);
        }
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Starts over from the file, or from the resource when source is empty; drops all listeners. */
    private void load(String source) {
        try (InputStream in = source.isEmpty()
                ? FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")
                : new FileInputStream(source);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("\\$\\{([^}]+)}").matcher(text);
            StringBuffer filled = new StringBuffer();
            while (name.find()) name.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(System.getProperty(name.group(1), name.group())));
            name.appendTail(filled);
            root = Tree.fromJson(JsonParser.parseString(filled.toString()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read Firebase data from " + source, e);
        }
        registrations.clear();
        loadedFrom = source;
    }

    synchronized DataSnapshot read(String[] path) {
        return new DataSnapshot(Tree.lastKey(path, null), Tree.get(root, path));
    }

    /** Stores node (a tree, null removes) at path and calls every listener whose value changed. */
    synchronized void write(String[] path, Object node) {
        root = Tree.put(root, path, 0, node);
        for (Registration registration : new ArrayList<>(registrations)) {
            Object now = Tree.get(root, registration.path);
            if (registrations.contains(registration) && !Objects.equals(now, registration.last)) {
                registration.last = now;
                registration.listener.onDataChange(new DataSnapshot(Tree.lastKey(registration.path, null), now));
            }
        }
    }

    synchronized void listen(String[] path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registration.last = Tree.get(root, path);
        registrations.add(registration);
        listener.onDataChange(new DataSnapshot(Tree.lastKey(path, null), registration.last));
    }

    synchronized void unlisten(String[] path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && Arrays.equals(r.path, path));
    }

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;
        Object last;

        Registration(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
