/*
 * Binds cells that show a shared play icon. Tapping one reports focus for the cell and then calls
 * paint with its row position. The icon is a static drawable built on the first onColumnAdded, so
 * that call must come before binding.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.mvpGridImp.cells.IntentViewHolder;

public class IntentColumn extends BaseColumnSpec {

	/**
	 * One drawable shared by every IntentColumn instance, created with the first context seen.
	 */
	private static Drawable sPlaceholder;

	public IntentColumn(GridStyle gridStyle, String name) {
		super(gridStyle, name);
	}

	@Override
	public void onColumnAdded(Context context) {
		if (sPlaceholder == null) {
			sPlaceholder = new IconicsDrawable(context)
					.icon(GoogleMaterial.Icon.gmd_play_arrow)
					.color(Colors.getPrimary())
					.sizeDp(32);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		IntentViewHolder iwViewHolder = (IntentViewHolder) holder;

		// The enabled state follows hasCellsDisabled and is reapplied on each bind because holders
		// are reused.
		iwViewHolder.mImageView.setEnabled(!hasCellsDisabled);
		iwViewHolder.mImageView.setImageDrawable(sPlaceholder);

		iwViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cellRequestsFocus(mDatamemberNoAlias, position);
				paint(position);
			}
		});

	}

	@Override
	public int getItemViewType(int position) {
		return CellType.INTENT;
	}

}
