/*
 * Caches the result of its creator function in instance; synchronized get makes concurrent first
 * calls create it once.
 */
package com.ralnenor.screen_off;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one instance, created from the argument of the first get call; later calls return that
 * same instance whatever their argument.
 */
public class PreferencesProvider<T, A> {
    private final Function1<A, T> creator;
    private T instance;

    public PreferencesProvider(Function1<A, T> creator) {
        Intrinsics.checkParameterIsNotNull(creator, "creator");
        this.creator = creator;
    }

    public final synchronized T get(A arg) {
        // A null result is not cached: the next call runs the creator again.
        if (instance == null) {
            instance = creator.invoke(arg);
        }
        return instance;
    }
}
