/*
 * Shows a book's media files, each as a name label over a horizontal progress bar, and lets the
 * user restart their download. The constructor registers a broadcast receiver on the given context
 * and onDestroy unregisters it, so progress broadcasts can update the bars while the fragment
 * exists. onCreateView builds one bar per VODownload and stores it in mapProgress under book id
 * plus URL. The receiver rebuilds that key from the broadcast extras to find the bar. The restart
 * button sets a shared cancel flag, starts the data service, waits off the UI thread until the
 * flag clears, then queues the book's non-http file references as EXTERNAL downloads and starts
 * the service again.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.VODownload;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadMultimidiaFragment extends Fragment {
	private Context context;
	private LivroCliente livro;
	private List<VODownload> list;
	/**
	 * Keys are the book id concatenated with the file URL, with no separator; for example, id "12"
	 * and URL "a.mp3" give "12a.mp3".
	 */
	private Map<String, ProgressBar> mapProgress = new HashMap<String, ProgressBar>();

	public DownloadMultimidiaFragment (Context context, LivroCliente livro, List<VODownload> list) {
		this.context = context;
		this.livro   = livro;
		this.list    = list;

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("DOWNLOAD_MULTIMIDIA");
		// The receiver is registered at construction, before the fragment is attached, and is
		// paired with unregisterReceiver in onDestroy on the same context.
		context.registerReceiver(mIntentReceiver, mIntentFilter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Unregistering must use the context passed to the constructor, since that is where the
		// receiver was registered.
		context.unregisterReceiver(mIntentReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.download_multimidia_fragment,
				container, false);
		
		v.setBackgroundColor(Color.BLACK);

		LinearLayout scrollLayout  = (LinearLayout) v.findViewById(R.id.linearLayoutDownloadMultimidia);
		
		Button buttonRestart = (Button) v.findViewById(R.id.forceDownload);
		buttonRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
				dlgAlert.setMessage("Deseja reiniciar download?");
				dlgAlert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				dlgAlert.setPositiveButton("Reiniciar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Pede o cancelamento do download atual e espera até ser confirmado
						Configuration.cancelCurrentDownload = true;
						// The service clears the flag, whether it is running or started now.
						Intent cancelService = new Intent();
						Configuration.setIntentClass(cancelService, "DownloadDataService");
						Configuration.appContext.startService(cancelService);
						dialog.dismiss();

						// The wait and the queueing run off the UI thread.
						new Thread() { public void run() {
						// Polls once a second until the service resets
						// Configuration.cancelCurrentDownload; an interrupt only ends the current
						// sleep early, and the loop checks the flag again.
						while (Configuration.cancelCurrentDownload) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}

						Intent downloadService = new Intent();
						Configuration.setIntentClass(downloadService, "DownloadDataService");

						// May return null, in which case nothing is queued but the service is
						// still started below.
						ArrayList<String> values = Database.getInstance().download.listFileReferences(livro.getId());

						if (values != null) {
				            for (int i = 0; i < values.size(); i++) {
				                // A reference beginning with "http" is skipped; a relative one
				                // such as "media/a.mp3" is queued as an EXTERNAL download for this
				                // book and the logged-in user.
				                if (!values.get(i).toString().startsWith("http")) {
				                    Log.i("DOWNLOAD", "ADD : " + values.get(i));
				                    Database.getInstance().download.insertDownload(values.get(i).toString(), 1, 1, "EXTERNAL", null, livro.getId(), Database.getInstance().user.getLoggedUser().getUsername(), 0);
				                }
				            }
						}

			            // The service is started only after the inserts, so it finds the new
			            // EXTERNAL rows.
			            Configuration.appContext.startService(downloadService);
						} }.start();
					}
				});
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
			}
		});

		// Adds one label and one bar per entry, in list order, to the scrolling layout.
		for (int i = 0; i < list.size(); i++) {
			VODownload arqDown = list.get(i);
			String nome = Database.getInstance().download.getFileReferenceName(arqDown.getBookId(), arqDown.getUrl());

			Log.i("DOWNLOAD", "NAME: " + nome + " " + arqDown.getUrl());

			TextView indice = new TextView(context);
			indice.setText(nome);
			scrollLayout.addView(indice);

			// This key must match the one onReceive builds from the "bookId" and "url" extras, or
			// the bar never updates.
			String key = livro.getId() + arqDown.getUrl();

			ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progress.setIndeterminate(false);
			// The bar's range is 0 to 100, so the receiver's fraction times 100 maps straight onto
			// it.
			progress.setMax(100);
			progress.setProgress(0);
	    	scrollLayout.addView(progress);

			mapProgress.put(key, progress);
		}

		return v;
	}

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on this fragment's book; bookId is checked for null before equals is
			// called on it.
			if (intent.getAction().equals("DOWNLOAD_MULTIMIDIA") &&
					intent.getExtras().getString("bookId") != null &&
					intent.getExtras().getString("bookId").equals(livro.getId())) {

				String key = intent.getExtras().getString("bookId") + intent.getExtras().getString("url");
				// Null when no bar was built for that URL, for example before onCreateView runs,
				// and then the update is skipped.
				ProgressBar progress = mapProgress.get(key);

				if (progress != null) {
					float percent = intent.getExtras().getFloat("percent");
					// The extra is a fraction that intValue truncates: 0.42 becomes 42, and 0.999
					// becomes 99.
					progress.setProgress(new Float(percent * 100).intValue());
				}
			}
		}
	};
}
