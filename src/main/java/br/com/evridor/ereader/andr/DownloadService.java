/*
 * An IntentService that works through the queued book downloads on its worker thread, then hands
 * off to the media data service. For each new DOWNLOAD_BOOK entry that belongs to the logged-in
 * user and maps to a known book, it marks the entry as downloading and posts an ongoing
 * notification under id 9999. It then runs a Download with itself as delegate. The
 * DownloadInterface methods give feedback: updateProgress broadcasts DOWNLOAD_PROGRESS and moves
 * the notification bar, finishedDownload saves the book as downloaded and replaces the ongoing
 * notification, and showErrorMessage broadcasts the error. The shared notification field means
 * startDownloadNotification must run before updateProgress.
 */
package br.com.evridor.ereader.andr;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import br.com.evridor.ereader.andr.db.DAOLivro;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.download.Download;
import br.com.evridor.ereader.andr.download.DownloadInterface;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.VODownload;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.List;

public class DownloadService extends IntentService implements DownloadInterface {
	/**
	 * Status values stored on VODownload rows; onHandleIntent queries book entries with value 1.
	 */
	public static final int STATUS_NEW         = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOADED  = 3;

	/**
	 * The most recently built notification; updateProgress redraws this one under id 9999, so it
	 * must be set before the first progress call.
	 */
	Notification notification;
	/**
	 * Supplies ids 0, 1, 2 and so on for completion and failure notifications, so each one stays
	 * separate from the others and from the ongoing 9999.
	 */
	int           counter = 0;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		List<VODownload> list = Database.getInstance().download.list("DOWNLOAD_BOOK", 1);
		
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Log.i("SERVICE", "START DOWNLOAD");

				VODownload voDownload = list.get(i);
				
