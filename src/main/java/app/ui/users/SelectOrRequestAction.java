/*
 * Handles a tap on a user in the new-chat flow. When selectOnly is true, the tapped user is
 * written into the selectedUser state and nothing is sent. Otherwise the view model sends a
 * contact request for the user's id, together with a UserActionCallback built from the captured
 * context and message.
 */
package app.ui.users;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.NewChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SelectOrRequestAction implements Function0 {
    public final boolean selectOnly;
    public final User user;
    public final NewChatViewModel viewModel;
    public final MutableState selectedUser;
    public final Context context;
    public final String message;

    public SelectOrRequestAction(boolean selectOnly, User user, NewChatViewModel viewModel, MutableState selectedUser, Context context, String message) {
        this.selectOnly = selectOnly;
        this.user = user;
        this.viewModel = viewModel;
        this.selectedUser = selectedUser;
        this.context = context;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        User user = this.user;
        MutableState mutableState = this.selectedUser;
        // In selection mode the view model is not called, so no request goes out.
        if (this.selectOnly) {
            mutableState.setValue(user);
        } else {
            UserActionCallback callback = new UserActionCallback(1, this.context, this.message);
            this.viewModel.sendContactRequest(user.getId(), callback);
        }
        return Unit.INSTANCE;
    }
}
