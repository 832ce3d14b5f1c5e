/*
 * Logs the user in to Facebook, offers an editable "now reading" message about one book, and posts
 * that message to the user's feed. onCreate restores any saved token and calls authorize.
 * onActivityResult hands the login result back to the SDK. onComplete saves the token and expiry,
 * then opens the share dialog from postFacebookWall. "Gravar" posts on a background thread, and a
 * success or any caught failure ends with a toast (when shown) and finish() on the UI thread. The
 * one Facebook client is shared by login, the token save and the post.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.LogDigital;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookInterface extends Activity {

	private String bookId;
	/**
	 * This one client carries the token from authorize through onComplete to the request made on
	 * the background thread.
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private SharedPreferences mPrefs;

	String FILENAME = "AndroidSSO_data";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The launching intent must carry a "bookId" extra; without any extras getExtras() is null
		// and this line throws. The id is used later to look up the book named in the message.
		bookId = getIntent().getExtras().getString("bookId");

		// These preferences belong to this activity and persist the token between launches.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		System.out.println("FacebookInterface.onCreate()");
		// A token saved by an earlier onComplete is put on the client before authorize runs.
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		// onComplete is the only path to the share dialog. Error callbacks show a toast and
		// finish; the cancel callback does nothing, so the activity stays open.
		facebook.authorize(this, new String[] { "read_stream", "publish_stream",
				"offline_access" }, new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError arg0) {
				reportError(arg0.getMessage());
			}

			@Override
			public void onError(DialogError arg0) {
				reportError(arg0.getMessage());
			}

			@Override
			public void onComplete(Bundle arg0) {

				// Token and expiry are saved before the dialog opens, so the next onCreate can
				// restore them. commit() writes synchronously.
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("access_token", facebook.getAccessToken());
				editor.putLong("access_expires", facebook.getAccessExpires());
				editor.commit();
				postFacebookWall();
			}

			@Override
			public void onCancel() {
			}
		});

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// authorize may start another activity for login; its result has to be forwarded here so
		// the SDK can deliver the listener callbacks.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Closes the activity and returns to whatever screen started it.
	 */
	public void gotoShelf() {
		this.finish();
	}

	/**
	 * Also called from the posting thread, so the toast and finish() are posted to the UI thread.
	 * The text is prefixed with "ERRO: ".
	 */
	private void reportError(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(FacebookInterface.this, "ERRO: " + message,
						Toast.LENGTH_SHORT).show();
				FacebookInterface.this.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void postFacebookWall() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.share,
				(ViewGroup) findViewById(R.id.layout_root));
		final TextView commentsText = (TextView) layout
				.findViewById(R.id.textComment);
		// The book is looked up for the logged-in user. Its full name fills the default text,
		// which the user can edit before posting.
		final LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), bookId);
		commentsText.setText("Estou lendo " + livro.getNomeExtenso()
				+ " pelo Leitor Exemplo. #LE");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setPositiveButton("Gravar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// facebook.request blocks on the network, so it runs off the UI thread.
						// Every UI step after it goes back through runOnUiThread.
						new Thread() {

							@Override
							public void run() {
								// Start time passed to endProcess in the finally block, so the
								// logged duration covers both success and failure.
								long init = System.currentTimeMillis();
								facebook.getAccessToken();
								Bundle params = new Bundle();
								// The text is read at click time, so the user's edits are what
								// gets posted.
								params.putString("message", commentsText.getText().toString());

								try {
									// The catch order matters. FileNotFoundException and
									// MalformedURLException are IOException subclasses, and every
									// listed type is an Exception, so the narrower catches must
									// come first or the code will not compile.
									facebook.request("me/feed", params, "POST");

									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													FacebookInterface.this,
													"Mensagem enviada",
													Toast.LENGTH_SHORT).show();
											FacebookInterface.this.finish();
										}
									});
								} catch (final FileNotFoundException e) {
									// These three exceptions are logged, shown in a toast and
									// the activity is finished.
									LogDigital.error(LogDigital.ProcessType.SOCIAL_MEDIA,
											e, "media", "facebook", "idLivro", (livro == null ? "" : livro.getId()));
									reportError(e.getMessage());
								} catch (final MalformedURLException e) {
									LogDigital.error(LogDigital.ProcessType.SOCIAL_MEDIA,
											e, "media", "facebook", "idLivro", (livro == null ? "" : livro.getId()));
									reportError(e.getMessage());
								} catch (final ClassCastException e) {
									LogDigital.error(LogDigital.ProcessType.SOCIAL_MEDIA,
											e, "media", "facebook", "idLivro", (livro == null ? "" : livro.getId()));
									reportError(e.getMessage());
								} catch (final IOException e) {
									LogDigital.error(LogDigital.ProcessType.SOCIAL_MEDIA,
											e, "media", "facebook", "idLivro", (livro == null ? "" : livro.getId()));
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													FacebookInterface.this,
													"ERRO: " + e.getMessage(),
													Toast.LENGTH_SHORT).show();
											FacebookInterface.this.finish();
										}
									});
								} catch (final Exception e) {
									LogDigital.error(LogDigital.ProcessType.SOCIAL_MEDIA,
											e, "media", "facebook", "idLivro", (livro == null ? "" : livro.getId()));
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													FacebookInterface.this,
													"ERRO: " + e.getMessage(),
													Toast.LENGTH_SHORT).show();
											FacebookInterface.this.finish();
										}
									});
								} finally {
									// Runs after success and after every caught failure, closing
									// the SOCIAL_MEDIA log entry opened by the error log or by
									// none.
									LogDigital.endProcess(LogDigital.ProcessType.SOCIAL_MEDIA,
											init, "media", "facebook", "idLivro", (livro == null ? "" : livro.getId()));
								}
							}
						}.start();
					}
				});
		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel closes the activity without posting anything.
						FacebookInterface.this.finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Compartilhar");
		alertDialog.show();
	}

	/**
	 * Handles back button.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes the activity but still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
