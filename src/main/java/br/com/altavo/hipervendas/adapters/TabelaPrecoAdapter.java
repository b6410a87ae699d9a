/*
 * Shows a list of price-table entries in a RecyclerView, one row per model with a name and a
 * formatted price. The constructor keeps the given list and context by reference.
 * onCreateViewHolder inflates the row layout and caches its two text views in the inner holder,
 * onBindViewHolder fills them from the model at each position, and getItemCount reports the list's
 * current size.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.model.TabelaPrecoModel;

import java.util.List;

public class TabelaPrecoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TabelaPrecoModel> mDataSet;
    /**
     * The context is used only to reach string resources when formatting prices.
     */
    private Context mContext;

    public TabelaPrecoAdapter(List<TabelaPrecoModel> mDataSet, Context context) {
        this.mDataSet = mDataSet;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tabela, parent, false);
        return new ViewHolderTabelaPreco(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TabelaPrecoModel preco = mDataSet.get(position);
        // The cast holds because onCreateViewHolder creates only this holder type, whatever
        // viewType is.
        ViewHolderTabelaPreco viewHolderTabelaPreco = (ViewHolderTabelaPreco) holder;
        viewHolderTabelaPreco.mTextViewTabelaPreco.setText(preco.getNome());
        // The sale price is passed as the format argument of the price_tag string resource, so how
        // it is shown comes from that resource's pattern.
        viewHolderTabelaPreco.mTextViewValor.setText(mContext.getResources().getString(R.string.price_tag, preco.getPreco_venda_item()));
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private class ViewHolderTabelaPreco extends RecyclerView.ViewHolder {
        private TextView mTextViewTabelaPreco;
        private TextView mTextViewValor;

        private ViewHolderTabelaPreco(View itemView) {
            super(itemView);
            mTextViewTabelaPreco = itemView.findViewById(R.id.textViewTabelaPreco);
            mTextViewValor = itemView.findViewById(R.id.textViewValor);
        }

    }
}
