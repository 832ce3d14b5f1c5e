/*
 * Abstract reading screen that subclasses complete with page rendering and layout, holding three
 * page views (image01, image02, image03) for the previous, current and next screen, each located
 * by a bookmark string from the NativeLib singleton. Navigation sets currentBookmark and posts a
 * handler message, or calls gotoBookmark, which fetches the neighbouring bookmarks from
 * BookmarkCache, loads the three views, updates the progress slider and saves the book's reading
 * position. NativeLib is always used inside a block synchronized on its instance. ScreenCache and
 * BookmarkCache are cleared whenever font, margin, colour or orientation changes alter the layout.
 * Dialogs cover settings, bookmarks, annotations, highlights, the table of contents, in-book
 * search and multimedia, and onResume sends a one-line device report over a socket that onPause
 * closes.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.GestureLibrary;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.entity.Bookmark;
import br.com.evridor.ereader.andr.entity.Highlight;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.VODownload;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.HorizontalSlider;
import br.com.evridor.ereader.andr.tools.ImageThreadLoader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses must implement recenter, showAnnotation, rendered and resized. Several methods post
 * numbered messages to handler (0, 3, 4 and 5), so handler must be assigned before any of them
 * run.
 */
public abstract class Pagina extends FragmentActivity implements Runnable,PaginaInterface {
	/**
	 * Table-of-contents entries: HashMaps with "level", "nome" and "bookmark" keys, in the shape
	 * parseToc builds. showIndice reads its size and gotoIndice indexes it, so it must be non-null
	 * before either is called.
	 */
	protected ArrayList indiceArray;
	/**
	 * Hits of the most recent search, as maps with "pagina", "indice1" and "indice2". doSearch
	 * clears it, the UI thread appends to it, and gotoSearchIndice reads it by the position the
	 * user picks.
	 */
	protected List<HashMap<String,String>> indiceSearchArray = new ArrayList();
	/**
	 * Content view of the newest search dialog. Search threads compare their own view against it
	 * by identity, so hits from an older search are not added to indiceSearchArray.
	 */
	protected SearchResultView searchResultView;
	
	/**
	 * Non-null only while the font chooser fragment is attached. The settings dialogs' dismiss
	 * listeners skip reloading the neighbouring pages while it is set.
	 */
	FontChooserFragment fontFragment;
	FOptionsPaginaFragment foptions;
	AudioFragment audioFragment;
	protected DownloadMultimidiaFragment fragDownloadMultimidia;
	
	/**
	 * Book being read. Most logging and path building dereference it, so it must be set before
	 * onResume and any dialog action.
	 */
	public LivroCliente livro;
	String bookId;
	String bookPath;

	public Handler handler;

	/**
	 * One-based page number. run() subtracts one before passing it to
	 * NativeLib.getBookmarkFromPage.
	 */
	int currentPage = 1;
	int currentScreen = 0;
	/**
	 * Divisor for the read percentage in gotoBookmark. showIndice shows page numbers only when
	 * this is below 400.
	 */
	int totalPages = 0;
	int fontSize;
	/**
	 * ImageViews that clearAnnotations removes from the page layout. The list itself is not
	 * emptied there.
	 */
	ArrayList annotationsView;
	
	/**
	 * Socket for the report sent from onResume. It is replaced on each resume and closed in
	 * onPause.
	 */
	Socket clientSocket;
	
	/**
	 * The previous, current and next screens. gotoBookmark loads them from previousBookmark,
	 * currentBookmark and nextBookmark in that order.
	 */
	PaginaView image01;
	PaginaView image02;
	PaginaView image03;
	/**
	 * Brightness seek bar position, 0 to 255. It is kept here so that reopening the dialog starts
	 * from the last value.
	 */
	int brilhoValue;
	
	protected SeekBar pageSlider;
	
	boolean canScroll = true;
	private HorizontalSlider slider;

	boolean lockScroll = false;
	public static final int PAGE_TYPE_NORMAL=1;
	public static final int PAGE_TYPE_FLOW=2;
	
	boolean zoomed=false;
	boolean firstResize = true;
	
	Animation animationHideBotton;
	Animation animationShowBotton;
	
	int borderX = 10;
	int borderY = 10;
	
	boolean isShowWingLink = false;

	public static GestureLibrary gesturelib=null;
	/**
	 * Compared against PAGE_TYPE_NORMAL and PAGE_TYPE_FLOW in showReadingMode to pick the checked
	 * entry and to ignore a choice of the mode already in use.
	 */
	int pageType = 0;
	
	int defaultOriginHeight;
	int defaultOriginY;
	int defaultOriginWidth;
	
	boolean isBottonShow=true;
	View focusView;
	int zoomX;
	int zoomY;
	float zoomPosY;
	AlertDialog configAlert;
	Dialog indiceMultimediaAlert;

	int zoomOriginalWidth;
	int zoomOriginalHeight;
	
	/**
	 * Scale from the doubly integrated acceleration to pixels of page offset. It is written only
	 * by user moves of the motion seek bar.
	 */
	int motionCalibration = 20000;
	
	/**
	 * Null whenever no loading dialog is visible. The dismiss listener set in showLoadingNow
	 * resets it, which is what lets showLoadingNow show a new one later.
	 */
	ProgressDialog loadingDialog;
	String currentAudioFilename = null;
	
	/**
	 * When "FLOW", showMargem disables the vertical margin bar.
	 */
	protected String paginaType = "NORMAL";  
	/**
	 * onNewIntent ignores intents entirely until this is true, so a search arriving early is
	 * dropped instead of queued.
	 */
	boolean loaded = false;  
	
	ArrayList multimediaArrayList;  
	
	boolean fromMousePointer = false;
	
	/**
	 * Motion state shared with sensorEventListener. lastYaccel is set to NaN by enableMotionSensor
	 * so the next accelerometer event only records a baseline.
	 */
	float accelDiffX = 0.0f;
	float curAccelX = 0.0f;
	float accelDiffY = 0.0f;
	float curAccelY = 0.0f;
	float speedY = 0.0f;
	float movedY = 0.0f;
	float speedX = 0.0f;
	float movedX = 0.0f;
	float lastYaccel = 0.0f;
	float lastXaccel = 0.0f;
	boolean motionSensorEnabled = false;

	int annotationCount = 0;
	int reflow = 0;

