/*
 * A ProgressBar inflated from layout XML that uses the platform's horizontal progress bar style as
 * its default style.
 */
package br.com.evridor.ereader.andr.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalSlider extends ProgressBar {

	public HorizontalSlider(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
