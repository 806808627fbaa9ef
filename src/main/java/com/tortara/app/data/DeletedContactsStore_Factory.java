/*
 * Creates DeletedContactsStore objects from an injected Android Context provider.
 */
package com.tortara.app.data;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class DeletedContactsStore_Factory implements Factory<DeletedContactsStore> {
  private final Provider<Context> contextProvider;

  public DeletedContactsStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeletedContactsStore get() {
    // Fetches the Context from the provider on each call and builds a new store every time.
    return newInstance(contextProvider.get());
  }

  public static DeletedContactsStore_Factory create(Provider<Context> contextProvider) {
    return new DeletedContactsStore_Factory(contextProvider);
  }

  /**
   * Direct construction path for code that already holds a Context.
   */
  public static DeletedContactsStore newInstance(Context context) {
    return new DeletedContactsStore(context);
  }
}
