/*
 * Lists a product's stock per branch, one row_estoque row per entry, showing the branch nickname
 * and the quantity. When a ProdutoModel was given through setProduto, quantities are formatted by
 * that product's getFormattedQuantidade; otherwise the quantity's own toString is shown.
 * setProduto does not notify the adapter, so rows already bound keep their text until they are
 * bound again.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.model.EstoqueModel;
import br.com.altavo.hipervendas.model.ProdutoModel;

import java.util.List;

public class EstoqueAdapter extends RecyclerView.Adapter<EstoqueAdapter.ViewHolderEstoque> {

    private List<EstoqueModel> mDataSet;
    private Context mContext;
    /**
     * Optional; null means quantities are shown unformatted.
     */
    private ProdutoModel produto;

    public void setProduto(ProdutoModel produto) {
        this.produto = produto;
    }

    public EstoqueAdapter(List<EstoqueModel> mDataSet, Context context) {
        this.mDataSet = mDataSet;
        this.mContext = context;
    }

    @Override
    public ViewHolderEstoque onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_estoque, parent, false);
        ViewHolderEstoque viewHolder = new ViewHolderEstoque(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolderEstoque holder, int position) {
        EstoqueModel estoqueModel = mDataSet.get(position);
        holder.mTextViewFilial.setText(estoqueModel.getFilial().getApelido());
        // The quantity must be non-null in either branch; only its display form depends on whether
        // a product was set.
        String quantidade = produto != null ?
                produto.getFormattedQuantidade(estoqueModel.getQuantidade()) :
                estoqueModel.getQuantidade().toString();
        holder.mTextViewQtd.setText(quantidade);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Static holder that caches the branch and quantity views once per inflated row.
     */
    static class ViewHolderEstoque extends RecyclerView.ViewHolder {

        private TextView mTextViewFilial;
        private TextView mTextViewQtd;

        private ViewHolderEstoque(View view) {
            super(view);
            mTextViewFilial = (TextView) view.findViewById(R.id.textViewFilial);
            mTextViewQtd = (TextView) view.findViewById(R.id.textViewQtd);
        }

    }
}
