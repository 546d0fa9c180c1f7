/*
 * Adapts a single Kotlin function to Android's Application.ActivityLifecycleCallbacks. The
 * function is stored once at construction and is the only state. It receives each activity as that
 * activity is created. Every other lifecycle event only null-checks its arguments and does nothing
 * more.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private final Function1<Activity, Unit> callback;

    public ActivityLifecycleListener(Function1<? super Activity, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The cast removes the wildcard so the stored function can be called with an Activity.
        // This holds because a function that accepts any supertype of Activity also accepts an
        // Activity.
        this.callback = (Function1<Activity, Unit>) callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // savedInstanceState is neither checked nor passed on, so the callback cannot tell a first
        // launch from a recreation.
        callback.invoke(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // Unlike the other hooks, a null outState also throws here.
        Intrinsics.checkParameterIsNotNull(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }
}
