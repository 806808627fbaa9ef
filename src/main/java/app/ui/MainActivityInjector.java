package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatDelegate;

import com.tortara.app.ActivityCImpl;
import com.tortara.app.SingletonCImpl;
import com.tortara.app.domain.repository.CallRepository;
import com.tortara.app.ui.MainActivity;

import dagger.hilt.internal.UnsafeCasts;

import app.tor.TorManager;

/** Case 0 injects the activity's dependencies once; otherwise installs the view factory and creates the delegate. */
public final class MainActivityInjector implements OnContextAvailableListener {
    public final int which;
    public final MainActivity activity;

    public MainActivityInjector(MainActivity mainActivity, int i) {
        which = i;
        activity = mainActivity;
    }

    /**
     * Case 0 runs injection at most once per activity, guarded by hasInitialized.
     */
    @Override
    public final void onContextAvailable(Context componentContext) {
        switch (which) {
            case 0:
                if (!activity.hasInitialized) {
                    activity.hasInitialized = true;
                    // The generated component is cast to the concrete activity component to reach
                    // the singleton providers directly.
                    MainActivityEntryPoint mainActivityEntryPoint = (MainActivityEntryPoint) activity.generatedComponent();
                    MainActivity mainActivity = (MainActivity) UnsafeCasts.unsafeCast(activity);
                    ActivityCImpl activityCImpl = (ActivityCImpl) mainActivityEntryPoint;
                    SingletonCImpl singletonCImpl = activityCImpl.singletonCImpl;
                    mainActivity.torManager = singletonCImpl.torManagerProvider.get();
                    mainActivity.callRepository = singletonCImpl.callRepositoryProvider.get();
                    return;
                }
                return;
            default:
                AppCompatDelegate delegate = activity.getDelegate();
                // The delegate is installed as the inflater's factory only if none is set yet,
                // because a layout inflater accepts a factory just once.
                delegate.installViewFactory();
                // Restores what was saved under the "androidx:appcompat" key and starts the delegate.
                delegate.onCreate(activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
                return;
        }
    }
}
