/*
 * Factory for NotificationHelper: get takes a Context and an AppSettings from their providers, in
 * that order, and newInstance passes both to the constructor, which builds a new helper on every
 * call.
 */
package com.tortara.app.service;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

import settings.AppSettings;

public final class NotificationHelper_Factory implements Factory<NotificationHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AppSettings> appSettingsProvider;

  public NotificationHelper_Factory(Provider<Context> contextProvider,
      Provider<AppSettings> appSettingsProvider) {
    this.contextProvider = contextProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public NotificationHelper get() {
    // Argument order matters here: context first, then settings, matching the constructor.
    return newInstance(contextProvider.get(), appSettingsProvider.get());
  }

  public static NotificationHelper_Factory create(Provider<Context> contextProvider,
      Provider<AppSettings> appSettingsProvider) {
    return new NotificationHelper_Factory(contextProvider, appSettingsProvider);
  }

  public static NotificationHelper newInstance(Context context, AppSettings appSettings) {
    return new NotificationHelper(context, appSettings);
  }
}
