/*
 * Downloads images on a background worker thread and hands each decoded bitmap to its listener on
 * the thread that created the loader. loadImage appends a request to a shared queue and starts or
 * replaces the worker. The worker takes requests in order, fetches each one with
 * readBitmapFromNetwork, writes it as a PNG under the cache directory and posts the listener call
 * through the Handler. The queue and the running flag are read and written only under the queue's
 * lock.
 */
package br.com.evridor.ereader.andr.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import br.com.evridor.ereader.andr.ImageLoadedListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ImageRemoteThreadLoader {
	
	private static final String TAG = "ImageThreadLoader";
	private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
	/**
	 * Handler() binds to the Looper of the constructing thread, so the loader must be built on a
	 * thread with a Looper, and listener calls run there.
	 */
	private final Handler handler;
	private QueueRunner runner;
	private Thread thread;
	// Guarded by Queue: true while a worker is still taking items from the queue.
	private boolean running;
	
	private final class QueueItem {
		public ImageLoadedListener listener;
		public URL url;
	}
	
	public ImageRemoteThreadLoader() {
		handler = new Handler();
		runner = new QueueRunner();
		thread = new Thread(runner);
	}
	
	
	/**
	 * Always returns null; the bitmap arrives later through listener.imageLoaded if download and
	 * decode succeed, and on failure the listener is never called.
	 */
	public Bitmap loadImage(String uri, ImageLoadedListener listener) throws MalformedURLException {
      synchronized (this.Queue) {
        // discard the oldest pending requests when the queue grows past 30
        if (this.Queue.size() > 30) {
        	// Removed items never reach the worker, so their listeners are not called.
        	for (int i = 0; i < this.Queue.size() - 30; i++) {
        		QueueItem item = this.Queue.remove(0);
        		item.listener = null;
        	}
        }
        QueueItem item = new QueueItem();
        item.url = new URL(uri);
        item.listener = listener;
        this.Queue.add(item);

        // A Thread can run only once. A NEW one is started, one that has stopped taking items or is
        // TERMINATED is replaced over the same runner, and a running one is left to drain the queue.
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
    
    /**
     * Returns null when the connection, read or decode fails; decode exceptions are swallowed by
     * the inner catch and I/O errors are logged.
     */
    public static Bitmap readBitmapFromNetwork(URL url) {
        Bitmap bmp = null;
        
        InputStream is = null;
        BufferedInputStream bis = null;
        
        try {
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                bis = new BufferedInputStream(is);
                
                try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPurgeable = true;
                bmp = BitmapFactory.decodeStream(bis, null, opts);
                } catch (Exception e) {      }       
        } catch (MalformedURLException e) {
                Log.e(TAG, "Bad ad URL", e);
        } catch (IOException e) {
                Log.e(TAG, "Could not get remote ad image", e);
        } finally {
                try {
                        if (is != null) {
                                is.close();
                        }

                        if (bis != null) {
                                bis.close();
                        }
                } catch (IOException e) {
                        Log.w(TAG, "Error closing stream.");
                }
        }
        return bmp;
    }
 
    private class QueueRunner implements Runnable {
        public void run() {
                // Locking the runner means a replacement thread started over the same runner waits
                // until the previous one has left run, so two workers never take from the queue at
                // once.
                synchronized (this) {
                        while (true) {
                                final QueueItem item;
                                synchronized (Queue) {
                                        // The empty check and clearing running happen under the
                                        // queue lock, so a loadImage that adds after this point
                                        // sees running false and starts a new thread.
                                        if (Queue.size() == 0) {
                                                running = false;
                                                return;
                                        }
                        	Log.e("IMAGE", Queue.size() + "");
                                        item = Queue.remove(0);
                                
                                        if (item == null || item.url == null) {
                                                running = false;
                                                return;
                                        }
                                }
                                // The download runs outside the queue lock, so loadImage can keep
                                // adding requests meanwhile.
                                final Bitmap bmp = readBitmapFromNetwork(item.url);
                                if (bmp != null) {
                                	// Write failures are ignored and the listener still gets the
                                	// bitmap; ImageThreadLoader looks up this same path, so both
                                	// md5 methods must stay identical.
                                	File file = new File(Configuration.dataDirectory(), "/cache/" + md5(item.url.getFile()) + ".png");
                                	FileOutputStream fos;
									try {
										fos = new FileOutputStream(file);
										// PNG is lossless, so the quality argument 90 has no
										// effect.
										bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			                        	fos.close();
									} catch (FileNotFoundException e) {
									} catch (IOException e) {
									}
                                	handler.post(new Runnable() {
                                        public void run() {
                                					if (item.listener != null) {
                                						Log.i("IMAGE", "loading image");
                                						item.listener.imageLoaded(bmp);
                                					}
                                        }
                                	});
                                }
                        }
                }
        }
    }
    
    /**
     * Each digest byte is appended as Integer.toHexString of its unsigned value without padding,
     * so 0x0A adds "a" and 0xFF adds "ff"; if MD5 is unavailable the result is the empty string.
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
