/*
 * Switch-change callback that writes the new checked value into one SettingsViewModel setting,
 * chosen by the variant number fixed at construction. Variants 0 to 9 each select their own
 * setter, and any other number selects auto-download of media.
 */
package app.ui.profile;

import com.tortara.app.ui.viewmodel.SettingsViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class SettingsToggleAction implements Function1 {

    /** Selects which setting the toggle writes. */
    public final int variant;

    public final SettingsViewModel viewModel;

    public SettingsToggleAction(SettingsViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object value) {
        // For example, variant 6 sends the value to setRelayOnlyCalls, while 11 or -1 both reach
        // setAutoDownloadMedia.
        int variant = this.variant;
        SettingsViewModel settingsViewModel = this.viewModel;
        // The argument must be a non-null Boolean; a null value throws before any setter runs.
        boolean checked = ((Boolean) value).booleanValue();
        switch(variant) {
            case 0:
                settingsViewModel.setNotificationsEnabled(checked);
                return Unit.INSTANCE;
            case 1:
                settingsViewModel.setSoundEnabled(checked);
                return Unit.INSTANCE;
            case 2:
                settingsViewModel.setVibrationEnabled(checked);
                return Unit.INSTANCE;
            case 3:
                settingsViewModel.setShowOnlineStatus(checked);
                return Unit.INSTANCE;
            case 4:
                settingsViewModel.setReadReceipts(checked);
                return Unit.INSTANCE;
            case 5:
                settingsViewModel.setSendTypingIndicator(checked);
                return Unit.INSTANCE;
            case 6:
                settingsViewModel.setRelayOnlyCalls(checked);
                return Unit.INSTANCE;
            case 7:
                settingsViewModel.setHqVideoH264(checked);
                return Unit.INSTANCE;
            case 8:
                settingsViewModel.setSecureAudioCbr(checked);
                return Unit.INSTANCE;
            case 9:
                settingsViewModel.setProxyEnabled(checked);
                return Unit.INSTANCE;
            default:
                settingsViewModel.setAutoDownloadMedia(checked);
                return Unit.INSTANCE;
        }
    }
}
