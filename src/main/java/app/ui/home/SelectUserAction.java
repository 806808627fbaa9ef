/*
 * Click action that stores its captured user in the shared selection state, so composables reading
 * that state see the new selection.
 */
package app.ui.home;

import androidx.compose.runtime.MutableState;

import com.tortara.app.domain.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectUserAction implements Function0 {
    public final int branch;
    public final User user;
    public final MutableState selectedUser;

    public SelectUserAction(User user, MutableState mutableState, int i) {
        this.branch = i;
        this.user = user;
        this.selectedUser = mutableState;
    }

    @Override
    public final Object invoke() {
        // Either branch value writes the same user, so the branch does not change the result.
        switch (this.branch) {
            case 0:
                this.selectedUser.setValue(this.user);
                return Unit.INSTANCE;
            default:
                this.selectedUser.setValue(this.user);
                return Unit.INSTANCE;
        }
    }
}
