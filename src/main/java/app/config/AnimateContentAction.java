/*
 * Callback that takes the dialog host and its new content view, and starts ShowContentAction in
 * the host's coroutine scope with the stored switch flag and layout id.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import android.view.View;

public final class AnimateContentAction extends FunctionBase implements Function2 {
    public final boolean viewSwitch;
    public final int resId;

    public AnimateContentAction(final boolean viewSwitch, final int resId) {
        super(2);
        this.viewSwitch = viewSwitch;
        this.resId = resId;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        DialogPresenter presenter = (PermissionHost) p1;
        View view = (View) p2;
        // The coroutine is launched and not awaited, so invoke returns before the content is
        // shown.
        BuildersKt.launch(presenter.scope, null, 0, new ShowContentAction(viewSwitch, view, resId, null), 3, null);
        return Unit.INSTANCE;
    }
}
