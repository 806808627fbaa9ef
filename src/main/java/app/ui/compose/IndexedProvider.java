/*
 * Maps an integer fixed at construction to a value produced on each invoke. Indices 1 through 19
 * return the serializer of a navigation route object, 0 returns Unit, 25 a fresh mutable int state
 * starting at 0, and 27 null. Every other index returns
 * AppLockSetupViewModel.Companion.ignoreEnableResult. Callers receive an untyped Object and must
 * cast it according to the index they built with.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.SnapshotIntStateKt;

import com.tortara.app.ui.navigation.NavRoutes;
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel;
import kotlin.Unit;

public final class IndexedProvider implements Function0 {
    /**
     * Selector read on every invoke and never changed after construction.
     */
    public final int flags;

    public IndexedProvider(int i) {
        this.flags = i;
    }

    @Override // lambdas.ComposeFunction0
    public final Object invoke() {
        switch (this.flags) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return NavRoutes.BiometricSetup.INSTANCE.serializer();
            case 2:
                return NavRoutes.BiometricUnlock.INSTANCE.serializer();
            case 3:
                return NavRoutes.BlockedUsers.INSTANCE.serializer();
            case 4:
                return NavRoutes.Calls.INSTANCE.serializer();
            case 5:
                return NavRoutes.ChatList.INSTANCE.serializer();
            case 6:
                return NavRoutes.ConferenceCall.INSTANCE.serializer();
            case 7:
                return NavRoutes.Contacts.INSTANCE.serializer();
            case 8:
                return NavRoutes.CreateGroup.INSTANCE.serializer();
            case 9:
                return NavRoutes.EditProfile.INSTANCE.serializer();
            case 10:
                return NavRoutes.Eula.INSTANCE.serializer();
            case 11:
                return NavRoutes.Home.INSTANCE.serializer();
            case 12:
                return NavRoutes.Login.INSTANCE.serializer();
            case 13:
                return NavRoutes.Main.INSTANCE.serializer();
            case 14:
                return NavRoutes.NewChat.INSTANCE.serializer();
            case 15:
                return NavRoutes.Profile.INSTANCE.serializer();
            case 16:
                return NavRoutes.Register.INSTANCE.serializer();
            case 17:
                return NavRoutes.Settings.INSTANCE.serializer();
            case 18:
                return NavRoutes.UserList.INSTANCE.serializer();
            case 19:
                return NavRoutes.VideoChats.INSTANCE.serializer();
            // Each call with 25 creates a new state holder, so a caller that needs one shared
            // counter must keep the returned object instead of invoking again.
            case 25:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 27:
                return null;
            // Any index above 27, including negative ones, falls through to this default rather
            // than failing.
            default:
                // Indices 20 to 24 and 26 have no case either, so they also reach this branch.
                return AppLockSetupViewModel.Companion.ignoreEnableResult();
        }
    }
}
