package com.tortara.app;


import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;


/** Hilt ViewModel factory map with 23 entries. */
public final class ViewModelCImpl extends ViewModelComponentBase {

  /**
   * Each field holds the creator for one ViewModel; they must be assigned before
   * getHiltViewModelMap runs, or that key maps to null.
   */
  public ViewModelCreator editProfileProvider;
  public ViewModelCreator homeProvider;
  public ViewModelCreator chatProvider;
  public ViewModelCreator chatListProvider;
  public ViewModelCreator newChatProvider;
  public ViewModelCreator authProvider;
  public ViewModelCreator appLockProvider;
  public ViewModelCreator mainProvider;
  public ViewModelCreator settingsProvider;
  public ViewModelCreator conferenceCallProvider;
  public ViewModelCreator groupJoinRequestProvider;
  public ViewModelCreator callsProvider;
  public ViewModelCreator videoChatsProvider;
  public ViewModelCreator contactRequestProvider;
  public ViewModelCreator verifyIdentityProvider;
  public ViewModelCreator createGroupProvider;
  public ViewModelCreator blockedUsersProvider;
  public ViewModelCreator callProvider;
  public ViewModelCreator groupInfoProvider;
  public ViewModelCreator conferenceGateProvider;
  public ViewModelCreator keyRestoreProvider;
  public ViewModelCreator appLockSetupProvider;
  public ViewModelCreator biometricProvider;

  /**
   * Keys are fully qualified class names; Hilt looks up the requested ViewModel by its class name,
   * so a renamed or moved class needs its key changed too.
   */
  @Override
  public final Map getHiltViewModelMap() {
    // The initial capacity of 2 is only a sizing hint; the builder grows to hold all 23 entries.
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
    // The empty check never fires with these 23 puts; the map is wrapped unmodifiable so callers
    // cannot add or replace creators.
    Map map = entries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
    return LazyClassKeyMap.of(map);
  }

  /**
   * No ViewModel here uses assisted injection, so this map is always empty.
   */
  @Override
  public final Map getHiltViewModelAssistedMap() {
    return Collections.emptyMap();
  }
}
