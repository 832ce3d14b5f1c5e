/*
 * A book cover inside an AbsoluteLayout, with up to two tab images next to its right edge. Before
 * setImageBitmap runs, livro, isArchived and iconSize must be set. setImageBitmap scales the cover
 * into a box derived from iconSize, picks the tabs and places all three children.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import br.com.evridor.ereader.andr.entity.LivroCliente;

public class IconView extends AbsoluteLayout {
	public ImageView iconView;
	ImageView tabAmostra;
	ImageView tabNovo;
	LivroCliente livro;
	boolean isArchived;
	public int iconSize;
	Bitmap currentBitmap;

	public IconView(Context context) {
		super(context);
		tabAmostra = new ImageView(context);
		tabNovo = new ImageView(context);
		iconView = new ImageView(context);
	}

	/**
	 * Returns the smaller of the two fit ratios, so the image fits inside the space. Example:
	 * space 78×144 and image 156×200 give 0.5 and 0.72, so the result is 0.5. 1.0 is returned only
	 * if a ratio is NaN.
	 */
	public float findScale(int space_x, int space_y, int x, int y) {

		float space_scale = (space_y / (float) y);
		float scale = (space_x / (float) x);

		return (scale < space_scale) ? scale
				: ((space_scale <= scale) ? space_scale : 1.0f);
	}

	public void release() {
		// setImageBitmap must have run first. After this the bitmap cannot be drawn.
		currentBitmap.recycle();
	}

	public void setImageBitmap(Bitmap bitmap) {
		currentBitmap = bitmap;

		iconView.setImageBitmap(bitmap);

		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Archived books get a format tab. Otherwise "SAM" books get a sample tab and never-opened
		// books get a new tab. A tab that is not set stays empty but is still added.
		if (isArchived) {
			if (!livro.isPDF()) {
				tabAmostra.setImageResource(R.drawable.icon_aba_epub);
			} else {
				tabAmostra.setImageResource(R.drawable.icon_aba_pdf);
			}
		} else {
			if (livro.getTipoLivroSigla().equals("SAM"))
				tabAmostra.setImageResource(R.drawable.icon_aba_amostra);

			if (livro.getOpenCount() == 0)
				tabNovo.setImageResource(R.drawable.icon_aba_novo);
		}

		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		LayoutParams params;
		// The box is iconSize−22 wide and 1.44×iconSize tall. Example: iconSize 100 and a 156×200
		// image give a 78×144 box, scale 0.5 and a 78×100 image, so sizeXEnd is 78 and sizeYStart
		// is 22. The tabs then sit at x 78, y 52 and y 124.
		int viewWidth = this.iconSize - 22;
		int viewHeight = (int) (this.iconSize * 1.44);
		float findScale = findScale(viewWidth, viewHeight, imageWidth,imageHeight);
		float sizeXEnd = (viewWidth - imageWidth * findScale) / 2 + imageWidth* findScale;
		float sizeYStart = (viewHeight - imageHeight * findScale) / 2;
		Log.e("TAG", "22 " + (int) (imageHeight * findScale) + " "
				+ ((int) sizeXEnd - 20) + " " + (int) (sizeYStart));

		params = new LayoutParams(23, 69, (int) (sizeXEnd),
				(int) sizeYStart + 30);
		this.addView(tabAmostra, params);

		params = new LayoutParams(23, 47, (int) (sizeXEnd),
				(int) sizeYStart + 102);
		this.addView(tabNovo, params);

		// The children are added here, so this runs once per instance; addView throws
		// IllegalStateException for a child that already has a parent.
		params = new LayoutParams(viewWidth, viewHeight, 0,
				(int) (sizeYStart));

		this.addView(iconView, params);
	}
}
