/*
 * Draws one book on a shelf and keeps a download progress bar in sync with broadcasts about that
 * book. The constructor registers a receiver for progress and abort-all actions, and removing the
 * view from its window unregisters it. Each matching progress broadcast creates the bar on first
 * use, hands it to Configuration, updates it, and removes it when the download ends. The copy
 * methods move the book file between the app's data directory and external storage and save the
 * new filename, which discoverBookPath later resolves back into a full path.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ShelfItem extends AbsoluteLayout {
	
	/**
	 * Strip along the bottom edge that holds the progress bar; it is null whenever no download bar
	 * is shown.
	 */
	AbsoluteLayout container;
	ProgressBar progressBar;
	LivroCliente livro;
	Shelf delegate;
	IconView icon;
	public boolean isArchived;
	Context context;
		
	@Override
	protected void onDetachedFromWindow()
	{
		// Pairs with the registration in the constructor, so the receiver stops touching this view
		// once it leaves the window.
		context.unregisterReceiver(mIntentReceiver);
		super.onDetachedFromWindow();
	}

	
	/**
	 * Handles broadcasts for every shelf item, so each one checks that the broadcast is for the
	 * logged-in user and for its own book before touching the bar.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("DOWNLOAD_ABORT_ALL"))
			{
				// An abort-all broadcast drops the bar whatever book it belongs to, and resetting
				// both fields lets the next progress broadcast build a fresh one.
				removeView (container);
				progressBar = null;
				container = null;
			}
			if (intent.getAction().equals("DOWNLOAD_PROGRESS")) {
				User localUser = Database.getInstance().user.getLoggedUser();				
				// Broadcasts without a logged-in user, or for another username, are ignored.
				if (localUser != null && intent.getExtras().getString("username").equals(localUser.getUsername()) )
				{	
					if (intent.getExtras().getString("bookId") != null &&
						intent.getExtras().getString("bookId").equals(livro.getId())) {
						
						// create progressBar
						if (progressBar == null) {
							Log.i("SERVICE","ADD PROGRESS");
							
							// The strip is 20 px tall, pinned to the bottom, and 45 px narrower
							// than the item; for a 145 px wide item it is 100 px wide.
							container = new AbsoluteLayout(context);
							ShelfItem.this.addView (container, new AbsoluteLayout.LayoutParams(getWidth() - 45,20,0,getHeight()-20));
							container.setBackgroundColor (0);

							// set styles
							float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5};
							// A horizontal, determinate bar on a 0 to 100 scale, filled by a
							// rounded orange shape that ClipDrawable clips from the left by
							// progress.
							progressBar = new ProgressBar(context, null,
									android.R.attr.progressBarStyleHorizontal);
							progressBar.setIndeterminate(false);
							progressBar.setMax(100);
							ShapeDrawable pgDrawable = new ShapeDrawable(
									new RoundRectShape(roundedCorners, null, null));
							String saraivaColor = "#FFFF9000";
							pgDrawable.getPaint()
									.setColor(Color.parseColor(saraivaColor));
							ClipDrawable progress = new ClipDrawable(pgDrawable,
									Gravity.LEFT,
									ClipDrawable.HORIZONTAL);
							progressBar.setProgressDrawable(progress);
							progressBar
									.setBackgroundDrawable(getResources()
											.getDrawable(
													android.R.drawable.progress_horizontal));
							// Inset 5 px from the left and 10 px narrower than the strip, so it
							// leaves 5 px on each side; in a 100 px strip it is 90 px wide.
							container.addView(progressBar, 
									new AbsoluteLayout.LayoutParams (
											getWidth()-55, 10, 5,4));
							// Registering the bar lets redrawProgress find and reparent it after
							// the shelf is rebuilt.
							Configuration.setDownloadView (livro, progressBar);
							
							Log.i("SERVICE","WIDTH "+getWidth());							
						}

						Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(),intent.getExtras().getString("bookId") );
						
						// The extra is a fraction: 0.42 becomes progress 42.
						float pg = intent.getExtras().getFloat("percent");
						
						if (intent.getExtras().getString("error") != null)
						{
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
							dlgAlert.setMessage(""+intent.getExtras().getString("error"));
							dlgAlert.setTitle("Download");
							dlgAlert.setPositiveButton("OK", null);
							dlgAlert.setCancelable(true);
							dlgAlert.create().show();							  
						}						
						// The bar is updated even when an error was reported, so it shows the last
						// percent.
						progressBar.setProgress ((int) (100*pg));
						// A fraction of exactly 1.0 or -1.0 ends the download display.
						if (100*pg == 100 || 100*pg == -100) 
						{
							removeView (container);
							progressBar = null;
							container = null;
						}	
					}
				}
			}
		}
	};

	/**
	 * The receiver is registered here, once per instance; on Android 13 and later it is marked not
	 * exported, so only this app's own broadcasts reach it.
	 */
	public ShelfItem(Context context) {
		super(context);
		this.context = context;
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("DOWNLOAD_PROGRESS");
		mIntentFilter.addAction("DOWNLOAD_ABORT_ALL");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mIntentReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mIntentReceiver, mIntentFilter);
		}

	}
	
	/**
	 * Copies the book file, wherever discoverBookPath finds it, under its own name. On success the
	 * record points at the external copy.
	 */
	public void copyBookToSD() throws IOException{	
		File f = new File(discoverBookPath());
		
		File sampleDirectory = new File (Configuration.getExternalPath() +"/"+context.getString(R.string.path));	
		try {
			sampleDirectory.mkdir();
		}catch(Exception e) {
			e.printStackTrace();
		}		
		
		File temp = new File (Configuration.getExternalPath() + "/"+ Configuration.path +"/" + f.getName());
		
		// Both channels are closed in finally blocks, so a failed transfer does not leave files
		// open.
		FileChannel src = new FileInputStream(f).getChannel();
		try {
			FileChannel dst = new FileOutputStream(temp).getChannel();
			try {
				dst.transferFrom(src, 0, src.size());
			} finally {
				dst.close();
			}
		} finally {
			src.close();
		}
		// Stores the absolute path, which discoverBookPath returns unchanged because it starts
		// with "/".
		this.livro.setFilename(temp.getAbsolutePath());
		Database.getInstance().livro.updateColumnString(Database.getInstance().user.getLoggedUser(),this.livro, "filename", this.livro.getFilename());
		}
	
	/**
	 * Copies the current file into Documents/Digital Editions under the data directory, keeping
	 * its name, then saves only that name.
	 */
	public void copyBookToMain()  throws IOException{
			
			File sampleDirectory = new File (Configuration.dataDirectory() +"/Documents/Digital Editions/");
			try {
				sampleDirectory.mkdir();
			}catch(Exception e) {
				e.printStackTrace();
			}		
						
			File temp = new File (Configuration.dataDirectory() +"/Documents/Digital Editions/" + (new File (livro.getFilename())).getName() );
			Log.i("COPY",""+temp.getName());
			File src = new File(livro.getFilename());
			FileChannel dst = new FileOutputStream(temp).getChannel();
			try {
				FileChannel sr = new FileInputStream(src).getChannel();
				try {
					dst.transferFrom(sr, 0, sr.size());
				} finally {
					sr.close();
				}
			} finally {
				dst.close();
			}
			// Only the bare name is saved, so discoverBookPath finds it through the Digital
			// Editions check.
			this.livro.setFilename(temp.getName());
			Database.getInstance().livro.updateColumnString(Database.getInstance().user.getLoggedUser(),livro, "filename", livro.getFilename());



			}
	
	/**
	 * Absolute names are returned as they are; relative names are tried first under Digital
	 * Editions and then in the external folder, and the result is null when neither file exists.
	 */
	public String discoverBookPath() {
		String ret;
		if (livro.getFilename().startsWith("/"))
		{
			ret = livro.getFilename();
		} 
		else
		{
			File localFile = new File (Configuration.dataDirectory()+"/Documents/Digital Editions/"+livro.getFilename());
			if (localFile.exists() ) 
				ret = Configuration.dataDirectory()+"/Documents/Digital Editions/"+livro.getFilename();
			else
			{			
				File externalFile = new File(Configuration.getExternalPath() +"/"+Configuration.path+"/" + livro.getFilename() );
				if (externalFile.exists())
					ret = Configuration.getExternalPath()+"/"+Configuration.path+"/"+livro.getFilename();
				else
					ret = null;
			}
		}
		return ret;
	}

	
	/**
	 * Moves the bar that Configuration holds for this book out of its old parent into a new bottom
	 * strip of the given size, with the bar inset 5 px on each side.
	 */
	public void redrawProgress (int width, int height) {
		View v= Configuration.getDownloadingProgressView (livro.getId());
		if (v != null) {
		progressBar = (ProgressBar)v;
		AbsoluteLayout p = (AbsoluteLayout)v.getParent();
		p.removeView (v);
		container = new AbsoluteLayout(context);
		this.addView (container, new AbsoluteLayout.LayoutParams(width,20,0,height-20));
		container.setBackgroundColor (0);
		container.addView (v, 
				new AbsoluteLayout.LayoutParams (
						width -10,10,5,4));
		bringChildToFront(v);
		}
	}
		
}
