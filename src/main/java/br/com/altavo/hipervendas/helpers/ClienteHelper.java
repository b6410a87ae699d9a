/*
 * Hands a ClienteModel off to other apps (dialer, maps, e-mail), shows a dialog for choosing the
 * client list order, and checks whether a client has a phone, address or e-mail. Each hand-off
 * first logs a "cliente" analytics event whose "action" parameter names it, then builds an
 * implicit Intent. call and email check resolveActivity and show a Toast when no app can take the
 * Intent. The sort dialog reports the chosen column through OnSort and pre-marks the column that
 * getLastSort already holds.
 */
package br.com.altavo.hipervendas.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import br.com.altavo.hipervendas.R;
import br.com.altavo.hipervendas.interfaces.OnSort;
import br.com.altavo.hipervendas.model.ClienteModel;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ClienteHelper {

    public static void call(Context context, String phoneCode, String phoneNumber) {
        // Log this event
        Bundle params = new Bundle();
        params.putString("action", "call");
        FirebaseAnalytics.getInstance(context).logEvent("cliente", params);

        Intent intent;
        Uri uri;
        // A 0 goes before the area code: "11" and "987654321" give "tel:011987654321". ACTION_DIAL
        // opens the dialer with the number filled in and places no call.
        String numbercall = "tel:0" + phoneCode + phoneNumber;
        uri = Uri.parse(numbercall);
        intent = new Intent(Intent.ACTION_DIAL, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context.getApplicationContext(), "Você não possui telefone", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    public static void maps(Context context, ClienteModel cliente) {
        // Log this event
        Bundle params = new Bundle();
        params.putString("action", "map");
        FirebaseAnalytics.getInstance(context).logEvent("cliente", params);

        // Joins only the non-null address parts with spaces, e.g. "Rua A 10 Centro Campinas - SP";
        // a null city skips both name and state. If nothing is added, no map is opened.
        String loc = "";
        loc += cliente.getLogradouro() != null ? cliente.getLogradouro() : "";
        loc += cliente.getEndereco_numero() != null ? " " + cliente.getEndereco_numero() : "";
        loc += cliente.getBairro() != null ? " " + cliente.getBairro() : "";
        loc += cliente.getCidade() != null ? " " + cliente.getCidade().getNome() + " - " + cliente.getCidade().getSigla_uf() : "";

        if (!loc.isEmpty()) {
            Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(loc));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Targets the Maps app package; when no activity there resolves it, the same query is
            // opened as a web URL instead.
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                uri = Uri.parse("https://www.google.com.br/maps?q=" + Uri.encode(loc));
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            context.startActivity(intent);
        }
    }

    public static void email(Context context, ClienteModel cliente){
        // Log this event
        Bundle params = new Bundle();
        params.putString("action", "email");
        FirebaseAnalytics.getInstance(context).logEvent("cliente", params);

        // ACTION_SENDTO with a mailto: URI limits the choice to e-mail apps.
        Uri uri = Uri.parse("mailto:" + cliente.getEmail());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.setData(uri);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, cliente.getEmail());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context.getApplicationContext(), "Você não possui um aplicativo de e-mail", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Builds a title-less dialog with three radio buttons; a tap sends onSort a Sort for name,
     * registration date/time or city, then closes the dialog. getLastSort() and its column must be
     * non-null, since switching on a null String throws.
     */
    public static void sortDialog(Context context, final OnSort onSort) {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        View.OnClickListener sortListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.radioButtonName:
                        onSort.onSort(new Sort("nome", true));
                        break;
                    case R.id.radioButtonLast:
                        onSort.onSort(new Sort("data_hora_cadastro", true));
                        break;
                    case R.id.radioButtonCity:
                        onSort.onSort(new Sort("cidade", true));
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cliente_sort_search);
        dialog.setTitle(R.string.dialog_title_busca);

        RadioButton radioButtonLast = dialog.findViewById(R.id.radioButtonLast);
        RadioButton radioButtonName = dialog.findViewById(R.id.radioButtonName);
        RadioButton radioButtonCity = dialog.findViewById(R.id.radioButtonCity);

        radioButtonLast.setOnClickListener(sortListener);
        radioButtonName.setOnClickListener(sortListener);
        radioButtonCity.setOnClickListener(sortListener);

        // A column other than these three leaves no button checked.
        switch (onSort.getLastSort().getColumn()) {
            case "data_hora_cadastro":
                radioButtonLast.setChecked(true);
                break;
            case "nome":
                radioButtonName.setChecked(true);
                break;
            case "cidade":
                radioButtonCity.setChecked(true);
                break;
        }

        // stretch the dialog to the full screen width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(wmlp);
    }

    /**
     * Both numbers must be non-null, since isEmpty is called on them directly; either one being
     * non-empty is enough.
     */
    public static boolean hasTelefone(ClienteModel cliente) {
        return !cliente.getFone_principal_numero().isEmpty() || !cliente.getFone_secundario_numero().isEmpty();
    }

    /**
     * Requires a non-empty street plus a city, while maps builds its query from any non-null part.
     */
    public static boolean hasLocation(ClienteModel cliente) {
        return (cliente.getLogradouro() != null && !cliente.getLogradouro().isEmpty()) && cliente.getCidade() != null;
    }

    public static boolean hasEmail(ClienteModel cliente) {
        return cliente.getEmail() != null && !cliente.getEmail().isEmpty();
    }
}
