/*
 * Produces DeletedMessagesStore instances from an Android Context supplied by an injected
 * provider.
 */
package com.tortara.app.data;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class DeletedMessagesStore_Factory implements Factory<DeletedMessagesStore> {
  private final Provider<Context> contextProvider;

  public DeletedMessagesStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeletedMessagesStore get() {
    // Every call performs one provider lookup and constructs a separate store; nothing is reused.
    return newInstance(contextProvider.get());
  }

  public static DeletedMessagesStore_Factory create(Provider<Context> contextProvider) {
    return new DeletedMessagesStore_Factory(contextProvider);
  }

  /**
   * Builds the store directly when a Context is already available.
   */
  public static DeletedMessagesStore newInstance(Context context) {
    return new DeletedMessagesStore(context);
  }
}
