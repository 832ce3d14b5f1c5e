/*
 * Shows images from the semicolon-separated "filenames" extra: a thumbnail strip backed by
 * ImageAdapter and a WebView with the full-size image. The WebView starts on the first file,
 * scaled to screen width. Tapping a thumbnail loads that file the same way and sets a click
 * listener that closes the activity on a tap. The filenames array is shared by the adapter and the
 * listener.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageGalleryViewer extends Activity {

    int selectedItemIndex;
    String[] filenames;

	/**
	 * Returns the WebView initial scale in percent that fits the picture to the display width.
	 * Example: display 720 and picture 1440 give 50.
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
        setContentView(R.layout.image_gallery);
        
        selectedItemIndex = 0;

        // The extra must be present. "a.png;b.png" gives two entries, and the first one is shown
        // at once.
        filenames = getIntent().getExtras().getString("filenames").split(";");
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setSpacing(20);
        
        // Set the adapter to our custom adapter (below)
        gallery.setAdapter(new ImageAdapter(this, filenames));
        
        // The bitmap is decoded only to read its width for getScale, so the first file must decode
        // or bt is null.
        Bitmap bt = BitmapFactory.decodeFile(filenames[0]);

        WebView wv = (WebView) findViewById(R.id.image);
        wv.setBackgroundColor(0xff000000);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.loadUrl("file://" + filenames[0]);

		// The initial scale from getScale and the wide viewport together make the image fill the
		// screen width.
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		wv.setInitialScale(getScale(bt.getWidth()));
		wv.getSettings().setUseWideViewPort(true);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View clickedView,
                    int position, long id) {

            	selectedItemIndex = position;
            	        		
            	WebView view = ((WebView) ImageGalleryViewer.this.findViewById(R.id.image));
            	Drawable.createFromPath(filenames[position]);

            	WebView wv = ((WebView) ImageGalleryViewer.this.findViewById(R.id.image));
                Bitmap bt = BitmapFactory.decodeFile(filenames[position]);
        		wv.setInitialScale(getScale(bt.getWidth()));
                wv.loadUrl("file://" + filenames[position]);
                
    			// The close-on-tap listener is set only after the first thumbnail click, so
    			// tapping the WebView does nothing before that.
    			wv.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View arg0) {
    					ImageGalleryViewer.this.finish();
    					
    				}
    			});
            	        			
            }

        });
        

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WebView webview = ((WebView) findViewById(R.id.image));
        // Called here only for configuration changes the activity declares it handles. The WebView
        // zooms out one step.
        webview.zoomOut();
    }
  

    
    /**
     * getItem and getItemId return the position. Each getView call decodes the file again and
     * builds a new ImageView without reusing convertView.
     */
    public class ImageAdapter extends BaseAdapter {
        int imageBackground;
        int mGalleryItemBackground;
        private Context mContext;
        private String[] imagePathArray;

        public ImageAdapter(Context c, String[] imagePathArray) {
            mContext = c;
            this.imagePathArray = imagePathArray;
        }

        // Returns the amount of images we have defined.
        @Override
        public int getCount() {
            return imagePathArray == null ? 0 : imagePathArray.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Returns a new ImageView for each item referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	Drawable d = Drawable.createFromPath(imagePathArray[position]);

            ImageView image = new ImageView(mContext);
            image.setImageDrawable(d);

            image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Thumbnails are 200×150, because 3×200/4 = 150, and FIT_XY stretches each image to
            // that size.
            int thumbSize = 200;
    		image.setLayoutParams(new Gallery.LayoutParams(thumbSize, (3*thumbSize)/4));
            image.setBackgroundColor(Color.GRAY);
            
            return image;
        }

        
    }

}
