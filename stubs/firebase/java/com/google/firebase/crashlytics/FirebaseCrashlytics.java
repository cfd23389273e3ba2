// Stand-in for Firebase Crashlytics (a crash-report service that cannot be had here): keeps what the
// app reports in memory and logs it. Only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private boolean collectionEnabled;

  private String userId;

  private final Map<String, String> customKeys = new HashMap<>();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    collectionEnabled = enabled;
  }

  public void setUserId(String id) {
    userId = id;
    Log.d("FirebaseCrashlytics", "userId=" + id);
  }

  public void setCustomKey(String key, String value) {
    customKeys.put(key, value);
    Log.d("FirebaseCrashlytics", key + "=" + value);
  }
}
