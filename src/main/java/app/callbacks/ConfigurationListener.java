/*
 * Wraps a Kotlin function as Android ComponentCallbacks, so the function receives each new
 * Configuration that onConfigurationChanged is given. onLowMemory is a no-op.
 */
package app.callbacks;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigurationListener implements ComponentCallbacks {
    private final Function1<Configuration, Unit> callback;

    public ConfigurationListener(Function1<? super Configuration, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = (Function1<Configuration, Unit>) callback;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration throws before the callback is reached.
        Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
        callback.invoke(newConfig);
    }

    @Override
    public void onLowMemory() {}
}
