// Stand-in for Firebase Cloud Messaging (not rebuilt here): only the members DevTrack calls, written
// from its callers (MessagingService.kt, subscriptions/SubsManager.kt). The push server is not
// rebuilt: no message arrives by itself, and the registration token is made on this machine.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A message: its data payload of string keys and values. */
public final class RemoteMessage {
  private final Map<String, String> data;

  public RemoteMessage(Map<String, String> data) {
    this.data = Collections.unmodifiableMap(new HashMap<>(data));
  }

  public Map<String, String> getData() {
    return data;
  }
}
