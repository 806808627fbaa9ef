/*
 * Lets a composable call be run again with the values captured when the lambda was built, in the
 * Composer plus Integer shape. The kind tag chooses among four targets: 0 the restore-keys dialog,
 * 1 a conference participant tile, 2 a group-info toggle row, and any other value a user select
 * item. The two Object slots change meaning with the kind, so each constructor and its case must
 * agree on what goes in first and second.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.call.ConferenceCallScreen;
import app.ui.restore.RestoreKeysDialogKt;
import app.ui.users.NewChatComponents;
import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel;
import groupinfo.GroupInfoScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParticipantContent implements Function2 {
    public final int kind;
    public final boolean flag;
    public final int changedFlags;
    public final Object first;
    public final Object second;

    /**
     * Kind 3 goes to the default case, which reads first as the User and second as the click
     * callback.
     */
    public ParticipantContent(User user, Function0 composeFunction0, boolean z, int i) {
        this.kind = 3;
        this.first = user;
        this.second = composeFunction0;
        this.flag = z;
        this.changedFlags = i;
    }

    /**
     * Kind 1 keeps the participant in first and the view model in second, matching the order
     * ParticipantTile receives them.
     */
    public ParticipantContent(ConferenceCallViewModel.Participant participant, boolean z, ConferenceCallViewModel conferenceCallViewModel, int i) {
        this.kind = 1;
        this.first = participant;
        this.flag = z;
        this.second = conferenceCallViewModel;
        this.changedFlags = i;
    }

    /**
     * Kind 2 puts the label in second and the callback in first; case 2 reads them back the same
     * way round.
     */
    public ParticipantContent(String str, boolean z, Function1 valueCallback, int i) {
        this.kind = 2;
        this.second = str;
        this.flag = z;
        this.first = valueCallback;
        this.changedFlags = i;
    }

    /**
     * Kind 0 puts the value callback in first and the dismiss-style Function0 in second, for
     * RestoreKeysDialog.
     */
    public ParticipantContent(boolean z, Function1 valueCallback, Function0 composeFunction0, int i) {
        this.kind = 0;
        this.flag = z;
        this.first = valueCallback;
        this.second = composeFunction0;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj0, Object obj1) {
        Composer composer = (Composer) obj0;
        Integer num = (Integer) obj1;
        // Every case passes changedFlags with bit 0 set, which makes the re-run composable
        // recompose rather than skip; stored flags 6, for example, become 7.
        switch (this.kind) {
            case 0:
                RestoreKeysDialogKt.RestoreKeysDialog(this.flag, (Function1) this.first, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                ConferenceCallScreen.ParticipantTile((ConferenceCallViewModel.Participant) this.first, this.flag, (ConferenceCallViewModel) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                GroupInfoScreenKt.ToggleRow((String) this.second, this.flag, (Function1) this.first, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                NewChatComponents.userSelectItem((User) this.first, (Function0) this.second, this.flag, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
