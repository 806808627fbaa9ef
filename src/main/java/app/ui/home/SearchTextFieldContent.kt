/*
 * Lays a placeholder text under the text field's inner content while the query is empty.
 */
package app.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun SearchTextFieldContent(
    query: String,
    placeholder: String,
    placeholderColor: Color,
    innerTextField: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart) {
        // Only an exact empty string shows the placeholder, so a single space already hides it.
        if (query.isEmpty()) {
            Text(placeholder, color = placeholderColor, fontSize = 16.sp)
        }
        // This is drawn after the placeholder, so the field's text and cursor sit on top of it in
        // the Box.
        innerTextField()
    }
}
