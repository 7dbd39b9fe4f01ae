// Stand-in for Firebase Realtime Database, written for this project because the registry does not
// serve it: an in-memory tree database loaded from a JSON file. The in-memory store cannot fail, so
// there is no cancel callback.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
}
