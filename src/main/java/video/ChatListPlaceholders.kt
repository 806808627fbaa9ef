package video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The fixed items around the video tab's list sections: the three section headers (frequent
 * contacts, recent video calls, users) and the spacers after the first two sections.
 */
object ChatListPlaceholders {
    @JvmField
    val firstSectionHeader: @Composable LazyItemScope.() -> Unit = VideoChatsLabelLambda.firstLabel

    @JvmField
    val firstSectionFooter: @Composable LazyItemScope.() -> Unit = FooterSpacerLambda.instance

    @JvmField
    val secondSectionHeader: @Composable LazyItemScope.() -> Unit = VideoChatsLabelLambda.secondLabel

    @JvmField
    val secondSectionFooter: @Composable LazyItemScope.() -> Unit = HeaderSpacerLambda.instance

    /**
     * The third section has a header but no footer, unlike the first two.
     */
    @JvmField
    val thirdSectionHeader: @Composable LazyItemScope.() -> Unit = VideoChatsLabelLambda.thirdLabel
}
