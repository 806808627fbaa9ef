/*
 * Composable content lambdas that take a Composer and an int of change flags, with caseIndex
 * choosing which control to emit around the shared valueState. Every case follows one sequence:
 * skip when the flags and the composer allow it, otherwise start a trace if one is running,
 * remember a handler built from valueState inside a replace group, emit the control, and end the
 * trace. Case 0 emits an IconButton whose content is a remembered PasswordVisibilityIconLambda.
 * Case 5 emits a TextField showing the String in valueState. Every other index emits a TextButton
 * with fixed label content and a remembered click handler.
 */
package app.ui.compose;

import kotlin.Unit;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.TextFieldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.chat.ChatButtonLabels;
import app.ui.chats.FlagSetter;
import app.ui.chats.GroupInfoComposables;
import app.ui.home.ComposableSingletons;
import app.ui.profile.SetFlagAction;
import app.ui.profile.SettingsScreenSingletons;
import groupinfo.ButtonLabels;

/**
 * Implements a two-argument function, so an instance can be passed wherever content taking a
 * Composer and flags is expected; each instance serves exactly one case, fixed at construction.
 */
public final class ScreenContentLambda2 implements lambdas.ComposeFunction2 {
    public final int caseIndex;
    /**
     * The single state that every case hands to its handler; only case 5 also reads it during
     * composition.
     */
    public final MutableState valueState;
    public ScreenContentLambda2(MutableState valueState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.valueState = valueState;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        switch (caseIndex) {
            case 0:
                // obj1 must be the Composer and obj2 a Number; any other types throw
                // ClassCastException in every case.
                Composer composer = (Composer) obj1;
                int i = ((Number) obj2).intValue();
                // The body runs unless the low two bits of the flags equal 2 while the composer is
                // skipping. Flags 6 give 6 & 3 = 2, so a skipping composer jumps to
                // skipToGroupEnd. Flags 3 give 3, and the body runs regardless.
                if ((i & 3) != 2 || !composer.getSkipping()) {
                    // The numeric key and the text passed to traceEventStart only label the trace
                    // event and do not affect what is emitted; traceEventEnd below sits behind the
                    // same check.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1666697503, i, -1, "com.tortara.app.ui.components.TypexTextField.<anonymous>.<anonymous> (TypexTextField.kt:75)");
                    }

                    // The replace group brackets only the remembered handler; endReplaceGroup must
                    // follow before the button is emitted so the slot positions line up on each
                    // recomposition.
                    composer.startReplaceGroup(-1506689701);
                    Object rememberedValue = composer.rememberedValue();
                    Object obj = Composer.Companion_2.getEmpty();
                    MutableState mutableState = valueState;
                    // rememberedValue returns the Empty sentinel only on the first composition of
                    // this slot. Only then is a ModeSwitchAction with index 2 built, so later
                    // recompositions pass the same handler instance to the button.
                    if (rememberedValue == obj) {
                        rememberedValue = new ModeSwitchAction(mutableState, 2);
                        // Storing the handler in this slot is what lets the next composition's
                        // rememberedValue return it instead of the sentinel.
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The stored object is cast to ComposeFunction0, so ModeSwitchAction must
                    // implement that type or the cast throws.
                    lambdas.ComposeFunction0 onClick = (lambdas.ComposeFunction0) rememberedValue;
                    composer.endReplaceGroup();

                    // rememberComposableLambda keeps one composable wrapper for its key across
                    // recompositions and updates it with the newly built
                    // PasswordVisibilityIconLambda over the same valueState.
                    IconButtonKt.IconButton(onClick, null, false, null, null, ComposableLambdaKt.rememberComposableLambda(-1015816964, true, new PasswordVisibilityIconLambda(mutableState), composer, 54), composer, 196614, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping must still advance the composer past this group, otherwise the
                    // following content would be read from the wrong slot.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Same sequence as case 0, but emits a TextButton whose click handler is
            // ModeSwitchAction index 26 and whose content is ChatButtonLabels.labelC.
            case 1:
                Composer composer2 = (Composer) obj1;
                int i2 = ((Number) obj2).intValue();
                // Same skip rule as case 0: with flags 2 and a skipping composer, the button is
                // not re-emitted; with flags 0 it is emitted even when the composer could skip.
                if ((i2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(545835416, i2, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous>.<anonymous> (ChatScreen.kt:242)");
                    }
                    composer2.startReplaceGroup(1321402299);
                    Object value = composer2.rememberedValue();
                    // Comparing against the Empty sentinel means the handler is built once per
                    // slot, and the remembered instance is reused until the slot is discarded.
                    if (value == Composer.Companion_2.getEmpty()) {
                        value = new ModeSwitchAction(valueState, 26);
                        composer2.updateRememberedValue(value);
                    }
                    lambdas.ComposeFunction0 onClick2 = (lambdas.ComposeFunction0) value;
                    composer2.endReplaceGroup();

                    // Passing the remembered handler instead of a new one each time keeps onClick
                    // identical between recompositions, which lets TextButton skip when nothing
                    // else changed.
                    ButtonKt.TextButton(onClick2, null, false, null, null, null, null, null, null, ChatButtonLabels.labelC, composer2, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When skipped, the previously emitted TextButton and its remembered handler
                    // stay as they were.
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Like case 1, but the handler is ModeSwitchAction index 27 and the content is
            // ChatButtonLabels.labelG.
            case 2:
                Composer composer3 = (Composer) obj1;
                int i3 = ((Number) obj2).intValue();
                if ((i3 & 3) != 2 || !composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1366893405, i3, -1, "com.tortara.app.ui.screens.chat.ChatScreen.<anonymous> (ChatScreen.kt:285)");
                    }
                    composer3.startReplaceGroup(1305954205);
                    Object value2 = composer3.rememberedValue();
                    if (value2 == Composer.Companion_2.getEmpty()) {
                        // Index 27 is passed unchanged to ModeSwitchAction; this case never
                        // re-creates the handler while the slot keeps its remembered value.
                        value2 = new ModeSwitchAction(valueState, 27);
                        composer3.updateRememberedValue(value2);
                    }
                    lambdas.ComposeFunction0 onClick3 = (lambdas.ComposeFunction0) value2;
                    composer3.endReplaceGroup();

                    ButtonKt.TextButton(onClick3, null, false, null, null, null, null, null, null, ChatButtonLabels.labelG, composer3, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Switches handler type: a FlagSetter with index 6 over valueState is remembered and
            // paired with GroupInfoComposables.lambda2 as button content.
            case 3:
                Composer composer4 = (Composer) obj1;
                int i4 = ((Number) obj2).intValue();
                if ((i4 & 3) != 2 || !composer4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1306345730, i4, -1, "com.tortara.app.ui.screens.chats.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:88)");
                    }
                    composer4.startReplaceGroup(1555196048);
                    Object value3 = composer4.rememberedValue();
                    // On first composition a FlagSetter with index 6 is created and stored;
                    // afterwards the stored one is returned and this branch is not entered.
                    if (value3 == Composer.Companion_2.getEmpty()) {
                        value3 = new FlagSetter(valueState, 6);
                        composer4.updateRememberedValue(value3);
                    }
                    lambdas.ComposeFunction0 onClick4 = (lambdas.ComposeFunction0) value3;
                    composer4.endReplaceGroup();

                    ButtonKt.TextButton(onClick4, null, false, null, null, null, null, null, null, GroupInfoComposables.lambda2, composer4, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // FlagSetter index 11 with ButtonLabels.labelI; apart from the handler index, label
            // and keys, this matches case 3.
            case 4:
                Composer composer5 = (Composer) obj1;
                int i5 = ((Number) obj2).intValue();
                // Skipped under the same rule as the other cases, e.g. flags 2 with a skipping
                // composer leave this TextButton untouched.
                if ((i5 & 3) != 2 || !composer5.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1300661081, i5, -1, "com.tortara.app.ui.screens.group.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:246)");
                    }
                    composer5.startReplaceGroup(-2036718744);
                    Object value4 = composer5.rememberedValue();
                    if (value4 == Composer.Companion_2.getEmpty()) {
                        value4 = new FlagSetter(valueState, 11);
                        composer5.updateRememberedValue(value4);
                    }
                    lambdas.ComposeFunction0 onClick5 = (lambdas.ComposeFunction0) value4;
                    composer5.endReplaceGroup();

                    ButtonKt.TextButton(onClick5, null, false, null, null, null, null, null, null, ButtonLabels.labelI, composer5, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // The only text-input case: the field shows the String currently in valueState and
            // reports edits through a remembered TextChangeHandler with index 17.
            case 5:
                Composer composer6 = (Composer) obj1;
                int i6 = ((Number) obj2).intValue();
                if ((i6 & 3) != 2 || !composer6.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(155301430, i6, -1, "com.tortara.app.ui.screens.group.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:244)");
                    }
                    MutableState mutableState2 = valueState;
                    // Reading valueState here, during composition and outside the remembered
                    // group, registers this lambda as a reader, so any write to valueState
                    // triggers a recomposition that passes the new text to the field.
                    String str = (String) mutableState2.getValue();

                    composer6.startReplaceGroup(-2036726302);
                    Object value5 = composer6.rememberedValue();
                    // The change handler is remembered like the click handlers, so edits go
                    // through a single TextChangeHandler instance for the life of this slot.
                    if (value5 == Composer.Companion_2.getEmpty()) {
                        value5 = new TextChangeHandler(mutableState2, 17);
                        composer6.updateRememberedValue(value5);
                    }
                    // Unlike the click cases, the remembered handler is cast to ValueCallback,
                    // because TextField passes the new text to its change callback as an argument.
                    lambdas.ValueCallback onValueChange = (lambdas.ValueCallback) value5;
                    composer6.endReplaceGroup();

                    // The field is rebuilt with the latest str on each recomposition, while
                    // onValueChange stays the same remembered instance.
                    TextFieldKt.TextField(str, onValueChange, null, false, false, null, null, null, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null, composer6, 48, 12582912, 0, 8257532);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When skipped, valueState is not read in this pass, so the field keeps the
                    // text from its last composition.
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // FlagSetter index 18 paired with ComposableSingletons.lambdaB as content; same
            // structure as cases 3 and 4.
            case 6:
                Composer composer7 = (Composer) obj1;
                int i7 = ((Number) obj2).intValue();
                if ((i7 & 3) != 2 || !composer7.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1818131398, i7, -1, "com.tortara.app.ui.screens.home.HomeScreen.<anonymous>.<anonymous> (HomeScreen.kt:248)");
                    }
                    composer7.startReplaceGroup(-1158912261);
                    Object value6 = composer7.rememberedValue();
                    if (value6 == Composer.Companion_2.getEmpty()) {
                        value6 = new FlagSetter(valueState, 18);
                        composer7.updateRememberedValue(value6);
                    }
                    lambdas.ComposeFunction0 onClick7 = (lambdas.ComposeFunction0) value6;
                    composer7.endReplaceGroup();

                    ButtonKt.TextButton(onClick7, null, false, null, null, null, null, null, null, ComposableSingletons.lambdaB, composer7, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // As case 6, but with FlagSetter index 19 and ComposableSingletons.lambdaE.
            case 7:
                Composer composer8 = (Composer) obj1;
                int i8 = ((Number) obj2).intValue();
                // For example, flags 10 give 10 & 3 = 2, so this button is skipped when the
                // composer is skipping; flags 11 give 3, and it is emitted.
                if ((i8 & 3) != 2 || !composer8.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1852955335, i8, -1, "com.tortara.app.ui.screens.home.HomeScreen.<anonymous>.<anonymous> (HomeScreen.kt:306)");
                    }
                    composer8.startReplaceGroup(-1158821444);
                    Object value7 = composer8.rememberedValue();
                    if (value7 == Composer.Companion_2.getEmpty()) {
                        value7 = new FlagSetter(valueState, 19);
                        composer8.updateRememberedValue(value7);
                    }
                    lambdas.ComposeFunction0 onClick8 = (lambdas.ComposeFunction0) value7;
                    composer8.endReplaceGroup();

                    ButtonKt.TextButton(onClick8, null, false, null, null, null, null, null, null, ComposableSingletons.lambdaE, composer8, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Cases 8 to 14 and default use SetFlagAction over valueState with consecutive indices
            // 2 through 9, each paired with its own SettingsScreenSingletons label; here it is
            // index 2 with settingsLambda06.
            case 8:
                Composer composer9 = (Composer) obj1;
                int i9 = ((Number) obj2).intValue();
                if ((i9 & 3) != 2 || !composer9.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1087541728, i9, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:255)");
                    }
                    composer9.startReplaceGroup(-1179431451);
                    Object value8 = composer9.rememberedValue();
                    // SetFlagAction receives the same valueState as every other handler; only the
                    // index argument differs between the handlers of cases 8 to 14 and default.
                    if (value8 == Composer.Companion_2.getEmpty()) {
                        value8 = new SetFlagAction(valueState, 2);
                        composer9.updateRememberedValue(value8);
                    }
                    lambdas.ComposeFunction0 onClick9 = (lambdas.ComposeFunction0) value8;
                    composer9.endReplaceGroup();

                    ButtonKt.TextButton(onClick9, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda06, composer9, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer9.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // SetFlagAction index 3 with settingsLambda09; otherwise identical to case 8.
            case 9:
                Composer composer10 = (Composer) obj1;
                int i10 = ((Number) obj2).intValue();
                if ((i10 & 3) != 2 || !composer10.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1451008226, i10, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:293)");
                    }
                    composer10.startReplaceGroup(-1179386136);
                    Object value9 = composer10.rememberedValue();
                    // Built once for this slot like every other handler; building it on each pass
                    // would give TextButton a new onClick every time.
                    if (value9 == Composer.Companion_2.getEmpty()) {
                        value9 = new SetFlagAction(valueState, 3);
                        composer10.updateRememberedValue(value9);
                    }
                    lambdas.ComposeFunction0 onClick10 = (lambdas.ComposeFunction0) value9;
                    composer10.endReplaceGroup();

                    ButtonKt.TextButton(onClick10, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda09, composer10, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // SetFlagAction index 4 with settingsLambda12.
            case 10:
                Composer composer11 = (Composer) obj1;
                int i11 = ((Number) obj2).intValue();
                if ((i11 & 3) != 2 || !composer11.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1632741475, i11, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:319)");
                    }
                    composer11.startReplaceGroup(-1179352310);
                    Object value10 = composer11.rememberedValue();
                    if (value10 == Composer.Companion_2.getEmpty()) {
                        value10 = new SetFlagAction(valueState, 4);
                        composer11.updateRememberedValue(value10);
                    }
                    lambdas.ComposeFunction0 onClick11 = (lambdas.ComposeFunction0) value10;
                    composer11.endReplaceGroup();

                    ButtonKt.TextButton(onClick11, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda12, composer11, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // SetFlagAction index 5 with settingsLambda16.
            case 11:
                Composer composer12 = (Composer) obj1;
                int i12 = ((Number) obj2).intValue();
                // Flags 7 give 7 & 3 = 3, so this case recomposes even if the composer is
                // skipping.
                if ((i12 & 3) != 2 || !composer12.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1814474724, i12, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:347)");
                    }
                    composer12.startReplaceGroup(-1179315697);
                    Object value11 = composer12.rememberedValue();
                    if (value11 == Composer.Companion_2.getEmpty()) {
                        value11 = new SetFlagAction(valueState, 5);
                        composer12.updateRememberedValue(value11);
                    }
                    lambdas.ComposeFunction0 onClick12 = (lambdas.ComposeFunction0) value11;
                    composer12.endReplaceGroup();

                    ButtonKt.TextButton(onClick12, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda16, composer12, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer12.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // SetFlagAction index 6 with settingsLambda20.
            case 12:
                Composer composer13 = (Composer) obj1;
                int i13 = ((Number) obj2).intValue();
                if ((i13 & 3) != 2 || !composer13.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1996207973, i13, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:373)");
                    }
                    composer13.startReplaceGroup(-1179282483);
                    Object value12 = composer13.rememberedValue();
                    if (value12 == Composer.Companion_2.getEmpty()) {
                        value12 = new SetFlagAction(valueState, 6);
                        composer13.updateRememberedValue(value12);
                    }
                    lambdas.ComposeFunction0 onClick13 = (lambdas.ComposeFunction0) value12;
                    composer13.endReplaceGroup();

                    ButtonKt.TextButton(onClick13, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda20, composer13, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer13.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // SetFlagAction index 7 with settingsLambda24.
            case 13:
                Composer composer14 = (Composer) obj1;
                int i14 = ((Number) obj2).intValue();
                // Only the low two bits matter: flags 14 act like 2 and allow a skip, while flags
                // 12 act like 0 and force the body.
                if ((i14 & 3) != 2 || !composer14.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2117026074, i14, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:399)");
                    }
                    composer14.startReplaceGroup(-1179246867);
                    Object value13 = composer14.rememberedValue();
                    if (value13 == Composer.Companion_2.getEmpty()) {
                        value13 = new SetFlagAction(valueState, 7);
                        composer14.updateRememberedValue(value13);
                    }
                    lambdas.ComposeFunction0 onClick14 = (lambdas.ComposeFunction0) value13;
                    composer14.endReplaceGroup();

                    ButtonKt.TextButton(onClick14, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda24, composer14, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer14.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // SetFlagAction index 8 with settingsLambda28.
            case 14:
                Composer composer15 = (Composer) obj1;
                int i15 = ((Number) obj2).intValue();
                if ((i15 & 3) != 2 || !composer15.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1935292825, i15, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:428)");
                    }
                    composer15.startReplaceGroup(-1179208343);
                    Object value14 = composer15.rememberedValue();
                    if (value14 == Composer.Companion_2.getEmpty()) {
                        value14 = new SetFlagAction(valueState, 8);
                        composer15.updateRememberedValue(value14);
                    }
                    lambdas.ComposeFunction0 onClick15 = (lambdas.ComposeFunction0) value14;
                    composer15.endReplaceGroup();

                    ButtonKt.TextButton(onClick15, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda28, composer15, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer15.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Any caseIndex above 14, or any negative one, lands here: SetFlagAction index 9 with
            // settingsLambda32, so an unmatched index still renders this button instead of
            // throwing.
            default:
                Composer composer16 = (Composer) obj1;
                int i16 = ((Number) obj2).intValue();
                if ((i16 & 3) != 2 || !composer16.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(707179969, i16, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:451)");
                    }
                    composer16.startReplaceGroup(-1179180154);
                    Object value15 = composer16.rememberedValue();
                    if (value15 == Composer.Companion_2.getEmpty()) {
                        value15 = new SetFlagAction(valueState, 9);
                        composer16.updateRememberedValue(value15);
                    }
                    lambdas.ComposeFunction0 onClick16 = (lambdas.ComposeFunction0) value15;
                    composer16.endReplaceGroup();

                    ButtonKt.TextButton(onClick16, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda32, composer16, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer16.skipToGroupEnd();
                }
                // Every branch returns Unit, the result a composable content function yields.
                return Unit.INSTANCE;
        }
    }
}
