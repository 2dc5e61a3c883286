/*
 * Shows one list row per ProductItem, with a top line of name and code and a sub line of quantity,
 * unit, price and discount. Row views are recycled: the first inflation stores a ViewHolder as the
 * view's tag, and later calls reuse it instead of searching for the TextViews again.
 */
package gr.mivilin.pocketbizorderclasses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;

import java.util.ArrayList;

public class SetDetailsListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ProductItem> setItems;

	public SetDetailsListViewAdapter(Context context,LayoutInflater inflater,ArrayList<ProductItem>  setItems) {
		this.inflater=inflater;
		// The application context is kept and is only used through getContext() to read the Price
		// and Disc strings for the subtitle.
		this.context=context.getApplicationContext();
		this.setItems=setItems;
	}
	@Override
	public int getCount() {
		return setItems.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sets_detail_listitem, null);
			holder = new ViewHolder();
			holder.topText = (TextView) convertView.findViewById(R.id.SetsDetailsListViewItemTopText);
			holder.subText = (TextView) convertView.findViewById(R.id.SetsDetailsListViewItemSubText);

			convertView.setTag(holder);
		} else {
			// A recycled view always carries the holder that was attached when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		// When the title is null, the top text is cleared.
		String titleText = getTitleText(setItems.get(position));
		if (titleText != null) {
			holder.topText.setText(titleText);
		} else {
			holder.topText.setText("");
		}

		holder.subText.setText(getSubtitleText(setItems.get(position)));



		return convertView;
	}

	/**
	 * Returns null when the name is null or the text "null" in any case, which leaves the top line
	 * blank. The code follows after " - " only when it is present in the same sense. For example,
	 * name "Shirt" with code "A1" gives "Shirt - A1", and with a null code gives "Shirt".
	 */
	protected String getTitleText(ProductItem productItem) {
		StringBuilder sb = new StringBuilder();

		if ((productItem.getProductName()==null)||("null".equalsIgnoreCase(productItem.getProductName()))) {
			return null;
		}else {
			sb.append(productItem.getProductName());
		}

		if ((productItem.getCode()!=null)&&!"null".equalsIgnoreCase(productItem.getCode())) {
			sb.append(" - ");
			sb.append(productItem.getCode());
		}

		return sb.toString();
	}

	protected String getSubtitleText(ProductItem productItem) {
		// The parentheses join the item and price-list discounts before the string concatenation,
		// so numeric discounts are added rather than printed side by side.
		String subTitle=productItem.getQuantity()+" "+productItem.getUniname()+" "
				+getContext().getString(R.string.Price)+": "
				+productItem.getPrice()+"\u20AC "
				+getContext().getString(R.string.Disc)+" "
				+(productItem.getItemDiscount()+productItem.getPricelistDiscount())+"%";

		return subTitle;
	}


	class ViewHolder {
		TextView topText;
		TextView subText;
	}

	public Context getContext() {
		return context;
	}

}
