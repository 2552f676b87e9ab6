/*
 * Single-argument callback that opens a fixed help article through UrlLauncher with the scope's
 * context, then returns Unit.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.view.View;

public final class PopupHelpClickHandler extends FunctionBase implements Function1 {

    public final LaunchScope<Object>.Scope scope;

    public PopupHelpClickHandler(LaunchScope<Object>.Scope scope) {
        super(1);
        this.scope = scope;
    }

    @Override
    public Object invoke(Object p1) {
        // The cast throws if the argument is not a View.
        View view = (View) p1;
        UrlLauncher.open(scope.context,
                "https://help.app.example/article/115-pop-ups");
        return Unit.INSTANCE;
    }
}
