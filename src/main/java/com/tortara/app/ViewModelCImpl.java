/*
 * Holds one provider per ViewModel and hands them to Hilt's ViewModel factory as a map keyed by
 * fully qualified ViewModel class name. getHiltViewModelMap builds a new map on each call from the
 * fields' current values, so a field changed later shows up only in later calls.
 * getHiltViewModelAssistedMap always returns an empty map.
 */
package com.tortara.app;


import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;


/** Hilt ViewModel factory map with 23 entries. */
public final class ViewModelCImpl extends ViewModelComponentBase {

  /**
   * Twenty-three providers, one per map entry; the field order differs from the map's, so adding a
   * ViewModel needs both a new field here and a matching put below under its full class name.
   */
  public ViewModelSwitchingProvider editProfileProvider;
  public ViewModelSwitchingProvider homeProvider;
  public ViewModelSwitchingProvider chatProvider;
  public ViewModelSwitchingProvider chatListProvider;
  public ViewModelSwitchingProvider newChatProvider;
  public ViewModelSwitchingProvider authProvider;
  public ViewModelSwitchingProvider appLockProvider;
  public ViewModelSwitchingProvider mainProvider;
  public ViewModelSwitchingProvider settingsProvider;
  public ViewModelSwitchingProvider conferenceCallProvider;
  public ViewModelSwitchingProvider groupJoinRequestProvider;
  public ViewModelSwitchingProvider callsProvider;
  public ViewModelSwitchingProvider videoChatsProvider;
  public ViewModelSwitchingProvider contactRequestProvider;
  public ViewModelSwitchingProvider verifyIdentityProvider;
  public ViewModelSwitchingProvider createGroupProvider;
  public ViewModelSwitchingProvider blockedUsersProvider;
  public ViewModelSwitchingProvider callProvider;
  public ViewModelSwitchingProvider groupInfoProvider;
  public ViewModelSwitchingProvider conferenceGateProvider;
  public ViewModelSwitchingProvider keyRestoreProvider;
  public ViewModelSwitchingProvider appLockSetupProvider;
  public ViewModelSwitchingProvider biometricProvider;

  /**
   * Keys are put in alphabetical order of class name and the LinkedHashMap keeps that order; the
   * initial capacity of 2 only sizes the first table, which grows as the 23 puts arrive. Each
   * value is the provider object itself, not a ViewModel instance.
   */
  @Override
  public final Map getHiltViewModelMap() {
    Map entries = new LinkedHashMap(2);
    entries.put("com.tortara.app.ui.viewmodel.AppLockSetupViewModel", appLockSetupProvider);
    entries.put("com.tortara.app.ui.viewmodel.AppLockViewModel", appLockProvider);
    entries.put("com.tortara.app.ui.viewmodel.AuthViewModel", authProvider);
    entries.put("com.tortara.app.ui.viewmodel.BiometricViewModel", biometricProvider);
    entries.put("com.tortara.app.ui.viewmodel.BlockedUsersViewModel", blockedUsersProvider);
    entries.put("com.tortara.app.ui.viewmodel.CallViewModel", callProvider);
    entries.put("com.tortara.app.ui.viewmodel.CallsViewModel", callsProvider);
    entries.put("com.tortara.app.ui.viewmodel.ChatListViewModel", chatListProvider);
    entries.put("com.tortara.app.ui.viewmodel.ChatViewModel", chatProvider);
    entries.put("com.tortara.app.ui.viewmodel.ConferenceCallViewModel", conferenceCallProvider);
    entries.put("com.tortara.app.ui.viewmodel.ConferenceGateViewModel", conferenceGateProvider);
    entries.put("com.tortara.app.ui.viewmodel.ContactRequestViewModel", contactRequestProvider);
    entries.put("com.tortara.app.ui.viewmodel.CreateGroupViewModel", createGroupProvider);
    entries.put("com.tortara.app.ui.viewmodel.EditProfileViewModel", editProfileProvider);
    entries.put("com.tortara.app.ui.viewmodel.GroupInfoViewModel", groupInfoProvider);
    entries.put("com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel", groupJoinRequestProvider);
    entries.put("com.tortara.app.ui.viewmodel.HomeViewModel", homeProvider);
    entries.put("com.tortara.app.ui.viewmodel.KeyRestoreViewModel", keyRestoreProvider);
    entries.put("com.tortara.app.ui.viewmodel.MainViewModel", mainProvider);
    entries.put("com.tortara.app.ui.viewmodel.NewChatViewModel", newChatProvider);
    entries.put("com.tortara.app.ui.viewmodel.SettingsViewModel", settingsProvider);
    entries.put("com.tortara.app.ui.viewmodel.VerifyIdentityViewModel", verifyIdentityProvider);
    entries.put("com.tortara.app.ui.viewmodel.VideoChatsViewModel", videoChatsProvider);
    // With 23 entries the empty branch is not taken, so the result is an unmodifiable view and a
    // caller's put or remove throws UnsupportedOperationException.
    Map map = entries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
    // LazyClassKeyMap lets the string-keyed map be looked up by ViewModel class without loading
    // every listed class up front.
    return LazyClassKeyMap.of(map);
  }

  /**
   * An empty map here means none of the 23 ViewModels is found through the assisted lookup; they
   * are reached only through the map above.
   */
  @Override
  public final Map getHiltViewModelAssistedMap() {
    return Collections.emptyMap();
  }
}
