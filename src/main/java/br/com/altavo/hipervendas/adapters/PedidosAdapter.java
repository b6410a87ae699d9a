/*
 * Lists orders in a RecyclerView. Each row shows the order number, generation date, price, client
 * name and a status icon, and a discount strikes through the original price and shows the
 * discounted one. Tapping a row opens the detail screen. Tapping the three-dots icon opens a popup
 * menu, shaped by the order's status, that edits, duplicates, sends, cancels or shares the order.
 * Before leaving for another screen, the adapter raises the NeedReloadData flag so the caller can
 * refresh when it returns. Status changes go to a fresh database copy of the order first, are then
 * mirrored onto the in-memory row model, and the whole list is redrawn. Sending hands the stored
 * copy to PedidoController and updates the row again from its callback.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.activities.PedidoAddEditActivity;
import br.com.altavo.hipervendas.activities.PedidoDetailActivity;
import br.com.altavo.hipervendas.controllers.PedidoController;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.PedidoHelper;
import br.com.altavo.hipervendas.interfaces.NeedReloadData;
import br.com.altavo.hipervendas.interfaces.PedidoSendCallback;
import br.com.altavo.hipervendas.model.ClienteModel;
import br.com.altavo.hipervendas.model.PedidoModel;

import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class PedidosAdapter extends RecyclerView.Adapter<PedidosAdapter.ViewHolderPedido> {

    /**
     * Only the send action uses this, to pass the order on.
     */
    private final PedidoController pedidoController;
    private Context mContext;
    private List<PedidoModel> mDataSet;
    private RecyclerView mRecyclerView;
    /**
     * Shared flag, set to true before any action that leaves the list or adds an order, so the
     * owner knows to reload.
     */
    private NeedReloadData mNeedReloadData;
    /**
     * One listener instance is shared by every row. It finds the order through the clicked view's
     * tag, not through a position.
     */
    private View.OnClickListener mThreeDotsClick;
    private final PedidoAdapterActionsListener pedidoAdapterActionsListener;

    public PedidosAdapter(List<PedidoModel> mDataSet, Context context, RecyclerView recyclerView, NeedReloadData needReloadData, PedidoAdapterActionsListener pedidoAdapterActionsListener, PedidoController pedidoController) {
        this.pedidoAdapterActionsListener = pedidoAdapterActionsListener;
        this.mDataSet = mDataSet;
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mNeedReloadData = needReloadData;
        this.pedidoController = pedidoController;
        // Builds mThreeDotsClick before any row is bound, since onBindViewHolder attaches it.
        enableClicks();
    }

    @Override
    public ViewHolderPedido onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pedido, parent, false);
        return new ViewHolderPedido(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderPedido holder, int position) {
        PedidoModel pedidoModel = mDataSet.get(position);
        ClienteModel clienteModel = pedidoModel.getCliente();

        holder.mTextViewNumeroPedido.setText("Pedido " + PedidoHelper.getNumero(pedidoModel));
        holder.mTextViewData.setText(BaseHelper.formatDateTime.format(pedidoModel.getData_hora_geracao()));

        // The discount branch sets the strike-through flag, and the else branch clears it with &
        // ~. Both branches are needed because holders are recycled. A row that once showed a
        // discount would otherwise keep the struck price and the extra view after being rebound to
        // an undiscounted order.
        if (pedidoModel.getDesconto() > 0) {
            holder.mTextViewPreco.setText(mContext.getResources().getString(R.string.price_tag, pedidoModel.getPreco()));
            holder.mTextViewPreco.setPaintFlags(holder.mTextViewPreco.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mTextViewPrecoDesconto.setText(mContext.getResources().getString(R.string.price_tag, pedidoModel.getPrecoComDesconto()));
            holder.mTextViewPrecoDesconto.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewPrecoDesconto.setVisibility(View.GONE);
            holder.mTextViewPreco.setPaintFlags(holder.mTextViewPreco.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mTextViewPreco.setText(mContext.getResources().getString(R.string.price_tag, pedidoModel.getPreco()));
        }
        // A null client gets an empty name, so a recycled row never shows the previous order's
        // client.
        if (clienteModel != null) {
            holder.mTextViewCliente.setText(clienteModel.getNome());
        } else {
            holder.mTextViewCliente.setText("");
        }
        holder.mImageViewStatus.setImageResource(PedidoHelper.getIcon(pedidoModel));
        holder.mImageViewThreeDots.setOnClickListener(mThreeDotsClick);
        // The tag carries the order bound to this row, and the shared menu listener reads it. Each
        // rebind overwrites the tag, so the menu always acts on the order currently shown.
        holder.mImageViewThreeDots.setTag(pedidoModel);

        // A new lambda is set on each bind and captures this bind's pedidoModel. The detail screen
        // gets the order id under "param_pedido_id".
        holder.itemView.setOnClickListener(v -> {
            mNeedReloadData.setNeedReload(true);

            Intent i = new Intent(mContext, PedidoDetailActivity.class);
            i.putExtra("param_pedido_id", pedidoModel.getId());
            mContext.startActivity(i);
        });
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must call a notify method
     * itself. The rebuilt listener only reaches rows as they are bound again, but either listener
     * reads the order from the tag, so they behave the same.
     */
    public void setmDataSet(List<PedidoModel> mDataSet) {
        this.mDataSet = mDataSet;

        enableClicks();
    }

    private void enableClicks() {
        mThreeDotsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PedidoModel pedidoModel = (PedidoModel) v.getTag();

                // A view that was never bound has no tag, and no menu opens for it.
                if (pedidoModel == null) {
                    return;
                }

                PopupMenu popup = new PopupMenu(mContext, v);
                popup.inflate(R.menu.menu_pedido_detail);

                // The helper wraps the popup's own menu so that icons can be forced visible, and
                // the helper is what gets shown. Item clicks still reach the listener set on popup
                // below, because they are dispatched through that same menu, which the PopupMenu
                // created.
                MenuPopupHelper menuHelper = new MenuPopupHelper(mContext, (MenuBuilder) popup.getMenu(), v);

                // Adjusts the inflated items to the order's status before the menu is displayed.
                PedidoHelper.configMenu(popup.getMenu(), pedidoModel.getStatus());

                menuHelper.setForceShowIcon(true);
                menuHelper.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_edit:
                                // Flags a reload before opening the editor, so edits made there
                                // show up when the list comes back.
                                mNeedReloadData.setNeedReload(true);
                                Intent i = new Intent(mContext, PedidoAddEditActivity.class);
                                i.putExtra("param_pedido_id", pedidoModel.getId());
                                mContext.startActivity(i);
                                break;
                            case R.id.action_duplicar:
                                try {
                                    // getting another copy from the database for duplication
                                    PedidoModel retrievedPedidoModel = PedidoHelper.duplicatePedido(mContext, pedidoModel.getId());

                                    // The reload is flagged only after the copy succeeded. The
                                    // listener then receives the new order, not the one tapped.
                                    mNeedReloadData.setNeedReload(true);

                                    pedidoAdapterActionsListener.onPedidoDuplicated(retrievedPedidoModel);

                                } catch (SQLException e) {
                                    Timber.e(e, "error getting another copy for duplication");
                                    // On failure no reload is flagged, and only a Snackbar tells
                                    // the user.
                                    Snackbar.make(mRecyclerView, "Erro ao copiar.", Snackbar.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.action_enviar:
                                try {

                                    // Loads a fresh copy from the database, so the update writes
                                    // the stored fields and not this row's possibly stale model.
                                    // The row model then gets the same status, so the list matches
                                    // the database without reloading.
                                    PedidoModel pedidoModelBD = DatabaseHelper.getInstace(mContext).getPedidoDao().queryForId(pedidoModel.getId());
                                    pedidoModelBD.setStatus(PedidoModel.STATUS_AGUARDANDO_ENVIO);

                                    DatabaseHelper.getInstace(mContext).getPedidoDao().update(pedidoModelBD);

                                    pedidoModel.setStatus(PedidoModel.STATUS_AGUARDANDO_ENVIO);
                                    // Redraws every row. The popup has no position at hand, only
                                    // the tagged model.
                                    mRecyclerView.getAdapter().notifyDataSetChanged();

                                    PedidoSendCallback pedidoSendCallback = new PedidoSendCallback() {
                                        @Override
                                        public void onPedidoSend(boolean sucesso, boolean pedidoProcessadoNaApi, String codigoRemoto) {
                                            // Only a successful result changes the row. When
                                            // sucesso is false, the row keeps
                                            // STATUS_AGUARDANDO_ENVIO. The null checks cover a
                                            // RecyclerView or adapter that is gone by the time the
                                            // callback arrives.
                                            if (sucesso && mRecyclerView != null && mRecyclerView.getAdapter() != null) {

                                                // If the API processed the order, it becomes
                                                // STATUS_ENVIADO and stores the returned remote code
                                                // when one is given. Otherwise it becomes
                                                // STATUS_ERRO_ENVIO. These changes touch only the
                                                // in-memory row model; the callback itself writes
                                                // nothing to the database.
                                                if (pedidoProcessadoNaApi) {
                                                    pedidoModel.setStatus(PedidoModel.STATUS_ENVIADO);

                                                    if (codigoRemoto != null) {
                                                        pedidoModel.setCodigo_pedido_venda(codigoRemoto);
                                                    }
                                                } else {
                                                    pedidoModel.setStatus(PedidoModel.STATUS_ERRO_ENVIO);
                                                }

                                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    };

                                    // Passes the stored copy, which already carries the
                                    // waiting-to-send status, not the row model.
                                    pedidoController.replicarPedido(mContext, pedidoModelBD, pedidoSendCallback);
                                } catch (SQLException e) {
                                    // If queryForId or update throws, the row model keeps its old
                                    // status, because it is only changed after the update
                                    // succeeds.
                                    Timber.d(e);
                                    Snackbar.make(mRecyclerView, "Erro ao enviar.", Snackbar.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.action_cancelar:
                                try {

                                    // Follows the same load, update and mirror order as sending,
                                    // but with no remote step.
                                    PedidoModel pedidoModelBD = DatabaseHelper.getInstace(mContext).getPedidoDao().queryForId(pedidoModel.getId());
                                    pedidoModelBD.setStatus(PedidoModel.STATUS_CANCELADO);

                                    DatabaseHelper.getInstace(mContext).getPedidoDao().update(pedidoModelBD);

                                    pedidoModel.setStatus(PedidoModel.STATUS_CANCELADO);
                                    mRecyclerView.getAdapter().notifyDataSetChanged();

                                } catch (SQLException e) {
                                    Timber.d(e);
                                    Snackbar.make(mRecyclerView, "Erro ao cancelar.", Snackbar.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.action_share:
                                // Sharing is left entirely to the owner through the listener.
                                pedidoAdapterActionsListener.onPedidoShare(pedidoModel);
                                break;
                        }
                        // Returns true for every item, including ids the switch does not match, so
                        // the click always counts as handled.
                        return true;
                    }


                });
            }
        };

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Implemented by the owner for the two actions the adapter cannot finish alone: sharing an
     * order and showing a newly duplicated one.
     */
    public interface PedidoAdapterActionsListener {
        void onPedidoShare(PedidoModel pedidoModel);
        void onPedidoDuplicated(PedidoModel pedidoModel);
    }

    /**
     * Static, so it holds no reference to the adapter. It only caches the row's views, looked up
     * once per inflated layout.
     */
    public static class ViewHolderPedido extends RecyclerView.ViewHolder {

        private ImageView mImageViewStatus;
        private TextView mTextViewNumeroPedido;
        private TextView mTextViewCliente;
        private TextView mTextViewData;
        private TextView mTextViewPreco;
        private ImageView mImageViewThreeDots;
        private TextView mTextViewPrecoDesconto;

        private ViewHolderPedido(View v) {
            super(v);
            mImageViewStatus = (ImageView) v.findViewById(R.id.imageViewStatus);
            mTextViewNumeroPedido = (TextView) v.findViewById(R.id.textViewNumeroPedido);
            mTextViewCliente = (TextView) v.findViewById(R.id.textViewCliente);
            mTextViewData = (TextView) v.findViewById(R.id.textViewData);
            mTextViewPreco = (TextView) v.findViewById(R.id.textViewPreco);
            mImageViewThreeDots = (ImageView) v.findViewById(R.id.imageViewThreeDots);
            mTextViewPrecoDesconto = (TextView) v.findViewById(R.id.textViewPrecoDesconto);
        }
    }
}
