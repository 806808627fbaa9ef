package app.ui;

import android.view.LayoutInflater;

import com.tortara.app.ActivityCImpl;
import com.tortara.app.SingletonCImpl;
import com.tortara.app.domain.repository.CallRepository;
import com.tortara.app.ui.MainActivity;

import dagger.hilt.internal.UnsafeCasts;

import h.w_2;

import app.listener.ContextListener;
import app.component.ComponentContext;
import app.tor.TorManager;

/** Case 0 injects the activity's dependencies once; otherwise installs the view factory and creates the delegate. */
public final class MainActivityInjector implements ContextListener {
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
    public final void injectMembers(ComponentContext componentContext) {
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
                    mainActivity.torManager = (TorManager) singletonCImpl.torManager.get();
                    mainActivity.callRepository = (CallRepository) singletonCImpl.callRepository.get();
                    return;
                }
                return;
            default:
                h.l_2 delegate = activity.l();
                w_2 delegateImpl = (w_2) delegate;
                LayoutInflater inflater = LayoutInflater.from(delegateImpl.l_3);
                // The delegate is installed as factory only if none is set yet, because a layout
                // inflater accepts a factory just once.
                if (inflater.getFactory() == null) {
                    inflater.setFactory2(delegateImpl);
                } else {
                    boolean z = inflater.getFactory2() instanceof w_2;
                }
                // Registers under the "androidx:appcompat" key before the delegate is started with
                // d().
                activity.d.b.a("androidx:appcompat");
                delegate.d();
                return;
        }
    }
}
