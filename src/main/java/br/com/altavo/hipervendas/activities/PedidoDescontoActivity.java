package br.com.altavo.hipervendas.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.altavo.hipervendas.R;

public class PedidoDescontoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido_desconto);
    }
}
