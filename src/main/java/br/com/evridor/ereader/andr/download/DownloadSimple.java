/*
 * Copies the resource at voDownload's URL into voDownload's file name on an AsyncTask background
 * thread. It then posts message 0 on success, or 1 on any exception, to a handler that records an
 * analytics event only for failures.
 */
package br.com.evridor.ereader.andr.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import br.com.evridor.ereader.andr.entity.VODownload;

import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class downloads a file that doesnt have DRM to publico
 * 
 */
public class  DownloadSimple extends AsyncTask<String, String, String> {
	public VODownload voDownload;

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds this task; message 0 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.what;

			if ( msg.what == 1 ) {
				FlurryAgent.onEvent("DOWNLOAD_SIMPLE_PROBLEM");
			}
		}
	};
	
	/**
	 * The varargs arguments are unused, no progress is published and the result is always null.
	 */
	@Override
	protected String doInBackground(String... aurl) {
		int count;

		try {
			URL url = new URL(voDownload.getUrl());
			URLConnection conexion = url.openConnection();
			conexion.connect();
			conexion.getContentLength();

			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = null;
			try {
				output = new FileOutputStream(voDownload.getFilename());

				byte data[] = new byte[1024];
				long total = 0;

				// copies the stream into the file
				while ((count = input.read(data)) != -1) {
					total += count;

					output.write(data, 0, count);
				}

				output.flush();
			} finally {
				// closing streams
				try {
					if (output != null) {
						output.close();
					}
				} finally {
					input.close();
				}
			}

			handler.sendEmptyMessage(0);
		}

		catch (Exception e) {
			handler.sendEmptyMessage(1);
		}
		return null;

	}

	@Override
	public void onProgressUpdate(String... progress) {
	}

}
