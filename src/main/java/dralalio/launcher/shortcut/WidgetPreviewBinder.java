/*
 * Fills the widget preview layout of the pin dialog. It finds the icon and text views and the
 * pending request's provider info, then launches WidgetPreviewCoroutine on the activity with all
 * of them; unlike the shortcut preview, no view is filled here directly.
 */
package dralalio.launcher.shortcut;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import dralalio.launcher.R;

import app.config.BuildersKt;
import kotlin.jvm.functions.Function2;
import app.config.FunctionBase;
import app.config.PermissionHost;
import kotlin.Unit;

public final class WidgetPreviewBinder
    extends FunctionBase
    implements Function2 {

    public WidgetPreviewBinder(AddItemActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final AddItemActivity activity;

    @Override
    public Object invoke(Object o, Object o1) {
        final PermissionHost host = (PermissionHost) o;
        final View content = (View) o1;

        final AppCompatImageView iconImageView = content.findViewById(R.id.icon_image_view);
        final TextView contentTextView = content.findViewById(R.id.content_text_view);

        // The activity is passed as the context; the dialog builder uses this binder only for
        // app-widget requests.
        final AppWidgetProviderInfo providerInfo = activity.pinItemRequest.getAppWidgetProviderInfo(activity);

        BuildersKt.launch$default(activity, null, 0, new WidgetPreviewCoroutine(activity, providerInfo, host, iconImageView, contentTextView, null), 3, null);

        return Unit.INSTANCE;
    }
}
