package com.garlelio.fl;

import android.app.Application;

/**
 * Gives the running Application to code that holds no context.
 */
public class AppGlobals {

    /**
     * Asks the framework's ActivityThread for the application of this process.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
