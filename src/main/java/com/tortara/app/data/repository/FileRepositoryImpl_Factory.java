/*
 * Builds FileRepositoryImpl instances for Dagger from a file API, file encryption, key storage,
 * the user API and message encryption. Each get() resolves the five providers once, in constructor
 * order, and then delegates to newInstance(). create() constructs the factory, while newInstance()
 * constructs the repository from values the caller already holds.
 */
package com.tortara.app.data.repository;

import dagger.internal.Factory;

import com.tortara.app.crypto.FileEncryption;
import com.tortara.app.crypto.MessageEncryption;
import com.tortara.app.crypto.SecureKeyStorage;
import com.tortara.app.data.remote.api.FileApi;
import com.tortara.app.data.remote.api.UserApi;

import javax.inject.Provider;

public final class FileRepositoryImpl_Factory implements Factory<FileRepositoryImpl> {
  private final Provider<FileApi> fileApiProvider;

  /**
   * File encryption and message encryption come from separate providers of different types, in
   * positions two and five respectively.
   */
  private final Provider<FileEncryption> fileEncryptionProvider;

  private final Provider<SecureKeyStorage> secureKeyStorageProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<MessageEncryption> messageEncryptionProvider;

  public FileRepositoryImpl_Factory(Provider<FileApi> fileApiProvider,
      Provider<FileEncryption> fileEncryptionProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<UserApi> userApiProvider,
      Provider<MessageEncryption> messageEncryptionProvider) {
    this.fileApiProvider = fileApiProvider;
    this.fileEncryptionProvider = fileEncryptionProvider;
    this.secureKeyStorageProvider = secureKeyStorageProvider;
    this.userApiProvider = userApiProvider;
    this.messageEncryptionProvider = messageEncryptionProvider;
  }

  @Override
  public FileRepositoryImpl get() {
    // No instance is reused between calls. Each call resolves all five dependencies again and
    // constructs a new repository.
    return newInstance(fileApiProvider.get(), fileEncryptionProvider.get(), secureKeyStorageProvider.get(), userApiProvider.get(), messageEncryptionProvider.get());
  }

  public static FileRepositoryImpl_Factory create(Provider<FileApi> fileApiProvider,
      Provider<FileEncryption> fileEncryptionProvider,
      Provider<SecureKeyStorage> secureKeyStorageProvider, Provider<UserApi> userApiProvider,
      Provider<MessageEncryption> messageEncryptionProvider) {
    return new FileRepositoryImpl_Factory(fileApiProvider, fileEncryptionProvider, secureKeyStorageProvider, userApiProvider, messageEncryptionProvider);
  }

  /**
   * Stateless helper that get() calls, so any change to its signature requires a matching change
   * in get().
   */
  public static FileRepositoryImpl newInstance(FileApi fileApi, FileEncryption fileEncryption,
      SecureKeyStorage secureKeyStorage, UserApi userApi,
      MessageEncryption messageEncryption) {
    return new FileRepositoryImpl(fileApi, fileEncryption, secureKeyStorage, userApi, messageEncryption);
  }
}
