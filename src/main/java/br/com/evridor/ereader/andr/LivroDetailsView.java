/*
 * Shows one book's details as a fragment hosted by a Shelf activity, looking the book up by
 * livroId for the logged-in user when the view is created, so livroId must be set before then.
 * onCreateView picks a layout by device type and download state, then fills in the title and
 * synopsis. For downloaded books on tablets it also fills in reading progress and the annotation,
 * bookmark and highlight counts. The open button either starts a download or opens the book, and
 * the share button builds a dialog that launches a Facebook or Twitter activity. The close,
 * share-target and open actions finish by asking the Shelf to remove the fragment, except when the
 * open action finds no connection.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.ImageThreadLoader;
import br.com.evridor.ereader.andr.tools.InternetChecker;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

public class LivroDetailsView extends Fragment
{
	/**
	 * Share dialog created in showShare; the Facebook and Twitter button listeners dismiss it
	 * after launching their activity.
	 */
	AlertDialog alertDialog;
	/**
	 * Loaded in onCreateView and null when the lookup finds nothing, in which case the inflated
	 * layout is returned unfilled.
	 */
	LivroCliente livro;
	public Shelf shelf;
	/**
	 * Read only in onCreateView, showShare and the goto methods; the caller assigns it directly,
	 * since nothing here reads it from arguments.
	 */
	public String livroId;
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The host activity must be a Shelf, or this cast throws ClassCastException on attach.
		shelf = (Shelf) activity;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
    }
	/**
	 * Returns false after showing an "internet required" alert when the checker reports no
	 * connection, and true otherwise.
	 */
	private boolean verificaConexao() 
	{     
	     if (!InternetChecker.getInstance().status(shelf))
	     {
		    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(shelf);
		        dlgAlert.setMessage("Você precisa de uma conexão com a internet");
		        dlgAlert.setTitle("Internet");
		        dlgAlert.setPositiveButton("OK",null);
		        dlgAlert.setCancelable(true);
		        dlgAlert.create().show();
	    	 return false;
	    	 
	     }
	     return true; 
	}
	public void gotoFacebook()
	{
		Intent intent = new Intent();
		// Configuration resolves the target activity class by name; the bookId extra tells it
		// which book to share.
		Configuration.setIntentClass(intent, "FacebookInterface");
		intent.putExtra("bookId", livroId);
		startActivity(intent);
		// The details fragment is closed once the share activity has been started.
		shelf.deleteLivroDetailsFragment();
	}
	public void gotoTwitter()
	{
		Intent intent = new Intent();
		Configuration.setIntentClass(intent, "TwitterInterface");
		intent.putExtra("bookId", livroId);
		startActivity(intent);
		shelf.deleteLivroDetailsFragment();
	}
    public void showShare()
	{
		LayoutInflater inflater = (LayoutInflater)shelf.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view is handed to the dialog builder below.
		final View layout1 = inflater.inflate(R.layout.share_social_media, null);
		View buttonFacebook = layout1.findViewById(R.id.ButtonFacebook);
		buttonFacebook.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Offline, only the alert is shown and the share dialog stays open.
				if (verificaConexao())
				{
				   gotoFacebook();
				   
				   alertDialog.dismiss();
				}
				
			}
		});
		View buttonTwitter = layout1.findViewById(R.id.ButtonTwitter);
		buttonTwitter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (verificaConexao())
				{
				   gotoTwitter();
				   alertDialog.dismiss();
				}
				
			}
		});
		Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), this.livroId);
		AlertDialog.Builder builder = new AlertDialog.Builder(shelf);
		builder.setView(layout1);
		// The empty listener still gives a Cancel button; AlertDialog closes itself when the
		// button is pressed.
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int whichButton) 
		    {
		    }
		  });
		alertDialog = builder.create();
		alertDialog.setTitle("Compartilhar");
		alertDialog.show();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), livroId);
		View v;
		// On tablets, only a downloaded book gets the library layout; every other case uses the
		// phone layout.
		if (Configuration.isTablet())
		{
		    if (livro != null && livro.getDownloaded()==1)
		    {
		        v = inflater.inflate(R.layout.detalheslivro_library, container, false);
		    }
		    else
		    {
		    	v = inflater.inflate(R.layout.detalheslivro_library_phone, container, false);		    	
		    }
		}
		else
		{
	    	v = inflater.inflate(R.layout.detalheslivro_library_phone, container, false);
		}
		if (livro!=null)
		{
			final ImageView icon;
			TextView tituloText= (TextView)v.findViewById(R.id.tituloText);
			tituloText.setText(livro.getNomeExtenso());
			TextView descricaoText= (TextView)v.findViewById(R.id.descricaoText);
			descricaoText.setText(livro.getSinopse());
			// Same condition as the layout choice above, so these view lookups run only on the
			// library layout.
			if (Configuration.isTablet() && livro.getDownloaded()==1)
			{
			    ProgressBar pv = (ProgressBar)v.findViewById(R.id.pv);
			    pv.setMax(100);
			    // The bar's range is 0 to 100, and the percentage is truncated, e.g. 42.9 shows as
			    // 42.
			    pv.setProgress((int)livro.getPercLido());
			    List annotations = Database.getInstance().annotation.list(livro);
			    TextView l = (TextView)v.findViewById(R.id.anotacoesLabel);
			    // Each label shows only the number of stored items for this book.
			    l.setText(""+annotations.size());
			    List bookmarks = Database.getInstance().bookmark.list(livro);
			    l = (TextView)v.findViewById(R.id.marcacoesLabel);
			    l.setText(""+bookmarks.size());
			    List highlights = Database.getInstance().highlight.list(livro);
			    l = (TextView)v.findViewById(R.id.trechosLabel);
			    l.setText(""+highlights.size());
			}
			ImageView buttonClose = (ImageView)v.findViewById(R.id.closeButton);
			icon = (ImageView)v.findViewById(R.id.icone);
			buttonClose.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
				     shelf.deleteLivroDetailsFragment();
				}
			});
			v.findViewById(R.id.shareButton).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
				     showShare();
				}
			});
			final ImageView action = (ImageView)v.findViewById(R.id.openButton);
			action.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
                    // A downloaded value of 0 means the book must be fetched first; any other
                    // value opens it.
                    if (livro.getDownloaded()==0)
					{
                    	if (! InternetChecker.getInstance().status(shelf))
        	    		{
        	    			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(shelf);
        	    		    dlgAlert.setMessage("Você precisa de uma conexâo com a internet");
        	    		    dlgAlert.setTitle("Internet");
        	    		    dlgAlert.setPositiveButton("OK",null);
        	    		    dlgAlert.setCancelable(true);
        	    		    dlgAlert.create().show();
        	    		    // Returning here skips deleteLivroDetailsFragment, so the details stay
        	    		    // visible after the offline alert.
        	    		    return;
        	    		}
                    	if (Database.getInstance().user.checkuser())
    					{
	                    	// Listeners are told a download for this user and book is starting
	                    	// before Shelf.download begins it.
	                    	Intent broadcast = new Intent();
	                    	broadcast.setAction("DOWNLOAD_PROGRESS");
	                    	broadcast.putExtra("username", Database.getInstance().user.getLoggedUser().getUsername());
	                    	broadcast.putExtra("bookId", livro.getId());
	                    	shelf.sendBroadcast(broadcast);
	                    	shelf.download(livro);
    					}
    					else
    					{
    	                    // A failed user check asks for reactivation; "Sim" opens the Shelf
    	                    // user list, and "Não" does nothing.
    	                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(shelf);
    	                    dlgAlert.setMessage("Foi detectado um erro em sua ativação com a adobe, sera necessario uma nova ativação. Deseja continuar?");
    	                    dlgAlert.setTitle("Ativação");
    	                    dlgAlert.setPositiveButton("Sim",new DialogInterface.OnClickListener() 
    	                    	{
    	                            public void onClick(DialogInterface dialog, int id)    
    	                            {
    	                                shelf.showUserList(false);
    	                            }
    	                        });
    	                    dlgAlert.setNegativeButton("Não",new DialogInterface.OnClickListener() 
                    		{
                            	public void onClick(DialogInterface dialog, int id) 
                            	{
                            	}
                        	});
    	                    dlgAlert.setCancelable(false);
    	                    dlgAlert.create().show();
    					}
					}
                    else
					{
                    	shelf.openBook(livro);	
					}
                    // Runs after the download, reactivation prompt or open, so the fragment closes
                    // while any dialog, owned by the Shelf, stays up.
                    shelf.deleteLivroDetailsFragment();
					
				}
			});
			// The button image matches the action the click will take.
			if (livro.getDownloaded()==0) action.setImageResource(R.drawable.download_bt);
			else action.setImageResource(R.drawable.ipad_estante_bt_abrir2);
			ImageThreadLoader imageLoader = new ImageThreadLoader();
        	// Ids starting with "LOCAL-" take their cover from the local cache, the others from
        	// the remote image service.
        	if (livro.getId().startsWith("LOCAL-"))
        	{
            	File file = 
            	    new File(Configuration.dataDirectory()+
                        "/cache/"+Configuration.md5(livro.getNomeExtenso()));
            	if (file.exists())
            	{
            	    Options opts = new Options();
            	    // Purgeable decoding lets the system reclaim the bitmap's pixel memory when it
            	    // runs low.
            	    opts.inPurgeable = true;
            	    Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath(),opts);
            	    icon.setImageBitmap(bMap);
            	}
            	else
            	{
            		// With no cached cover, a 140x200 placeholder showing the book's name is drawn
            		// instead.
            		android.graphics.Bitmap bmOverlay = Bitmap.createBitmap(140, 200, Bitmap.Config.RGB_565);
            		android.graphics.Canvas canvas = new android.graphics.Canvas(bmOverlay); 
            		canvas.drawColor(Color.TRANSPARENT); //make our background transparent
                    TextPaint txt = new TextPaint();
                    txt.setColor(Color.WHITE);
                    txt.setTextSize(14);
                    txt.setTypeface(Typeface.DEFAULT);
                    txt.setAntiAlias(true);
                    // Text wraps at 130 px (140 - 10), centred, with 1.3 line spacing.
                    StaticLayout layout = new android.text.StaticLayout(livro.getNomeExtenso(),txt,bmOverlay.getWidth()-10,Layout.Alignment.ALIGN_CENTER,1.3f,0.0f,false);
                    // The 5 px horizontal shift centres the 130 px text block in the 140 px
                    // bitmap, leaving 5 px on each side.
                    canvas.translate( 5, 20); //change the second parameter for the one which is most appropriate to your text
                    layout.draw(canvas);
                    icon.setImageBitmap(bmOverlay);
            	}
        	}
        	else
        	{
				try 
				{
					// The cover is loaded off the UI thread, and the callback sets it on the icon
					// when it arrives.
					imageLoader.loadImage("http://digital.bookstore.example/EReaderService/Download/IMG/"+livro.getId(), new ImageLoadedListener()
					{
						@Override
						public void imageLoaded(final Bitmap imageBitmap) 
						{
							icon.setImageBitmap(imageBitmap);
						}
					});
				} catch (MalformedURLException e) 
				{
				}

        	}
		}
		// Returned even when livro is null, as the bare inflated layout.
		return v;
	}
}
