/*
 * Supplies city suggestions for an autocomplete field by running the city DAO search with the
 * typed text on each filter pass. The adapter does not use ArrayAdapter's own item storage:
 * getCount and getItem read mDataSet, which publishResults replaces with each successful query's
 * list.
 */
package br.com.altavo.hipervendas.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import br.com.altavo.hipervendas.helpers.DatabaseHelper;
import br.com.altavo.hipervendas.model.CidadeModel;

import java.util.ArrayList;

import timber.log.Timber;

public class AutoCompleteCidadeAdapter extends ArrayAdapter<CidadeModel> implements Filterable {

    /**
     * Current suggestions; starts empty and is replaced as a whole, never edited in place.
     */
    private ArrayList<CidadeModel> mDataSet;

    public AutoCompleteCidadeAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mDataSet = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public CidadeModel getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Runs on the Filter's worker thread; any exception from the lookup is only
                // logged, leaving values null so the previous suggestions are kept.
                try {
                    filterResults.values = DatabaseHelper.getInstace(getContext()).getCidadeDao().search(constraint.toString());
                } catch (Exception e) {
                    Timber.d(e);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null values mean the query failed, so the old list stays; otherwise the result
                // must be an ArrayList<CidadeModel> for this cast.
                if (results.values != null) {
                    mDataSet = (ArrayList<CidadeModel>) results.values;
                }
                results.values = mDataSet;
                results.count = mDataSet.size();

                // With no matches the dropdown is invalidated rather than refreshed, which tells
                // the view there is nothing to show.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
