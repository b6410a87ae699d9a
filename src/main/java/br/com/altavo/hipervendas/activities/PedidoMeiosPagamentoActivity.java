/*
 * Lets the user split an order's total across six payment methods and saves the chosen split. Each
 * method is backed by one PedidoMeioPagamentoModel tied to a fixed finalizer id. onCreate reads
 * the order id and total from the intent, then initView wires the views and calls loadMeios, which
 * fills the form from the order's stored rows. mMeiosPagamento is the shared state: checkboxes add
 * or remove models from it, text watchers write typed amounts and installment counts into the
 * models, and calcSaldo sums it against the total to refresh the balance label. done writes or
 * deletes each model depending on list membership, reloads, and returns RESULT_OK once the balance
 * is zero or the user chooses to leave.
 */
package br.com.altavo.hipervendas.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.dao.PedidoMeioPagamentoDao;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.CustomEditText;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.MeiosPagamentoHelper;
import br.com.altavo.hipervendas.helpers.MoneyHelper;
import br.com.altavo.hipervendas.model.FinalizadorModel;
import br.com.altavo.hipervendas.model.PedidoMeioPagamentoModel;
import br.com.altavo.hipervendas.model.PedidoModel;

import java.sql.SQLException;
import java.util.ArrayList;

import timber.log.Timber;

public class PedidoMeiosPagamentoActivity extends AppCompatActivity {

	/**
	 * Intent extra keys: the caller puts the order id as an int under the first and the order
	 * total as a double under the second.
	 */
	public static final String PARAM_PEDIDO_ID = "param_pedido_id";
	public static final String PARAM_PEDIDO_TOTAL = "param_pedido_total";

	private int mPedidoId;
    private Double mPedidoTotal;

	private PedidoMeioPagamentoDao mMeioPagamentoDao;
	/**
	 * The payment entries currently selected for the order; calcSaldo sums their valor, and save
	 * uses membership here to decide between writing and deleting a row.
	 */
	private ArrayList<PedidoMeioPagamentoModel> mMeiosPagamento;

    private View mImageViewClose;
    private View mImageViewOk;
    private View mButtonDone;

    private TextView mTextViewSaldo;
	private TextView mTextViewValorPedido;

	private CheckBox mCheckBoxDinheiro;
	private CheckBox mCheckBoxCartaoCredito;
	private CheckBox mCheckBoxCartaoDebito;
	private CheckBox mCheckBoxCrediario;
	private CheckBox mCheckBoxCheque;
	private CheckBox mCheckBoxPix;

	private CustomEditText mEditTextDinheiroValor;
	private CustomEditText mEditTextCartaoCreditoValor;
	private CustomEditText mEditTextCartaoDebitoValor;
	private CustomEditText mEditTextCrediarioValor;
	private CustomEditText mEditTextChequeValor;
	private CustomEditText mEditTextPixValor;

	private CustomEditText mEditTextCartaoCreditoParcelas;
	private CustomEditText mEditTextCartaoDebitoParcelas;
	private CustomEditText mEditTextCrediarioParcelas;
	private CustomEditText mEditTextChequeParcelas;
	private TextView mTextViewCartaoCreditoValorParcelas;
	private TextView mTextViewCartaoDebitoValorParcelas;
	private TextView mTextViewCrediarioValorParcelas;
	private TextView mTextViewChequeParcelas;

	/**
	 * One model per payment method: either a fresh unsaved template built in loadMeios or the
	 * stored row for that finalizer id, and the same instance the value and installment watchers
	 * write into.
	 */
	private PedidoMeioPagamentoModel mDinheiro;
	private PedidoMeioPagamentoModel mCartaoCredito;
	private PedidoMeioPagamentoModel mCartaoDebito;
	private PedidoMeioPagamentoModel mCrediario;
	private PedidoMeioPagamentoModel mCheque;
	private PedidoMeioPagamentoModel mPix;

	private AlertDialog.Builder mAlertBuilder;

