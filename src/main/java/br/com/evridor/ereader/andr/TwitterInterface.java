package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.LogDigital;

/**
 * Hands a message about the book named by the "bookId" extra to Twitter's web intent, where the
 * user edits and sends it, and finishes.
 */
public class TwitterInterface extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		long init = System.currentTimeMillis();
		String bookId = getIntent().getExtras().getString("bookId");
		LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), bookId);
		String text = "Estou lendo " + livro.getNomeExtenso() + " pelo Leitor Exemplo. #LE";
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
		LogDigital.endProcess(LogDigital.ProcessType.SOCIAL_MEDIA, init, "media", "twitter", "idLivro", livro.getId());
		finish();
	}
}
