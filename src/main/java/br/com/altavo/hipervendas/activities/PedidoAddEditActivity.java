package br.com.altavo.hipervendas.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Creates an order, or edits the one given by {@link #PARAM_PEDIDO_ID}. */
public class PedidoAddEditActivity extends AppCompatActivity {

    public static final String PARAM_PEDIDO_ID = "param_pedido_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
