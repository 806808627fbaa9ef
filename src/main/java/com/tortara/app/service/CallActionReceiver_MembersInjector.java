/*
 * Fills the receiver's callRepository field: injectMembers takes one CallRepository from the
 * provider and hands it to the static setter, which writes the field directly, so that field must
 * be visible within this package.
 */
package com.tortara.app.service;

import dagger.MembersInjector;

import com.tortara.app.domain.repository.CallRepository;

import javax.inject.Provider;

public final class CallActionReceiver_MembersInjector implements MembersInjector<CallActionReceiver> {
  private final Provider<CallRepository> callRepositoryProvider;

  public CallActionReceiver_MembersInjector(Provider<CallRepository> callRepositoryProvider) {
    this.callRepositoryProvider = callRepositoryProvider;
  }

  public static MembersInjector<CallActionReceiver> create(
      Provider<CallRepository> callRepositoryProvider) {
    return new CallActionReceiver_MembersInjector(callRepositoryProvider);
  }

  @Override
  public void injectMembers(CallActionReceiver instance) {
    injectCallRepository(instance, callRepositoryProvider.get());
  }

  public static void injectCallRepository(CallActionReceiver instance,
      CallRepository callRepository) {
    // Plain assignment with no null check, so whatever the provider returned is stored as is.
    instance.callRepository = callRepository;
  }
}
