/*
 * Downloads queued multimedia files for books on the IntentService worker thread. onHandleIntent
 * reads the "EXTERNAL" queue entries with STATUS_NEW from Database. For each one whose book
 * belongs to the logged user and has no stored file reference, it shows a progress notification,
 * calls doDownload and then deletes the entry. doDownload streams the file into a temp file under
 * the book's media folder and reports progress through updateProgress, which sends a
 * "DOWNLOAD_MULTIMIDIA" broadcast and moves the notification's bar; it then renames the temp file
 * to the server-supplied name and records it. Configuration.cancelCurrentDownload is polled
 * between items and between reads; on cancel the queue is cleared and the flag reset.
 */
package br.com.evridor.ereader.andr;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.VODownload;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class DownloadDataService extends IntentService {
	/**
	 * Queue status codes; only STATUS_NEW is read in this class.
	 */
	public static final int STATUS_NEW = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOADED = 3;

	public DownloadDataService() {
		super("DownloadService");
	}

	/**
	 * Shared by startDownloadNotification, updateProgress and showDownloadFailNotification;
	 * updateProgress writes into whichever notification was built last, so
	 * startDownloadNotification has to run first for each item.
	 */
	Notification notification;
	
	/**
	 * Id source for failure notifications, so each failure gets its own entry instead of replacing
	 * the id 9998 progress notification.
	 */
	int counter = 0;
	@Override
	protected void onHandleIntent(Intent intent) {

		List<VODownload> list = Database.getInstance().download
				.list("EXTERNAL", STATUS_NEW);
		Log.i("DOWNLOAD", "EXTERNAL COUNTX:" + list.size());
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				long init = System.currentTimeMillis();
				VODownload vo = list.get(i);
				try {
					// Cancel check before each item clears the remaining queue and resets the
					// flag, so a later run starts fresh.
					if (Configuration.cancelCurrentDownload == true) {
						Database.getInstance().download.clear("EXTERNAL");
						Configuration.cancelCurrentDownload = false;
						break;
					}
					if (vo != null && vo.bookId != null
							&& Database.getInstance().user.getLoggedUser() != null) {
						LivroCliente livro = Database.getInstance().livro
								.getById(
										Database.getInstance().user
												.getLoggedUser(), vo.bookId);
						// An empty file reference means the file is not on disk yet; items that
						// already have one skip straight to deletion from the queue.
						if (livro != null
								&& Database.getInstance().download
										.getFileReference(vo.getBookId(),
												vo.getUrl()).length() == 0) {
							String nome = Database.getInstance().download
									.getFileReferenceName(vo.getBookId(),
											vo.getUrl());
							startDownloadNotification(vo.bookId);
							updateProgress(vo, 0, null);
							if (doDownload(vo, livro, nome)) {
								if (Configuration.cancelCurrentDownload != true) {
									finishedDownload();
								}
							}
						}
					}
					// The entry is removed when the download finished, was skipped or returned
					// false; an IOException jumps past this line and leaves the entry queued.
					Database.getInstance().download.delete(vo.getId(),
							"EXTERNAL");
				} catch (IOException e) {
					// Removes the progress notification; the failure is logged with the book id
					// and url.
					finishedDownload();
					LogDigital.error(
							LogDigital.ProcessType.INFRA_MULTIMIDIA_DOWNLOAD,
							e, "idLivro", vo.getBookId(), "multimidia",
							vo.getUrl());
				} finally {
					// Logs the end of the process with its start time for every item, failed ones
					// included.
					LogDigital.endProcess(
							LogDigital.ProcessType.INFRA_MULTIMIDIA_DOWNLOAD,
							init, "idLivro", vo.getBookId(), "multimidia",
							vo.getUrl());
				}
			}
		}
		// Catches a cancel raised during the last item, after the loop's own check has passed.
		if (Configuration.cancelCurrentDownload == true) {
			Database.getInstance().download.clear("EXTERNAL");
			Configuration.cancelCurrentDownload = false;
		}
	}

	/**
	 * Cancels id 9998, the notification that startDownloadNotification and updateProgress post.
	 */
	public void finishedDownload() {
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(9998);
	}

	/**
	 * Posts an auto-cancelling notification with the book's full name; tapping it opens the tablet
	 * or phone shelf activity.
	 */
	public void showDownloadFailNotification(String livroId) {

		if (Database.getInstance().user.getLoggedUser() != null) {
			LivroCliente livro = Database.getInstance().livro.getById(
					Database.getInstance().user.getLoggedUser(), livroId);

			Intent intent;
			intent = new Intent();
			Configuration.setIntentClass(intent, Configuration.isTablet() ? "ShelfTab" : "ShelfPhone");
			PendingIntent contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, intent, 0);
			notification = new Notification(R.drawable.logo, "Erro no download",
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentView = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.download_complete);
			notification.contentIntent = contentIntent;
			notification.contentView.setImageViewResource(R.id.icon,
					R.drawable.icon);
			notification.contentView.setTextViewText(R.id.tituloText,
					livro.getNomeExtenso());

			NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Send the notification.
			mNotificationManager.notify(counter++, notification);
		}
	}

	/**
	 * percentage is a fraction from 0 to 1: it is broadcast as given, and the bar gets
	 * percentage*100, so 0.37 shows 37 of 100. The error extra is added only when non-null.
	 */
	public void updateProgress(VODownload voDownload, float percentage,
			String error) {

		Intent intent = new Intent();
		intent.setAction("DOWNLOAD_MULTIMIDIA");
		intent.putExtra("bookId", voDownload.getBookId());
		intent.putExtra("url", voDownload.getUrl());
		intent.putExtra("nome", voDownload.getNome());
		intent.putExtra("percent", percentage);

		if (error != null) {
			intent.putExtra("error", error);
		}
		sendBroadcast(intent);
		notification.contentView.setProgressBar(R.id.pv, 100,
				(int) (percentage * 100), false);
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Send the notification.
		mNotificationManager.notify(9998, notification);
	}

	/**
	 * Posts the ongoing id 9998 notification with the bar at 0; does nothing if livroId is null or
	 * the book isn't found for the logged user.
	 */
	public void startDownloadNotification(String livroId) {

		if (livroId != null) {
			LivroCliente livro = Database.getInstance().livro.getById(
					Database.getInstance().user.getLoggedUser(), livroId);
			if (livro != null) {
				Intent intent;
				intent = new Intent();
				Configuration.setIntentClass(intent, Configuration.isTablet() ? "ShelfTab" : "ShelfPhone");
				PendingIntent contentIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, intent, 0);
				notification = new Notification(R.drawable.logo, null,
						System.currentTimeMillis());
				// The notification is "ongoing" while the download runs and
				// is cancelled when the user taps it.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.contentView = new RemoteViews(
						getApplicationContext().getPackageName(),
						R.layout.download_notification);
				notification.contentIntent = contentIntent;
				notification.contentView.setImageViewResource(R.id.icon,
						R.drawable.icon);
				notification.contentView.setTextViewText(R.id.tituloText,
						"Download conteudo multimedia ");
				notification.contentView.setProgressBar(R.id.pv, 100, 0, false);
				NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Send the notification.
				mNotificationManager.notify(9998, notification);
			}
		}
	}

	/**
	 * Returns true once reading has ended normally or by cancel and the rename has been attempted.
	 * Throws IOException on network failures or on a rejected file name.
	 */
	public boolean doDownload(VODownload vo, LivroCliente livro, String nome)
			throws IOException {
		File path = null;
		boolean status = false;
		try {
			path = new File(Environment.getExternalStorageDirectory() + "/"
					+ Configuration.path + "/media/" + livro.getId());
			path.mkdirs();
		} catch (Exception e) {
		}
		// Temp name comes from the queue url; it is deleted first, so each attempt starts from
		// zero bytes.
		File file = new File(path + "/" + vo.getUrl() + ".temp");
		file.delete();
		String realFilename = "";
		RandomAccessFile os = new RandomAccessFile(file, "rw");
		InputStream input = null;
		try {
		Log.i("DOWNLOAD",
				"http://digital.bookstore.example/EReaderService/Download/MMD/"
						+ vo.getUrl());
		URL url = new URL(
				"http://digital.bookstore.example/EReaderService/Download/MMD/"
						+ vo.getUrl());
		URLConnection conexion = url.openConnection();
		// Connect and read each time out after 20 seconds.
		conexion.setConnectTimeout(20000);
		conexion.setReadTimeout(20000);
		Map<String, List<String>> headerfields = conexion.getHeaderFields();
		if (headerfields != null) {
			for (Map.Entry<String, List<String>> entry : headerfields
					.entrySet()) {
				Log.i("DOWNLOAD",
						entry.getKey() + " : " + entry.getValue() + "\n");
				if (entry.getKey() != null
						&& entry.getKey().toString()
								.equalsIgnoreCase("content-disposition")) {
					// The header list is turned into text such as "[attachment;
					// filename=song.mp3]", so splitting on "filename=" gives "song.mp3]" and
					// dropping the last character gives "song.mp3".
					String[] array = entry.getValue().toString().split("filename=");
					realFilename = array[1].substring(0, array[1].length() - 1); 
					Log.i("DOWNLOAD", "FILENAME: " + realFilename);
				}
			}
			if (file.length() > 0) {
				os.seek(file.length());
			}

			int lenghtOfFile = conexion.getContentLength();
			input = new BufferedInputStream(conexion.getInputStream());

			byte data[] = new byte[128000];
			long total = 0;
			int count;
			long lastSizeValue = 0;
			while ((count = input.read(data)) != -1) {
				// Updates roughly every 1%: for 1,000,000 bytes the threshold is 10,000 beyond the
				// last update. total is compared before the current chunk is added.
				if (total > ((lenghtOfFile / 100) + lastSizeValue)) {
					updateProgress(vo, total / (float) lenghtOfFile, null);
					lastSizeValue = total;
				}
				// Cancel stops reading; the partial file is still renamed below but not recorded
				// in Database.
				if (Configuration.cancelCurrentDownload) {
					break;
				}
				total += count;
				os.write(data, 0, count);
			}
			input.close();
			os.close();
			File newFile = new File(path + "/" + realFilename);
			// A name such as "../x" resolves outside the media folder and is rejected, as is an
			// empty name (no content-disposition header), whose canonical path equals the folder
			// itself.
			if (!isInsideFolder(path, newFile)) {
				file.delete();
				throw new IOException("Invalid file name: " + realFilename);
			}
			file.renameTo(newFile);
			status = true;
			// The reference is stored only when not cancelled, so a cancelled file leaves the book
			// unreferenced and it is downloaded again next time.
			if (Configuration.cancelCurrentDownload != true) {
				Database.getInstance().download
					.putFileRefence(livro.getId(), vo.getUrl(), realFilename, nome);
			}
		}
		} finally {
			// Also closes both streams on exception paths.
			if (input != null) {
				input.close();
			}
			os.close();
		}
		return status;
	}

	/**
	 * True only when target resolves strictly below folder; appending the separator stops folder
	 * "media/12" from matching "media/123/x".
	 */
	private static boolean isInsideFolder(File folder, File target)
			throws IOException {
		String folderPath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(folderPath + File.separator);
	}
}
