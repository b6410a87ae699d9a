/*
 * Feeds a Spinner with ItemData entries, each shown as an image plus a text in the layout groupid,
 * and uses the same view for the closed spinner and its drop-down. The list is kept for reading
 * items, and the superclass gets the id layout and the same list.
 */
package br.com.altavo.hipervendas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.altavo.hipervendas.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<ItemData>{

    Activity context; int groupid; List<ItemData> list;
    LayoutInflater inflater;
    public SpinnerAdapter(Activity context, int groupid, int id, List<ItemData> list)
    {
        super(context,id,list);
        this.list=list;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid=groupid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is ignored. The groupid layout
        // must contain views with the ids img and textView.
        View itemView=inflater.inflate(groupid, parent,false);
        ImageView imageView=itemView.findViewById(R.id.img);
        imageView.setImageResource(list.get(position).getImageId());
        TextView textView=itemView.findViewById(R.id.textView);
        textView.setText(list.get(position).getText());

        return  itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // The drop-down rows reuse getView, so they look exactly like the selected item.
        return getView(position,convertView,parent);
    }
}
