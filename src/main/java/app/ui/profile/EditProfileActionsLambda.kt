package app.ui.profile

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tortara.app.ui.viewmodel.EditProfileViewModel

/** The actions slot of the Edit Profile top bar: the save button (a spinner while saving). */
class EditProfileActionsLambda(
    private val viewModel: EditProfileViewModel,
    private val isLoading: State<Boolean>,
    private val firstName: MutableState<String>,
    private val lastName: MutableState<String>,
    private val bio: MutableState<String>
) : ComposableContent1<RowScope>() {
    /**
     * The state holders are passed on rather than their values, so the actions see edits made
     * after this object was built.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        // RowScope is the receiver that the top bar's actions slot provides.
        scope.EditProfileTopBarActions(viewModel, isLoading, firstName, lastName, bio)
    }
}
