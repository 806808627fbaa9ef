package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.chat.ChatActions
import app.ui.chat.ChatButtonLabels
import app.ui.theme.AppColors
import com.tortara.app.ui.viewmodel.ChatViewModel

/**
 * Several small lambdas in one class, selected by [kind]; [captured] holds the
 * value each of them captures.
 *
 * Kinds:
 *   0 // emoji category tabs, captured = selected tab index (MutableIntState)
 *   1 // chat text button, captured = ChatViewModel
 *   2 // text with the size of a list, captured = List
 *   3 // (cid, uid) callback, captured = (String, String) -> Unit
 *   other // tinted icon, captured = ImageVector
 */
class ComposeLambdaDispatch(
  val captured: Any,
  val kind: Int,
) : Function2<Any?, Any?, Unit> {
  /**
   * Every kind except 3 treats p1 as the Composer and p2 as the change flags; kind 3 treats them
   * as two strings. A wrong kind for the caller fails with ClassCastException.
   */
  override fun invoke(p1: Any?, p2: Any?) {
    when (kind) {
      0 -> invokeComposable(p1, p2) {
        // The cast fails unless captured is the MutableIntState given for kind 0.
        val selectedTab = captured as MutableIntState
        EmojiCategories.categories.forEachIndexed { index, category ->
          val onClick = remember(index) {
            // Clicking writes index into selectedTab, which recomposes the row with that tab
            // selected.
            IntStateSetter(index, selectedTab, 0)
          }
          Tab(
            selected = selectedTab.intValue == index,
            onClick = onClick,
            icon = {
              Box(
                modifier = Modifier
                  .fillMaxWidth()
                  .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
              ) {
                Icon(
                  imageVector = category.icon,
                  contentDescription = category.name,
                )
              }
            },
          )
        }
      }
      1 -> invokeComposable(p1, p2) {
        val viewModel = captured as ChatViewModel
        // Keyed on the view model, so the handler is rebuilt only when a different view model is
        // captured.
        val onClick = remember(viewModel) {
          ChatActions(viewModel, 1) as () -> Unit
        }
        TextButton(
          onClick = onClick,
          content = ChatButtonLabels.label,
        )
      }
      2 -> invokeComposable(p1, p2) {
        // Only the list size is shown; the elements are never read, so the list may hold any type.
        val size = (captured as List<*>).size
        // The size fills the format argument of pending_queue_title, e.g. a list of 3 items passes
        // 3.
        Text(
          text = stringResource(
            com.tortara.app.R.string.pending_queue_title,
            size,
          ),
        )
      }
      3 -> {
        // Both arguments must be non-null strings here; a null or other type throws before the
        // callback runs.
        val cid = p1 as String
        val uid = p2 as String
        @Suppress("UNCHECKED_CAST")
        val construct = captured as Function2<String, String, Unit>
        // Arguments are passed in (cid, uid) order, matching p1 then p2.
        construct(cid, uid)
      }
      else -> invokeComposable(p1, p2) {
        // With a null content description, screen readers announce nothing for this icon.
        Icon(
          imageVector = captured as ImageVector,
          contentDescription = null,
          tint = AppColors.tint,
        )
      }
    }
  }
}

/**
 * Runs [content] with the composer and change flags that the Compose runtime
 * passes to a composable lambda object.
 */
@Suppress("UNCHECKED_CAST")
internal fun invokeComposable(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
  (content as (Composer, Int) -> Unit).invoke(composer as Composer, (changed as Number).toInt())
}
