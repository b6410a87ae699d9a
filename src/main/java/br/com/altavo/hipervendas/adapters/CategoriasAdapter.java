/*
 * Shows categories in a RecyclerView, one row_categoria row each, with the category name, a "Qtde
 * " product count and an icon showing whether it is selected. The list is held as given, so when
 * the caller changes it, for example toggling a selection, rows change only after the caller
 * notifies the adapter.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.model.CategoriaModel;

import java.util.List;

public class CategoriasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, kept by reference; the adapter only reads it.
     */
    private List<CategoriaModel> mDataSet;
    private Context mContext;

    public CategoriasAdapter(List<CategoriaModel> mDataSet, Context context) {
        this.mDataSet = mDataSet;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_categoria, parent, false);
        ViewHolderCategoria viewHolder = new ViewHolderCategoria(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoriaModel categoriaModel = mDataSet.get(position);
        ViewHolderCategoria viewHolder = (ViewHolderCategoria) holder;
        viewHolder.mTextViewNome.setText(categoriaModel.getNome());
        // A category with 12 products shows "Qtde 12".
        viewHolder.mTextViewQtd.setText("Qtde " + categoriaModel.getQuantidadeProdutos());
        // Both branches set the icon because rows are recycled; a reused row would otherwise keep
        // the check from the category it showed before.
        if (mDataSet.get(position).getSelected()) {
            viewHolder.mImageView.setImageResource(R.drawable.ic_check_green_24dp);
        } else {
            viewHolder.mImageView.setImageResource(R.drawable.ic_control_point_black_24dp);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Looks up the row's name, count and icon views once per inflated row.
     */
    private class ViewHolderCategoria extends RecyclerView.ViewHolder {

        private TextView mTextViewNome;
        private TextView mTextViewQtd;
        private ImageView mImageView;

        private ViewHolderCategoria(View view) {
            super(view);
            mTextViewNome = (TextView) view.findViewById(R.id.textViewNome);
            mTextViewQtd = (TextView) view.findViewById(R.id.textViewQtd);
            mImageView = (ImageView) view.findViewById(R.id.imageView);
        }

    }
}
