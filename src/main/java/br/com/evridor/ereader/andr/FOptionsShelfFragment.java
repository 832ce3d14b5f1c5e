/*
 * Options overlay for the shelf screen, wired to the hosting Shelf activity captured in onAttach.
 * Its entries switch user, force a library reload, import a book or open help. Each one closes the
 * overlay through shelf.deleteFOptionsFragment after acting.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;

public class FOptionsShelfFragment extends Fragment {
	public Shelf  shelf;
	public String livroId;
	LivroCliente  livro;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity is a Shelf.
		shelf = (Shelf) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.foptionsshelf, container, false);

		TextView changeUserText = (TextView) v.findViewById(R.id.changeUserText);
		changeUserText.setOnClickListener(new View.OnClickListener() {
			ProgressDialog dialog;

			@Override
			public void onClick(View v) {
				// A local user is sent to the Login activity with ignoreCheck set to "true" and
				// request code 1; any other user gets the shelf's user list.
				if (Database.getInstance().user.isLocalUser()) {
					Intent intent = new Intent();
					Configuration.setIntentClass(intent, "Login");
					intent.putExtra("ignoreCheck", "true");
					startActivityForResult(intent, 1);
				} else {
					shelf.showUserList(true);
				}

				// The overlay is removed after either branch.
				shelf.deleteFOptionsFragment();
			}
		});

		TextView updateLibraryText = (TextView) v.findViewById(R.id.updateLibraryText);
		updateLibraryText.setOnClickListener(new View.OnClickListener() {
			ProgressDialog dialog;

			@Override
			public void onClick(View v) {
				// The shared flag is set before reload(true) runs, so the reload sees it.
				Configuration.libraryNeverLoad = true;
				shelf.reload(true);
				shelf.deleteFOptionsFragment();
			}
		});

		// The import entry gets a click listener only when the title string resource equals this
		// exact value; otherwise no listener is set here.
		if (getString(R.string.title).equals("Saraiva Digial Reader")) {
			TextView importBookText = (TextView) v.findViewById(R.id.importBookText);
			importBookText.setOnClickListener(new View.OnClickListener() {
				ProgressDialog dialog;

				@Override
				public void onClick(View v) {
					shelf.menuOptionImport();
					shelf.deleteFOptionsFragment();
				}
			});
		}

		TextView helpText = (TextView) v.findViewById(R.id.ajudaText);
		helpText.setOnClickListener(new View.OnClickListener() {
			ProgressDialog dialog;

			@Override
			public void onClick(View v) {
				// Help is launched like the menu entry, so the flavor's own help page opens.
				final Intent intent = new Intent();
				Configuration.setIntentClass(intent, "Ajuda");
				startActivity(intent);
				// The overlay is closed after the help activity has been started.
				shelf.deleteFOptionsFragment();
			}
		});

		return v;
	}
}
