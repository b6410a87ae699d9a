/*
 * Lists the selected categories as buttons labelled with each category's name, one
 * row_categoria_selected row per entry. The list is held by reference and only read, so the caller
 * must notify the adapter after changing it.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.model.CategoriaModel;

import java.util.List;

public class CategoriasSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, in display order.
     */
    private List<CategoriaModel> mDataSet;
    private Context mContext;

    public CategoriasSelectedAdapter(List<CategoriaModel> mDataSet, Context context) {
        this.mDataSet = mDataSet;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_categoria_selected, parent, false);
        ViewHolderCategoria viewHolder = new ViewHolderCategoria(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoriaModel categoriaModel = mDataSet.get(position);
        ViewHolderCategoria viewHolder = (ViewHolderCategoria) holder;
        // Only the label is set; no click handling is attached to the button here.
        viewHolder.mButtonCategoria.setText(categoriaModel.getNome());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Holds the button looked up once per inflated row.
     */
    private class ViewHolderCategoria extends RecyclerView.ViewHolder {

        private Button mButtonCategoria;

        private ViewHolderCategoria(View view) {
            super(view);
            mButtonCategoria = (Button) view.findViewById(R.id.buttonCategoria);
        }

    }
}
