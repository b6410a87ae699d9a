/*
 * Shows a product's brand and category, passed in through the fragment arguments. Each text is set
 * only when its value is non-null and non-empty; otherwise the layout's own text stays.
 */
package br.com.altavo.hipervendas.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.altavo.hipervendas.R;

public class DescricaoFragment extends Fragment {
    // Params
    private static final String PARAM_MARCA = "param_marca";
    private static final String PARAM_CATEGORIA = "param_categoria";

    // Vars
    private String mMarca = "";
    private String mCategoria = "";

    public DescricaoFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments bundle, so they are restored when the system recreates the
     * fragment.
     */
    public static DescricaoFragment newInstance(String marca, String categoria) {
        DescricaoFragment fragment = new DescricaoFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_MARCA, marca);
        args.putString(PARAM_CATEGORIA, categoria);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be missing, and then both fields keep their empty-string defaults.
        if (getArguments() != null) {
            mMarca = getArguments().getString(PARAM_MARCA);
            mCategoria = getArguments().getString(PARAM_CATEGORIA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_descricao, container, false);

        if (mMarca != null && !mMarca.isEmpty()) {
            TextView textViewMarca = (TextView) view.findViewById(R.id.textViewMarca);
            textViewMarca.setText(mMarca);
        }

        if (mCategoria != null && !mCategoria.isEmpty()) {
            TextView textViewCategoria = (TextView) view.findViewById(R.id.textViewCategoria);
            textViewCategoria.setText(mCategoria);
        }

        return view;
    }
}
