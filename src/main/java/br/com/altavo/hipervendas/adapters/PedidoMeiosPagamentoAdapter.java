/*
 * Shows the payment methods of an order as RecyclerView rows, each with the finalizer's name, an
 * installment line and a delete icon. Binding reads the caller's list by position. The constructor
 * builds one click listener, and every row's delete view shares it. A click maps the row back to
 * its list index, deletes that model through the database DAO and then notifies the callback.
 * Removing the item from the list and refreshing the rows is left to the caller.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.interfaces.PedidoMeioPagamentoDeleted;
import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class PedidoMeiosPagamentoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PedidoMeioPagamentoModel> mDataSet;
    private RecyclerView mRecyclerView;
    private View.OnClickListener mDeleteClick;
    private PedidoMeioPagamentoDeleted mPedidoMeioPagamentoDeleted;

    public PedidoMeiosPagamentoAdapter(List<PedidoMeioPagamentoModel> p_list_meios_pagamento, Context p_context, RecyclerView recyclerView, PedidoMeioPagamentoDeleted pedidoMeioPagamentoDeleted) {
        mDataSet = p_list_meios_pagamento;
        mContext = p_context;
        mRecyclerView = recyclerView;
        mPedidoMeioPagamentoDeleted = pedidoMeioPagamentoDeleted;

        // This must run before any row is bound, because onBindViewHolder attaches mDeleteClick
        // and would otherwise attach null.
        enableClicks();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_meios_pagamentos, parent, false);

        return new ViewHolderMeioPagamento(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PedidoMeioPagamentoModel mPedidoMeioPagamentoModel = mDataSet.get(position);

        ViewHolderMeioPagamento mViewHolderMeioPagamento = (ViewHolderMeioPagamento) holder;

        mViewHolderMeioPagamento.mTextViewTipo.setText(mPedidoMeioPagamentoModel.getFinalizador().getNome());

        int qt_parcelas = mPedidoMeioPagamentoModel.getNumero_parcelas();
        double total = mPedidoMeioPagamentoModel.getValor();

        // Shows the value of one installment: the total divided by the count. For example, 3
        // installments and a total of 150.0 show "3x R$ " followed by 50.0 formatted by
        // realFormat. The division is done in double, so a count of 0 gives Infinity or NaN
        // instead of throwing.
        mViewHolderMeioPagamento.mTextViewValor.setText(qt_parcelas + "x R$ " + BaseHelper.realFormat.format(total / qt_parcelas));

        mViewHolderMeioPagamento.mImageViewDelete.setOnClickListener(mDeleteClick);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private void enableClicks() {
        mDeleteClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes the delete view is a direct child of the row's root view. That parent is
                // the child the RecyclerView tracks, and getChildLayoutPosition turns it into an
                // index into mDataSet.
                View v = (View) view.getParent();

                int position = mRecyclerView.getChildLayoutPosition(v);

                PedidoMeioPagamentoModel mPedidoMeioPagamentoModel = mDataSet.get(position);

                try {
                    // The model stays in mDataSet after the delete. Only onMeioPagamentoDeleted
                    // gives the caller the chance to drop it and refresh.
                    DatabaseHelper.getInstace(mContext).getPedidoMeioPagamentoDao().delete(mPedidoMeioPagamentoModel);

                    mPedidoMeioPagamentoDeleted.onMeioPagamentoDeleted();

                } catch (SQLException e) {
                    // A failed delete is only logged, and the callback is skipped, so the list
                    // stays as it was.
                    Timber.d(e);
                }
            }
        };
    }

    /**
     * Looks up the three row views once for each inflated layout. The delete view is kept as a
     * plain View because it only needs a click listener.
     */
    private class ViewHolderMeioPagamento extends RecyclerView.ViewHolder {

        private TextView mTextViewTipo;
        private TextView mTextViewValor;
        private View mImageViewDelete;

        private ViewHolderMeioPagamento(View v) {
            super(v);

            mTextViewTipo = (TextView) v.findViewById(R.id.textViewTipo);
            mTextViewValor = (TextView) v.findViewById(R.id.textViewValor);
            mImageViewDelete = v.findViewById(R.id.imageViewDelete);
        }
    }
}
