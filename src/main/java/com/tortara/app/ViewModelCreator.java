package com.tortara.app;

import call.signaling.CallManager;

import com.tortara.app.crypto.BiometricAuthManager;
import com.tortara.app.crypto.KeyBackupManager;
import com.tortara.app.crypto.KeyRestoreManager;
import com.tortara.app.crypto.RatchetStorageImpl;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.ContactRequestManager;
import com.tortara.app.data.OutgoingRequestsStore;
import com.tortara.app.data.local.TypexDatabase;
import com.tortara.app.data.remote.api.UserApi;
import com.tortara.app.data.remote.api.WebRtcApi;
import com.tortara.app.data.repository.GroupRepositoryImpl;
import com.tortara.app.domain.repository.AuthRepository;
import com.tortara.app.domain.repository.CallRepository;
import com.tortara.app.domain.repository.ChatRepository;
import com.tortara.app.domain.repository.ContactRepository;
import com.tortara.app.domain.repository.MessageRepository;
import com.tortara.app.domain.repository.UserRepository;
import com.tortara.app.service.CallSoundManager;
import com.tortara.app.service.FcmTokenRegistrar;
import com.tortara.app.service.NotificationHelper;
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel;
import com.tortara.app.ui.viewmodel.AppLockViewModel;
import com.tortara.app.ui.viewmodel.AuthViewModel;
import com.tortara.app.ui.viewmodel.BiometricViewModel;
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel;
import com.tortara.app.ui.viewmodel.CallViewModel;
import com.tortara.app.ui.viewmodel.CallsViewModel;
import com.tortara.app.ui.viewmodel.ChatListViewModel;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel;
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel;
import com.tortara.app.ui.viewmodel.ContactRequestViewModel;
import com.tortara.app.ui.viewmodel.CreateGroupViewModel;
import com.tortara.app.ui.viewmodel.EditProfileViewModel;
import com.tortara.app.ui.viewmodel.GroupInfoViewModel;
import com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel;
import com.tortara.app.ui.viewmodel.HomeViewModel;
import com.tortara.app.ui.viewmodel.KeyRestoreViewModel;
import com.tortara.app.ui.viewmodel.MainViewModel;
import com.tortara.app.ui.viewmodel.NewChatViewModel;
import com.tortara.app.ui.viewmodel.SettingsViewModel;
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel;
import com.tortara.app.ui.viewmodel.VideoChatsViewModel;

import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.federation.ServerDirectory;
import app.image.ImageCompressor;
import settings.AppSettings;
import app.tor.LockStateStore;
import app.tor.TorManager;
import call.signaling.ConferenceManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import provider.Provider2;

/** Switch-based ViewModel creator dispatching on factoryId. */
public final class ViewModelCreator implements Provider2 {
  /**
   * Shared graph that supplies every dependency; each get() call pulls from its providers rather
   * than caching anything here.
   */
  public final SingletonCImpl component;
  /**
   * Selects which ViewModel get() builds; valid values are 0 to 22, in alphabetical order of the
   * ViewModel class name.
   */
  public final int factoryId;

  /**
   * One instance per ViewModel type; the id must match the switch case for the class the map key
   * names, or the wrong ViewModel is returned under that key.
   */
  public ViewModelCreator(SingletonCImpl component, int factoryId) {
    this.component = component;
    this.factoryId = factoryId;
  }

