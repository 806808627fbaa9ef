/*
 * Builds the body of one of four dialog-related composable lambdas from three captured sources,
 * chosen by kind. Kind 0 wraps a contact-picker list in a remembered composable lambda inside
 * ModifierFactory.contentContainer. Kinds 1, 2 and the default case each render a TextButton whose
 * click handler is a ClickAction kept in the composer's remembered-value slot. Each case first
 * checks the changed bits and whether the composer is skipping; on a skip it calls skipToGroupEnd
 * and emits nothing. The type of source0 to source2 depends on kind, so each case's casts must
 * match how its constructor filled them.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.content.Context;

import androidx.compose.material3.ButtonColors;
import app.ui.compose.jvm.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.ClickAction;
import app.ui.chats.GroupInfoComposables;
import app.ui.profile.SettingsScreenSingletons;
import app.ui.theme.ModifierFactory;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.GroupInfoViewModel;
import com.tortara.app.ui.viewmodel.SettingsViewModel;
import groupinfo.ButtonLabels;

import java.util.List;

public final class DialogActionsContent implements Function2 {
    /**
     * Kind 1 comes from the three-argument constructor; 0, 2 and any other value come from the
     * four-argument one, and every value outside 0 to 2 lands in the settings case.
     */
    public final int kind;
    public final Object source0;
    public final Object source1;
    public final Object source2;

    /**
     * Stores onNavigateBack in source2 and the dialog state in source1, so case 1 builds its
     * ClickAction from source0, source2 and source1 in that order.
     */
    public DialogActionsContent(ChatViewModel chatViewModel, Function0 onNavigateBack, MutableState showDeleteDialog) {
        this.kind = 1;
        this.source0 = chatViewModel;
        this.source2 = onNavigateBack;
        this.source1 = showDeleteDialog;
    }

    /**
     * Slot types are fixed per kind. Kind 0 expects a List, a Function1 and a Function0; kind 2
     * expects a GroupInfoViewModel and two MutableStates; the settings case expects a
     * SettingsViewModel, a Context in source1 and a MutableState in source2.
     */
    public DialogActionsContent(Object source0, Object source1, Object source2, int kind) {
        this.kind = kind;
        this.source0 = source0;
        this.source1 = source1;
        this.source2 = source2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer pickerComposer = (Composer) composer;
                int $changed = ((Number) changed).intValue();
                if (($changed & 3) != 2 || !pickerComposer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1475387354, $changed, -1, "com.tortara.app.ui.components.ConferenceContactPickerDialog.<anonymous> (ConferenceContactPickerDialog.kt:51)");
                    }
                    Function0 onDismiss = (Function0) this.source2;
                    // rememberComposableLambda keeps one lambda object across recompositions and
                    // updates it with this ContactPickerContent, so the picker sees the list,
                    // selection callback and dismiss action captured on the current pass.
                    ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(-1273188307, true, new ContactPickerContent((List) this.source0, (Function1) this.source1, onDismiss), pickerComposer, 54);
                    ModifierFactory.contentContainer(null, content, pickerComposer, 48);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return Unit.INSTANCE;
                }
                pickerComposer.skipToGroupEnd();
                return Unit.INSTANCE;
            case 1:
                Composer chatComposer = (Composer) composer;
                int chatChanged = ((Number) changed).intValue();
                if ((chatChanged & 3) != 2 || !chatComposer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(98845948, chatChanged, -1, "com.tortara.app.ui.screens.chats.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:73)");
                    }
                    // Keeps the remembered click handler in a group of its own, so
                    // startReplaceGroup and endReplaceGroup must stay paired around the lookup.
                    chatComposer.startReplaceGroup(1555177994);
                    ChatViewModel chatViewModel = (ChatViewModel) this.source0;
                    // The handler is rebuilt only when the view model instance or the back
                    // callback changes; a new MutableState in source1 alone keeps the old handler.
                    // The non-short-circuit | makes both checks run every time, which keeps the
                    // composer's comparison slots in step.
                    boolean chatInvalid = chatComposer.changedInstance(chatViewModel) | chatComposer.changed(this.source2);
                    Object remembered = chatComposer.rememberedValue();
                    // Composer.Companion.getEmpty marks a slot that was never written, so the
                    // first composition always creates the handler.
                    if (chatInvalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new ClickAction(chatViewModel, (Function0) this.source2, (MutableState) this.source1, 6);
                        chatComposer.updateRememberedValue(remembered);
                    }
                    Function0 chatClick = (Function0) remembered;
                    chatComposer.endReplaceGroup();
                    // Only the second colour argument is set, to the colour scheme's error colour;
                    // the other colour arguments are 0L.
                    ButtonColors buttonColors = ButtonDefaults.INSTANCE.textButtonColors_ro_MJ88(0L, MaterialTheme.INSTANCE.getColorScheme(chatComposer, MaterialTheme.$stable).getError_0d7_KjU(), 0L, 0L, chatComposer, ButtonDefaults.$stable << 12, 13);
                    ButtonKt.TextButton(chatClick, null, false, null, buttonColors, null, null, null, null, GroupInfoComposables.lambda1, chatComposer, 805306368, 494);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    chatComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                Composer groupComposer = (Composer) composer;
                int groupChanged = ((Number) changed).intValue();
                if ((groupChanged & 3) != 2 || !groupComposer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-799077349, groupChanged, -1, "com.tortara.app.ui.screens.group.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:245)");
                    }
                    groupComposer.startReplaceGroup(-2036723357);
                    GroupInfoViewModel groupInfoViewModel = (GroupInfoViewModel) this.source0;
                    // Only a new view-model instance rebuilds this handler; the two MutableStates
                    // in source1 and source2 are captured when it is built and stay with it.
                    boolean groupInvalid = groupComposer.changedInstance(groupInfoViewModel);
                    Object rememberedGroup = groupComposer.rememberedValue();
                    if (groupInvalid || rememberedGroup == Composer.Companion.getEmpty()) {
                        rememberedGroup = new ClickAction(groupInfoViewModel, (MutableState) this.source1, (MutableState) this.source2, 8);
                        groupComposer.updateRememberedValue(rememberedGroup);
                    }
                    Function0 groupClick = (Function0) rememberedGroup;
                    groupComposer.endReplaceGroup();
                    // Unlike case 1, the colours argument is null here, and the label comes from
                    // ButtonLabels.buttonText.
                    ButtonKt.TextButton(groupClick, null, false, null, null, null, null, null, null, ButtonLabels.buttonText, groupComposer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    groupComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer settingsComposer = (Composer) composer;
                int settingsChanged = ((Number) changed).intValue();
                if ((settingsChanged & 3) != 2 || !settingsComposer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1789402665, settingsChanged, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:412)");
                    }
                    settingsComposer.startReplaceGroup(-1179228547);
                    SettingsViewModel settingsViewModel = (SettingsViewModel) this.source0;
                    // Here the Context in source1 is compared, not the MutableState in source2, so
                    // a new Context rebuilds the handler while a new state object does not.
                    boolean settingsInvalid = settingsComposer.changedInstance(settingsViewModel) | settingsComposer.changedInstance(this.source1);
                    Object rememberedSettings = settingsComposer.rememberedValue();
                    if (settingsInvalid || rememberedSettings == Composer.Companion.getEmpty()) {
                        // The ClickAction argument order is view model, state, context, while the
                        // slots hold the context in source1 and the state in source2.
                        rememberedSettings = new ClickAction(settingsViewModel, (MutableState) this.source2, (Context) this.source1, 11);
                        settingsComposer.updateRememberedValue(rememberedSettings);
                    }
                    Function0 settingsClick = (Function0) rememberedSettings;
                    settingsComposer.endReplaceGroup();
                    ButtonKt.TextButton(settingsClick, null, false, null, null, null, null, null, null, SettingsScreenSingletons.settingsLambda27, settingsComposer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    settingsComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
