/*
 * Holds every argument of a ChatScreen call so the composition runtime can run that screen again
 * later; invoke unboxes the composer and flag arguments, then calls ChatScreen with the stored
 * values and the composer it was given.
 */
package app.ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ChatInputComposable implements Function2 {
    public final String $chatId;
    public final String $placeholder;
    public final Function0 $onSend;
    public final Function3 $onTextChange;
    public final Function0 $onAttach;
    public final Function0 $onRecord;
    public final ChatViewModel $viewModel;
    /**
     * Changed flags from the first call; these, not the flags handed to invoke, drive the re-run.
     */
    public final int $$changed;

    public ChatInputComposable(String chatId, String placeholder, Function0 onSend, Function3 onTextChange, Function0 onAttach, Function0 onRecord, ChatViewModel viewModel, int changed) {
        this.$chatId = chatId;
        this.$placeholder = placeholder;
        this.$onSend = onSend;
        this.$onTextChange = onTextChange;
        this.$onAttach = onAttach;
        this.$onRecord = onRecord;
        this.$viewModel = viewModel;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Setting bit 0 forces the restarted call to recompose rather than skip; for stored flags
        // of 6, the value 6 | 1 = 7 goes into updateChangedFlags.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ChatScreenKt.ChatScreen(this.$chatId, this.$placeholder, this.$onSend, this.$onTextChange, this.$onAttach, this.$onRecord, this.$viewModel, composer, updatedChanged, 0);
    }
}
