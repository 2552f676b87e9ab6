package app.config;

import android.view.View;

/**
 * Attaches the content's view handler to the clicked row's item view.
 */
public final class NiagaraClickListener implements Row.RowClickListener {
    public final Content.ContentParams $niagaraParams;

    public NiagaraClickListener(Content.ContentParams contentParams) {
        $niagaraParams = contentParams;
    }

    @Override
    public final boolean onClick(Row row, RowAdapter.ViewHolder holder) {
        View view = holder.itemView;
        $niagaraParams.viewHandler.attach(view);
        return false;
    }
}
