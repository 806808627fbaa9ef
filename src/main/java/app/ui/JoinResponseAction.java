/*
 * Zero-argument callback that answers a pending group join request through the view model. It
 * passes the request's group id and joiner user id to respond, with approval chosen by which: 0
 * accepts, any other value rejects.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.tortara.app.data.repository.GroupRepositoryImpl;
import com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel;


public final class JoinResponseAction implements Function0 {
    public final int which;

    public final GroupJoinRequestViewModel viewModel;

    public final GroupRepositoryImpl.PendingJoin pendingJoin;

    /**
     * The int is stored as which and picks accept or reject only at invoke time; pendingJoin is
     * read then too.
     */
    public JoinResponseAction(GroupJoinRequestViewModel groupJoinRequestViewModel, GroupRepositoryImpl.PendingJoin pendingJoin, int i) {
        this.which = i;
        this.viewModel = groupJoinRequestViewModel;
        this.pendingJoin = pendingJoin;
    }

    @Override // lambdas.ComposeFunction0
    public final Object invoke() {
        switch (this.which) {
            case 0:
                GroupRepositoryImpl.PendingJoin pendingJoin = this.pendingJoin;
                String gid = pendingJoin.getGid();
                String joinerUserId = pendingJoin.getJoinerUserId();
                GroupJoinRequestViewModel viewModel = this.viewModel;
                viewModel.respond(gid, joinerUserId, true);
                return Unit.INSTANCE;
            default:
                GroupRepositoryImpl.PendingJoin pendingJoin2 = this.pendingJoin;
                String gid2 = pendingJoin2.getGid();
                String joinerUserId2 = pendingJoin2.getJoinerUserId();
                GroupJoinRequestViewModel viewModel2 = this.viewModel;
                // Every non-zero which reaches this branch and passes false, so only exactly 0
                // approves.
                viewModel2.respond(gid2, joinerUserId2, false);
                return Unit.INSTANCE;
        }
    }
}
