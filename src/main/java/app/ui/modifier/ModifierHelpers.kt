package app.ui.modifier

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * rounded takes the radius as a plain Int and turns it into dp, so 12 gives 12.dp corners.
 */
object ModifierHelpers {
    /** The modifier clipped to rounded corners of the given radius in dp. */
    fun rounded(modifier: Modifier, radius: Int): Modifier = modifier.clip(RoundedCornerShape(radius.dp))
}
