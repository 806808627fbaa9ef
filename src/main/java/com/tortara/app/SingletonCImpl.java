package com.tortara.app;

import com.tortara.app.data.remote.websocket.WebSocketClient;
import com.tortara.app.domain.repository.CallRepository;
import com.tortara.app.service.CallActionReceiver;
import com.tortara.app.service.CallActionReceiver_MembersInjector;
import com.tortara.app.service.FcmTokenRegistrar;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import inject.Provider2;
import inject.SingletonProvider;

import java.util.Collections;
import java.util.Set;

import providers.IndexedKeys;

/**
 * Application-wide component. Every Provider2 field stands for one binding, chosen by a numeric
 * id.
 */
public final class SingletonCImpl extends ApplicationComponentBase {
    public final SingletonCImpl singletonCImpl = this;

    public final ApplicationContextModule applicationContextModule;

    public final Provider2 provider4;

    public final Provider2 torManager;

    public final Provider2 wsOkHttp;

    public final Provider2 refreshOkHttp;

    public final Provider2 provider6;

    public final Provider2 provider9;

    public final Provider2 provider8;

    public final Provider2 provider7;

    public final Provider2 webSocketClient;

    public final Provider2 provider12;

    public final Provider2 provider11;

    public final Provider2 provider10;

    public final Provider2 provider0;

    public final Provider2 provider18;

    public final Provider2 provider17;

    public final Provider2 apiOkHttp;

    public final Provider2 provider15;

    public final Provider2 provider14;

    public final Provider2 fcmTokenRegistrar;

    public final Provider2 provider21;

    public final Provider2 provider20;

    public final Provider2 provider22;

    public final Provider2 provider23;

    public final Provider2 provider24;

    public final Provider2 callRepository;

    public final Provider2 provider25;

    public final Provider2 provider27;

    public final Provider2 provider28;

    public final Provider2 provider26;

    public final Provider2 provider29;

    public final Provider2 provider31;

    public final Provider2 provider32;

    public final Provider2 provider33;

    public final Provider2 provider30;

    public final Provider2 provider35;

    public final Provider2 provider36;

    public final Provider2 provider34;

    public final Provider2 provider37;

    public final Provider2 provider38;

    public final Provider2 provider40;

    public final Provider2 provider41;

    public final Provider2 provider42;

    public final Provider2 provider43;

    public final Provider2 provider45;

    public final Provider2 provider44;

    public final Provider2 provider46;

    public final Provider2 provider47;

    public final Provider2 provider48;

    public final Provider2 provider39;

    public final Provider2 provider50;

    public final Provider2 provider49;

    public final Provider2 provider52;

    public final Provider2 provider53;

    public final Provider2 messageRepository;

    public final Provider2 provider54;

    public final Provider2 provider55;

    public final Provider2 provider56;

    public final Provider2 provider58;

    public final Provider2 provider57;

    public final Provider2 provider59;

