/*
 * Row click handler that attaches the Niagara content's view handler to the clicked row's item
 * view and then returns false.
 */
package app.config;

public final class NiagaraClickListener implements Row.RowClickListener {
    public final Content.ContentParams params;

    public NiagaraClickListener(Content.ContentParams contentParams) {
        params = contentParams;
    }

    @Override
    public final boolean onClick(Row row, RowAdapter.ViewHolder holder) {
        params.viewHandler.attach(holder.itemView);
        return false;
    }
}
