/*
 * Declares the method ServiceC implements to inject MessagingService.
 */
package com.dorvinex.devtrack;

public interface MessagingService_GeneratedInjector {
  void injectMessagingService(MessagingService messagingService);
}
