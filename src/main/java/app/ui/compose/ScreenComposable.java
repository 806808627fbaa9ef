/*
 * Stores a kind tag, up to three captured values and change flags, and when invoked with a
 * Composer it re-runs one of ten composables with those values. Kinds 0 to 8 each have their own
 * case, and kind 9 or any higher value falls to the verify-identity screen. The slots first,
 * second and third are untyped and filled in different orders by the five constructors. A caller
 * must pick the constructor whose slot order matches the kind's case, because invoke only casts
 * and never checks.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.home.HomeScreenKt;
import app.ui.notice.GroupAddedNotice;
import app.ui.profile.SettingsScreenKt;
import app.ui.users.CreateGroupScreenKt;
import app.ui.users.UserListScreenKt;
import app.tor.CircuitInfo;
import app.tor.TorStatus;
import app.chat.menu.CallsScreenKt;
import com.tortara.app.domain.model.Call;
import com.tortara.app.ui.viewmodel.CreateGroupViewModel;
import com.tortara.app.ui.viewmodel.NewChatViewModel;
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel;
import components.ComposeStateHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import verification.SegmentedTabItem;

import java.util.List;

public final class ScreenComposable implements Function2 {
    public final int kind;
    public final Object second;
    public final Object first;
    public final Object third;
    public final int changedFlags;

    /**
     * Fixes kind 5 for the search bar: modifier goes into third, the query text into second and
     * the change callback into first.
     */
    public ScreenComposable(Modifier modifier, String str, Function1 valueCallback, int i) {
        this.kind = 5;
        this.second = str;
        this.first = valueCallback;
        this.third = modifier;
        this.changedFlags = i;
    }

    /**
     * Puts the callback in third, the next argument in first and the last in second. That is the
     * layout read by cases 7 and 8 and by the default case, where third is the Function0.
     */
    public ScreenComposable(Function0 composeFunction0, V3.c_2 obj, androidx.lifecycle.Y y0, int i, int kind) {
        this.kind = kind;
        this.third = composeFunction0;
        this.first = obj;
        this.second = y0;
        this.changedFlags = i;
    }

    /**
     * Stores the arguments in order into first, second and third. This matches case 0 (icon,
     * label, click), case 1 (list, callback, action) and case 4 (call, then two callbacks in third
     * and second).
     */
    public ScreenComposable(Object obj, Object obj2, Function0 composeFunction0, int i, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = composeFunction0;
        this.changedFlags = i;
    }

    /**
     * The second and third arguments are swapped on storage: obj2 goes to third and obj3 to
     * second. This matches case 6, which reads the CircuitInfo from third and the String from
     * second.
     */
    public ScreenComposable(Object obj, Object obj2, Object obj3, int i, int kind) {
        this.kind = kind;
        this.first = obj;
        this.third = obj2;
        this.second = obj3;
        this.changedFlags = i;
    }

    /**
     * Text goes into second, the callback into third and the last value into first. This suits
     * cases 2 and 3 and the default case, all of which read a String from second.
     */
    public ScreenComposable(String str, Function0 composeFunction0, Object obj, int i, int kind) {
        this.kind = kind;
        this.second = str;
        this.third = composeFunction0;
        this.first = obj;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj1;
        // Every case sets bit 0 on changedFlags before updateChangedFlags so the re-run call
        // recomposes; stored flags 4 become 5.
        switch (this.kind) {
            case 0:
                AppLockSetupDialogKt.OptionRow((ImageVector) this.first, (String) this.second, (Function0) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                ComposeStateHelper.SelectionList((List) this.first, (Function1) this.second, (Function0) this.third, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                // Case 2 passes third before first, so the two Function0 slots reach NoticeCard in
                // that order, not in field order.
                GroupAddedNotice.NoticeCard((String) this.second, (Function0) this.third, (Function0) this.first, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                GroupInviteCardKt.GroupInviteCard((String) this.second, (Function0) this.third, (Modifier) this.first, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 4:
                // CallItem gets the callback in third before the one in second.
                CallsScreenKt.CallItem((Call) this.first, (Function0) this.third, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                HomeScreenKt.SearchBar((Modifier) this.third, (String) this.second, (Function1) this.first, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 6:
                SettingsScreenKt.torStatusDetails((TorStatus) this.first, (CircuitInfo) this.third, (String) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 7:
                CreateGroupScreenKt.CreateGroupScreen((Function0) this.third, (Function1) this.first, (CreateGroupViewModel) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 8:
                UserListScreenKt.UserListScreen((Function0) this.third, (Function2) this.first, (NewChatViewModel) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Kinds of 9 or more reach here and need second to be a String and first a
            // VerifyIdentityViewModel.
            default:
                SegmentedTabItem.VerifyIdentityScreen((String) this.second, (Function0) this.third, (VerifyIdentityViewModel) this.first, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
