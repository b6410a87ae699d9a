/*
 * Binds order items read-only into detail rows with name, quantity line, net unit price, discount
 * breakdown, variation, optional note and final value. When the parent order has a discount, the
 * unit discount is divided by the item quantity for the net price and percent, and the final value
 * comes from getValorItemComDescontoUnitario. There is no editing or click handling.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.ProdutoHelper;
import br.com.altavo.hipervendas.model.PedidoItemModel;
import br.com.altavo.hipervendas.model.PedidoModel;

import java.util.List;

public class PedidoDetailItemAdapter extends RecyclerView.Adapter<PedidoDetailItemAdapter.ViewHolderPedidoItem> {

    /**
     * Held by reference; getItemCount reads its current size, so the caller must notify changes.
     */
    private List<PedidoItemModel> mDataSet;
    private  Context mContext;

    public PedidoDetailItemAdapter(List<PedidoItemModel> dataSet, Context context) {
        mDataSet = dataSet;
        mContext = context;
    }

    /**
     * Static, since it only holds view lookups.
     */
    static class ViewHolderPedidoItem extends RecyclerView.ViewHolder {
        private TextView mTextViewLine2;
        private TextView mTextViewLine3;
        private TextView mTextViewNome;
        private TextView mTextViewValorDe;
        private TextView mTextViewValorPor;

        private final TextView mTextViewObservacao;

        private ViewHolderPedidoItem(View view) {
            super(view);

            mTextViewNome = view.findViewById(R.id.textViewNome);
            mTextViewLine2 = view.findViewById(R.id.textViewCodigo);
            mTextViewObservacao = view.findViewById(R.id.textViewObservacaoItem);
            mTextViewLine3 = view.findViewById(R.id.textViewQuantidade);
            mTextViewValorDe = view.findViewById(R.id.textViewValorDe);
            // Strike-through marks the full price as the crossed-out value.
            mTextViewValorDe.setPaintFlags(mTextViewValorDe.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTextViewValorPor = view.findViewById(R.id.textViewValorPor);
        }
    }

    @Override
    public ViewHolderPedidoItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_pedido_item_detail, parent, false);

        return new ViewHolderPedidoItem(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderPedidoItem holder, int position) {
        final PedidoItemModel item = mDataSet.get(position);
        // The item's order must be non-null, as getDesconto is called on it in every bind.
        final PedidoModel pedido = mDataSet.get(position).getPedido();

        holder.mTextViewNome.setText(item.getNome());
        StringBuilder line2 = new StringBuilder();
        StringBuilder quantityBuilder = new StringBuilder();
        final String quantity = item.getFormattedQuantidade();
        // The multiplier branch ignores the order discount and uses the multiplier discount
        // directly.
        if (item.getMultiplicador() != null) {
            quantityBuilder.append(item.getFormattedQuantidade())
                    .append(" ")
                    .append(item.getMultiplicador().getSigla())
                    .append(" (")
                    .append(item.getFormattedQuantidadeComMultiplicador())
                    .append(item.getProduto().getUnidade_medida().getSigla())
                    .append(") x R$")
                    .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador() - item.getValorDescontoUnitarioMultiplicador()));
        }  else {
            quantityBuilder.append(quantity)
                    .append(" ")
                    .append(item.getProduto().getUnidade_medida().getSigla())
                    .append(" x R$");
            // With an order discount, the unit discount is divided by the quantity: unit 10.00,
            // discount 6.00, quantity 3 gives 10 - 2 = 8.00.
            if(pedido.getDesconto() > 0){
                quantityBuilder
                        .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador() - (item.getValor_desconto_unitario()/item.getQuantidade())));
            } else {
                quantityBuilder
                        .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador() - item.getValor_desconto_unitario()));
            }
        }

        // The percent uses the same split: that example gives 100 - 800 / 10 = 20. Without an
        // order discount, gross 10.00 and discount 2.50 give 25.
        if (item.getValor_desconto_unitario() > 0) {
            holder.mTextViewValorDe.setVisibility(View.VISIBLE);
            holder.mTextViewValorDe.setText(BaseHelper.realFormat.format(item.getValorCheioItem()));
            quantityBuilder.append(" (Bruto R$")
                    .append(BaseHelper.realFormat.format(item.getValorUnitarioMultiplicador()))
                    .append(" - desc. ")
                    .append(BaseHelper.percentFormat.format(
                            pedido.getDesconto() > 0 ?
                                    100 -
                                    (
                                        (item.getValorUnitarioMultiplicador() - (item.getValor_desconto_unitario()/item.getQuantidade())) * 100
                                    ) / item.getValorUnitarioMultiplicador() :
                                    100 -
                                    (
                                        (
                                            (item.getValorUnitarioMultiplicador() - item.getValor_desconto_unitario())
                                                * 100
                                        ) / item.getValorUnitarioMultiplicador()
                                    )
                            )
                    )
                    .append("%)");
        } else {
            holder.mTextViewValorDe.setVisibility(View.GONE);
        }

        // line2 stays empty when there is no variation, and it is set on every bind, so recycled
        // rows are cleared.
        if (ProdutoHelper.isMultiplasOpcoes(item.getProduto()) && item.getGrade() != null) {
            line2.append("Variação: ").append(item.getGrade().getNome());
        }

        String observacao = item.getObservacao();
        // The note is shown as plain text and hidden when empty; it must be non-null.
        holder.mTextViewObservacao.setText("Observação: " + observacao);
        holder.mTextViewObservacao.setVisibility(observacao.isEmpty() ? View.GONE : View.VISIBLE);

        holder.mTextViewLine2.setText(line2.toString());
        holder.mTextViewLine3.setText(quantityBuilder.toString());
        // The final value follows the same order-discount split as the unit price above.
        if(pedido.getDesconto() > 0){
            holder.mTextViewValorPor.setText(BaseHelper.realFormat.format(item.getValorItemComDescontoUnitario()));
        }else {
            holder.mTextViewValorPor.setText(BaseHelper.realFormat.format(item.getValorItem()));
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