  /**
   * Builds a new ViewModel on every call; whether dependencies are shared depends on the scoping
   * of each component provider, not on this method.
   */
  @Override
  public final Object get() {
    // Adding a ViewModel means adding a case here, a field and a map entry in ViewModelFactoryMap,
    // and keeping the ids unique.
    switch (factoryId) {
      case 0: return new AppLockSetupViewModel(
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (BiometricAuthManager) component.biometricAuthManager.get());
      case 1: return new AppLockViewModel(
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (AuthRepository) component.authRepository.get(),
          (LockStateStore) component.lockStateStore.get(),
          (BiometricAuthManager) component.biometricAuthManager.get());
      // The application context is passed instead of an activity context, so the ViewModel can
      // outlive any one screen without holding it.
      case 2: return new AuthViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          (AuthRepository) component.authRepository.get(),
          (BiometricAuthManager) component.biometricAuthManager.get(),
          (KeyBackupManager) component.keyBackupManager.get());
      case 3: return new BiometricViewModel(
          (BiometricAuthManager) component.biometricAuthManager.get());
      case 4: return new BlockedUsersViewModel(
          (UserRepository) component.userRepository.get());
      // Call screens take the widest dependency set; constructor argument order must match the
      // CallViewModel constructor exactly, since every argument is cast from Object.
      case 5: return new CallViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          (UserRepository) component.userRepository.get(),
          (CallRepository) component.callRepository.get(),
          (ContactRepository) component.contactRepository.get(),
          (CallManager) component.callManager.get(),
          (CallSoundManager) component.callSoundManager.get(),
          (WebRtcApi) component.webRtcApi.get(),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (GroupRepositoryImpl) component.groupRepository.get(),
          (ChatRepository) component.chatRepository.get(),
          (ServerDirectory) component.serverDirectory.get());
      case 6: return new CallsViewModel(
          (CallRepository) component.callRepository.get(),
          (UserRepository) component.userRepository.get());
      case 7: return new ChatListViewModel(
          (ChatRepository) component.chatRepository.get(),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (GroupRepositoryImpl) component.groupRepository.get());
      // The casts are unchecked at compile time; a provider returning the wrong type fails here
      // with ClassCastException at creation, not at startup.
      case 8: return new ChatViewModel(
          (MessageRepository) component.messageRepository.get(),
          (UserRepository) component.userRepository.get(),
          (ChatRepository) component.chatRepository.get(),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (AudioRecorder) component.chatSender.get(),
          (AudioPlayer) component.chatReceiver.get(),
          (ImageCompressor) component.imageCompressor.get(),
          (AppSettings) component.appSettings.get(),
          (TorManager) component.torManager.get(),
          (GroupRepositoryImpl) component.groupRepository.get(),
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
      case 9: return new ConferenceCallViewModel(
          (GroupRepositoryImpl) component.groupRepository.get(),
          (ConferenceManager) component.conferenceManager.get());
      case 10: return new ConferenceGateViewModel(
          (GroupRepositoryImpl) component.groupRepository.get());
      case 11: return new ContactRequestViewModel(
          (ContactRequestManager) component.contactRequestManager.get());
      case 12: return new CreateGroupViewModel(
          (ContactRepository) component.contactRepository.get(),
          (UserRepository) component.userRepository.get(),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (GroupRepositoryImpl) component.groupRepository.get());
      case 13: return new EditProfileViewModel(
          (AuthRepository) component.authRepository.get(),
          (UserRepository) component.userRepository.get(),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (MessageRepository) component.messageRepository.get(),
          (ImageCompressor) component.imageCompressor.get());
      case 14: return new GroupInfoViewModel(
          (GroupRepositoryImpl) component.groupRepository.get(),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (ContactRepository) component.contactRepository.get());
      case 15: return new GroupJoinRequestViewModel(
          (GroupRepositoryImpl) component.groupRepository.get());
      case 16: return new HomeViewModel(
          (ContactRepository) component.contactRepository.get(),
          (UserRepository) component.userRepository.get(),
          (ChatRepository) component.chatRepository.get(),
          (MessageRepository) component.messageRepository.get(),
          (CallRepository) component.callRepository.get(),
          (UserApi) component.userApi.get(),
          (OutgoingRequestsStore) component.outgoingRequestsStore.get(),
          (SecureKeyStorage) component.secureKeyStorage.get());
      case 17: return new KeyRestoreViewModel(
          (KeyRestoreManager) component.keyRestoreManager.get());
      case 18: return new MainViewModel(
          (ChatRepository) component.chatRepository.get(),
          (MessageRepository) component.messageRepository.get(),
          (CallRepository) component.callRepository.get(),
          (FcmTokenRegistrar) component.fcmTokenRegistrar.get());
      case 19: return new NewChatViewModel(
          (UserRepository) component.userRepository.get(),
          (ChatRepository) component.chatRepository.get(),
          (UserApi) component.userApi.get(),
          (OutgoingRequestsStore) component.outgoingRequestsStore.get(),
          (GroupRepositoryImpl) component.groupRepository.get());
      // Settings reaches the database, ratchet storage and key backup directly, so it can act on
      // stored state beyond the repositories.
      case 20: return new SettingsViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
          (SecureKeyStorage) component.secureKeyStorage.get(),
          (TypexDatabase) component.typexDatabase.get(),
          (TorManager) component.torManager.get(),
          (RatchetStorageImpl) component.ratchetStorageImpl.get(),
          (ChatRepository) component.chatRepository.get(),
          (NotificationHelper) component.notificationHelper.get(),
          (UserRepository) component.userRepository.get(),
          (MessageRepository) component.messageRepository.get(),
          (AuthRepository) component.authRepository.get(),
          (ImageCompressor) component.imageCompressor.get(),
          (KeyBackupManager) component.keyBackupManager.get());
      case 21: return new VerifyIdentityViewModel(
          (UserRepository) component.userRepository.get(),
          (SecureKeyStorage) component.secureKeyStorage.get());
      case 22: return new VideoChatsViewModel(
          (CallRepository) component.callRepository.get(),
          (UserRepository) component.userRepository.get());
      // An id outside 0 to 22 means a creator was built with an unknown id; failing loudly keeps
      // it from returning null to the ViewModel factory.
      default: throw new AssertionError(factoryId);
    }
  }
}
