/*
 * Shows one shelf of the user's books as a ListView whose rows each hold several covers side by
 * side; isArchived chooses between the library and the archived list. Both lists live in static
 * fields of Configuration and are mirrored into the static livros field that the inner adapter
 * reads. reload fetches both lists again from Database and refreshes the adapter only when a list
 * size changed. calc derives covers per row and the gap between them from the configured screen
 * width, and getView places covers at absolute offsets from those numbers. The host activity must
 * be a Shelf; it is cast in onAttach and used as delegate for downloads, the user list and
 * animations.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.ImageThreadLoader;

import java.io.IOException;
import java.util.ArrayList;

public class ShelfFragment extends Fragment {

	/**
	 * Static, so all ShelfFragment instances share it, and whichever last ran onCreate or reload
	 * decides which list it points at.
	 */
	public static ArrayList<LivroCliente> livros;

	int screenWidth;
	int screenHeight;
	int iconSize;
	int itemPerRow;
	int spacing;
	int spacingPercent = 10;
	int borderSize = 20;
	public boolean isArchived = false;
	ListView lv;
	Shelf delegate;
	LivrosListAdapter listModelView;
	public boolean ignoreUpdate = false;
	ProgressDialog progressDialog;
	public boolean canUpdateScreen = true;
	int cellWidth;
	ImageButton loginButtonView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("DELEGATE", "" + delegate);
		// isArchived has to be set before onCreate runs, because it picks the list livros points
		// at here.
		if (isArchived) {
			livros = Configuration.livrosArchived;
		} else {
			livros = Configuration.livrosLibrary;
		}

		// delegate is already set here because onAttach runs before onCreate; an IOException from
		// creation is swallowed.
		if (Database.getInstance() == null) {
			try {
				Database.createInstance(delegate);
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onResume() {
		// The login button exists only for this main package name; for any other name
		// loginButtonView stays unset and every use of it sits behind the same check.
		if (Configuration.mainPackageName.equals("br.com.evridor.ereader.andr"))
		{
			loginButtonView.clearAnimation();
			if (Database.getInstance().user.isLocalUser()) {
				animateLoginButton();
			}
		}
		super.onResume();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.shelf_tab_fragment, container, false);
		SaraivaListView lv = (SaraivaListView)v.findViewById(R.id.shelf_list);
		// The new size feeds screenWidth, which getView uses for the row background width, while
		// calc itself works from Configuration.screenWidth.
		lv.onResizeListener = new SaraivaResizeListener(){

			@Override
			public void OnResize(int id, int xNew, int yNew, int xOld, int yOld) {
				screenWidth = xNew;
				screenHeight = yNew;
				calc();
			}
		};
		init(v);
		
		if (Configuration.mainPackageName.equals("br.com.evridor.ereader.andr"))
		{
			this.loginButtonView = (ImageButton)v.findViewById(R.id.loginIcon);
			if (Database.getInstance().user.isLocalUser()) {
				animateLoginButton();
			}
			loginButtonView.setOnClickListener(new View.OnClickListener()
			{
		        ProgressDialog dialog;
				public void onClick(View v)
		        {	
		            delegate.showUserList(true);
		        }
		    });
		}

		return v;
	}

	/**
	 * Example: at width 800, spacing starts at 50, itemPerRow = 800 / 170 = 4, and spacing becomes
	 * (800 - 480) / 4 = 80; at width 480, spacing 20 gives 3 per row and a final spacing of 40.
	 */
	void calc() {
		if (Configuration.screenWidth <= 480)
			spacing = 20;
		else
			spacing = 50;
		iconSize = 120;
		itemPerRow = (Configuration.screenWidth / (iconSize + spacing));
		spacing = (Configuration.screenWidth - (itemPerRow * iconSize))/itemPerRow;
	}

	/**
	 * Fades the login button in and, once that ends, out again.
	 */
	private void animateLoginButton() {
		// Both animations load through delegate, so this needs the fragment to be attached.
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(delegate, R.anim.firstloginanim);
		final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(delegate, R.anim.secondloginanim);
		myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				loginButtonView.startAnimation(myFadeOutAnimation);
			}
		});
		loginButtonView.startAnimation(myFadeInAnimation);
	}

	public void reload() {
		if (Configuration.mainPackageName.equals("br.com.evridor.ereader.andr"))
		{
			loginButtonView.clearAnimation();
			if (Database.getInstance().user.isLocalUser()) {
				animateLoginButton();
			}
		}
		ArrayList<LivroCliente> tempArchived = (ArrayList<LivroCliente>) Database.getInstance().livro
				.listArchived(Database.getInstance().user.getLoggedUser());
		ArrayList<LivroCliente> tempLibrary = (ArrayList<LivroCliente>) Database.getInstance().livro
				.listLibrary(Database.getInstance().user.getLoggedUser());
		// && binds tighter than ||, so changed is true when either list existed before and its
		// size differs. A first load with both lists null counts as unchanged. A list whose
		// contents change but whose size stays the same is not reported.
		boolean changed = Configuration.livrosArchived != null
				&& tempArchived.size() != Configuration.livrosArchived.size() || 
				Configuration.livrosLibrary != null
				&& tempLibrary.size() != Configuration.livrosLibrary.size();
		// Both lists are replaced before livros is pointed again, so livros stops referring to the
		// old list.
		Configuration.livrosArchived = tempArchived;
		Configuration.livrosLibrary = tempLibrary;
		if (isArchived) {
			livros = Configuration.livrosArchived;
		} else {
			livros = Configuration.livrosLibrary;
		}
		if (changed) {
			listModelView.notifyDataSetChanged();
		}

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that is not a Shelf makes this cast throw ClassCastException.
		delegate = (Shelf) activity;
	}

	void init(View v) {
		// calc runs before the adapter exists, so itemPerRow is set when getCount first divides by
		// it.
		calc();
		lv = (ListView) v.findViewById(R.id.shelf_list);
		listModelView = new LivrosListAdapter(delegate);
		lv.setAdapter(listModelView);
		lv.setDividerHeight(0);
	}

	public void onDetach() {
		super.onDetach();
	}

	public class LivrosListAdapter extends BaseAdapter {

		Context mContext;

		private ImageThreadLoader imageLoader = new ImageThreadLoader();

		public LivrosListAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Rows are the full rows of books plus one, never fewer than 10 so the shelf is
			// filled; e.g. 9 books at 4 per row gives 9 / 4 + 1 = 3, raised to 10, while 45 books
			// gives 12.
			int value = 0;
			if (livros != null)
				value = (livros.size() / ShelfFragment.this.itemPerRow) + 1;
			if (value < 10)
				value = 10;
			return value;
		}

		@Override
		public Object getItem(int arg0) {
			return livros.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			AbsoluteLayout row_wrapper;
			final int orignalPosition = position;
			// First book of this row: row 2 with 4 per row starts at book 8.
			final int index = position * ShelfFragment.this.itemPerRow;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row_wrapper = (AbsoluteLayout) vi.inflate(
						R.layout.shelf_cell, null);

			} else {
				row_wrapper = (AbsoluteLayout) view;
				// A reused row is emptied because the background and covers are added again below.
				row_wrapper.removeAllViewsInLayout();
			}
			ImageView background = new ImageView(mContext);
			if (isArchived) {
				background
						.setBackgroundResource(R.drawable.ipad_estante_cell_arquivados);
			} else {
				// In the library only row 1 gets the first background; every other row uses the
				// second.
				if (orignalPosition == 1) {
					background
							.setBackgroundResource(R.drawable.ipad_estante_cell_biblioteca);
				} else {
					background
							.setBackgroundResource(R.drawable.ipad_estante_cell_biblioteca2);
				}
			}

			row_wrapper.addView(background,
					new AbsoluteLayout.LayoutParams(ShelfFragment.this.screenWidth,
							(int) (ShelfFragment.this.iconSize*1.44) + 22, 0, 0));
			if (livros != null)
				for (int i = 0; i < ShelfFragment.this.itemPerRow; i++) {
					if (index + i < livros.size()) {
						final LivroCliente livro = livros.get(index + i);
						ShelfItem image = new ShelfItemTab(mContext, imageLoader,
								livro, ShelfFragment.this.isArchived, ShelfFragment.this.iconSize);
						image.isArchived = ShelfFragment.this.isArchived;
						image.delegate = delegate;
						
						// The x offset is the border plus i icons and i gaps plus 11; with icon
						// 120 and spacing 80, the cover at i = 2 starts at 20 + 240 + 160 + 11 =
						// 431.
						int cellStartPos = (ShelfFragment.this.borderSize + (ShelfFragment.this.iconSize * i) + (ShelfFragment.this.spacing * i))+11;
						// A book on shelf 1 that is not yet downloaded triggers a download through
						// delegate each time its row is bound while downloaded is still 0.
						if (livro.getShelf() == 1 && livro.getDownloaded() == 0){
							delegate.download(livro);
						}
						row_wrapper.addView(image,
								new AbsoluteLayout.LayoutParams(ShelfFragment.this.iconSize+22,
								(int) (ShelfFragment.this.iconSize*1.44), cellStartPos, 0));
						image.redrawProgress(ShelfFragment.this.iconSize - 22,
								(int) (ShelfFragment.this.iconSize*1.44) );
					} else {
						// Books run out before the row is full, so the row ends early; the padding
						// rows that getCount adds get only a background.
						break;
					}
				}

			return row_wrapper;
		}

	}

}
