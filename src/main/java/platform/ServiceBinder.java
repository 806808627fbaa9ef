/*
 * Process-wide service binder created lazily by getInstance with double-checked locking. bind
 * records plain connections in bindings, mapping each connection to itself, before binding, and
 * drops the entry when binding fails or throws; unbind then uses that map to unbind and forget a
 * connection. ServiceConnectionWrapper instances bypass the map in both methods. bind refuses to
 * bind to a package whose application is in the stopped state.
 */
package platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import services.Checks;
import services.ServiceConnectionWrapper;

import wrappers.ApplicationHolder;

public final class ServiceBinder {
    /**
     * Volatile so a thread reading a non-null instance outside the lock also sees it fully built.
     */
    public static volatile ServiceBinder instance;
    public static final Object lock = new Object();
    public final ConcurrentHashMap bindings = new ConcurrentHashMap();

    public static ServiceBinder getInstance() {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new ServiceBinder();
                }
            }
        }

        Checks.ensureNotNull(instance);
        return instance;
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        // Only a plain connection found in the map takes this path; wrappers and unknown
        // connections are unbound directly below.
        if (!(serviceConnection instanceof ServiceConnectionWrapper) && bindings.containsKey(serviceConnection)) {
            ConcurrentHashMap concurrentHashMap = bindings;
            try {
                ServiceConnection serviceConnection2 = (ServiceConnection) concurrentHashMap.get(serviceConnection);
                try {
                    context.unbindService(serviceConnection2);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    // unbind failures are ignored
                }
            } finally {
                // The entry is removed in finally, so it is forgotten even when unbindService
                // throws an exception not caught above.
                concurrentHashMap.remove(serviceConnection);
            }
            return;
        }

        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // unbind failures are ignored
        }
    }

    public final boolean bind(Context context, String description, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        boolean bindService;
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            // A stopped target returns false without binding; an unknown package name falls
            // through and the bind is still attempted.
            try {
                // 0x200000: the target application is in the stopped state
                if ((ApplicationHolder.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 0x200000) != 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {}
        }
        if (!(serviceConnection instanceof ServiceConnectionWrapper)) {
            ConcurrentHashMap concurrentHashMap = bindings;
            // putIfAbsent keeps the first entry, so binding the same connection twice leaves one
            // entry, and one unbind removes it.
            ServiceConnection existing = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (existing != null && serviceConnection != existing) {
                String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, description, intent.getAction());
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // The executor overload is used only on API 29 and later with a non-null executor;
                // otherwise the executor is ignored.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bindService = context.bindService(intent, flags, executor, serviceConnection);
                } else {
                    bindService = context.bindService(intent, serviceConnection, flags);
                }
            }
            catch (Throwable throwable) {
                // Two-argument remove drops the entry only while it still maps to this connection,
                // and then the failure is rethrown.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw throwable;
            }
            if (!bindService) {
                // A refused bind leaves no entry, so a later unbind goes straight to
                // context.unbindService.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                return false;
            }
        } else {
            if (executor == null) {
                executor = null;
            }
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bindService = context.bindService(intent, flags, executor, serviceConnection);
            } else {
                bindService = context.bindService(intent, serviceConnection, flags);
            }
        }
        return bindService;
    }
}