				// An entry is processed only if it has a book id and its username matches the
				// logged-in user; otherwise it is skipped but still deleted below.
				if (voDownload != null && voDownload.bookId != null && Database.getInstance().user.getLoggedUser() != null && Database.getInstance().user.getLoggedUser().getUsername().equals(voDownload.getUsername())) {
					LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), voDownload.bookId);
					
					if (livro != null) {
						// The status is persisted as downloading before the transfer starts, so
						// the row reflects the running download.
						voDownload.setStatus(STATUS_DOWNLOADING);
						Database.getInstance().download.update(voDownload);
						
						startDownloadNotification(voDownload.bookId);
						// Sends a 0% broadcast and resets the bar; this relies on the notification
						// just built for the same book.
						updateProgress(voDownload, 0, null);
						
						Download download = new Download();
						download.delegate = this;
						download.voDownload = voDownload;
						download.username = voDownload.getUsername();

						// A false result posts a failure notification; this method adds nothing
						// further on success.
						if (!download.get(livro, Database.getInstance().user.getLoggedUser().getClientID())) {
							showDownloadFailNotification(livro.getId());
						}
						
						// The library refresh and the end signal run whether the download
						// succeeded or failed.
						Configuration.refreshLibrary();
						Configuration.endDownload(livro.getId());
					}
				}

				Log.i("DOWNLOAD", "DOWNLOADED");
				// Every listed entry is deleted, including skipped and failed ones, so an entry is
				// not retried by a later run.
				Database.getInstance().download.delete(voDownload.getId(), "DOWNLOAD_BOOK");
			}
		}

		// Media queued by the books above are fetched now, not at the next shelf creation.
		if (Database.getInstance().download.list("EXTERNAL", DownloadDataService.STATUS_NEW).size() > 0) {
			// Started only when new EXTERNAL entries exist, after all book entries have been
			// handled.
			Intent media = new Intent();
			Configuration.setIntentClass(media, "DownloadDataService");
			startService(media);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void startDownloadNotification(String livroId) {
		// With a null id or an unknown book, no notification is built and the field keeps its
		// previous value.
		if (livroId != null) {
			LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), livroId);

			if (livro != null) {
				final Intent intent;

				intent = new Intent();
				Configuration.setIntentClass(intent, Configuration.isTablet() ? "ShelfTab" : "ShelfPhone");
	
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	
				notification = new Notification(R.drawable.logo, null, System.currentTimeMillis());
				// The notification is ongoing, so it stays during the transfer; finishedDownload
				// and showErrorMessage cancel id 9999.
				notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
	
				notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_notification);
				notification.contentIntent = pendingIntent;
	
				notification.contentView.setImageViewResource(R.id.icon, R.drawable.icon);
				notification.contentView.setTextViewText(R.id.tituloText,"Download: Livro: " + livro.getNomeExtenso());
				notification.contentView.setProgressBar(R.id.pv, 100, 0, false);
				
				NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 9999 makes later notify calls replace this notification rather than
				// add new ones.
				notificationManager.notify(9999, notification);
			}
		}
	}

	public void showDownloadCompleteNotification(String livroId) {
		LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), livroId);

		final Intent intent;

		intent = new Intent();
		Configuration.setIntentClass(intent, Configuration.isTablet() ? "ShelfTab" : "ShelfPhone");

		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

		// Sample books get no completion notification; finishedDownload checks the same condition
		// before calling this method.
		if (!DAOLivro.checkIfBookisSample(Configuration.appContext, livro.getProdutoId(), livro.getTipoLivroSigla())) {
			notification = new Notification(R.drawable.logo, "Download completo", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_complete);
			notification.contentIntent = pendingIntent;
			notification.contentView.setImageViewResource(R.id.icon, R.drawable.icon);
			notification.contentView.setTextViewText(R.id.tituloText,"Download: Conteúdo extra de " + livro.getNomeExtenso());

			Context context = getApplicationContext();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(counter++, notification);
		}
	}

	public void showDownloadFailNotification(String livroId) {
		// Nothing is shown when no user is logged in, since the book lookup needs one.
		if (Database.getInstance().user.getLoggedUser() != null) {
			LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), livroId);
	
			final Intent intent;
	
			intent = new Intent();
			Configuration.setIntentClass(intent, Configuration.isTablet() ? "ShelfTab" : "ShelfPhone");
	
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	
			notification = new Notification(R.drawable.logo, "Erro no download", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_complete);
			notification.contentIntent = pendingIntent;
			notification.contentView.setImageViewResource(R.id.icon, R.drawable.icon);
			notification.contentView.setTextViewText(R.id.tituloText,"Download: Conteúdo extra de " + livro.getNomeExtenso());
	
			Context context = getApplicationContext();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(counter++, notification);
		}
	}

	
	//**********************
	// DOWNLOAD INTERFACE
	//**********************
	public void updateProgress(VODownload voDownload, float percent, String error) {
		// The broadcast carries the book id, the username, the fraction and an optional error, so
		// receivers can filter by book.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("DOWNLOAD_PROGRESS");
		broadcastIntent.putExtra("bookId", voDownload.getBookId());
		broadcastIntent.putExtra("username", voDownload.getUsername());
		broadcastIntent.putExtra("percent", percent);
		
		if (error != null) {
			broadcastIntent.putExtra("error", error);
		}
		
		sendBroadcast(broadcastIntent);

		// The fraction is scaled to the bar's 0 to 100 range, with truncation: 0.257 becomes 25.
		notification.contentView.setProgressBar(R.id.pv, 100, (int) (percent * 100), false);
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(9999, notification);
	}
	
	public void finishedDownload(String bookId, String filename) {
		if (Database.getInstance().user.getLoggedUser() != null) {
			NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The ongoing progress notification is removed before the book is saved and any
			// completion notification appears.
			nManager.cancel(9999);
	
			LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), bookId);
	
			if (livro != null) {
				// The book is marked downloaded with its file name and saved for the logged-in
				// user.
				livro.setDownloaded(1);
				livro.setFilename(filename);
				Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro, 1);
			}
	
			if (livro != null && !DAOLivro.checkIfBookisSample(Configuration.appContext, livro.getProdutoId(), livro.getTipoLivroSigla())) {
				showDownloadCompleteNotification(bookId);
			}
		}
	}

	public void showErrorMessage(VODownload voDownload, String message) {
		Intent broadcastIntent = new Intent();

		// Only a non-empty message is broadcast, with percent set to -1, outside the 0 to 1
		// progress range.
		if (message != null && message.length() > 0) {
			broadcastIntent.setAction("DOWNLOAD_PROGRESS");
			broadcastIntent.putExtra("bookId", voDownload.bookId);
			broadcastIntent.putExtra("percent", (float) -1);
			broadcastIntent.putExtra("username", voDownload.getUsername());
			broadcastIntent.putExtra("error", message);
			sendBroadcast(broadcastIntent);
		}
		
		NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing notification is cancelled even when no message was broadcast.
		nManager.cancel(9999);
	}
}
