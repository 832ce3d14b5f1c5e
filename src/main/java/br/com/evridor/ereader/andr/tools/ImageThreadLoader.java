/*
 * Serves images from the on-disk cache when it can and passes the rest to an
 * ImageRemoteThreadLoader. loadImage queues a request and starts or replaces a worker thread. The
 * worker looks for the PNG named by md5 of the URL's file part, decodes it and posts the bitmap to
 * the listener through the Handler. Otherwise it forwards the URL and listener to the remote
 * loader, which downloads the image and writes that same file. The queue and running are shared
 * between loadImage and the worker under the queue's lock.
 */
package br.com.evridor.ereader.andr.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import br.com.evridor.ereader.andr.ImageLoadedListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ImageThreadLoader {
	
	private static final String TAG = "ImageThreadLoader";
	private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
	private final Handler handler;
	private QueueRunner runner;
	private Thread thread;
	// Guarded by Queue: true while a worker is still taking items from the queue.
	private boolean running;
	/**
	 * Created in this constructor on the same thread, so its Handler is bound to the same thread
	 * and remote results reach listeners there too.
	 */
	ImageRemoteThreadLoader remoteLoader;
	
	private final class QueueItem {
		public ImageLoadedListener listener;
		public URL url;
	}
	
	public ImageThreadLoader() {
		handler = new Handler();
		try {
			// mkdir creates only the last directory and any failure is ignored; the cache
			// directory must exist for the remote loader's PNG writes to succeed.
			File file = new File(Configuration.dataDirectory() + "/cache/");
			file.mkdir();
		} catch (Exception e) {}
		
		runner = new QueueRunner();
		thread = new Thread(runner);
		remoteLoader = new ImageRemoteThreadLoader();
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap loadCache(URL url) {
		Bitmap bMap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        try {
        	bMap = BitmapFactory.decodeFile(Configuration.dataDirectory() + "/cache/" + md5(url.getFile()) + ".png", opts);
        } catch (Exception e) {      }       

        return bMap;
	}
	
	/**
	 * Unlike the remote loader, this queue is never trimmed; every request waits for the worker,
	 * and the return value is always null.
	 */
	public Bitmap loadImage(String uri, ImageLoadedListener listener) throws MalformedURLException {
		System.out.println("URL " + uri);
        QueueItem item = new QueueItem();
        item.url = new URL(uri);
        item.listener = listener;
        synchronized (Queue) {
        this.Queue.add(item);

        if (thread.getState() == Thread.State.NEW) {
                running = true;
                thread.start();
        }
        
        else if (!running || thread.getState() == Thread.State.TERMINATED) {
                // re-init the thread
                running = true;
                thread = new Thread(runner);
                thread.start();
        }
        }
        
		return null;
	}
    

 
    private class QueueRunner implements Runnable {
        public void run() {
                // Locking the runner keeps a replacement thread from taking items while a previous
                // one on the same runner is still inside run.
                synchronized (this) {
                        while (true) {
                                final QueueItem item;
                                synchronized (Queue) {
                                        if (Queue.size() == 0) {
                                                running = false;
                                                return;
                                        }
                        	Log.e("IMAGE", Queue.size() + "");
                                item = Queue.remove(0);
                                }
                                
                                if (item == null || item.url == null) {
                                        return;
                                }
                                File fileCache = new File(Configuration.dataDirectory() + "/cache/" + md5(item.url.getFile()) + ".png");
                                // The cache path needs both an existing file and a successful
                                // decode.
                                final Bitmap bCached = fileCache.exists() ? loadCache(item.url) : null;
                                if (bCached != null) {
                                	System.out.println("IMAGE " + "FILE CACHE");
                                	handler.post(new Runnable() {
                                        public void run() {
                                			// Only reached with a decoded cache bitmap; a cache file
                                			// that fails to decode goes to the remote loader.
                                			if (item.listener != null && bCached != null) {
                                				item.listener.imageLoaded(bCached);
                                			}
                                    	}
                                	});
                                } else {
                                	// not cached yet, or cache unreadable: hand it to the remote loader
                                	try {
										// Forwarding only queues the request on the remote
										// loader's own worker, so this worker moves on to the next
										// item without waiting for the download.
										remoteLoader.loadImage(item.url.toString(), item.listener);
									} catch (MalformedURLException e) {
									}
                                }
                                
                        }
                }
        }
    }
    
    /**
     * Must match ImageRemoteThreadLoader.md5 exactly, since cache files written there are looked
     * up here by this name.
     */
    public String md5(final String s) {
		final String MD5 = "MD5";
		try {
			final MessageDigest digest = MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			final byte messageDigest[] = digest.digest();

			final StringBuffer hexString = new StringBuffer();
			for (final byte element : messageDigest) {
				String h = Integer.toHexString(0xFF & element);
				hexString.append(h);
			}
			return hexString.toString();

		} catch (final NoSuchAlgorithmException e) {
		}
		return "";
	}
    

}
