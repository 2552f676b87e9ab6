/*
 * Close action of the pin dialog: it finishes the activity unless the widget confirm path has
 * cleared finishOnDismiss to keep it open.
 */
package dralalio.launcher.shortcut;

import dralalio.launcher.dialog.DialogEvent;

import kotlin.jvm.functions.Function2;
import app.config.FunctionBase;
import app.config.PermissionHost;
import kotlin.Unit;

public final class DismissHandler
    extends FunctionBase
    implements Function2 {

    public DismissHandler(AddItemActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final AddItemActivity activity;

    @Override
    public Object invoke(Object o, Object o1) {
        final PermissionHost host = (PermissionHost) o;
        final DialogEvent event = (DialogEvent) o1;

        // The host and event arguments are cast but unused; only the flag decides.
        if (activity.finishOnDismiss) {
            activity.finish();
        }

        return Unit.INSTANCE;
    }
}
