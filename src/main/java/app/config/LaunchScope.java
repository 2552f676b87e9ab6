package app.config;

import android.content.Context;

/** What a launch runs in: the context of the screen it starts from. */
public final class LaunchScope<T> {
    public final class Scope {
        public final Context context;

        public Scope(Context context) {
            this.context = context;
        }
    }
}
