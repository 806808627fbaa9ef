/*
 * Builds the app-lock setup dialog and two pieces it can use: a tappable option row and a 3×3
 * pattern grid for recording an unlock pattern. AppLockSetupDialog finds the hosting
 * FragmentActivity, collects the model's method flow and keeps the step, PIN, pattern and error
 * state in remembered holders. It passes those holders into AppLockSetupLambda inside a Dialog, so
 * the content reads and writes the same state across recompositions. SetupPatternGrid keeps its
 * own tap-ordered selection and hands it to onSubmit only once at least four cells are chosen.
 */
package app.ui.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.FragmentActivity
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel
import app.ui.theme.AppColors
import app.ui.theme.themedSurface as cardSurface

/**
 * The state holders are passed down as MutableState objects rather than values, so the dialog
 * content can change them. remember keeps them across recompositions, but they start over, with
 * step set to "menu", each time the dialog enters composition again.
 */
@Composable
fun AppLockSetupDialog(onDismiss: () -> Unit, model: AppLockSetupViewModel) {
    val context = LocalContext.current

    // Walk the wrapper chain to find the hosting activity, if any
    val fragmentActivity = remember(context) {
        // The loop ends at the first context that is not a ContextWrapper and then yields null,
        // for example when it reaches an application context. remember(context) reruns this search
        // only when the context changes.
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                return@remember current
            }
            current = current.baseContext
        }
        null
    }

    // The State itself is passed on rather than its value, so the method is read inside the dialog
    // content and changes there trigger recomposition.
    val method = model.method.collectAsState()

    val step = remember { mutableStateOf("menu") }
    val pin = remember { mutableStateOf("") }
    val pinConfirm = remember { mutableStateOf("") }
    // The pattern starts as null, which is distinct from an empty list.
    val pattern = remember { mutableStateOf<List<Int>?>(null) }
    val patternError = remember { mutableStateOf<String?>(null) }
    val setupError = remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss) {
        // The content is invoked directly with the current composer, so it composes inside the
        // Dialog's own window.
        AppLockSetupLambda(
            model = model,
            fragmentActivity = fragmentActivity,
            onDismiss = onDismiss,
            step = step,
            method = method,
            pin = pin,
            pinConfirm = pinConfirm,
            pattern = pattern,
            patternError = patternError,
            setupError = setupError,
        ).invoke(currentComposer, 0)
    }
}

@Composable
fun OptionRow(icon: ImageVector, label: String, onClick: () -> Any?) {
    // clip comes before the surface and clickable so the background and ripple follow the rounded
    // corners. The outer vertical padding spaces the rows apart, and the inner padding lies inside
    // the tappable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(14.dp))
            .cardSurface(14)
            .clickable { onClick() }
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description is null because the label text beside the icon already names the option.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = AppColors.Accent)
        Spacer(Modifier.width(14.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp)
    }
}

@Composable
fun SetupPatternGrid(onSubmit: (List<Int>) -> Unit) {
    // This list holds cell indices in the order they were tapped, so the order is part of the
    // pattern.
    val selected = remember { mutableStateOf<List<Int>>(emptyList()) }
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(
            modifier = Modifier
                .width(220.dp)
                .aspectRatio(1f)
                .cardSurface(18)
                .padding(18.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // SpaceBetween spreads the three rows and columns evenly across the square box.
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
                for (row in 0..2) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        for (col in 0..2) {
                            // Cells are numbered 0 to 8 by row. For example, row 1, column 2 gives
                            // 1×3+2 = 5.
                            val idx = row * 3 + col
                            // pos is -1 for an unselected cell. Otherwise the cell shows pos+1, so
                            // the third cell tapped shows 3.
                            val pos = selected.value.indexOf(idx)
                            val bg = if (selected.value.contains(idx)) AppColors.Accent else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.18f)
                            Box(modifier = Modifier.size(44.dp).clip(CircleShape).background(bg).clickable {
                                ToggleSelection(idx, selected, 0).invoke()
                            }, contentAlignment = Alignment.Center) {
                                if (pos >= 0) Text((pos + 1).toString(), color = Color.White, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            TextButton(onClick = { StateClickAction(selected, 0).invoke() }, content = LockSetupLambdas.secondaryButtonContent)
            // onSubmit receives the current list before selected is given a new empty list, so the
            // grid resets for the next entry. Submitting is enabled only once four or more cells
            // are selected.
            TextButton(onClick = { onSubmit(selected.value); selected.value = emptyList() }, enabled = selected.value.size >= 4) {
                TextLabelLambda(selected, 0).invoke(this, currentComposer, 0)
            }
        }
    }
}
