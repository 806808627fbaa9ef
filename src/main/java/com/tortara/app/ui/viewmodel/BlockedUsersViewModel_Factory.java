/*
 * Builds BlockedUsersViewModel instances for Dagger from one UserRepository provider. get takes a
 * value from the provider on every call and passes it to newInstance, which invokes the
 * constructor directly; create stores a provider in a new factory without calling it.
 */
package com.tortara.app.ui.viewmodel;

import dagger.internal.Factory;

import com.tortara.app.domain.repository.UserRepository;

import javax.inject.Provider;

public final class BlockedUsersViewModel_Factory implements Factory<BlockedUsersViewModel> {

    private final Provider<UserRepository> userRepositoryProvider;

    @Override
    public BlockedUsersViewModel get() {
        return newInstance(userRepositoryProvider.get());
    }

    public BlockedUsersViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public static BlockedUsersViewModel_Factory create(Provider<UserRepository> userRepositoryProvider) {
        return new BlockedUsersViewModel_Factory(userRepositoryProvider);
    }

    public static BlockedUsersViewModel newInstance(UserRepository userRepository) {
        return new BlockedUsersViewModel(userRepository);
    }
}