	private SensorManager mSensorManager;
	/**
	 * Moves the current page against device motion. Each accelerometer event takes the change from
	 * the previous reading, integrates it twice over the elapsed event time and scales the result
	 * by motionCalibration. Example: a Y change of 0.5 m/s² over 20 ms (2e7 ns) gives speed
	 * 0.5·2e7·1e-9 = 0.01 and distance 0.01·2e7·1e-9 = 0.0002, times 20000 = 4 pixels. curAccel is
	 * zeroed after every event, so each offset comes from one event's change and does not
	 * accumulate.
	 */
	public SensorEventListener sensorEventListener = new SensorEventListener() {
        private long now = 0;
        private long timeDiff = 0;
        private long lastUpdate = 0;
        private long lastShake = 0;

        private float x = 0;
        private float y = 0;
        private float z = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;
        private float force = 0;
        
        float accelY = 0.0f;
        float accelX = 0.0f;
        
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
             switch (event.sensor.getType()) {
             case Sensor.TYPE_ACCELEROMETER:
            	 this.x = event.values[0];
            	    this.y = event.values[1];
            	    this.z = event.values[2];

            	    int tmpY = (int)(y - 9.7);
            	    int tmpX = (int)(x);
            	    tmpY *= 6;
            	    tmpX *= 6;
            	    
            	    // First event after enabling: store the baseline readings and timestamp and
            	    // stop, so the next interval is measured from a real sample.
            	    if(Float.isNaN(lastYaccel)) {
            	    	lastYaccel = event.values[1];
            	    	lastXaccel = event.values[0];
            	    	lastUpdate = event.timestamp;
            	    	break;
            	    }
            	    accelY = event.values[1] - lastYaccel;
            	    accelX = event.values[0] - lastXaccel;
            	    curAccelY += accelY;
            	    curAccelX += accelX;
            	    
                    // Sensor timestamps are in nanoseconds, which is why each integration step
                    // below multiplies by 1e-9.
                    long t = event.timestamp - lastUpdate;
            	    lastYaccel = event.values[1];
            	    lastXaccel = event.values[0];
            	    
            	    speedY = (float) (curAccelY*(t)*1e-9);
            	    movedY =  (float) (speedY*t*1e-9);
            	    speedX = (float) (curAccelX*(t)*1e-9);
            	    movedX =  (float) (speedX*t*1e-9);
            	    
            	    movedY *= (float)motionCalibration;
            	    movedX *= (float)motionCalibration;
            	    
            	    curAccelY = 0;
            	    curAccelX = 0;
            	    lastUpdate = event.timestamp;
            	    
            	    if(image02!=null) {
            	    	// Places image02 at horizontal origin screenWidth plus movedX and vertical
            	    	// origin movedY. The position is set fresh from this event's displacement,
            	    	// so stillness returns the page to its slot.
            	    	image02.setLayoutParams(new AbsoluteLayout.LayoutParams(Configuration.screenWidth, Configuration.screenHeight, Configuration.screenWidth+(int)movedX, (int)movedY));
            	    }
               break;
             // enableMotionSensor registers only the accelerometer, so this branch runs only if an
             // orientation sensor is registered for this listener by other means. It rotates the
             // current page by the reported Z value.
             case Sensor.TYPE_ORIENTATION:
                 x = event.values[0];
                 y = event.values[1];
                 z = event.values[2];
                 Log.i("EVENT", "Z " + z);
                 
                 if(image02!=null) {
                 	image02.angle=z;
                 	image02.invalidate();
                 }
            	 break;
             }
        }
   };
   
   /**
    * Only posts message 4 to handler, so it can be called from any thread. showLoadingNow instead
    * builds the dialog directly.
    */
   void showLoading() {
	   handler.sendEmptyMessage(4);
   }

    /**
     * Raises any value below 5 to 5, then writes it into the window's screenBrightness attribute.
     * The change lasts only while this window is shown.
     */
    private void setBrightness(int value) {
     Window mywindow = getWindow();
     WindowManager.LayoutParams lp = mywindow.getAttributes();
         if(value<5)
             value=5;
     Log.i("SCREEN", "BRIGHT: " + value*100/255.0f);

         lp.screenBrightness = value*100/255/100.0f;
     mywindow.setAttributes(lp);
    }
	
	/**
	 * Attaches the font chooser into R.id.fontView once, then dismisses configAlert. Because
	 * fontFragment is already set by then, the dialog's dismiss listener skips its neighbour
	 * reload. configAlert must already exist.
	 */
	public void addFont() {
		if(fontFragment==null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        fontFragment = new FontChooserFragment();
	        ft.add(R.id.fontView, fontFragment, "Font");
	        ft.commit();
		}
		configAlert.dismiss();
	}
	
	public void openUrl(String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(myIntent);
	}
	
	public void openLink(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
 		// The thread below connects this socket, and onPause closes it.
 		final Socket socket = clientSocket = new Socket();
 		// Runs on its own thread because Android refuses network I/O on the main thread. connect
 		// blocks until it succeeds or fails.
 		new Thread() {
 			public void run() {
 		        // Falls back to "0" when the package lookup throws.
 		        String strVersionCode="0";

 		    	try {
 					PackageInfo packageInfo;
 					packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
 					strVersionCode = String.valueOf(packageInfo.versionCode);
 				} catch (PackageManager.NameNotFoundException e1) {
 				}

 		        // One pipe-separated line ending in a newline: device id, platform, manufacturer,
 		        // model, product id, version code, book id and book type.
 		        String sentence = Configuration.complexDeviceId+"|"+"ANDROID"+"|"+Build.MANUFACTURER+"|"+Build.MODEL + "|" + livro.getProdutoId()+"|"+strVersionCode+"|"+livro.getId()+"|"+livro.getTipoLivroSigla()+'\n';

 		      try {
 		    	// Host comes from the system property ereader.report.host, with a built-in
 		    	// default, on port 3334. Connection and write errors are swallowed, so the reader
 		    	// works with no network.
 		    	socket.connect(new InetSocketAddress(System.getProperty("ereader.report.host", "203.0.113.10"), 3334));
 		         DataOutputStream outToServer = new DataOutputStream(socket.getOutputStream());
 		         
 		         // getBytes uses the platform default charset. The stream is not closed here; the
 		         // socket is closed in onPause.
 		         outToServer.write((sentence).getBytes());
 		         outToServer.flush();
 		      } catch (UnknownHostException e) {
 		      } catch (IOException e) {
 		      } 		      

 			}
 		}.start();
 		
 		
 	  super.onResume();
 	}
	
	@Override 
	public void onPause() {
		// Any exception is ignored. A socket that the thread from onResume has not connected yet
		// is closed too, so its connect then fails.
		try {
			clientSocket.close();
		}catch(Exception e) {}
		super.onPause();
	}
	

	
	
	/**
	 * Media files live at <external storage>/<Configuration.path>/media/<book id>/<src>. A missing
	 * file gets an alert; otherwise ImageViewer receives the absolute path under request code 0.
	 */
	public void openImage(String src) {
		String filename = Environment.getExternalStorageDirectory()+"/"+Configuration.path+"/media/"+livro.getId()+"/"+src;
		
		File f = new File(filename); 
		if(!new File(filename).exists()) {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			dlgAlert.setMessage("Não foi possivel encontrar o arquivo");
			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
			return;
		}
		Intent intent = new Intent(this, ImageViewer.class);
		intent.putExtra("filename", f.getAbsolutePath());
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Turns each link's ref into a stored file name through the download table and keeps only
	 * files that exist. Paths are joined with ";" including a trailing one: two images give
	 * "/…/a.jpg;/…/b.jpg;". A null list does nothing, and an empty result shows the not-found
	 * alert.
	 */
	public void openGallery(List<PDFLinkHandler.VOLinkImage> listImage) {
		if(listImage==null)
			return;
		StringBuilder files = new StringBuilder();
		File f;
		for(int i = 0; i < listImage.size(); i++) {
			PDFLinkHandler.VOLinkImage linkImage = listImage.get(i);
			Log.i("kkkk", "name="+linkImage.name);
			Log.i("kkkk", "ref="+linkImage.ref);
			Log.i("kkkk", "type="+linkImage.type);
			String src = Database.getInstance().download.getFileReference(livro.getId(), linkImage.ref);
			f=null;
			String filename = Environment.getExternalStorageDirectory()+"/"+Configuration.path+"/media/"+livro.getId()+"/"+src;
			if(new File(filename).exists()) {
				f = new File(filename);
			}
			if(f==null || !f.exists())
				continue;
			files.append(f.getAbsolutePath());
			files.append(";");
		}
		if(files.length()>0) {
			Intent intent = new Intent(this, ImageGalleryViewer.class);
			intent.putExtra("filenames", files.toString());
			startActivityForResult(intent, 0);
		}else {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			dlgAlert.setMessage("Não foi possivel encontrar o arquivo");
			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
		}
	}

	
	

	
	/**
	 * A missing video is logged as an error and returns without an alert. The finally block logs
	 * the process end with its start time either way.
	 */
	public void openVideo(String src) {
		long init = System.currentTimeMillis();
		try {
			
			String filename = Environment.getExternalStorageDirectory()+"/"+Configuration.path+"/media/"+livro.getId()+"/"+src;
			
			if(!new File(filename).exists()) {
				LogDigital.error(LogDigital.ProcessType.PLAY_MULTIMIDIA_FILE, "tipo", "video", "file", src, "idLivro", livro == null ? "" : livro.getId());
				return;
			}
			playVideo(filename);		
		}finally {
			LogDigital.endProcess(LogDigital.ProcessType.PLAY_MULTIMIDIA_FILE, init, "tipo", "video", "file", src, "idLivro", livro == null ? "" : livro.getId());
		}
	}
	
	/**
	 * currentAudioFilename is set even when the file is missing. A missing file is logged and
	 * alerted; otherwise the audio fragment is shown or updated.
	 */
	public void openAudio(String src) {
		long init = System.currentTimeMillis();
		try {
			currentAudioFilename = Environment.getExternalStorageDirectory()+"/"+Configuration.path+"/media/"+livro.getId()+"/"+src;
			File f = new File(currentAudioFilename);
			if(!f.exists()) {
				LogDigital.error(LogDigital.ProcessType.PLAY_MULTIMIDIA_FILE, "tipo", "audio", "file", src, "idLivro", livro == null ? "" : livro.getId());
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
				dlgAlert.setMessage("Não foi possivel encontrar o arquivo");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
				return;
			}
			addAudioFragment(currentAudioFilename);
		}finally {
			LogDigital.endProcess(LogDigital.ProcessType.PLAY_MULTIMIDIA_FILE, init, "tipo", "audio", "file", src, "idLivro", livro == null ? "" : livro.getId());
		}
	}
	
	/**
	 * Reuses the existing AudioFragment and only changes its src when one exists. It is added to
	 * R.id.fontView only if not attached, and the transaction is committed even when nothing was
	 * added.
	 */
	public void addAudioFragment(String src){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		if(audioFragment == null)
			audioFragment = new AudioFragment();
		audioFragment.src = src;
		if(!audioFragment.isAdded())
			ft.add(R.id.fontView, audioFragment, "Font");
		ft.commit();
	}
	
	/**
	 * After removing the font chooser, shows the loading dialog and posts message 3 after 500 ms,
	 * so the page is redrawn with the chosen font.
	 */
	public void deleteFont() {
		if(fontFragment!=null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fontFragment);
			ft.commit();
			fontFragment = null;
		}
		showLoadingNow();
		handler.sendEmptyMessageDelayed(3,500);
	}
	
	/**
	 * Keeps the audioFragment reference. endAudioPlay also drops it, so the next addAudioFragment
	 * builds a new fragment.
	 */
	public void deleteAudio() {
		if(audioFragment!=null && audioFragment.isAdded()){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(audioFragment);
			ft.commit();
		}
	}
	
	public void endAudioPlay() {
		deleteAudio();
		audioFragment = null;
		
	}
	
	/**
	 * Adds the options fragment into R.id.foptions only once. deleteFOptionsFragment nulls the
	 * field so it can be added again.
	 */
	public void addFoptions() {
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.foptions); 
		RelativeLayout layout2 = (RelativeLayout)findViewById(R.id.main); 
		if(foptions==null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			foptions = new FOptionsPaginaFragment();
	        ft.add(R.id.foptions, foptions, "FOptions");
	        ft.commit();
		}
	}
	
	public void deleteFOptionsFragment() {
		if(foptions!=null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(foptions);
			ft.commit();
			foptions = null;
		}
	}
	
    /**
     * Configuration is initialised once per process before use. Every file reference of the book
     * whose value does not start with "http" is queued as an EXTERNAL download for the logged-in
     * user, so a user must be logged in and the intent must carry an "id" extra. super.onCreate
     * runs after this database work.
     */
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        if (!Configuration.initalized )
        	Configuration.initDeviceConfiguration(this);

        
		Log.i("DOWNLOAD", "ADD");
		bookId = getIntent().getExtras().getString("id");
		
	  	ArrayList values = Database.getInstance().download.listFileReferences(bookId);
	  	if(values!=null)
		  	for(int i = 0; i < values.size(); i++) {
		  		if(!values.get(i).toString().startsWith("http")) {
		  			Log.i("DOWNLOAD", "ADD : " + values.get(i));
		  			Database.getInstance().download.insertDownload(values.get(i).toString(), 1, 1, "EXTERNAL", null, bookId, Database.getInstance().user.getLoggedUser().getUsername(), 0l);
		  		}
		  	}
	  	super.onCreate(savedInstanceState); 	
	}
    
	/**
	 * The intent replaces getIntent() only when loaded is true, so later calls to getIntent see
	 * the search intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(loaded) {
			setIntent(intent);
			handleIntent(intent);
		}
	}
    
	/**
	 * Reacts only to the standard search action, whose query arrives in the "query" extra.
	 */
	private void handleIntent(Intent intent) {
	    if ("android.intent.action.SEARCH".equals(intent.getAction())) {
	        final String query = intent.getStringExtra("query");
	        doSearch(query);
	    }
	}
	
    /**
     * Shows the result dialog at once and runs the search on a background thread. The finally
     * block logs right after the thread starts, so the recorded time covers only the dialog setup.
     * Exceptions thrown inside the thread are not caught by this try.
     */
    public void doSearch(final String query) {
    	long init = System.currentTimeMillis();
    	try {
			indiceSearchArray.clear();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Busca");
	        
			// The thread keeps resultView. If another search replaces searchResultView, this
			// thread's hits still reach its own view but no longer enter indiceSearchArray.
			final SearchResultView resultView = searchResultView = new SearchResultView(getApplicationContext(), this);
			searchResultView.setFinalizado(false);
	        builder.setView(searchResultView);
	        final AlertDialog alert = builder.create();
	        
			searchResultView.setAlert(alert);
	        
	        alert.setCanceledOnTouchOutside(true);
	        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	            	searchResultView.finaliza();
	            }
	        });  
	        
			alert.show();
	        
	        new Thread() {
	        	public void run() {
	        		// The NativeLib lock is held for the search loop but released while waiting
	        		// between hits, so other NativeLib callers can run in between.
	        		synchronized (NativeLib.getInstance()) {
		        		String values =""; 
		        		// The search starts at the bookmark of page 0, the start of the book.
		        		String lastBookmark = NativeLib.getInstance().getBookmarkFromPage(0);
		    			while(values!=null) {
		    				// searchNext returns "start|stop" for the next hit after lastBookmark,
		    				// or null when no hits remain. Each hit's stop bookmark becomes the
		    				// next origin so the same match is not found again.
		    				values = NativeLib.getInstance().searchNext(lastBookmark, query);
		    				if(values==null)
		    					break;
		    				else if(resultView.isFinalizado())
		    					break;
		    				final HashMap<String,String> mapaSearch = new HashMap<String,String>();
		    				String bookmarkStart = values.split("\\|")[0];
		    				String bookmarkStop = values.split("\\|")[1];
		    				
		        			// The location is truncated and then incremented. Example: a location
		        			// of 4.7 becomes 4 and is stored as page "5".
		        			int pagina = (int)(NativeLib.getInstance().getPageLocationFromBookmark(bookmarkStart)) + 1;
		        			mapaSearch.put("pagina", ""+pagina);
		        			mapaSearch.put("indice1", bookmarkStart);
		        			mapaSearch.put("indice2", bookmarkStop);

		        			lastBookmark = bookmarkStop;
		        			
			    			runOnUiThread(new  Runnable(){
		    		        	public void run() {
		    		        		if(resultView == searchResultView)
		    		        			indiceSearchArray.add(mapaSearch);
		    		        		resultView.addIndice(mapaSearch);
		    		        	}
		    		        });
		        			
			    			try {
			    				// Spaces the hits at least 300 ms apart unless another thread
			    				// notifies the lock. The user can cancel, which the isFinalizado
			    				// check then sees.
			    				NativeLib.getInstance().wait(300);
			    			} catch (InterruptedException e) {}
		    			}
	    		        runOnUiThread(new Runnable() {
	    		        	public void run() {
	    		        		// A search with no hits closes the result dialog and shows "text
	    		        		// not found". Otherwise only the waiting indicator is hidden and
	    		        		// the list stays open.
	    		        		if (resultView == searchResultView && indiceSearchArray.size() == 0) {
	    			        		alert.cancel();
	    			                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Pagina.this);
	    			                dlgAlert.setMessage("Texto não encontrado");
	    			                dlgAlert.setTitle("Busca");
	    			                dlgAlert.setPositiveButton("OK", null);
	    			                dlgAlert.setCancelable(true);
	    			                dlgAlert.create().show();
	    		        		} else 
			        				resultView.setExibeAguarde(false);
	    		        	}
	    		        });
		    			
		    			return;
	        		}
	        	}
	        }.start();
    	} catch(Exception e) {
    		LogDigital.error(LogDigital.ProcessType.LEITURA_SEACH_INSIDE, e, "query", query);
    	}finally {
    		LogDigital.endProcess(LogDigital.ProcessType.LEITURA_SEACH_INSIDE, init, "idLivro", livro.getId(), "query", query);
    	}
    } 
	
	/**
	 * Uses the first accelerometer in the list, so the device must have one. The NaN baseline
	 * makes the first event only record readings.
	 */
	public void enableMotionSensor() {
		motionSensorEnabled = true;
		lastYaccel = Float.NaN;
    	mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        
    	mSensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);

	}

	/**
	 * mSensorManager is set only by enableMotionSensor, which must have run before this is called.
	 */
	public void disableMotionSensor() {
		motionSensorEnabled = false;
		mSensorManager.unregisterListener(sensorEventListener); 
	}
    
	/**
	 * Unregisters the listener only if motion was ever enabled, since mSensorManager stays null
	 * until then.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSensorManager!=null)
			mSensorManager.unregisterListener(sensorEventListener); 
	}
	
	
	/**
	 * Handles an orientation change without recreating the activity. It ends any running search,
	 * empties the page layout, marks the size as unknown, clears both caches, resets NativeLib
	 * under its lock, zeroes the zoom offsets and shows the loading dialog. The finally block logs
	 * the orientation even on failure, recording any value other than landscape as portrait.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		long init = System.currentTimeMillis();
		try {
			super.onConfigurationChanged(newConfig);
			if(searchResultView != null)
				searchResultView.finaliza();
			AbsoluteLayout paginaLayout = (AbsoluteLayout)findViewById(R.id.paginaLayout);
			paginaLayout.removeAllViewsInLayout();
			
			hasSize=false;
			
			synchronized (NativeLib.getInstance()) {
				ScreenCache.getInstance().clear();
				BookmarkCache.getInstance().clear();
				NativeLib.getInstance().reset();
			}
			
			totalY=0;
			totalX=0;
			totalScale=0;
			showLoadingNow();
		} catch(Exception e) {
			LogDigital.error(LogDigital.ProcessType.LEITURA_ORIENTATION_CHANGED, e, "idLivro", livro.getId());
		} finally {
			int orientation = newConfig.orientation;
			LogDigital.endProcess(LogDigital.ProcessType.LEITURA_ORIENTATION_CHANGED, init, "idLivro", livro.getId(),
					"ORIENTATION", orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAID");
		}
	}
	
	
	/**
	 * Resolves the bookmark of currentPage, converted to zero-based, under the NativeLib lock. A
	 * non-zero NativeLib status closes the activity; otherwise message 5 is posted after 500 ms.
	 */
	public void run() {
		synchronized (NativeLib.getInstance()) {
				currentBookmark = NativeLib.getInstance().getBookmarkFromPage(currentPage-1);
				if(NativeLib.getInstance().getLastStatusMessage()!=0) {
	   				finish();
	   				return;
	   			}
		}
		handler.sendEmptyMessageDelayed(5,500);
	}
	
	
	
	/**
	 * Toggles a bookmark on the current screen. The float page location of currentBookmark
	 * identifies it: if a bookmark exists at that location it is removed, otherwise one is stored
	 * spanning currentBookmark to nextBookmark. Example: at location 12.0 with a bookmark at 12.0,
	 * a call removes it and the next call adds it back.
	 */
	public void addBookmark() {
		double pagePosition1 = 0;
		double pagePosition2 = 0;
		synchronized (NativeLib.getInstance()) {
			pagePosition1 = (NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark));
			pagePosition2 = (NativeLib.getInstance().getPageLocationFromBookmark(nextBookmark));
		}
		long init = System.currentTimeMillis();
		if(Database.getInstance().bookmark.isBookmark(livro.getBookmarks(), (float)pagePosition1)) {
    		try {
    			Log.e("BOOKMARK", "REMOVING");
    			Database.getInstance().bookmark.removeBookmark(livro, (float)pagePosition1);
    		}catch(Exception e) {
    			LogDigital.error(LogDigital.ProcessType.MARCACAO_PAGINA_EXCLUIR, e, "idLivro", livro.getId(),
    					"bookmark", "" + pagePosition1);
    		} finally {
    			LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_PAGINA_EXCLUIR, init, "idLivro", livro.getId(),
    					"bookmark", "" + pagePosition1);
    		}
		} else {
    		try {
    			Bookmark bookmark = new Bookmark();
    			bookmark.setBookmarkStart(currentBookmark);
    			bookmark.setBookmarkStop(nextBookmark);
    			bookmark.setUsername(Database.getInstance().user.getLoggedUser().getUsername());
    			bookmark.setBookId(livro.getId());
    			bookmark.setPageStart((float)pagePosition1);
    			bookmark.setPageEnd((float)pagePosition2);

    			Database.getInstance().bookmark.insert(bookmark);	
    		}catch(Exception e) {
    			LogDigital.error(LogDigital.ProcessType.MARCACAO_PAGINA_INSERIR, e, "idLivro", livro.getId(),
    					"bookmark", "" + pagePosition1);
    		} finally {
    			LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_PAGINA_INSERIR, init, "idLivro", livro.getId(),
    					"bookmark", "" + pagePosition1);
    		}
		}
		
		// The list is reloaded from the database whether insert or remove succeeded, and the
		// current page is redrawn to show the new state.
		livro.setBookmarks(Database.getInstance().bookmark.list(livro));
		
		image02.overwrite();
	}
	
    /**
     * Frees only rendered screens. BookmarkCache is kept, so navigation still has its positions.
     */
    @Override
    public void onLowMemory() {
    	Log.i("MEMORY", "***** LOW *****");
    	ScreenCache.getInstance().clear();
    }
    
    /**
     * Sizes below 9 become 9 (7 becomes 9, 14 stays 14). Both caches are cleared because the
     * pagination changes, and the size is saved on the book.
     */
    public void setFontSize(int size){
    	fontSize = size<=9?9:size;
		ScreenCache.getInstance().clear();
		BookmarkCache.getInstance().clear();
		
		showLoadingNow();

		image02.overwrite();
		
		livro.setFontSize(fontSize);
		Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
    }
    
    /**
     * Entry index and size map as index = (size-8)/4 for sizes above 9, and size = index·4+8 for
     * index above 0. Example: 16 gives index 2, and picking index 2 gives back 16. A size not in
     * the list, such as 14, preselects entry 1 ("12").
     */
    public void showFontDialog() {
   
        String[] lista = {"9","12","16","20","24","28","32"};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fonte");
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
        builder.setSingleChoiceItems(lista, fontSize<=9?0:(fontSize-8)/4, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	fontSize = item==0?9:(item*4)+8;
        		ScreenCache.getInstance().clear();
        		BookmarkCache.getInstance().clear();
        		Toast.makeText(Pagina.this, "AS: " + fontSize, Toast.LENGTH_SHORT).show();

        		showLoadingNow();

        		image02.overwrite();
        		
        		livro.setFontSize(fontSize);
        		Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
            }
        });

        // Shares the configAlert field with showConfigList, so addFont dismisses whichever of the
        // two dialogs was created last.
        configAlert = builder.create();
        configAlert.setCanceledOnTouchOutside(true);
        
        // Unless the font chooser is open, recomputes the neighbouring bookmarks from the current
        // view's bookmark and redraws the side pages, so they match a layout changed while the
        // dialog was up.
        configAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if(fontFragment==null) {
 	        		showLoadingNow();
 	        		
 	       			synchronized (NativeLib.getInstance()) {
 		    			previousBookmark = NativeLib.getInstance().getPreviousScreenBookmark(image02.bookmark);
 		    			nextBookmark = NativeLib.getInstance().getNextScreenBookmark(image02.bookmark);	    				
 	       			}

 		    		image01.overwrite(previousBookmark);
 		    		image03.overwrite(nextBookmark);
				}
			}
		});
        
        
        
        configAlert.show();
        AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
        builder4.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
    }
    
	/**
	 * The toggle turns motion tracking on or off immediately. The seek bar changes
	 * motionCalibration only for moves made by the user, so the initial setProgress does not
	 * overwrite it.
	 */
	public void showMotionCompensationEvent() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.motioncompensation, (ViewGroup)findViewById(R.id.layout_root)); 
		
		ToggleButton toggleButton = (ToggleButton)layout1.findViewById(R.id.motiontogle);
		toggleButton.setChecked(motionSensorEnabled);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(((ToggleButton)v).isChecked())
					enableMotionSensor();
				else
					disableMotionSensor();
			}
		});
		
		SeekBar seekMotion = (SeekBar)layout1.findViewById(R.id.seekMotion);
		seekMotion.setProgress(motionCalibration);
		seekMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser) {
					motionCalibration = progress;
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {}

			public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout1);
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Compensação de movimento");
    	alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
	}
	
	public void playVideo(String filename) {
		Intent intent = new Intent(Pagina.this, SDRMediaPlayer.class);
		intent.putExtra("filename", filename);
		startActivity(intent);
	}
    
	/**
	 * Every move of the bar, including the initial setProgress, stores the value and applies it to
	 * the window at once.
	 */
	public void showBrignessDialog() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.modalbrilho, (ViewGroup)findViewById(R.id.layout_root)); 

		SeekBar seekBrilho = (SeekBar)layout1.findViewById(R.id.seekBrilho);
        seekBrilho.setMax(255);
        seekBrilho.setProgress(brilhoValue);
        seekBrilho.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				brilhoValue = progress;
				setBrightness(brilhoValue);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {}

			public void onStopTrackingTouch(SeekBar seekBar) {}
         });

        

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout1);
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Brilho");
    	alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
	}
	
	/**
	 * A touch counts as a tap only if it ends within 20 px of lastDownX and lastDownY on both
	 * axes. Example: down at (100,200) and up at (115,230) gives an X gap of 15, which passes, and
	 * a Y gap of 30, which fails, so the result is false.
	 */
	public boolean checkIfIsClick(int clickedX, int clickedY) {
		boolean valid = true;
		if(Math.abs(lastDownX-clickedX)>20) {
			Log.i("CLICKED", "FALSE1: " + lastDownX + " | " + clickedX);
			valid = false;
		} else if(Math.abs(lastDownY-clickedY)>20) {
			Log.i("CLICKED", "FALSE2: " + lastDownY + " | " + clickedY);
			valid = false;
		}
		return valid;
	}
	
	/**
	 * A null bookmark list shows nothing and an empty one shows an alert. Labels use the truncated
	 * start page. Picking one sets currentBookmark, asks for the loading dialog and posts message
	 * 3 after 500 ms to move there.
	 */
	public void showBookmarks() {
		if(livro.getBookmarks()!=null) {
			if(livro.getBookmarks().size()==0){
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Pagina.this);
	            dlgAlert.setMessage("Nenhuma página marcada");
	            dlgAlert.setPositiveButton("OK", null);
	            dlgAlert.setCancelable(true);
	            dlgAlert.create().show();
			} else {
				long init = System.currentTimeMillis();
				try {
					String[] lista = new String[livro.getBookmarks().size()];
					for(int i = 0; i < livro.getBookmarks().size(); i++) 
						lista[i] = "Página " + (int)((Bookmark)livro.getBookmarks().get(i)).getPageStart();
			        AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setTitle("Páginas Marcadas");
			        builder.setItems(lista, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
			            	currentBookmark = ((Bookmark)livro.getBookmarks().get(item)).getBookmarkStart();
			            	
			        		showLoading();
			        		handler.sendEmptyMessageDelayed(3,500);
			            }
			        });
			        AlertDialog alert = builder.create();
			        alert.setCanceledOnTouchOutside(true);
			        alert.show();
				} catch(Exception e) {
					LogDigital.error(LogDigital.ProcessType.MARCACAO_PAGINA_VISUALIZAR, e, "idLivro", livro.getId());
				}finally {
					LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_PAGINA_VISUALIZAR, init, "idLivro", livro.getId());
				}
			}
		}
	}
	
