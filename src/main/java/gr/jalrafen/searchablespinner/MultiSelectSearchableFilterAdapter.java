/*
 * Backs a searchable multi-select list in which items holds every SelectableItem and filteredItems
 * holds the ones currently shown, which getCount, getItem and getView read. filter rebuilds
 * filteredItems by case-insensitive substring match. Each checkbox change updates the shown item
 * and then runs setCheckDefaultSelection, which keeps the "-" entry and the other entries mutually
 * exclusive. countSelectedCheckBoxes reports whether no shown entry other than "-" is checked.
 */
package gr.jalrafen.searchablespinner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MultiSelectSearchableFilterAdapter extends BaseAdapter {

    private LayoutInflater inflater;



    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public SelectableItem getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in filteredItems, so it changes after every filter.
        return position;
    }

    /**
     * The lists are the adapter's own, but they hold the caller's SelectableItem objects, so
     * checking an item here changes it in the caller's list too.
     */
    private ArrayList<SelectableItem> items = new ArrayList<>();
    private ArrayList<SelectableItem> filteredItems = new ArrayList<>();

    MultiSelectSearchableFilterAdapter(Context context, ArrayList<SelectableItem> items) {
        this.items.addAll(items);
        this.filteredItems.addAll(this.items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_item, null);
            holder.linearLayout = convertView.findViewById(R.id.row_item);
            holder.textView = convertView.findViewById(R.id.textView);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            // Looks the item up by the checkbox tag, because a recycled row is rebound to other
            // positions.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();
                    filteredItems.get(getPosition).setItemChecked(isChecked);
                    setCheckDefaultSelection(filteredItems.get(getPosition));
                }
            });

            final  ViewHolder viewHolder=holder;
            // A tap anywhere on the row toggles the checkbox, which then fires the listener above.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                viewHolder.checkBox.toggle();
                }
            });

            convertView.setTag(holder);

            countSelectedCheckBoxes();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag must be set before setChecked, because setChecked fires the listener when the
        // state changes and the listener finds its item by this tag.
        holder.checkBox.setTag(position);
        holder.textView.setText(filteredItems.get(position).getText());
        holder.checkBox.setChecked(filteredItems.get(position).isChecked());
        return convertView;
    }


    private class ViewHolder {
        TextView textView;
        CheckBox checkBox;
        LinearLayout linearLayout;
    }

    public void filter(String charText) {
        filteredItems.clear();
        if (TextUtils.isEmpty(charText)) {
            filteredItems.addAll(items);
        } else {
            for (SelectableItem item : items) {
                // The "-" entry is excluded whenever search text is present, so it is shown only
                // for an empty query.
                if (item.getText().toLowerCase().contains(charText.toLowerCase())) {
                    if(! item.getText().equals("-")){
                        filteredItems.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    // The "-" item is the default selection and excludes every other checked item.
    private void setCheckDefaultSelection(SelectableItem item){
        // When "-" gets checked, every other shown item is unchecked. When another item gets
        // checked, "-" is unchecked only if it is the first shown item, which holds for an empty
        // query when "-" is first in items. For example, with "-" checked and no query, checking
        // "A" unchecks "-" and redraws the list.
        if(item.getText().equals("-") & item.isChecked()){
            for (SelectableItem item1: filteredItems) {
                if(! item1.getText().equals("-")){
                    item1.setItemChecked(false);
                }
            }
            notifyDataSetChanged();

        }else if(item.isChecked()){
            for (SelectableItem item1: filteredItems) {
                if(! item1.getText().equals("-")){
                    if(item1.isChecked() & filteredItems.get(0).getText().equals("-")){
                        filteredItems.get(0).setItemChecked(false);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

    }

    public boolean countSelectedCheckBoxes(){

        int count = 0 ;
        for (SelectableItem item1:filteredItems)
        {
            if(! item1.getText().equals("-")){
                if(item1.isChecked()){
                    count++;
                }
            }
        }

        // Returns true when no shown item other than "-" is checked, so a list with only "-"
        // checked gives true.
        if(count == 0){
            return true;
        } else {
            return false;
        }

    }
}
