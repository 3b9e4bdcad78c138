/*
 * Declares a single method that injects dependencies into a given GroupsActivity.
 */
package com.dorvinex.devtrack.groups;

public interface GroupsActivity_GeneratedInjector {
  void injectGroupsActivity(GroupsActivity groupsActivity);
}
