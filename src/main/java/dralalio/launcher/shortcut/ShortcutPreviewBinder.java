/*
 * Fills the shortcut preview layout of the pin dialog. The label text is set at once from a
 * ShortcutLabel built from the host's shortcutPreview settings and the request's ShortcutInfo,
 * while the icon is left to ShortcutIconCoroutine launched on the activity.
 */
package dralalio.launcher.shortcut;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import dralalio.launcher.R;

import app.config.BuildersKt;
import kotlin.jvm.functions.Function2;
import app.config.FunctionBase;
import common.LabelFormatter;
import app.config.PermissionHost;
import common.ShortcutLabel;
import kotlin.Unit;

public final class ShortcutPreviewBinder
    extends FunctionBase
    implements Function2 {

    public ShortcutPreviewBinder(AddItemActivity activity) {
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

        // getShortcutInfo is read from the stored request; the dialog builder uses this binder
        // only for shortcut requests.
        final ShortcutLabel shortcut = new ShortcutLabel(host.shortcutPreview, host.shortcutPreview.showLabel, activity.pinItemRequest.getShortcutInfo());

        contentTextView.setText(LabelFormatter.Companion.format(shortcut));

        // The same ShortcutLabel used for the text is passed on, so icon and label come from one
        // object.
        BuildersKt.launch$default(activity, null, 0, new ShortcutIconCoroutine(iconImageView, host, shortcut, null), 3, null);

        return Unit.INSTANCE;
    }
}
