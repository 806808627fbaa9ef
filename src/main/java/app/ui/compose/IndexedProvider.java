package app.ui.compose;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.SnapshotIntStateKt;

import com.tortara.app.crypto.BiometricAuthManager;
import com.tortara.app.ui.navigation.NavRoutes;
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel;
import kotlin.Unit;
import app.session.HttpClient;
import app.session.OkHttpClientBuilder;
import singletons.BaseSingleton;
import singletons.DefaultSingleton;
import singletons.EmptySingleton;
import singletons.IdleSingleton;
import singletons.NoneSingleton;

/**
 * One class stands in for many zero-argument lambdas; the constructor index picks which body
 * invoke runs, so each index is a fixed contract with its call sites.
 */
public final class IndexedProvider implements Function0 {
    public final int flags;

    public IndexedProvider(int i) {
        this.flags = i;
    }

    @Override // lambdas.ComposeFunction0
    public final Object invoke() {
        // Indexes 1 to 19 each return the serializer of one NavRoutes destination; renumbering a
        // case silently hands callers a different route's serializer.
        switch (this.flags) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return NavRoutes.BiometricSetup.createSerializer();
            case 2:
                return NavRoutes.BiometricUnlock.createSerializer();
            case 3:
                return NavRoutes.BlockedUsers.createSerializer();
            case 4:
                return NavRoutes.Calls.createSerializer();
            case 5:
                return NavRoutes.ChatList.createSerializer();
            case 6:
                return NavRoutes.ConferenceCall.createSerializer();
            case 7:
                return NavRoutes.Contacts.createSerializer();
            case 8:
                return NavRoutes.CreateGroup.createSerializer();
            case 9:
                return NavRoutes.EditProfile.createSerializer();
            case 10:
                return NavRoutes.Eula.createSerializer();
            case 11:
                return NavRoutes.Home.createSerializer();
            case 12:
                return NavRoutes.Login.createSerializer();
            case 13:
                return NavRoutes.Main.createSerializer();
            case 14:
                return NavRoutes.NewChat.createSerializer();
            case 15:
                return NavRoutes.Profile.createSerializer();
            case 16:
                return NavRoutes.Register.createSerializer();
            case 17:
                return NavRoutes.Settings.createSerializer();
            case 18:
                return NavRoutes.UserList.createSerializer();
            case 19:
                return NavRoutes.VideoChats.createSerializer();
            case 20:
                return EmptySingleton.INSTANCE;
            case 21:
                return DefaultSingleton.INSTANCE;
            case 22:
                return NoneSingleton.INSTANCE;
            case 23:
                return IdleSingleton.INSTANCE;
            case 24:
                return BaseSingleton.INSTANCE;
            case 25:
                // A fresh int state starting at 0 is created on every call, so callers that need
                // it to persist must remember the result themselves.
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 26:
                return new HttpClient(new OkHttpClientBuilder());
            case 27:
                // Index 27 deliberately yields null; callers using it must accept a null result.
                return null;
            case 28:
                return BiometricAuthManager.getUnit();
            // Any index above 28, including negative ones, falls through to this default rather
            // than failing.
            default:
                return AppLockSetupViewModel.ignoreEnableResult();
        }
    }
}
