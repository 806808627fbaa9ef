/*
 * Restarts one of three user-row composables with a captured user, click action and change flags.
 * The screen field chooses which: 0 draws the user-list row, 1 the video-chats user row, and any
 * other value the frequent-contact row.
 */
package app.ui.users;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.tortara.app.domain.model.User;

import video.VideoChatsScreenKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenRecomposer implements Function2 {
    public final int screen;
    public final User user;
    public final Function0 onAction;
    public final int changedFlags;

    /**
     * The last argument is stored as screen, so the argument order differs from the field order.
     */
    public ScreenRecomposer(User user, Function0 onAction, int changedFlags, int i) {
        this.screen = i;
        this.user = user;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int n = this.screen;
        Composer c = (Composer) composer;
        ((Integer) changed).intValue();
        int newChanged = this.changedFlags;
        // For example, screen 2 or -1 falls to default and draws FrequentContactItem; only 0 and 1
        // reach the other rows.
        switch (n) {
            case 0: {
                // Each branch sets the lowest bit before updateChangedFlags, so a captured 0
                // becomes 1 and the low two bits cannot read as 2.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(newChanged | 1);
                User user = this.user;
                UserListScreenKt.UserListItem(user, this.onAction, c, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(newChanged | 1);
                User user2 = this.user;
                VideoChatsScreenKt.UserItem(user2, this.onAction, c, updateChangedFlags2);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(newChanged | 1);
                User user3 = this.user;
                VideoChatsScreenKt.FrequentContactItem(user3, this.onAction, c, updateChangedFlags3);
                return Unit.INSTANCE;
            } }
    } }
