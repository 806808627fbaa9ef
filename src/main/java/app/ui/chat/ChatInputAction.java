package app.ui.chat;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import lambdas.ComposeFunction0;

import text.StringUtils;

public final class ChatInputAction implements ComposeFunction0 {
    public final ChatViewModel viewModel;
    public final MutableState state;
    public final int kind;
   public ChatInputAction(ChatViewModel viewModel, MutableState state, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.state=state;
   }

    /**
     * Kind 0 cancels and clears the input. Any other kind adds the trimmed text as a group member,
     * and does nothing when the text is blank.
     */
    @Override
    public Object invoke() {
        switch(kind){
            case 0:viewModel.onCancelAction();
                state.setValue("");
                return V3.z_2.a;
                default:if (!StringUtils.isBlankText(((String)state.getValue()))) {
                    String member = StringUtils.trimText(((String)state.getValue())).toString();
                    viewModel.addGroupMember(member);
                }
                return V3.z_2.a;

        }

    }
}
