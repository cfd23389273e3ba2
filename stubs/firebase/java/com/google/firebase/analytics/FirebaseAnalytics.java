// Stand-in for Firebase Analytics (an analytics service that cannot be had here): keeps what the
// app reports in memory and logs it. Only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  private String userId;

  private final Map<String, String> userProperties = new HashMap<>();

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) instance = new FirebaseAnalytics();
    return instance;
  }

  public void setUserId(String id) {
    userId = id;
    Log.d("FirebaseAnalytics", "userId=" + id);
  }

  public void setUserProperty(String name, String value) {
    userProperties.put(name, value);
    Log.d("FirebaseAnalytics", name + "=" + value);
  }
}
