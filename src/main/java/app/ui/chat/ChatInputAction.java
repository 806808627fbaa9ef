/*
 * Input-bar action whose branch is fixed by kind: 0 cancels the current action and clears the
 * text, and any other kind adds the typed text as a group member.
 */
package app.ui.chat;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

public final class ChatInputAction implements Function0 {
    public final ChatViewModel viewModel;
    public final MutableState state;
    public final int kind;
   public ChatInputAction(ChatViewModel viewModel, MutableState state, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.state=state;
   }

    @Override
    public Object invoke() {
        switch(kind){
            case 0:viewModel.onCancelAction();
                state.setValue("");
                return Unit.INSTANCE;
                // Blank text is ignored; otherwise it is trimmed first, so "  bob " is added as
                // "bob", and the text field is left as typed.
                default:if (!StringsKt.isBlank(((String)state.getValue()))) {
                    String member = StringsKt.trim(((String)state.getValue())).toString();
                    viewModel.addGroupMember(member);
                }
                return Unit.INSTANCE;

        }

    }
}
