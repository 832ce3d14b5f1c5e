/*
 * Shows the single image file named by the "filename" extra in a WebView with zoom controls. The
 * initial scale fits the image to the screen width, and a tap closes the activity.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ImageViewer extends Activity {


	/**
	 * Returns the WebView initial scale in percent. Example: display width 720 and image width 360
	 * give 200.
	 */
	private int getScale(int picWidth){
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Double val = new Double(width)/new Double(picWidth);
		val = val * 100d;
		return val.intValue();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);

		String filename = getIntent().getExtras().getString("filename");
		Log.i("DOWNLOAD", "IMAGE: " + filename);
		Drawable.createFromPath(filename);
		
		
		WebView wv = ((WebView) ImageViewer.this.findViewById(R.id.image));
		
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        

        // The file is fully decoded only to read its width for getScale, so it must decode or bt
        // is null.
        Bitmap bt = BitmapFactory.decodeFile(filename);

        wv.getSettings().setBuiltInZoomControls(true);
        wv.loadUrl("file://" + filename);
				
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv.setInitialScale(getScale(bt.getWidth()));
		wv.getSettings().setUseWideViewPort(true);
		
		// A tap on the image closes the viewer.
		wv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ImageViewer.this.finish();
				
			}
		});
	}
}