    /**
     * Each provider receives `this` before the constructor has finished. Calling get() on any
     * provider from inside the constructor could see fields that are still null.
     */
    public SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
        this.applicationContextModule = applicationContextModuleParam;
        // Each provider is created for the binding with the given id.
        this.provider4 = IndexedKeys.provider(this, 4);
        // Field names and ids do not follow assignment order, for example torManager is id 3 and
        // webSocketClient is id 1. The id passed in selects the binding, so moving or renumbering
        // a line changes which object a field returns.
        this.torManager = IndexedKeys.provider(this, 3);
        this.wsOkHttp = IndexedKeys.provider(this, 2);
        this.refreshOkHttp = IndexedKeys.provider(this, 5);
        this.provider6 = IndexedKeys.provider(this, 6);
        this.provider9 = IndexedKeys.provider(this, 9);
        this.provider8 = IndexedKeys.provider(this, 8);
        this.provider7 = IndexedKeys.provider(this, 7);
        this.webSocketClient = IndexedKeys.provider(this, 1);
        this.provider12 = IndexedKeys.provider(this, 12);
        this.provider11 = IndexedKeys.provider(this, 11);
        this.provider10 = IndexedKeys.provider(this, 10);
        this.provider0 = IndexedKeys.provider(this, 0);
        this.provider18 = IndexedKeys.provider(this, 18);
        this.provider17 = IndexedKeys.provider(this, 17);
        this.apiOkHttp = IndexedKeys.provider(this, 16);
        this.provider15 = IndexedKeys.provider(this, 15);
        this.provider14 = IndexedKeys.provider(this, 14);
        this.fcmTokenRegistrar = IndexedKeys.provider(this, 13);
        this.provider21 = IndexedKeys.provider(this, 21);
        this.provider20 = IndexedKeys.provider(this, 20);
        this.provider22 = IndexedKeys.provider(this, 22);
        this.provider23 = IndexedKeys.provider(this, 23);
        this.provider24 = IndexedKeys.provider(this, 24);
        this.callRepository = IndexedKeys.provider(this, 19);
        // Ids 25 to 50 use SwitchingProvider wrapped in SingletonProvider. Ids 0 to 24 and 49 to
        // 59 use IndexedKeys.provider instead. Keep each id on its existing path when editing.
        this.provider25 = SingletonProvider.of(new SwitchingProvider(this, 25));
        this.provider27 = SingletonProvider.of(new SwitchingProvider(this, 27));
        this.provider28 = SingletonProvider.of(new SwitchingProvider(this, 28));
        this.provider26 = SingletonProvider.of(new SwitchingProvider(this, 26));
        this.provider29 = SingletonProvider.of(new SwitchingProvider(this, 29));
        this.provider31 = SingletonProvider.of(new SwitchingProvider(this, 31));
        this.provider32 = SingletonProvider.of(new SwitchingProvider(this, 32));
        this.provider33 = SingletonProvider.of(new SwitchingProvider(this, 33));
        this.provider30 = SingletonProvider.of(new SwitchingProvider(this, 30));
        this.provider35 = SingletonProvider.of(new SwitchingProvider(this, 35));
        this.provider36 = SingletonProvider.of(new SwitchingProvider(this, 36));
        this.provider34 = SingletonProvider.of(new SwitchingProvider(this, 34));
        this.provider37 = SingletonProvider.of(new SwitchingProvider(this, 37));
        this.provider38 = SingletonProvider.of(new SwitchingProvider(this, 38));
        this.provider40 = SingletonProvider.of(new SwitchingProvider(this, 40));
        this.provider41 = SingletonProvider.of(new SwitchingProvider(this, 41));
        this.provider42 = SingletonProvider.of(new SwitchingProvider(this, 42));
        this.provider43 = SingletonProvider.of(new SwitchingProvider(this, 43));
        this.provider45 = SingletonProvider.of(new SwitchingProvider(this, 45));
        this.provider44 = SingletonProvider.of(new SwitchingProvider(this, 44));
        this.provider46 = SingletonProvider.of(new SwitchingProvider(this, 46));
        this.provider47 = SingletonProvider.of(new SwitchingProvider(this, 47));
        this.provider48 = SingletonProvider.of(new SwitchingProvider(this, 48));
        this.provider39 = SingletonProvider.of(new SwitchingProvider(this, 39));
        this.provider50 = SingletonProvider.of(new SwitchingProvider(this, 50));
        // Id 49 goes back to IndexedKeys even though 50 above uses SwitchingProvider.
        this.provider49 = IndexedKeys.provider(this, 49);
        this.provider52 = IndexedKeys.provider(this, 52);
        this.provider53 = IndexedKeys.provider(this, 53);
        this.messageRepository = IndexedKeys.provider(this, 51);
        this.provider54 = IndexedKeys.provider(this, 54);
        this.provider55 = IndexedKeys.provider(this, 55);
        this.provider56 = IndexedKeys.provider(this, 56);
        this.provider58 = IndexedKeys.provider(this, 58);
        this.provider57 = IndexedKeys.provider(this, 57);
        this.provider59 = IndexedKeys.provider(this, 59);
    }

    @Override
    public void injectCallActionReceiver(CallActionReceiver callActionReceiver) {
        // The broadcast receiver gets CallRepository straight from the singleton provider with id
        // 19.
        CallActionReceiver_MembersInjector.injectCallRepository(callActionReceiver, (CallRepository) callRepository.get());
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set means no contribution selects the fragment getContext behaviour.
        return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The number 4 selects the retained-component builder and 5 below selects the service
        // builder. Both share this singleton.
        return new androidx.room.d_2(singletonCImpl, 4);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new androidx.room.d_2(singletonCImpl, 5);
    }

    @Override
    public WebSocketClient webSocketClient() {
        // Exposes the same provider that ServiceCImpl injects, so callers reach a single binding.
        return (WebSocketClient) webSocketClient.get();
    }

    @Override
    public FcmTokenRegistrar registrar() {
        return (FcmTokenRegistrar) fcmTokenRegistrar.get();
    }
}
