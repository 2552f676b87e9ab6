/*
 * Styles a view's header text with the provider's typeface, makes it fully transparent, then
 * launches a block on the main dispatcher that works on that text view for the given permission
 * host.
 */
package app.config;

import kotlinx.coroutines.Dispatchers;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class HeaderTextStyler extends Lambda implements Function2 {

    public final FontProvider fontProvider;

    public HeaderTextStyler(FontProvider fontProvider) {
        super(2);
        this.fontProvider = fontProvider;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        PermissionHost permissionHost = (PermissionHost) o;
        TextView headerTextView = ((View) o1).findViewById(dralalio.launcher.R.id.header_text_view);

        HeaderTextUpdateBlock newUpdateBlock = new HeaderTextUpdateBlock(
                permissionHost, headerTextView, Dispatchers.getMain(), this.fontProvider, null
        );

        headerTextView.setTypeface(this.fontProvider.getTypeface());
        headerTextView.setAlpha(0.0f);

        // Launched only after the typeface and zero alpha are set, so the block starts from that
        // state; the host's context is the launch scope.
        BuildersKt.launch(permissionHost.context, null, 0, newUpdateBlock, 3, null);

        return Unit.INSTANCE;
    }
}
