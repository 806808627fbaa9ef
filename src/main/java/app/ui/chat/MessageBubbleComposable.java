/*
 * Captures every argument of a MessageBubble call so the composition runtime can redraw one chat
 * bubble later with the same message, state flags and callbacks. invoke unboxes the composer,
 * recomputes three changed-flag words from the ones stored at construction, and hands all values
 * back to MessageBubble. All fields are final, so every redraw uses the values from construction;
 * the flags handed to invoke are not used.
 */
package app.ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.audio.PlayerState;

import com.tortara.app.domain.model.DecryptedMessage;

import java.io.File;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class MessageBubbleComposable implements Function2 {
    public final DecryptedMessage $message;
    public final boolean $isOutgoing;
    public final boolean $isSelected;
    public final boolean $isSelectionMode;
    public final Function0 $onClick;
    public final Function0 $onLongClick;
    public final PlayerState $playerState;
    public final boolean $isPlaying;
    public final File $file;
    public final boolean $isDownloading;
    public final boolean $isDownloaded;
    public final boolean $showStatus;
    public final Function0 $onPlay;
    public final Function0 $onDownload;
    public final boolean $isHighlighted;
    public final boolean $isEncrypted;
    public final Function0 $onReply;
    public final Function0 $onCopy;
    public final boolean $canDelete;
    public final Function0 $onDelete;
    public final Function0 $onForward;
    public final Function1 $onSeek;
    public final Function0 $onRetry;
    public final Function0 $onQuoteClick;
    public final Function0 $onOpenFile;
    public final Modifier $modifier;
    /**
     * Compose packs changed flags for ten parameters into each int, so the 26 parameters before
     * the composer need three words, covering parameters 1 to 10, 11 to 20 and 21 to 26.
     */
    public final int $$changed;
    public final int $$changed1;
    public final int $$changed2;

    public MessageBubbleComposable(DecryptedMessage message, boolean isOutgoing, boolean isSelected, boolean isSelectionMode, Function0 onClick, Function0 onLongClick, PlayerState playerState, boolean isPlaying, File file, boolean isDownloading, boolean isDownloaded, boolean showStatus, Function0 onPlay, Function0 onDownload, boolean isHighlighted, boolean isEncrypted, Function0 onReply, Function0 onCopy, boolean canDelete, Function0 onDelete, Function0 onForward, Function1 onSeek, Function0 onRetry, Function0 onQuoteClick, Function0 onOpenFile, Modifier modifier, int changed, int changed1, int changed2) {
        this.$message = message;
        this.$isOutgoing = isOutgoing;
        this.$isSelected = isSelected;
        this.$isSelectionMode = isSelectionMode;
        this.$onClick = onClick;
        this.$onLongClick = onLongClick;
        this.$playerState = playerState;
        this.$isPlaying = isPlaying;
        this.$file = file;
        this.$isDownloading = isDownloading;
        this.$isDownloaded = isDownloaded;
        this.$showStatus = showStatus;
        this.$onPlay = onPlay;
        this.$onDownload = onDownload;
        this.$isHighlighted = isHighlighted;
        this.$isEncrypted = isEncrypted;
        this.$onReply = onReply;
        this.$onCopy = onCopy;
        this.$canDelete = canDelete;
        this.$onDelete = onDelete;
        this.$onForward = onForward;
        this.$onSeek = onSeek;
        this.$onRetry = onRetry;
        this.$onQuoteClick = onQuoteClick;
        this.$onOpenFile = onOpenFile;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Only the first word gets bit 0, the force-recompose bit, so it is applied once per call,
        // and the other two words carry parameter flags alone; for stored words of 4, 0 and 0, the
        // inputs to updateChangedFlags are 5, 0 and 0.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updatedChanged1 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        int updatedChanged2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed2);
        // Argument order must match MessageBubble exactly: many neighbours share a type, with
        // several Function0 and boolean values in a row, so a swap would still compile but would
        // wire, for example, onReply to the copy action.
        ChatScreenKt.MessageBubble(this.$message, this.$isOutgoing, this.$isSelected, this.$isSelectionMode, this.$onClick, this.$onLongClick, this.$playerState, this.$isPlaying, this.$file, this.$isDownloading, this.$isDownloaded, this.$showStatus, this.$onPlay, this.$onDownload, this.$isHighlighted, this.$isEncrypted, this.$onReply, this.$onCopy, this.$canDelete, this.$onDelete, this.$onForward, this.$onSeek, this.$onRetry, this.$onQuoteClick, this.$onOpenFile, this.$modifier, composer, updatedChanged, updatedChanged1, updatedChanged2, 0);
    }
}
