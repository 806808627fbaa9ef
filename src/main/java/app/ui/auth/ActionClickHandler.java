/*
 * Runs the confirm action of one of four dialogs, with the branch chosen by the mode that the
 * constructor fixes. Every constructor fills the same six fields with different types, so each
 * cast in invoke must match the constructor that set the mode. The dialog state lives in Compose
 * MutableState objects shared with the composable that builds this handler. The handler resets
 * some of those states and passes the rest to a view model, whose callbacks later write back into
 * them or show a toast.
 */
package app.ui.auth;

import android.content.Context;
import android.widget.Toast;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModel;

import com.tortara.app.domain.model.DecryptedMessage;
import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.AuthViewModel;
import com.tortara.app.ui.viewmodel.ChatViewModel;
import com.tortara.app.ui.viewmodel.HomeViewModel;
import com.tortara.app.ui.viewmodel.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Click handler shared by several dialogs; mode selects restore from backup (0), message report (1),
// contact report (2) or key backup export (3).
public final class ActionClickHandler implements Function0<Unit> {
    public final MutableState inputState;
    public final ViewModel viewModel;
    public final Context context;
    /**
     * Holds a MutableState in modes 0, 1 and 3 but the contact User in mode 2; in mode 2
     * resultState holds the reason String and payload the toast text.
     */
    public final Object secondaryState;
    public final Object resultState;
    public final Object payload;
    /**
     * Set to 0 to 3 by the constructor; invoke sends every value above 2 to the key export branch.
     */
    public final int mode;

    public ActionClickHandler(Context context, MutableState inputState, MutableState secondaryState,
                              MutableState resultState, AuthViewModel viewModel, Function0 afterLogin) {
        this.mode      = 0;
        this.inputState     = inputState;
        this.viewModel = viewModel;
        this.secondaryState  = secondaryState;
        this.resultState= resultState;
        this.context   = context;
        this.payload   = afterLogin;
    }

    public ActionClickHandler(Context context, MutableState inputState, MutableState secondaryState,
                              MutableState resultState, DecryptedMessage message, ChatViewModel viewModel) {
        this.mode      = 1;
        this.viewModel = viewModel;
        this.payload   = message;
        this.inputState     = inputState;
        this.secondaryState  = secondaryState;
        this.context   = context;
        this.resultState= resultState;
    }

    public ActionClickHandler(HomeViewModel viewModel, User contact, String reason, Context context,
                              String message, MutableState inputState) {
        this.mode      = 2;
        this.viewModel = viewModel;
        this.secondaryState  = contact;
        this.resultState= reason;
        this.context   = context;
        this.payload   = message;
        this.inputState     = inputState;
    }

    public ActionClickHandler(SettingsViewModel viewModel, ManagedActivityResultLauncher launcher, Context context,
                              MutableState inputState, MutableState secondaryState, MutableState resultState) {
        this.mode      = 3;
        this.viewModel = viewModel;
        this.payload   = launcher;
        this.context   = context;
        this.inputState     = inputState;
        this.secondaryState  = secondaryState;
        this.resultState= resultState;
    }

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0: {
                String input = (String) this.inputState.getValue();
                MutableState errorState = (MutableState) this.secondaryState;
                // Both values are read before the states are reset: resultState becomes false and
                // secondaryState an empty string even when input is null and no restore starts.
                String fileContent = (String) errorState.getValue();
                ((MutableState) this.resultState).setValue(Boolean.FALSE);
                errorState.setValue("");
                if (input != null) {
                    Context ctx = this.context;
                    Function0 afterLogin = (Function0) this.payload;
                    // The callback shows a success or failure toast, and runs afterLogin only on
                    // success.
                    ToastResultCallback callback = new ToastResultCallback(ctx, afterLogin);
                    ((AuthViewModel) this.viewModel).restoreFromBackup(input, fileContent, callback);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Boolean trueVal = Boolean.TRUE;
                MutableState inputState = this.inputState;
                // The confirm button is enabled only while this flag is false, so setting it
                // disables the button until the report finishes.
                inputState.setValue(trueVal);
                String msgId = ((DecryptedMessage) this.payload).getId();
                String currentInput = (String) ((MutableState) this.secondaryState).getValue();
                MutableState resultState = (MutableState) this.resultState;
                Context ctx = this.context;
                // Mode 1 of this callback sets inputState back to false and resultState to null,
                // then toasts the outcome, so the button enables again once the view model
                // answers.
                FileImportCallback callback = new FileImportCallback(ctx, inputState, resultState, 1);
                ((ChatViewModel) this.viewModel).reportMessage(msgId, currentInput, callback);
                return Unit.INSTANCE;
            }
            case 2: {
                String contactId = ((User) this.secondaryState).getId();
                ((HomeViewModel) this.viewModel).reportContact(contactId, (String) this.resultState);
                // The state is cleared right after the report is handed off; duration 0 is
                // Toast.LENGTH_SHORT.
                this.inputState.setValue(null);
                Toast.makeText(this.context, (String) this.payload, 0).show();
                return Unit.INSTANCE;
            }
            default: {
                MutableState inputState = this.inputState;
                String input = (String) inputState.getValue();
                // Returns backup text for the entered value, or null, which this branch reports
                // with a toast.
                String backupJson = ((SettingsViewModel) this.viewModel).exportKeyBackup(input);
                ((MutableState) this.secondaryState).setValue(Boolean.FALSE);
                // Both states are reset before the result is checked, so the entered text is
                // cleared on success and on failure.
                inputState.setValue("");
                // The backup text is kept in resultState before the save dialog opens, because the
                // launcher receives only the suggested file name.
                if (backupJson != null) {
                    ((MutableState) this.resultState).setValue(backupJson);
                    ((ManagedActivityResultLauncher) this.payload).launch("typex-keys-backup.txt");
                } else {
                    Context ctx = this.context;
                    android.widget.Toast.makeText(ctx, ctx.getString(2131755077), 0).show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
