/*
 * Binds image cells: a non-empty cell value is mapped to a Uri through the column's file system
 * and loaded with Picasso. An empty value cancels any pending load and clears the view. Tapping
 * the image reports focus and requests action 2 for the cell. The placeholder and error icons are
 * static and built on the first onColumnAdded, so that call must come before binding.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import gr.mivilin.grid.CellType;
import gr.mivilin.grid.decoration.Colors;
import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.decoration.widgetStyles.ImageWidgetStyle;
import gr.mivilin.grid.mvpGridImp.cells.ImageViewHolder;

public class ImageColumn extends BaseColumnSpec {

	private final ImageWidgetStyle mWidgetStyle;

	/**
	 * Shared by every ImageColumn instance; created once with the first context passed to
	 * onColumnAdded.
	 */
	private static Drawable sPlaceholder;
	private static Drawable sError;


	public ImageColumn(GridStyle gridStyle, String name) {
		super(gridStyle, name);
		mWidgetStyle = new ImageWidgetStyle(mColumnStyle.getWidgetAttributes());
	}

	@Override
	public void onColumnAdded(Context context) {
		if (sPlaceholder == null) {
			sPlaceholder = new IconicsDrawable(context)
					.icon(GoogleMaterial.Icon.gmd_photo_camera)
					.color(Colors.getPrimary())
			.sizeDp(32);
		}
		if (sError == null) {
			sError =  new IconicsDrawable(context)
					.icon(GoogleMaterial.Icon.gmd_error_outline)
					.color(Colors.getPrimary())
			.sizeDp(32);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);

		final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

		stylizeWidget(imageViewHolder.mImageView);


		imageViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cellRequestsFocus(mDatamemberNoAlias, position);
				//Action 2: image picker
				requestAction(2, mDatamember, position);
			}
		});


		String cell = mDataAdapter.getCellValue(mDatamember, position);

		if (!TextUtils.isEmpty(cell)) {
			Uri uri = mFileSystem.getUri(mDatamember, cell);
			loadImage(imageViewHolder.mImageView, uri);

		} else {
			//Clear currently shown image
			Picasso.get().cancelRequest(imageViewHolder.mImageView);
			imageViewHolder.mImageView.setImageResource(android.R.color.transparent);
		}
	}

	private void loadImage(ImageView imageView, Uri uri) {
		// When the view already shows the error icon, no placeholder is set. The error icon then
		// stays until the new load succeeds or fails, instead of switching to the camera
		// placeholder.
		if (imageView.getDrawable() == sError) {
			Picasso.get().load(uri)
					.noPlaceholder()
					.error(sError)
					.into(imageView);
		} else {
			Picasso.get().load(uri)
					.placeholder(sPlaceholder)
					.error(sError)
					.into(imageView);
		}

	}

	private void stylizeWidget(ImageView imageView) {
	}


	@Override
	public int getItemViewType(int position) {
		return CellType.IMAGE;
	}

}
