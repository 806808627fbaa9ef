/*
 * Shows one section header as a lazy-list item, picking its text from an integer variant. Three
 * shared instances cover variants 0, 1 and 2.
 */
package video

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

internal class VideoChatsLabelLambda(@JvmField val variant: Int) : ComposableContent1<LazyItemScope>() {

    companion object {
        @JvmField
        val firstLabel = VideoChatsLabelLambda(0)

        @JvmField
        val secondLabel = VideoChatsLabelLambda(1)

        @JvmField
        val thirdLabel = VideoChatsLabelLambda(2)
    }

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // 0 gives label_chats and 1 gives label_video_calls. Any other value, 2 included, falls to
        // destination_cursors, so an unknown variant still shows a header.
        when (variant) {
            0 -> SectionHeader(stringResource(R.string.label_chats))
            1 -> SectionHeader(stringResource(R.string.label_video_calls))
            else -> SectionHeader(stringResource(R.string.destination_cursors))
        }
    }
}
