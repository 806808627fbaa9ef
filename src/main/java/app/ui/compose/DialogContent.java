/*
 * Adapts one of five composable calls to the (Composer, Integer) lambda shape, so a call can be
 * run again later with the values it captured. The kind field picks the target: 0 the conference
 * ring dialog, 1 the emoji category bar, 2 the password fallback, 3 the bottom bar tab, and any
 * other value the torSettingsItem. Constructors share four slots (subject, flag, onAction,
 * second), and invoke casts them back in the order the chosen target reads them. A constructor
 * therefore has to fill each slot with the type that its kind's case expects, or the cast fails
 * when the lambda runs.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.tor.TorStatus;
import app.ui.auth.AppLockScreenKt;
import app.ui.navigation.MainScreenKt;
import app.ui.profile.SettingsScreenKt;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogContent implements Function2 {
    public final int kind;
    public final Object subject;
    public final boolean flag;
    public final Function0 onAction;
    public final Object second;
    public final int changedFlags;

    /**
     * The general constructor takes the kind from its caller and is the only way to get kinds 0
     * and 3. For kind 0, subject must be a String and second a Function0; for kind 3, subject must
     * be a BottomNavItem and second a Modifier.
     */
    public DialogContent(Object obj, boolean z, Function0 composeFunction0, Object obj2, int i, int kind) {
        this.kind = kind;
        this.subject = obj;
        this.flag = z;
        this.onAction = composeFunction0;
        this.second = obj2;
        this.changedFlags = i;
    }

    /**
     * Fixes kind 2: the text goes into subject and the value callback into second, which is where
     * case 2 reads them.
     */
    public DialogContent(String str, Function1 valueCallback, Function0 composeFunction0, boolean z, int i) {
        this.kind = 2;
        this.subject = str;
        this.second = valueCallback;
        this.onAction = composeFunction0;
        this.flag = z;
        this.changedFlags = i;
    }

    /**
     * Fixes kind 4, which falls to the default case: the status goes into subject and the callback
     * into second.
     */
    public DialogContent(TorStatus torStatus, boolean z, Function1 valueCallback, Function0 composeFunction0, int i) {
        this.kind = 4;
        this.subject = torStatus;
        this.flag = z;
        this.second = valueCallback;
        this.onAction = composeFunction0;
        this.changedFlags = i;
    }

    /**
     * Fixes kind 1; here subject holds the callback and second the Modifier, the reverse of the
     * kind 2 layout.
     */
    public DialogContent(boolean z, Function1 valueCallback, Function0 composeFunction0, Modifier modifier, int i) {
        this.kind = 1;
        this.flag = z;
        this.subject = valueCallback;
        this.onAction = composeFunction0;
        this.second = modifier;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj0, Object obj1) {
        Composer composer = (Composer) obj0;
        Integer num = (Integer) obj1;
        // Each case casts the slots for its target and passes the stored flags with bit 0 set
        // through updateChangedFlags. Setting bit 0 makes the re-run call recompose instead of
        // skipping; for example stored flags 0 become 1.
        switch (this.kind) {
            case 0:
                AppUtils.ConferenceRingDialog(
                    (String) this.subject,
                    this.flag,
                    (Function0) this.onAction,
                    (Function0) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                EmojiCategories.EmojiCategoryBar(
                    this.flag,
                    (Function1) this.subject,
                    this.onAction,
                    (Modifier) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                AppLockScreenKt.PasswordFallback(
                    (String) this.subject,
                    (Function1) this.second,
                    this.onAction,
                    this.flag,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                MainScreenKt.BottomBarTab(
                    (app.ui.navigation.BottomNavItem) this.subject,
                    this.flag,
                    this.onAction,
                    (Modifier) this.second,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            // Kind 4 and any unknown kind land here, so a wrong kind value shows up as a cast
            // failure on subject rather than as a missed case.
            default:
                SettingsScreenKt.torSettingsItem(
                    (TorStatus) this.subject,
                    this.flag,
                    (Function1) this.second,
                    this.onAction,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