/**
 * Ten rows labelled 5 to 14 (position plus 5). A recycled row is emptied and refilled instead of
 * inflated again.
 */
public class FontListAdapter extends BaseAdapter {
        
        Context mContext;

        @Override
        public int getCount() {
            return 10;
        }

        public Object getItem(int position) {
            return new Integer(position);
        }

        public long getItemId(int position) {
            return position;
        }
        
        public FontListAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout rowLayout;
            if (convertView == null) {
                rowLayout = new LinearLayout(mContext);
                rowLayout.setBackgroundColor(Color.TRANSPARENT);                
            } else {
                rowLayout = (LinearLayout) convertView;
                rowLayout.removeAllViews();
            }
            
            TextView text = new TextView(mContext);
            text.setText(""+(position+5));
            text.setTextSize(26);
            text.setGravity(Gravity.CENTER);
            rowLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            
            return rowLayout;
        }
    }

	public void resetAlertConfigSelection() {
		configAlert.getListView().setItemChecked(-1, true);
	}
	
	/**
	 * Tablets get five entries; phones get a sixth that toggles the status bar, labelled by its
	 * current state, so case 5 is reached only on phones. Any choice clears ScreenCache first, and
	 * font size and margin are refused for PDF books.
	 */
	public void showConfigList()  {
	
        String[] lista;
       if(Configuration.isTablet())  {
        lista = new String[]{"Tamanho da fonte","Brilho da tela","Cor de fundo","Tamanho da margem", "Paginação"};
       } else {
    	   lista = new String[6];
    	   lista[0] = "Tamanho da fonte";
           lista[1] = "Brilho da tela";
           lista[2] = "Cor de fundo";
           lista[3] = "Tamanho da margem";
           lista[4] = "Paginação";
           if( Configuration.statusBarVisible )
        	  lista[5] = "Esconder status bar";
           else 
        	   lista[5] = "Exibir status bar";
       }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Configurações");
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
        builder.setSingleChoiceItems(lista, -1, new DialogInterface.OnClickListener() {
        	

            public void onClick(DialogInterface dialog, int item) {
	           	resetAlertConfigSelection();
            	ScreenCache.getInstance().clear();
            	switch(item) {
	            	case 0:
	            		if(livro.isPDF()) {
	            			 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Pagina.this);
		        	         dlgAlert.setMessage("Esta funcionalidade está disponível apenas para livros no formato EPUB.");
		        	         dlgAlert.setTitle("Fonte");
		        	         dlgAlert.setPositiveButton("OK", null);
		        	         dlgAlert.setCancelable(true);
		        	         dlgAlert.create().show();
	            		}else
	            			addFont();
	        			break;
	            	case 1:
	            		showBrignessDialog();
	        			break;
	            	case 2:
            			showColorList();
	        			break;
	            	case 3:
	            		if(livro.isPDF()) {
	            			 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Pagina.this);
		        	         dlgAlert.setMessage("Esta funcionalidade está disponível apenas para livros no formato EPUB.");
		        	         dlgAlert.setTitle("Margem");
		        	         dlgAlert.setPositiveButton("OK", null);
		        	         dlgAlert.setCancelable(true);
		        	         dlgAlert.create().show();
	            		}else
	            			showMargem();
	        			break;
	            	case 4:
            			showReadingMode();
	        			break;
	                case 5:
	                	flipStatus();
	            		break;
            		default:
				}
            	            
            }
        });
        
        configAlert = builder.create();
        configAlert.setCanceledOnTouchOutside(true);
        
        // Same neighbour reload as in showFontDialog. It is skipped when addFont has just attached
        // the font chooser.
        configAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if(fontFragment==null) {
 	        		showLoadingNow();
 	        		
 	       			synchronized (NativeLib.getInstance()) {
 		    			previousBookmark = NativeLib.getInstance().getPreviousScreenBookmark(image02.bookmark);
 		    			nextBookmark = NativeLib.getInstance().getNextScreenBookmark(image02.bookmark);	    				
 	       			}

 		    		image01.overwrite(previousBookmark);
 		    		image03.overwrite(nextBookmark);
				}
			}
		});
        
        
        configAlert.setCanceledOnTouchOutside(true);
            
        configAlert.show();
	
	}
       
	/**
	 * Flips the global status bar flag and restarts this activity with its own intent and no
	 * animation, so the new window is built with the new setting.
	 */
	public void flipStatus()  {
		Configuration.statusBarVisible=!Configuration.statusBarVisible;
		Intent intent = getIntent();
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
		
	}
	   
	/**
	 * Choosing the mode already in use does nothing and logs nothing. A change starts the matching
	 * activity (phone classes below SDK 11, tablet classes otherwise), passes on the "path" and
	 * "id" extras, and finishes this one. Horizontal targets are set by class name through
	 * Configuration.setIntentClass.
	 */
	public void showReadingMode() {
		final String[] lista = new String[]{"Horizontal","Vertical"};   
		int	checkedItem = pageType!=PAGE_TYPE_NORMAL?1:0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Modo de leitura");
	    builder.setSingleChoiceItems(lista, checkedItem, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	ScreenCache.getInstance().clear();
	        	Intent intent = null;
        		long init = System.currentTimeMillis();
        		String logTipoPaginacao = "";
        		boolean changed = false;
	        	switch(item) {
	        	
		            case 0:	
		            	if(pageType!=PAGE_TYPE_NORMAL) {	
		            		logTipoPaginacao = "HORIZONTAL";
			            	if(Build.VERSION.SDK_INT<11) {
					    	    intent = new Intent();
					    	    Configuration.setIntentClass(intent,"PaginaPhoneNormal");
			            	}else {
					    	    intent = new Intent();
					    	    Configuration.setIntentClass(intent, "PaginaTabNormal");
			            	}
		            		changed = true;
		            	}
		            	break;
		            case 1:	
			            if(pageType!=PAGE_TYPE_FLOW) {	
			            	logTipoPaginacao = "VERTICAL";
			            	if(Build.VERSION.SDK_INT<11) {
					    	    intent = new Intent(Pagina.this,PaginaPhoneFlow.class);
			            	}else {
					    	    intent = new Intent(Pagina.this,PaginaTabFlow.class);
			            	}
				            changed = true;
			            }
				        break;
	        		default:
	        	}        
	            if(changed) {
	            	try {
	            		Bundle bundle = getIntent().getExtras();
	            		if(bundle.getString("path") != null)
						    intent.putExtra("path", bundle.getString("path"));
	            		if(bundle.getString("id") != null)
						    intent.putExtra("id", bundle.getString("id"));
	            		
					    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    	    startActivity(intent);
	                    finish();
	            	} finally {
	            		LogDigital.endProcess(LogDigital.ProcessType.LEITURA_READING_MODE, init, "READING_MODE", logTipoPaginacao);
	            	}
	            }
	            
	        }
	    });
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.setCanceledOnTouchOutside(true);
	    
	    alert.show();
	}
	
	public void showColorList() {
		final String[] lista = new String[]{"Normal","Sépia","Noturno"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Cor de fundo");
	    builder.setItems(lista, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
        		long init = System.currentTimeMillis();
        		String novaCor = "";
        		try {
		        	ScreenCache.getInstance().clear();
		        	// Codes 0, 1 and 2 select normal, sepia and night. Only the current view
		        	// reloads now; the side views take the colour when they next draw. The log
		        	// records the colour name.
		        	switch(item) {
			            case 0:
				        	image01.setColor(0);
				        	image02.setColorAndReload(0);
				        	image03.setColor(0);
				        	novaCor = "BRANCO";
    	        			break;
			            case 1:
			        		image01.setColor(1);
				        	image02.setColorAndReload(1);
				        	image03.setColor(1);
				        	novaCor = "SEPHIA";
			        		break;
			            case 2:
			        		image01.setColor(2);
				        	image02.setColorAndReload(2);
				        	image03.setColor(2);
				        	novaCor = "INVERSE";
			        		break;
		        		default:
		        	}            
        		} finally {
        			LogDigital.endProcess(LogDigital.ProcessType.LEITURA_ALTERA_BACKGROUND, init, "idLivro", livro.getId(),
        					"novaCor", novaCor);
        		}        
	            
	        }
	    });
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.setCanceledOnTouchOutside(true);
	    
	    alert.show();
	}

	/**
	 * Each bar's max is half the screen dimension. Dragging updates Configuration and the book
	 * live, while releasing clears the caches, resets NativeLib, saves the book and posts message
	 * 0 with no delay to repaginate.
	 */
	public void showMargem() {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.modalmargem, (ViewGroup)findViewById(R.id.layout_root)); 

		
		SeekBar seekMargemH = (SeekBar)layout1.findViewById(R.id.seekMargenH);
		seekMargemH.setMax(Configuration.screenWidth/2);
		seekMargemH.setProgress(Configuration.epubBorderWidth);
		seekMargemH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Configuration.epubBorderWidth = progress;
				livro.setBorderWidth(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {}

			public void onStopTrackingTouch(SeekBar seekBar) {
				long init = System.currentTimeMillis();
				try {
	    			synchronized (NativeLib.getInstance()) {
	    				Log.i("CHANGED SIZE1", "SCREEN");
	        			ScreenCache.getInstance().clear();
	        			BookmarkCache.getInstance().clear();
	    				NativeLib.getInstance().reset();
	        			Log.i("CHANGED SIZE2", "SCREEN");
					}
	    			Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
	    			
					handler.sendEmptyMessageDelayed(0, 0);	
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.LEITURA_ALTERA_MARGEM, init, "idLivro",
							livro.getId(), "margemHorizontal", "" + Configuration.epubBorderWidth);
				}
			}
        });

		SeekBar seekMargemV = (SeekBar)layout1.findViewById(R.id.seekMargenV);
		seekMargemV.setMax(Configuration.screenHeight/2);
		seekMargemV.setProgress(Configuration.epubBorderHeight);
		seekMargemV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Configuration.epubBorderHeight = progress;
				livro.setBorderHeight(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {}

			// Unlike the horizontal bar, this saves the book while holding the NativeLib lock and
			// shows the loading dialog before repaginating.
			public void onStopTrackingTouch(SeekBar seekBar) {
				long init = System.currentTimeMillis();
				try {
	    			synchronized (NativeLib.getInstance()) {
	    				Log.i("CHANGED SIZE1", "SCREEN");
	        			ScreenCache.getInstance().clear();
	        			BookmarkCache.getInstance().clear();
	    				NativeLib.getInstance().reset();
	        			Log.i("CHANGED SIZE2", "SCREEN");
	        			Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
					}
	    			showLoadingNow();
					handler.sendEmptyMessageDelayed(0, 0);	
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.LEITURA_ALTERA_MARGEM, init, "idLivro",
							livro.getId(), "margemVertical", "" + Configuration.epubBorderHeight);
				}
			}
        });
		
		if(paginaType.equals("FLOW")) {
			seekMargemV.setEnabled(false);
		}
        

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout1);
        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        }
	    });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Margem");
    	alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();
	}
	
	
	/**
	 * Each label is the truncated start page plus at most 80 characters of the note. Example: a
	 * 120-character note shows its first 80. The same labels, separated by blank lines, form the
	 * body of the email offered by the positive button. Picking an entry moves to that
	 * annotation's start bookmark.
	 */
	public void showAnnotationList() {
		if(livro.getAnnotations()!=null) {
			if(livro.getAnnotations().size()==0){
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Pagina.this);
	            dlgAlert.setMessage("Este livro não contem anotações");
	            dlgAlert.setPositiveButton("OK", null);
	            dlgAlert.setCancelable(true);
	            dlgAlert.create().show();
			} else {
				long init = System.currentTimeMillis();
				try {
	     			String msgEmail = "Caderno de Anotações - Conecte Saraiva - Tablet - " + livro.getNomeExtenso() + " \n\n\n";
					String[] lista = new String[livro.getAnnotations().size()];
					for(int i = 0; i < livro.getAnnotations().size(); i++) {
						String text = ((Annotation)livro.getAnnotations().get(i)).getText();
						if(text!=null && text.length()>80)
								text = text.substring(0, 80);
						lista[i] = "Página " + (int)((Annotation)livro.getAnnotations().get(i)).getPageStart() + " - " + text;
						msgEmail += lista[i] + "\n\n";
					}
	            	final String msgEmailf = msgEmail;

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Anotações");
					builder.setItems(lista, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	currentBookmark = ((Annotation)livro.getAnnotations().get(item)).getBookmarkStart();
					    	
					    	showLoading();
					    	handler.sendEmptyMessageDelayed(3,500);
					    }
					});
		            builder.setPositiveButton("Enviar por email", new DialogInterface.OnClickListener() {
		            	public void onClick(DialogInterface dialog, int id) {
		            		
		                   	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		                   	emailIntent.setType("plain/text"); 
		                   	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Caderno de Anotações - " + livro.getNomeExtenso()); 
		                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgEmailf); 		                    
		                    startActivity(Intent.createChooser(emailIntent, "Enviar anotações por:")); 
	        		        dialog.cancel();
		                    
		                }        		            
		            });
	        		       
					AlertDialog alert = builder.create();
			        alert.setCanceledOnTouchOutside(true);
			        alert.show();
				} catch(Exception e) {
					LogDigital.error(LogDigital.ProcessType.ANOTACAO_VISUALIZAR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.ANOTACAO_VISUALIZAR, init, "idLivro", livro.getId());
				}
			}
		}
	}
	
	/**
	 * Reads highlights from the database, not from the book object. Entries with null or empty
	 * text show only the page number. Picking one moves to its start bookmark.
	 */
	public void showHightLightList() {

		final List<Highlight> list = Database.getInstance().highlight.list(livro);
		if(list!=null) {
			if(list.size()==0){
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Pagina.this);
	            dlgAlert.setMessage("Este livro não contem marcações");
	            dlgAlert.setPositiveButton("OK", null);
	            dlgAlert.setCancelable(true);
	            dlgAlert.create().show();
			} else {
				long init = System.currentTimeMillis();
				try {
					String[] lista = new String[list.size()];
					for(int i = 0; i < list.size(); i++) {
						if(list.get(i).getText()!=null && list.get(i).getText().length()>0){
							String text = list.get(i).getText();
							if(text!=null && text.length()>80)
									text = text.substring(0, 80);
							lista[i] = "Página " + (int)(list.get(i)).getPageStart() + " - " + text;
						} else {
							lista[i] = "Página " + (int)(list.get(i)).getPageStart();
						}
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Marcações");
					builder.setItems(lista, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	currentBookmark=(list.get(item).getBookmarkStart());
					    	
					    	showLoading();
					    	handler.sendEmptyMessageDelayed(3,500);
					    }
					});
					
					AlertDialog alert = builder.create();
			        alert.setCanceledOnTouchOutside(true);
			        alert.show();
				} catch(Exception e) {
					LogDigital.error(LogDigital.ProcessType.MARCACAO_TEXTO_VISUALIZAR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_TEXTO_VISUALIZAR, init, "idLivro", livro.getId());
				}
			}
		}
	}
	
	
	/**
	 * Reloads the multimedia link list each time it opens. Tapping a row opens the item through
	 * loadItem while the dialog stays open.
	 */
	public void showIndiceMultimedia() {
		multimediaArrayList = Database.getInstance().livro.pdfLinkHandler.listRef();

		
		indiceMultimediaAlert = new Dialog(this);
		indiceMultimediaAlert.setTitle("Multimedia");
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.multimedia_list, null, false);
		indiceMultimediaAlert.setContentView(v);            
		
		IndiceMultimediaAdapter multimediaAdapter = new IndiceMultimediaAdapter(this);
		ListView list = (ListView)indiceMultimediaAlert.findViewById(R.id.listview);
		list.setAdapter(multimediaAdapter);
		
		Button ButtonCancelar = (Button)indiceMultimediaAlert.findViewById(R.id.cancelarButton);			                	
		ButtonCancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				indiceMultimediaAlert.dismiss();
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				PDFLinkHandler.VOLink link = (PDFLinkHandler.VOLink)multimediaArrayList.get(position);
				loadItem(link);
			}
		});
		indiceMultimediaAlert.show(); 
	}
	
	public abstract void recenter(PaginaView view,int anchorX, int anchorY);
	public abstract void showAnnotation();
	public abstract void rendered();
	public abstract void resized();




	/**
	 * VIDEO, AUDIO and IMAGEM links resolve their ref to a stored file name through the download
	 * table. APRESENTACAO opens every image in link.links as a gallery, and LINK opens the ref as
	 * a URL.
	 */
	public void loadItem(PDFLinkHandler.VOLink link) {
		if(link.type.equals("VIDEO")) {
			String filename = Database.getInstance().download.getFileReference(livro.getId(), link.ref);
			openVideo(filename);
		} else if(link.type.equals("AUDIO")) {
			String filename = Database.getInstance().download.getFileReference(livro.getId(), link.ref);
			openAudio(filename);
		} else if(link.type.equals("ATIVIDADE")) {
			
		} else if(link.type.equals("ANIMACAO")) {
		} else if(link.type.equals("IMAGEM")) {
			String filename = Database.getInstance().download.getFileReference(livro.getId(), link.ref);
			openImage(filename);
		} else if(link.type.equals("APRESENTACAO")) {
			openGallery(link.links);
		} else if(link.type.equals("LEITURA")) {
		} else if(link.type.equals("LINK")) {
			openLink(link.ref);
        } else if(link.type.equals("MAPA")) {
        	
        }        
	}
	  
	/**
	 * Builds every label while holding the NativeLib lock. Each level adds four spaces after " -
	 * "; for example level 2 gives " - " plus eight spaces before the name. Page numbers are
	 * looked up only for books under 400 pages, which spares one NativeLib call per entry on long
	 * books.
	 */
	public void showIndice() {
		if(indiceArray.size()==0){
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage("Este livro não contem índice");
            dlgAlert.setPositiveButton("OK", null);
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
            
		} else {
			synchronized (NativeLib.getInstance()) {
				long init = System.currentTimeMillis();
				try {
					String[] listaIndice = new String[indiceArray.size()];
					for(int i = 0; i < indiceArray.size(); i++) {
						int level = Integer.parseInt((String)((HashMap)indiceArray.get(i)).get("level"));
						StringBuilder sb = new StringBuilder();
						sb.append(" - ");
						for(int z=0; z < level; z++)
							sb.append("    ");
						if(totalPages<400) {
							listaIndice[i] = "Página: " + (int)(NativeLib.getInstance().getPageLocationFromBookmark((String)((HashMap)indiceArray.get(i)).get("bookmark"))) + sb.toString() + (String)((HashMap)indiceArray.get(i)).get("nome");
						}else {
							listaIndice[i] = sb.toString() + (String)((HashMap)indiceArray.get(i)).get("nome");
						}
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Índice");
					builder.setItems(listaIndice, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					        gotoIndice(item);
					    }
					});
		        	AlertDialog alert = builder.create();
		        	alert.setCanceledOnTouchOutside(true);
		        	alert.show();
				} catch(Exception e) {
					LogDigital.error(LogDigital.ProcessType.INDICE_ABRIR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.INDICE_ABRIR, init, "idLivro", livro.getId());
				}
			}
		}
	}
	
	/**
	 * Menu entries are matched by their visible title. The method always returns true, marking
	 * every item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals("Índice")) {
			showIndice();
		}
		if(item.getTitle().equals("Páginas marcadas")) {
			showBookmarks();
		}
		if(item.getTitle().equals("Anotações")) {
			showAnnotationList();
		}
		if(item.getTitle().equals("Marcações")) {
			showHightLightList();
		}
		
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void drawPageElements() {}
	
	/**
	 * Inflates a fresh row on every call with no reuse. The button shows the parent page
	 * zero-padded to three digits (page 7 reads "Página 007"). It is made non-focusable so that
	 * taps on the row body still reach the list's item listener.
	 */
	public class IndiceMultimediaAdapter extends BaseAdapter {
		private ImageThreadLoader imageLoader=new ImageThreadLoader();
		
		Context mContext;

		public int getCount() {
			return multimediaArrayList.size();
		}

		public Object getItem(int position) {
			return multimediaArrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		public IndiceMultimediaAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout rowLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.multimedia_line, null);
			
			TextView userText = (TextView)rowLayout.findViewById(R.id.multimediaLabel);
			userText.setText(((PDFLinkHandler.VOLink)multimediaArrayList.get(position)).name);
			
			Button buttonRemover = (Button)rowLayout.findViewById(R.id.visualizarButton);
			if(((PDFLinkHandler.VOLink)multimediaArrayList.get(position)).parent!=null)
				buttonRemover.setText("Página " + String.format("%03d",((PDFLinkHandler.VOLink)multimediaArrayList.get(position)).parent.page));
			buttonRemover.setFocusable(false);
			buttonRemover.setFocusableInTouchMode(false);
			buttonRemover.setOnClickListener(new View.OnClickListener() {
				// Rows without a parent page keep the layout's button text, and their click does
				// nothing. Otherwise the dialog closes and the reader moves to that page through
				// message 5 after 500 ms, unless NativeLib reports a non-zero status.
				public void onClick(View v) {
					PDFLinkHandler.VOLink link = (PDFLinkHandler.VOLink)multimediaArrayList.get(position);
					if(link.parent==null)
						return;
					indiceMultimediaAlert.dismiss();
					currentBookmark = NativeLib.getInstance().getBookmarkFromPage(link.parent.page);
					if(NativeLib.getInstance().getLastStatusMessage()!=0) {
		   				finish();
		   				return;
		   			}
					handler.sendEmptyMessageDelayed(5,500);
				}
			});
			return rowLayout;
		}
	}
	
	
	//ZOOM
	static final int NONE = 0;
	/**
	 * Touch modes stored in mode: no gesture, one-finger drag, or two-finger pinch zoom.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private static final String TAG = "Touch";
	int mode = NONE;
	
	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Accumulated pan offsets and scale. onConfigurationChanged sets all three to zero.
	 */
	int totalX=0;
	int totalY=0;
	int scaledTotalY;
	int inicialX=0;
	int inicialY=0;
	float oldDist = 1f;
	double totalScale=1;
	double lastSale=1;
	/**
	 * Euclidean distance between the first two pointers. Example: pointers at (0,0) and (3,4) are
	 * 5 apart.
	 */
	protected float spacing(WrapMotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 * @param point PointF to assign the mid-point
	 * @param event Motion event
	 */
	protected void midPoint(PointF point, WrapMotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}

	int renderCount=0;
	String linkBookmark = null;
	/**
	 * Creates at most one non-cancelable loading dialog at a time. Further calls while it is
	 * showing do nothing, and the dismiss listener clears the field for the next call.
	 */
	public void showLoadingNow() {
		if(loadingDialog==null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false);
	        loadingDialog.setMessage("Carregando...");
	        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					loadingDialog=null;
				}
			});
	        loadingDialog.show();
		}
	}

	// Table of contents comes as "level|name|bookmark" triples
	ArrayList parseToc(String string) {
		// A null string yields an empty list. Triples with an empty bookmark, or cut short at the
		// end, are dropped. Example: "0|Cap 1|b1|1|Sec|" splits into five values because split
		// drops the trailing empty one, so only the first entry is kept.
		ArrayList result = new ArrayList();
		if(string!=null) {
			Log.i("INDICE", "" + string);
			String[] values = string.split("\\|");
			for(int i = 0; i < values.length; i+=3) {
				if(i+2 < values.length && values[i+2].length()>0) {
					HashMap map = new HashMap();
					map.put("level", values[i]);
					map.put("nome", values[i+1]);
					map.put("bookmark", values[i+2]);
					result.add(map);
				}
			}
		}
		return result;
	}

	/**
	 * A non-zero NativeLib status after either neighbour lookup closes the activity before any
	 * view loads. The percentage is the page location over totalPages: page 50 of 200 gives 25,
	 * which sets the slider and is saved with the bookmark.
	 */
	void gotoBookmark(String currentBookmark) {
		this.currentBookmark = currentBookmark;
		synchronized (NativeLib.getInstance()) {
			nextBookmark = BookmarkCache.getInstance().getNextScreenBookmark(currentBookmark);
			if(NativeLib.getInstance().getLastStatusMessage()!=0) {
				finish();
				return;
			}
			previousBookmark = BookmarkCache.getInstance().getPreviousScreenBookmark(currentBookmark);
			if(NativeLib.getInstance().getLastStatusMessage()!=0) {
				finish();
				return;
			}
		}
		image01.load(previousBookmark);
		image02.load(currentBookmark);
		image03.load(nextBookmark);
		synchronized (NativeLib.getInstance()) {
			double pagePosition = NativeLib.getInstance().getPageLocationFromBookmark(currentBookmark);
			int percent = (int)(pagePosition/(float)totalPages*100.0);
			TextView textPaginaAtual = (TextView)findViewById(R.id.sliderTextMiddle);
			textPaginaAtual.setText("Página atual: " + (int)pagePosition);
			livro.setPercLido(percent);
			livro.setCurrentBookmark(currentBookmark);
			pageSlider.setProgress(percent);
		}
		Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
	}

	/**
	 * Only detaches the views. annotationsView still holds them afterwards.
	 */
	void clearAnnotations() {
		AbsoluteLayout paginaLayout = (AbsoluteLayout)findViewById(R.id.paginaLayout);
		if(annotationsView!=null) {
			for(int i = 0; i < annotationsView.size(); i++) {
				ImageView image = (ImageView)annotationsView.get(i);
				paginaLayout.removeView(image);
			}
		}
	}

	/**
	 * Returns the first stored highlight whose range contains the bookmark, as NativeLib.contains
	 * reports by returning 1, or null when none does. The lock is held for each check, not for the
	 * whole loop.
	 */
	Highlight getHighLight(String bookmark) {
		List<Highlight> list = Database.getInstance().highlight.list(livro);
		for(int i = 0; i < list.size(); i++) {
			Highlight highlight = list.get(i);
			Log.i("HIGHLIGHT", bookmark + " " + highlight.getBookmarkStart() + " " + highlight.getBookmarkStop());
			synchronized (NativeLib.getInstance()) {
				if(NativeLib.getInstance().contains(bookmark, highlight.getBookmarkStart(), highlight.getBookmarkStop())==1)
					return highlight;
			}
		}
		return null;
	}

	/**
	 * Save stores the edited text, reloads the book's annotations and redraws page elements.
	 * Remove deletes the annotation, reloads, redraws the page elements and rewrites the current
	 * page. Exceptions in remove are logged, not thrown.
	 */
	void openAnnotation(final Annotation annotation) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout1;
		if(Configuration.isTablet)
			layout1 = inflater.inflate(R.layout.annotation_tab, (ViewGroup)findViewById(R.id.layout_root));
		else
			layout1 = inflater.inflate(R.layout.annotation, (ViewGroup)findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout1);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Anotação");
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

		final EditText annotationComment = (EditText)layout1.findViewById(R.id.textComment);
		annotationComment.setText(annotation.getText());

		Button iconSave = (Button)layout1.findViewById(R.id.buttonSave);
		iconSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				annotation.setText(annotationComment.getText().toString());
				Database.getInstance().annotation.updateText(annotation);
				alertDialog.dismiss();
				livro.setAnnotations(Database.getInstance().annotation.list(livro));
				drawPageElements();
			}
		});

		Button iconRemover = (Button)layout1.findViewById(R.id.buttonCancel);
		iconRemover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long init = System.currentTimeMillis();
				try {
					Database.getInstance().annotation.removeAnnotation(livro, annotation.getId());
					alertDialog.dismiss();
					livro.setAnnotations(Database.getInstance().annotation.list(livro));
					drawPageElements();
					image02.overwrite();
				} catch(Exception e) {
					LogDigital.error(LogDigital.ProcessType.ANOTACAO_EXCLUIR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.ANOTACAO_EXCLUIR, init, "idLivro", livro.getId());
				}
			}
		});
	}

	/**
	 * An id of 0 means the highlight is not stored yet, so Save inserts it; otherwise Save updates
	 * its text. Remove deletes it from the database if stored, then clears NativeLib highlight
	 * group 3 and refills it through loadHighLights, because that group holds every stored
	 * highlight, and finally redraws the current page.
	 */
	void openHighlight(final Highlight highlight) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout1;
		if(Configuration.isTablet)
			layout1 = inflater.inflate(R.layout.annotation_tab, (ViewGroup)findViewById(R.id.layout_root));
		else
			layout1 = inflater.inflate(R.layout.annotation, (ViewGroup)findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout1);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Marcação");
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

		final EditText annotationComment = (EditText)layout1.findViewById(R.id.textComment);
		annotationComment.setText(highlight.getText());

		Button iconSave = (Button)layout1.findViewById(R.id.buttonSave);
		iconSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long init = System.currentTimeMillis();
				highlight.setText(annotationComment.getText().toString());
				if(highlight.getId()==0) {
					try {
						Database.getInstance().highlight.insert(highlight);
					} catch(Exception e) {
						LogDigital.error(LogDigital.ProcessType.MARCACAO_TEXTO_INSERIR, e, "idLivro", livro.getId());
					} finally {
						LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_TEXTO_INSERIR, init, "idLivro", livro.getId());
					}
				} else {
					try {
						Database.getInstance().highlight.updateText(highlight);
					} catch(Exception e) {
						LogDigital.error(LogDigital.ProcessType.MARCACAO_TEXTO_ATUALIZAR, e, "idLivro", livro.getId());
					} finally {
						LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_TEXTO_ATUALIZAR, init, "idLivro", livro.getId());
					}
				}
				alertDialog.dismiss();
			}
		});

		Button iconRemover = (Button)layout1.findViewById(R.id.buttonCancel);
		iconRemover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long init = System.currentTimeMillis();
				try {
					if(highlight.getId()!=0)
						Database.getInstance().highlight.removeHighlight(livro, highlight.getId());
					synchronized (NativeLib.getInstance()) {
						NativeLib.getInstance().removeAllHighlights(3);
					}
					loadHighLights();
					ScreenCache.getInstance().clear();
					image02.overwrite(currentBookmark);
					alertDialog.dismiss();
				} catch(Exception e) {
					LogDigital.error(LogDigital.ProcessType.MARCACAO_TEXTO_EXCLUIR, e, "idLivro", livro.getId());
				} finally {
					LogDigital.endProcess(LogDigital.ProcessType.MARCACAO_TEXTO_EXCLUIR, init, "idLivro", livro.getId());
				}
			}
		});
	}

	/**
	 * Entries without a bookmark are ignored. Otherwise the loading dialog is requested and
	 * message 3 is posted after 500 ms to move to the entry.
	 */
	void gotoIndice(int index) {
		HashMap map = (HashMap)indiceArray.get(index);
		if(map.get("bookmark")!=null) {
			long init = System.currentTimeMillis();
			try {
				showLoading();
				currentBookmark = map.get("bookmark").toString();
				handler.sendEmptyMessageDelayed(3,500);
			} catch(Exception e) {
				LogDigital.error(LogDigital.ProcessType.INDICE_ACESSAR, e, "idLivro", livro.getId(), "indice", currentBookmark);
			} finally {
				LogDigital.endProcess(LogDigital.ProcessType.INDICE_ACESSAR, init, "idLivro", livro.getId(), "indice", currentBookmark);
			}
		}
	}

	/**
	 * Replaces the contents of NativeLib highlight group 1 with this hit's range, so only the
	 * chosen match is marked, then moves to its start bookmark.
	 */
	void gotoSearchIndice(int index) {
		HashMap map = indiceSearchArray.get(index);
		if(map.get("indice1")!=null) {
			long init = System.currentTimeMillis();
			try {
				synchronized (NativeLib.getInstance()) {
					NativeLib.getInstance().removeAllHighlights(1);
					NativeLib.getInstance().addHighlight(1, map.get("indice1").toString(), map.get("indice2").toString());
				}
				showLoading();
				currentBookmark = map.get("indice1").toString();
				handler.sendEmptyMessageDelayed(3,500);
			} catch(Exception e) {
				LogDigital.error(LogDigital.ProcessType.INDICE_ACESSAR, e, "idLivro", livro.getId(), "indice", currentBookmark);
			} finally {
				LogDigital.endProcess(LogDigital.ProcessType.INDICE_ACESSAR, init, "idLivro", livro.getId(), "indice", currentBookmark);
			}
		}
	}
	
	private static final float MAX_ZOOM = 5f;
	private static final float MIN_ZOOM = 1.0f;

	/**
	 * Coordinates of the last touch-down, used by checkIfIsClick.
	 */
	int lastDownX=0;
	int lastDownY=0;
	
    /**
     * Bookmark strings shared by navigation, dialogs and handler messages. Dialog actions set
     * currentBookmark before posting a message, and gotoBookmark fills the neighbouring two.
     */
    public String currentBookmark;
    public String previousBookmark;
    public String nextBookmark;
    
    /**
     * Collects this book's EXTERNAL downloads in state 2, then state 1, and shows the download
     * fragment only when there are any. Each call adds a new fragment.
     */
    public void addMultimidiaDownload() {
		List<VODownload> list = Database.getInstance().download.listDownloadsByBookId("EXTERNAL", 2, livro.getId());
		list.addAll(Database.getInstance().download.listDownloadsByBookId("EXTERNAL", 1, livro.getId()));
		if(list.size()!=0) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragDownloadMultimidia = new DownloadMultimidiaFragment(this,livro, list);
			ft.add(R.id.downloadMultimidiaView, fragDownloadMultimidia);
			ft.commit();
		}
    }
	
	/**
	 * Keeps the fragment reference. The next addMultimidiaDownload replaces it.
	 */
	public void deleteMultimidiaDownload() {
		if(fragDownloadMultimidia!= null && fragDownloadMultimidia.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fragDownloadMultimidia);
			ft.commit();
		}
	}
	
	boolean hasSize = false;

	TextActionView textActionView;
    
    /**
     * Adds every stored highlight to NativeLib group 3 without clearing it first, so callers clear
     * the group beforehand, as openHighlight does. Setting lastHighlightId to -1 on all three
     * views makes them redraw their highlights.
     */
    public void loadHighLights() {

		List<Highlight> highlights = Database.getInstance().highlight.list(livro);
		for(int i = 0; i < highlights.size(); i++) {
			Highlight h = highlights.get(i);
			synchronized (NativeLib.getInstance()) {
				NativeLib.getInstance().addHighlight(3, h.getBookmarkStart(), h.getBookmarkStop());
			}
		}
		
		image01.lastHighlightId = -1;
		image02.lastHighlightId = -1;
		image03.lastHighlightId = -1;
    }

}
