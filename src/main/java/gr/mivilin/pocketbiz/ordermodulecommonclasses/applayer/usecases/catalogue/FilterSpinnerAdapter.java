/*
 * Spinner adapter for ExtraFieldValues entries that shows each entry's display value in opaque
 * black, both in the closed spinner and in its drop-down. Count and items come from the list
 * reference passed in, so they follow that list's current contents.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;

import java.util.List;

public class FilterSpinnerAdapter extends ArrayAdapter<ExtraFieldValues> {
    private Context context;
    private List<ExtraFieldValues> values;

    public FilterSpinnerAdapter(Context context, int textViewResourceId,
                              List<ExtraFieldValues> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public ExtraFieldValues getItem(int position){
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds for layouts whose root is a TextView, such as
        // android.R.layout.simple_spinner_item. The text is replaced because ArrayAdapter would
        // otherwise show the entry's toString().
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextColor(0xff000000);
        textView.setText(values.get(position).getDisplayValue());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTextColor(0xff000000);
        textView.setText(values.get(position).getDisplayValue());
        return textView;
    }
}
