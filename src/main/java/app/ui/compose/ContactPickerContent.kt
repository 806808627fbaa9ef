/*
 * Renders the body of a contact picker laid out inside a box: a header row with a dismiss button
 * and a bold title, then either a centered empty-state message or a lazily built contact list. The
 * three untyped arguments are cast in order to the box scope, the composer and the dirty flags, so
 * callers must pass them in exactly that order. onDismiss goes straight to the header button.
 * onContactSelected is only handed, together with the contacts, to the remembered list content
 * that feeds the LazyColumn.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class ContactPickerContent(
    val contacts: List<*>,
    val onContactSelected: (Any?) -> Unit,
    val onDismiss: () -> Unit
) : (Any?, Any?, Any?) -> Any {
    /**
     * A mismatched argument type makes one of the casts below throw before anything is drawn.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val `$this$GlassBackground` = p1 as BoxScope
        val `$composer` = p2 as Composer
        val `$dirty` = p3 as Int
        // Skip when the inputs are unchanged and the composer allows skipping
        if (`$dirty` and 17 == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // Trace events are emitted only while a trace is running, and each start is paired
            // with the end after the layout.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1273188307,
                    `$dirty`,
                    -1,
                    "com.tortara.app.ui.components.ConferenceContactPickerDialog.<anonymous>.<anonymous> (ConferenceContactPickerDialog.kt:52)"
                )
            }
            // The layout is composable content, so it runs as such in the composer this lambda is
            // handed.
            invokeComposable(`$composer`, 0) { Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The dismiss button calls onDismiss directly, with no wrapper.
                    IconButton(
                        onClick = onDismiss,
                        content = IconContent.icon
                    )
                    Spacer(
                        modifier = Modifier.size(4.dp)
                    )
                    Text(
                        text = stringResource(id = 2131755197),
                        modifier = Modifier,
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
                // An empty list shows a centered message in place of the LazyColumn.
                if (contacts.isEmpty()) {
                    // Each branch opens a replace group with its own key, so switching between
                    // empty and non-empty replaces that branch's slots instead of reusing the
                    // other branch's.
                    `$composer`.startReplaceGroup(-1106823067)
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center,
                        propagateMinConstraints = false
                    ) {
                        Text(
                            text = stringResource(id = 2131755196),
                            modifier = Modifier,
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    `$composer`.endReplaceGroup()
                } else {
                    `$composer`.startReplaceGroup(-1106347806)
                    // Reuse the list content while the contacts and the callback stay the same
                    `$composer`.startReplaceGroup(-1144058448)
                    // changedInstance compares contacts by identity and changed compares the
                    // callback. The non-short-circuit or evaluates both calls, so each new value
                    // is recorded in the composer even when the first already reports a change.
                    val keysChanged = `$composer`.changedInstance(contacts) or `$composer`.changed(onContactSelected)
                    var rememberedContent = `$composer`.rememberedValue()
                    // Composer.Empty means nothing has been remembered yet, which is the case on
                    // first composition.
                    if (keysChanged || rememberedContent === Composer.Empty) {
                        // Rebuilt from the current contacts and callback, then stored, so later
                        // passes with the same inputs reuse this instance.
                        rememberedContent = LazyListContent(contacts, onContactSelected, 0)
                        `$composer`.updateRememberedValue(rememberedContent)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val listContent = rememberedContent as LazyListScope.() -> Unit
                    // The inner group closes before the LazyColumn, so it scopes only the
                    // remembered slot.
                    `$composer`.endReplaceGroup()
                    // The list has 16 dp of padding on every side and 8 dp between items.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = listContent
                    )
                    `$composer`.endReplaceGroup()
                }
            } }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        // The lambda type returns Any, so Unit is returned explicitly.
        return Unit
    }
}
