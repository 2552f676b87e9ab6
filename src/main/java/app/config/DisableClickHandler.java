/*
 * Click callback for the negative button of an enable/disable dialog. If the feature was enabled
 * when the handler was built, it calls toggleListener with false to switch it off. Otherwise it
 * calls clickListener with just the host. A null listener makes the click do nothing, and the
 * clicked view is ignored.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.view.View;

public final class DisableClickHandler extends FunctionBase implements Function2 {
    public final boolean enabled;
    public final Function2<PermissionHost, Boolean, Unit> toggleListener;
    public final Function1<PermissionHost, Unit> clickListener;

    public DisableClickHandler(final boolean enabled, final Function2<? super PermissionHost, ? super Boolean, Unit> toggleListener, final Function1<? super PermissionHost, Unit> clickListener) {
        super(2);
        this.enabled = enabled;
        this.toggleListener = (Function2<PermissionHost, Boolean, Unit>) toggleListener;
        this.clickListener = (Function1<PermissionHost, Unit>) clickListener;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        PermissionHost host = (PermissionHost) p1;
        View view = (View) p2;
        // enabled is fixed at construction, so the branch follows the state the dialog was built
        // with, not any later change.
        if (enabled) {
            Function2<PermissionHost, Boolean, Unit> callback = toggleListener;
            if (callback != null) {
                callback.invoke(host, false);
            }
        } else {
            Function1<PermissionHost, Unit> callback = clickListener;
            if (callback != null) {
                callback.invoke(host);
            }
        }

        return Unit.INSTANCE;
    }
}
