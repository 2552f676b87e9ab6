package app.config;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The button of an upgrade offer: a click hands the clicked view to the offer. */
public final class ContentHolder extends FunctionBase implements Function2 {
    public final FlagRepository.ContentParams params;

    public ContentHolder(FlagRepository.ContentParams params) {
        super(2);
        this.params = params;
    }

    @Override
    public Object invoke(Object host, Object view) {
        params.viewHandler.attach((View) view);
        return Unit.INSTANCE;
    }
}
