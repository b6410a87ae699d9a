/*
 * Edits the discount of one saved order. onCreate loads the order whose id arrives in the intent
 * and shows its current discount formatted as currency. Aplicar parses the field back to a number,
 * saves the order through PedidoDao and closes the screen with RESULT_OK.
 */
package br.com.altavo.hipervendas.activities;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.dao.PedidoDao;
import br.com.altavo.hipervendas.helpers.BaseHelper;
import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.helpers.MeiosPagamentoHelper;
import br.com.altavo.hipervendas.model.PedidoModel;

import java.sql.SQLException;

import timber.log.Timber;

/** The discount of the whole order in R$, given by {@link #PARAM_PEDIDO_ID}; it is spread over the items when shown and sent. */
public class PedidoDescontoActivity extends AppCompatActivity {

    public static final String PARAM_PEDIDO_ID = "param_pedido_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_desconto);

        try {
            PedidoDao pedidoDao = DatabaseHelper.getInstace(this).getPedidoDao();
            // A missing extra gives id 0.
            PedidoModel pedido = pedidoDao.queryForId(getIntent().getIntExtra(PARAM_PEDIDO_ID, 0));

            EditText editTextDesconto = findViewById(R.id.editTextDesconto);
            editTextDesconto.setText(BaseHelper.realFormat.format(pedido.getDesconto()));
            findViewById(R.id.buttonAplicar).setOnClickListener(v -> {
                // The typed currency text is converted back to a double before it is stored on the
                // order.
                pedido.setDesconto(MeiosPagamentoHelper.INSTANCE.valorStringToDouble(editTextDesconto.getText().toString()));
                try {
                    pedidoDao.update(pedido);
                } catch (SQLException e) {
                    Timber.d(e);
                }
                setResult(RESULT_OK);
                finish();
            });
        } catch (SQLException e) {
            // If the order cannot be read, the screen closes without setting a result.
            Timber.d(e);
            finish();
        }
    }
}
