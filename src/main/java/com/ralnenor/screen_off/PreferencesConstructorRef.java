/*
 * Lets the Preferences(Context) constructor be passed around as a one-argument Kotlin function. It
 * reports its name, owner and JVM signature for reflection. invoke builds a new Preferences from
 * its argument, and one shared instance serves all callers.
 */
package com.ralnenor.screen_off;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

// Function reference to the Preferences(Context) constructor
final class PreferencesConstructorRef extends FunctionReference implements Function1 {
    public static final PreferencesConstructorRef instance = new PreferencesConstructorRef();

    PreferencesConstructorRef() {
        // Arity 1 matches the single Context parameter.
        super(1);
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(Preferences.class);
    }

    @Override
    public final String getSignature() {
        // The JVM descriptor takes one Context and returns void, as constructors do.
        return "<init>(Landroid/content/Context;)V";
    }

    @Override
    public final Preferences invoke(Object context) {
        Intrinsics.checkParameterIsNotNull(context, "p1");
        // A null argument throws just above this line. An argument that is not a Context fails
        // this cast with ClassCastException.
        return new Preferences((Context) context);
    }
}
