/*
 * Declares the injection method Hilt uses to fill a RewardDialog.
 */
package com.dorvinex.devtrack.ads;

public interface RewardDialog_GeneratedInjector {
  void injectRewardDialog(RewardDialog rewardDialog);
}
