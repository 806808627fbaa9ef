/*
 * Activity-level Hilt component that sits below SingletonCImpl and ActivityRetainedCImpl, keeps
 * both parents, and passes them, plus itself, to the builders of its child components. Its
 * view-model support has two parts that work together: getViewModelKeys lists the view models by
 * fully qualified class name, and a ViewModelComponentBuilderImpl built from the same parents
 * creates the component that holds their providers. Fragment components reach both through
 * FragmentCBuilder. View components get a ViewCBuilder that carries no parent references.
 */
package com.tortara.app;



import com.tortara.app.ui.viewmodel.AppLockSetupViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.AppLockViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.AuthViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.BiometricViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.BlockedUsersViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.CallViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.CallsViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.ChatListViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.ChatViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.ContactRequestViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.CreateGroupViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.EditProfileViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.GroupInfoViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.HomeViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.KeyRestoreViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.MainViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.NewChatViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.SettingsViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel_HiltModules;
import com.tortara.app.ui.viewmodel.VideoChatsViewModel_HiltModules;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityCImpl extends ActivityComponentBase {
    /**
     * Self-reference passed on as the activity parent of each fragment component made in
     * fragmentComponentBuilder.
     */
    public final ActivityCImpl activityCImpl = this;

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Both parents are stored as given, with no null check. Every builder created below reuses
     * these two references, so all child components of one activity share the same singleton and
     * retained component.
     */
    public ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // A new builder is made on each call. The fragment component it builds gets all three
        // ancestors, and ViewWithFragmentCImpl later uses the activity one to reach this
        // component's view-model factory.
        return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a fresh key map and a fresh ViewModelComponentBuilderImpl. Two calls
        // therefore return factories that share no builder state, although both point at the same
        // parent components.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map getViewModelKeys() {
        // LinkedHashMap keeps insertion order, which here is alphabetical by class name. That is
        // the same order as the ids 0 to 22 that ViewModelComponentBuilderImpl.build assigns to
        // the view-model provider fields.
        Map contributions = new LinkedHashMap(2);
        // Keys are fully qualified class names held as strings, and each value comes from that
        // view model's KeyModule.provide(). A key string that differs from the view model's real
        // class name will not be found when the map is queried by class.
        contributions.put("com.tortara.app.ui.viewmodel.AppLockSetupViewModel", AppLockSetupViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.AppLockViewModel", AppLockViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.AuthViewModel", AuthViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.BiometricViewModel", BiometricViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.BlockedUsersViewModel", BlockedUsersViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.CallViewModel", CallViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.CallsViewModel", CallsViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.ChatListViewModel", ChatListViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.ChatViewModel", ChatViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.ConferenceCallViewModel", ConferenceCallViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.ConferenceGateViewModel", ConferenceGateViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.ContactRequestViewModel", ContactRequestViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.CreateGroupViewModel", CreateGroupViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.EditProfileViewModel", EditProfileViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.GroupInfoViewModel", GroupInfoViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel", GroupJoinRequestViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.HomeViewModel", HomeViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.KeyRestoreViewModel", KeyRestoreViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.MainViewModel", MainViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.NewChatViewModel", NewChatViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.SettingsViewModel", SettingsViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.VerifyIdentityViewModel", VerifyIdentityViewModel_HiltModules.KeyModule.provide());
        contributions.put("com.tortara.app.ui.viewmodel.VideoChatsViewModel", VideoChatsViewModel_HiltModules.KeyModule.provide());
        // The map is wrapped read-only, so callers that receive it cannot add or remove view
        // models.
        Map map = contributions.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(contributions);
        // LazyClassKeyMap keeps the string keys and matches Class lookups against them by name, so
        // the listed view-model classes need not be loaded just to build this map.
        return LazyClassKeyMap.of(map);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Returns a new builder on each call, separate from the one inside the factory from
        // getHiltInternalFactoryFactory, so state set on one never reaches the other.
        return new ViewModelComponentBuilderImpl(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        // Unlike the fragment builder, ViewCBuilder is given no parent components here.
        return new ViewCBuilder();
    }
}