	/**
	 * Watchers stored by finalizer id, so each field keeps at most one value watcher and one
	 * installment watcher even when loadMeios registers one twice in a load.
	 */
	private SparseArray<TextWatcher> valorWatchersSparse = new SparseArray<>();
	private SparseArray<TextWatcher> parcelaWatchersSparse = new SparseArray<>();
	private MoneyHelper moneyHelper =  new MoneyHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido_meios_pagamento);

        Bundle bundle = getIntent().getExtras();

        // A missing extras bundle or an id of 0 (the getInt default) means there is no order to
        // edit, so the screen is closed.
        if (bundle != null) {
			mPedidoId = bundle.getInt(PARAM_PEDIDO_ID, 0);
			mPedidoTotal = bundle.getDouble(PARAM_PEDIDO_TOTAL, 0);

			if (mPedidoId == 0) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}

		initView();
	}

	private void initView() {

		mImageViewClose = findViewById(R.id.imageViewClose);
		mImageViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PedidoMeiosPagamentoActivity.this.onBackPressed();
			}
		});

		// Shared by the OK icon and the done button, so both run the same save-and-check flow.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		};

		mImageViewOk = findViewById(R.id.imageViewOk);
		mImageViewOk.setOnClickListener(onClickListener);

		mButtonDone = findViewById(R.id.buttonDone);
		mButtonDone.setOnClickListener(onClickListener);

		mEditTextDinheiroValor = findViewById(R.id.editTextDinheiroValor);
		mEditTextCartaoCreditoValor = findViewById(R.id.editTextCartaoCreditoValor);
		mEditTextCartaoDebitoValor = findViewById(R.id.editTextCartaoDebitoValor);
		mEditTextCrediarioValor = findViewById(R.id.editTextCrediarioValor);
		mEditTextChequeValor = findViewById(R.id.editTextChequeValor);
		mEditTextPixValor = findViewById(R.id.editTextPixValor);

		// Allows digits, both separators and the characters of the "R$" prefix, so the formatted
		// text the code writes back into these fields can still be edited by hand.
		mEditTextDinheiroValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,R$"));
		mEditTextCartaoCreditoValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,R$"));
		mEditTextCartaoDebitoValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,R$"));
		mEditTextCrediarioValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,R$"));
		mEditTextChequeValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,R$"));
		mEditTextPixValor.setKeyListener(DigitsKeyListener.getInstance("0123456789.,R$"));

		mEditTextCartaoCreditoParcelas = findViewById(R.id.editTextCartaoCreditoParcelas);
		mEditTextCartaoDebitoParcelas = findViewById(R.id.editTextCartaoDebitoParcelas);
		mEditTextCrediarioParcelas = findViewById(R.id.editTextCrediarioParcelas);
		mEditTextChequeParcelas = findViewById(R.id.editTextChequeParcelas);

		mTextViewCartaoCreditoValorParcelas = findViewById(R.id.textViewCartaoCreditoValorParcelas);
		mTextViewCartaoDebitoValorParcelas = findViewById(R.id.textViewCartaoDebitoValorParcelas);
		mTextViewCrediarioValorParcelas = findViewById(R.id.textViewCrediarioValorParcelas);
		mTextViewChequeParcelas = findViewById(R.id.textViewChequeParcelas);

		// Installment watchers are attached before loadMeios, so the installment labels are
		// recalculated when loadMeios fills in stored amounts and counts.
		calcParcelas(mEditTextCartaoCreditoValor, mEditTextCartaoCreditoParcelas, mTextViewCartaoCreditoValorParcelas);
		calcParcelas(mEditTextCartaoDebitoValor, mEditTextCartaoDebitoParcelas, mTextViewCartaoDebitoValorParcelas);
		calcParcelas(mEditTextCrediarioValor, mEditTextCrediarioParcelas, mTextViewCrediarioValorParcelas);
		calcParcelas(mEditTextChequeValor, mEditTextChequeParcelas, mTextViewChequeParcelas);

		mTextViewValorPedido = findViewById(R.id.textViewValorPedido);
		mTextViewValorPedido.setText("R$" + BaseHelper.realFormat.format(mPedidoTotal));

		mTextViewSaldo = findViewById(R.id.textViewSaldo);

		mCheckBoxDinheiro = findViewById(R.id.checkBoxDinheiro);
		mCheckBoxCartaoCredito = findViewById(R.id.checkBoxCartaoCredito);
		mCheckBoxCartaoDebito = findViewById(R.id.checkBoxCartaoDebito);
		mCheckBoxCrediario = findViewById(R.id.checkBoxCrediario);
		mCheckBoxCheque = findViewById(R.id.checkBoxCheque);
		mCheckBoxPix = findViewById(R.id.checkBoxPix);

		// Runs before the checkbox listeners below are attached, so the setChecked(true) calls
		// inside loadMeios do not run the add logic a second time on the first load.
		loadMeios();

		mCheckBoxDinheiro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

				mEditTextDinheiroValor.setEnabled(checked);

				// Resetting the text passes through the field's value watcher, so the model's
				// valor follows the reset before the balance is recomputed.
				mEditTextDinheiroValor.setText("R$0,00");

				if(checked) {

					// The balance is taken before this model joins the list, so it is what the
					// other methods leave unpaid. For example, with a total of 150 and 100 already
					// entered elsewhere, saldo is 50, and this method is preset to 50, bringing
					// the balance to 0.
					double saldo = calcSaldo();
					mDinheiro.setValor(Math.max(saldo, 0));
					addMeio(mDinheiro);

					// The field is only pre-filled when something is still owed; otherwise it
					// keeps the reset text.
					if(saldo > 0) {
						mEditTextDinheiroValor.setText("R$" + BaseHelper.realFormat.format(saldo));
					}
				} else {
					removeMeio(mDinheiro);
				}
			}
		});

		// Same flow as the first checkbox, except that the installment field is enabled or
		// disabled along with the amount.
		mCheckBoxCartaoCredito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mEditTextCartaoCreditoValor.setEnabled(isChecked);
				mEditTextCartaoCreditoParcelas.setEnabled(isChecked);

				mEditTextCartaoCreditoValor.setText("R$0,00");

				if(isChecked) {

					double saldo = calcSaldo();
					mCartaoCredito.setValor(Math.max(saldo, 0));
					addMeio(mCartaoCredito);

					if(saldo > 0 ) {
						mEditTextCartaoCreditoValor.setText("R$" + BaseHelper.realFormat.format(saldo));
					}
				} else {
					removeMeio(mCartaoCredito);
				}
			}
		});

		mCheckBoxCartaoDebito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mEditTextCartaoDebitoValor.setEnabled(isChecked);
				mEditTextCartaoDebitoParcelas.setEnabled(isChecked);

				mEditTextCartaoDebitoValor.setText("R$0,00");

				if(isChecked) {

					double saldo = calcSaldo();
					mCartaoDebito.setValor(Math.max(saldo, 0));
					addMeio(mCartaoDebito);

					if(saldo > 0 ) {
						mEditTextCartaoDebitoValor.setText("R$" + BaseHelper.realFormat.format(saldo));
					}
				} else {
					removeMeio(mCartaoDebito);
				}
			}
		});

		mCheckBoxCrediario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mEditTextCrediarioValor.setEnabled(isChecked);
				mEditTextCrediarioParcelas.setEnabled(isChecked);

				mEditTextCrediarioValor.setText("R$0,00");

				if(isChecked) {

					double saldo = calcSaldo();
					mCrediario.setValor(Math.max(saldo, 0));
					addMeio(mCrediario);

					if(saldo > 0 ) {
						mEditTextCrediarioValor.setText("R$" + BaseHelper.realFormat.format(saldo));
					}
				} else {
					removeMeio(mCrediario);
				}
			}
		});

		mCheckBoxCheque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mEditTextChequeValor.setEnabled(isChecked);
				mEditTextChequeParcelas.setEnabled(isChecked);

				mEditTextChequeValor.setText("R$0,00");

				if(isChecked) {

					double saldo = calcSaldo();
					mCheque.setValor(Math.max(saldo, 0));
					addMeio(mCheque);

					if(saldo > 0 ) {
						mEditTextChequeValor.setText("R$" + BaseHelper.realFormat.format(saldo));
					}
				} else {
					removeMeio(mCheque);
				}
			}
		});

		mCheckBoxPix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Pix has no installment field, so only the amount is toggled and its model keeps
				// numero_parcelas at 1.
				mEditTextPixValor.setEnabled(isChecked);

				mEditTextPixValor.setText("R$0,00");

				if(isChecked) {

					double saldo = calcSaldo();
					mPix.setValor(Math.max(saldo, 0));
					addMeio(mPix);

					if(saldo > 0 ) {
						mEditTextPixValor.setText("R$" + BaseHelper.realFormat.format(saldo));
					}
				} else {
					removeMeio(mPix);
				}
			}
		});

		// Gives initial focus to the root layout instead of the first enabled edit text.
		findViewById(R.id.mainLayout).requestFocus();
	}

	/**
	 * The result intent carries no extras; the payment rows themselves are written by save before
	 * this is reached.
	 */
	private void returnValues() {
		Intent data = new Intent();

		setResult(Activity.RESULT_OK, data);
		finish();

	}

	/**
	 * Builds one template per method for this order and then swaps in any stored row with a
	 * matching finalizer id. Each swapped-in row updates its checkbox and fields.
	 */
	private void loadMeios() {
		try {

			mMeioPagamentoDao = DatabaseHelper.getInstace(this).getPedidoMeioPagamentoDao();
			mMeiosPagamento = (ArrayList<PedidoMeioPagamentoModel>) mMeioPagamentoDao.queryForAllOnPedido(mPedidoId);

			// Templates start with one installment and no stored row; they only reach the database
			// if they end up in mMeiosPagamento when save runs.
			mDinheiro = new PedidoMeioPagamentoModel();
			mDinheiro.setPedido(new PedidoModel(mPedidoId));
			FinalizadorModel finalizadorDinheiro = new FinalizadorModel(FinalizadorModel.FINALIZADOR_DINHEIRO);
			mDinheiro.setFinalizador(finalizadorDinheiro);
			mDinheiro.setNumero_parcelas(1);

			mCartaoCredito = new PedidoMeioPagamentoModel();
			mCartaoCredito.setPedido(new PedidoModel(mPedidoId));
			FinalizadorModel finalizadorCartaoCredito = new FinalizadorModel(FinalizadorModel.FINALIZADOR_CARTAO_CREDITO);
			mCartaoCredito.setFinalizador(finalizadorCartaoCredito);
			mCartaoCredito.setNumero_parcelas(1);

			mCartaoDebito = new PedidoMeioPagamentoModel();
			mCartaoDebito.setPedido(new PedidoModel(mPedidoId));
			FinalizadorModel finalizadorCartaoDebito = new FinalizadorModel(FinalizadorModel.FINALIZADOR_CARTAO_DEBITO);
			mCartaoDebito.setFinalizador(finalizadorCartaoDebito);
			mCartaoDebito.setNumero_parcelas(1);

			mCrediario = new PedidoMeioPagamentoModel();
			mCrediario.setPedido(new PedidoModel(mPedidoId));
			FinalizadorModel finalizadorCrediario = new FinalizadorModel(FinalizadorModel.FINALIZADOR_CREDIARIO);
			mCrediario.setFinalizador(finalizadorCrediario);
			mCrediario.setNumero_parcelas(1);

			mCheque = new PedidoMeioPagamentoModel();
			mCheque.setPedido(new PedidoModel(mPedidoId));
			FinalizadorModel finalizadorCheque = new FinalizadorModel(FinalizadorModel.FINALIZADOR_CHEQUE);
			mCheque.setFinalizador(finalizadorCheque);
			mCheque.setNumero_parcelas(1);

			mPix = new PedidoMeioPagamentoModel();
			mPix.setPedido(new PedidoModel(mPedidoId));
			FinalizadorModel finalizadorPix = new FinalizadorModel(FinalizadorModel.FINALIZADOR_PIX);
			mPix.setFinalizador(finalizadorPix);
			mPix.setNumero_parcelas(1);

			// Only rows whose finalizer id matches one of the six handled ids affect the form.
			// Every loaded row, matched or not, stays in mMeiosPagamento and counts toward the
			// balance.
			for (PedidoMeioPagamentoModel meio : mMeiosPagamento) {
                if (meio.getFinalizador().getId_finalizador() == FinalizadorModel.FINALIZADOR_DINHEIRO) {
                    mDinheiro = meio;

					// The watcher is attached before setText, so the formatted stored amount is
					// parsed back through it into the stored model rather than the template.
					addValorListener(mEditTextDinheiroValor, meio);

					mCheckBoxDinheiro.setChecked(true);
                	mEditTextDinheiroValor.setEnabled(true);

                	mEditTextDinheiroValor.setText("R$" + BaseHelper.realFormat.format(mDinheiro.getValor()));
				}
				if (meio.getFinalizador().getId_finalizador() == FinalizadorModel.FINALIZADOR_CARTAO_CREDITO) {
					mCartaoCredito = meio;

					addValorListener(mEditTextCartaoCreditoValor, meio);

					mCheckBoxCartaoCredito.setChecked(true);
                	mEditTextCartaoCreditoValor.setEnabled(true);
                	mEditTextCartaoCreditoValor.setText("R$" + BaseHelper.realFormat.format(mCartaoCredito.getValor()));

					mEditTextCartaoCreditoParcelas.setEnabled(true);
                	// Setting the count triggers the installment watchers attached in initView,
                	// which refresh the per-installment label.
                	mEditTextCartaoCreditoParcelas.setText(mCartaoCredito.getNumero_parcelas() + "");
				}
				if (meio.getFinalizador().getId_finalizador() == FinalizadorModel.FINALIZADOR_CARTAO_DEBITO) {
					mCartaoDebito = meio;

					addValorListener(mEditTextCartaoDebitoValor, meio);

					mCheckBoxCartaoDebito.setChecked(true);
                	mEditTextCartaoDebitoValor.setEnabled(true);
                	mEditTextCartaoDebitoValor.setText("R$" + BaseHelper.realFormat.format(mCartaoDebito.getValor()));

					mEditTextCartaoDebitoParcelas.setEnabled(true);
                	mEditTextCartaoDebitoParcelas.setText(mCartaoDebito.getNumero_parcelas() + "");
				}
				if (meio.getFinalizador().getId_finalizador() == FinalizadorModel.FINALIZADOR_CREDIARIO) {
					mCrediario = meio;

					addValorListener(mEditTextCrediarioValor, meio);

					mCheckBoxCrediario.setChecked(true);
                	mEditTextCrediarioValor.setEnabled(true);
                	mEditTextCrediarioValor.setText("R$" + BaseHelper.realFormat.format(mCrediario.getValor()));

					mEditTextCrediarioParcelas.setEnabled(true);
                	mEditTextCrediarioParcelas.setText(mCrediario.getNumero_parcelas() + "");
				}
				if (meio.getFinalizador().getId_finalizador() == FinalizadorModel.FINALIZADOR_CHEQUE) {
					mCheque = meio;

					addValorListener(mEditTextChequeValor, meio);

					mCheckBoxCheque.setChecked(true);
                	mEditTextChequeValor.setEnabled(true);
                	mEditTextChequeValor.setText("R$" + BaseHelper.realFormat.format(mCheque.getValor()));

					mEditTextChequeParcelas.setEnabled(true);
                	mEditTextChequeParcelas.setText(mCheque.getNumero_parcelas() + "");
				}
				if (meio.getFinalizador().getId_finalizador() == FinalizadorModel.FINALIZADOR_PIX) {
					mPix = meio;

					addValorListener(mEditTextPixValor, meio);

					mCheckBoxPix.setChecked(true);
					mEditTextPixValor.setEnabled(true);
					mEditTextPixValor.setText("R$" + BaseHelper.realFormat.format(mPix.getValor()));
				}
			}

			// Refreshes the balance label even when no stored rows exist and no watcher has fired.
			calcSaldo();

		} catch (SQLException e) {
			Timber.d(e);
		}

		// Each load, the first and the one after a save, replaces the six models, so every field's
		// watchers are bound to whichever model it left in the field (stored row or template),
		// replacing any watcher attached above under the same finalizer id.
		addValorListener(mEditTextDinheiroValor, mDinheiro);
		addValorListener(mEditTextCartaoCreditoValor, mCartaoCredito);
		addValorListener(mEditTextCartaoDebitoValor, mCartaoDebito);
		addValorListener(mEditTextCrediarioValor, mCrediario);
		addValorListener(mEditTextChequeValor, mCheque);
		addValorListener(mEditTextPixValor, mPix);
		addParcelaListener(mEditTextCartaoCreditoParcelas, mCartaoCredito);
		addParcelaListener(mEditTextCartaoDebitoParcelas, mCartaoDebito);
		addParcelaListener(mEditTextCrediarioParcelas, mCrediario);
		addParcelaListener(mEditTextChequeParcelas, mCheque);
	}

	/**
	 * Returns total minus the sum of every listed model's valor and also writes that figure to the
	 * balance label, so callers use it both to read the balance and to refresh the display.
	 */
	private double calcSaldo() {
		double pago = 0;
		double saldo = 0;

		for (PedidoMeioPagamentoModel meio : mMeiosPagamento) {
			pago = pago + meio.getValor();
		}

		saldo = mPedidoTotal - pago;

		// treat leftover rounding differences as fully paid
		if (saldo < 0.009 && saldo > -0.009) {
			// For example, a total of 100 with payments of 60 and 39.995 leaves about 0.005, which
			// becomes 0; payments adding up to 99.99 leave 0.01, which stays.
			saldo = 0;
		}

		mTextViewSaldo.setText("R$" + BaseHelper.realFormat.format(saldo));

		return saldo;
	}

	/**
	 * Both list changes recompute right away, so the balance label always matches the current
	 * selection.
	 */
	private void addMeio(PedidoMeioPagamentoModel meio) {
		mMeiosPagamento.add(meio);
		calcSaldo();
	}

	private void removeMeio(PedidoMeioPagamentoModel meio) {
		mMeiosPagamento.remove(meio);
		calcSaldo();
	}

	/**
	 * Writes or deletes each of the six models, reloads the form from the database, and decides
	 * from the reloaded balance whether to close.
	 */
	private void done() {
		try {
			// All six saves share one try, so an SQLException from any of them skips the ones
			// after it; the reload and balance check still run.
			save(mDinheiro);
			save(mCartaoCredito);
			save(mCartaoDebito);
			save(mCrediario);
			save(mCheque);
			save(mPix);
		} catch (SQLException e) {
			Timber.d(e);
		}

		// Reloading rebuilds mMeiosPagamento from the stored rows, so the balance below reflects
		// what was actually saved.
		loadMeios();

		// An exact comparison works here because calcSaldo snaps anything within 0.009 of zero to
		// 0.
		if (calcSaldo() == 0) {
			returnValues();
		} else {

			mAlertBuilder = new AlertDialog.Builder(this);

			mAlertBuilder
					.setPositiveButton("Editar pagamento", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});

			mAlertBuilder
					.setNegativeButton("Sair", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							returnValues();
						}
					});

			mAlertBuilder
					.setTitle("Pagamento")
					.setMessage("O valor pago até agora não corresponde ao valor total do pedido").create().show();
		}
	}

	/**
	 * A model in the current selection is inserted or updated; one not in it is deleted, which is
	 * how unchecking a method removes its stored row.
	 */
	private void save(PedidoMeioPagamentoModel meioPagamento) throws SQLException {
		if (mMeiosPagamento.contains(meioPagamento)) {
			DatabaseHelper.getInstace(this).getPedidoMeioPagamentoDao().createOrUpdate(meioPagamento);
		} else {
			DatabaseHelper.getInstace(this).getPedidoMeioPagamentoDao().delete(meioPagamento);
		}
	}

	/**
	 * Attaches one watcher to both the amount and the count field, so editing either one
	 * recomputes the per-installment value shown in the label.
	 */
	private void calcParcelas(final EditText editTextValor, final EditText editTextParcelas, final TextView textViewValorParcelas) {

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				try {
					double valor = MeiosPagamentoHelper.INSTANCE.valorStringToDouble(editTextValor.getText().toString());
					// An empty or non-numeric count makes parseInt throw; the outer catch logs it
					// and the label keeps its previous text.
					int parcelas = Integer.parseInt(editTextParcelas.getText().toString());

					// For example, an amount of 300 with 3 installments shows 100. A count of 0
					// does not throw, because dividing a double by 0.0 yields Infinity (or NaN
					// when the amount is also 0).
					double valorParcela = valor / (double) parcelas;

					try {
						textViewValorParcelas.setText("Valor das parcelas: R$" + BaseHelper.realFormat.format(valorParcela));
					} catch (Exception e) {
						Timber.d(e);
					}

				} catch (Exception e) {
					Timber.d(e);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		editTextValor.addTextChangedListener(textWatcher);
		editTextParcelas.addTextChangedListener(textWatcher);
	}

	/**
	 * Keeps the model's valor in step with its amount field by reformatting the text, parsing it
	 * and recomputing the balance on every change.
	 */
	private void addValorListener(final EditText editText, final PedidoMeioPagamentoModel meioPagamento) {

		int id_finalizador = meioPagamento.getFinalizador().getId_finalizador();

		// Removing the earlier watcher for this finalizer id stops a replaced model from still
		// receiving amounts typed into the same field.
		TextWatcher oldValueWatcher = valorWatchersSparse.get(id_finalizador);
		if (oldValueWatcher != null) {
			valorWatchersSparse.remove(id_finalizador);
			editText.removeTextChangedListener(oldValueWatcher);
		}

		TextWatcher newValueWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Reformats the field first, so the value parsed below comes from the normalized
				// text.
				valorTextClear(this, editText);

				double valor = MeiosPagamentoHelper.INSTANCE.valorStringToDouble(editText.getText().toString());
				meioPagamento.setValor(valor);

				calcSaldo();

			}
		};

		valorWatchersSparse.put(id_finalizador, newValueWatcher);
		editText.addTextChangedListener(newValueWatcher);

	}

	/**
	 * Rewrites the field with the money-formatted text while keeping the calling watcher from
	 * seeing its own change.
	 */
	private void valorTextClear(TextWatcher watcher, EditText editText) {

		// Without this detach, the setText below would call afterTextChanged again from inside
		// itself and recurse.
		editText.removeTextChangedListener(watcher);

		String formattedString = moneyHelper.formatMoney(editText.getText().toString(), true);
		editText.setText(formattedString);
		// Moves the cursor to the end, since replacing the whole text would otherwise lose the
		// caret position while typing.
		editText.setSelection(formattedString.length());

		editText.addTextChangedListener(watcher);

	}

	/**
	 * Keeps the model's installment count in step with its field, using the same
	 * one-watcher-per-finalizer-id replacement as addValorListener.
	 */
	private void addParcelaListener(final EditText editText, final PedidoMeioPagamentoModel meioPagamento) {

		int id_finalizador = meioPagamento.getFinalizador().getId_finalizador();

		TextWatcher oldParcelaWatcher = parcelaWatchersSparse.get(id_finalizador);
		if (oldParcelaWatcher != null) {
			parcelaWatchersSparse.remove(id_finalizador);
			editText.removeTextChangedListener(oldParcelaWatcher);
		}

		TextWatcher newParcelaWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Parsing is delegated to MeiosPagamentoHelper, so how empty or invalid text is
				// handled depends on parcelaStringToInt. The calcSaldo call that follows only
				// refreshes the label, since the count does not enter the balance.
				int parcela = MeiosPagamentoHelper.INSTANCE.parcelaStringToInt(s.toString());
				meioPagamento.setNumero_parcelas(parcela);
				calcSaldo();
			}
		};

		parcelaWatchersSparse.put(id_finalizador, newParcelaWatcher);
		editText.addTextChangedListener(newParcelaWatcher);
	}
}
