// Stand-in for Firebase Cloud Messaging (not rebuilt here): only the members DevTrack calls, written
// from its callers (MessagingService.kt, subscriptions/SubsManager.kt). The push server is not
// rebuilt: no message arrives by itself, and the registration token is made on this machine.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the app extends to hear about messages and new tokens. */
public class FirebaseMessagingService extends Service {
  public FirebaseMessagingService() {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  public void onNewToken(String token) {
  }
}
