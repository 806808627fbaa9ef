/*
 * One Function2 class serves four composable button bodies, and branch picks which one runs: a
 * HomeScreen text button, two SettingsScreen text buttons and a NewChatScreen icon button. Each
 * body follows the same path. It skips when the composer reports unchanged input; otherwise it
 * opens a replace group and compares the captured values with those stored last time. It builds a
 * new ActionHandler only when one differs or nothing is stored yet, then uses the stored handler
 * as the click action. The captured slots hold different types per branch and are cast inside each
 * case.
 */
package app.ui.home;

import android.content.Context;

import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.ui.compose.ActionHandler;
import app.ui.profile.SettingsScreenSingletons;
import app.ui.users.NewChatSingletons;

import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.HomeViewModel;
import com.tortara.app.ui.viewmodel.NewChatViewModel;
import com.tortara.app.ui.viewmodel.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;

public final class ButtonLambda implements Function2 {
    /**
     * Values 0, 1 and 2 pick their own cases; any other value falls through to the NewChatScreen
     * icon button.
     */
    public final int branch;
    public final Object captured1;
    public final Object captured2;
    public final Object captured3;
    /**
     * This state is passed into every ActionHandler, and the default case also reads it as a
     * String to decide whether the icon button is enabled.
     */
    public final MutableState state;

    public ButtonLambda(Object captured1, Object captured2, Object captured3, MutableState mutableState, int i) {
        this.branch = i;
        this.captured1 = captured1;
        this.captured2 = captured2;
        this.captured3 = captured3;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        Composer composer2;
        switch (this.branch) {
            case 0: {
                composer = (Composer) obj;
                int i = ((Number) obj2).intValue();
                // Low bits equal to 2 mean the caller saw no parameter change; only then, and only
                // while the composer is skipping, is the body bypassed through skipToGroupEnd.
                if ((i & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1755916476, i, -1, "com.tortara.app.ui.screens.home.HomeScreen.<anonymous>.<anonymous> (HomeScreen.kt:243)");
                    }
                    // Groups the remember logic under a fixed key so the stored handler is found
                    // again in the same place on the next recomposition.
                    composer.startReplaceGroup(-1158921205);
                    boolean changedInstance = composer.changedInstance(this.captured1);
                    HomeViewModel homeViewModel = (HomeViewModel) this.captured1;
                    // The non-short-circuit | makes every changed and changedInstance call run on
                    // each pass, so the composer updates its stored copy of each input even when
                    // an earlier one already differs.
                    boolean changedInstance2 = changedInstance | composer.changedInstance(this.captured2);
                    User user = (User) this.captured2;
                    boolean changed = changedInstance2 | composer.changed((String) this.captured3);
                    Object rememberedValue = composer.rememberedValue();
                    // The handler is rebuilt when the view model, user or string differs, or on
                    // first composition while the slot is still empty; otherwise the same handler
                    // instance is reused and the button receives an identical click lambda.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        Object actionHandler = new ActionHandler(homeViewModel, user, (String) this.captured3, this.state, 7);
                        composer.updateRememberedValue(actionHandler);
                        rememberedValue = actionHandler;
                    }
                    composer.endReplaceGroup();
                    // The button label comes from the shared singleton lambda1 rather than from a
                    // lambda built per call.
                    ButtonKt.TextButton((Function0) rememberedValue, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableSingletons.lambda1, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                composer = (Composer) obj;
                int i = ((Number) obj2).intValue();
                if ((i & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1425936167, i, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:360)");
                    }
                    composer.startReplaceGroup(-1179297317);
                    boolean changedInstance = composer.changedInstance(this.captured1);
                    CoroutineScope coroutineScope = (CoroutineScope) this.captured1;
                    boolean changedInstance2 = changedInstance | composer.changedInstance(this.captured2);
                    SettingsViewModel settingsViewModel = (SettingsViewModel) this.captured2;
                    // The Function0 is compared with changed, which checks equality, while the
                    // scope and view model go through changedInstance, which checks identity.
                    boolean changed = changedInstance2 | composer.changed((Function0) this.captured3);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        // Here the handler captures the coroutine scope, the settings view model,
                        // the callback and the shared state.
                        Object actionHandler = new ActionHandler(coroutineScope, settingsViewModel, (Function0) this.captured3, this.state, 10);
                        composer.updateRememberedValue(actionHandler);
                        rememberedValue = actionHandler;
                    }
                    composer.endReplaceGroup();
                    ButtonKt.TextButton((Function0) rememberedValue, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) SettingsScreenSingletons.lambda19, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                composer2 = (Composer) obj;
                int i2 = ((Number) obj2).intValue();
                if ((i2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1607669416, i2, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:386)");
                    }
                    composer2.startReplaceGroup(-1179263932);
                    boolean changedInstance3 = composer2.changedInstance(this.captured1);
                    SettingsViewModel settingsViewModel2 = (SettingsViewModel) this.captured1;
                    // Unlike case 1, the Function0 sits in the second slot and the Context in the
                    // third, and the state becomes ActionHandler's second argument.
                    boolean changed2 = changedInstance3 | composer2.changed((Function0) this.captured2);
                    Function0 composeFunction0 = (Function0) this.captured2;
                    boolean changedInstance4 = changed2 | composer2.changedInstance(this.captured3);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changedInstance4 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        Object actionHandler2 = new ActionHandler(settingsViewModel2, this.state, composeFunction0, (Context) this.captured3, 11);
                        composer2.updateRememberedValue(actionHandler2);
                        rememberedValue2 = actionHandler2;
                    }
                    composer2.endReplaceGroup();
                    // The label content is SettingsScreenSingletons.lambda23, distinct from the
                    // lambda19 used in case 1.
                    ButtonKt.TextButton((Function0) rememberedValue2, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) SettingsScreenSingletons.lambda23, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                composer2 = (Composer) obj;
                int i3 = ((Number) obj2).intValue();
                if ((i3 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-929894166, i3, -1, "com.tortara.app.ui.screens.users.NewChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewChatScreen.kt:213)");
                    }
                    // Enablement is recomputed on every run from the state text. An empty or
                    // whitespace-only value such as "  " gives z = false, so the icon button stays
                    // disabled until non-blank text is present.
                    boolean z = !StringsKt.isBlank((String) this.state.getValue());
                    composer2.startReplaceGroup(1850267984);
                    boolean changedInstance5 = composer2.changedInstance(this.captured1);
                    NewChatViewModel newChatViewModel = (NewChatViewModel) this.captured1;
                    boolean changedInstance6 = changedInstance5 | composer2.changedInstance(this.captured2);
                    Context context = (Context) this.captured2;
                    // The view model and Context are compared by instance and the String by value;
                    // the state field takes no part in the comparison.
                    boolean changed3 = changedInstance6 | composer2.changed((String) this.captured3);
                    Object rememberedValue3 = composer2.rememberedValue();
                    if (changed3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                        Object actionHandler3 = new ActionHandler(newChatViewModel, this.state, context, (String) this.captured3, 12);
                        composer2.updateRememberedValue(actionHandler3);
                        rememberedValue3 = actionHandler3;
                    }
                    composer2.endReplaceGroup();
                    // z feeds IconButton's enabled flag, and the button's content is the
                    // NewChatSingletons back icon lambda.
                    IconButtonKt.IconButton((Function0) rememberedValue3, null, z, null, null, (Function2) NewChatSingletons.backIconLambda, composer2, 196608, 26);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
