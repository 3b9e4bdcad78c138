// Stand-in for Firebase Cloud Messaging (not rebuilt here): only the members DevTrack calls, written
// from its callers (MessagingService.kt, subscriptions/SubsManager.kt). The push server is not
// rebuilt: no message arrives by itself, and the registration token is made on this machine.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

/** Hands out this app instance's registration token, made once per process. */
public final class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private final String token = UUID.randomUUID().toString();

  private FirebaseMessaging() {
  }

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public Task<String> getToken() {
    return Tasks.forResult(token);
  }
}
