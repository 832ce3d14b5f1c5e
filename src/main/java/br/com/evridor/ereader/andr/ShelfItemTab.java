/*
 * Builds the shelf cell for one book: it picks a cover, adds the icon, and wires its press
 * handlers. Local books use a cover cached under the MD5 of their title or a rendered title image,
 * and others load the cover asynchronously by id. A long press on a downloaded book opens a menu
 * to remove, copy or move the file, using the copy helpers inherited from ShelfItem. A tap,
 * enabled only for books where diposnivelParaCompra() is true, either offers to cancel a running
 * download or opens the details fragment. Both handlers use delegate as their Context, so it must
 * be set before the user touches the icon.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import br.com.evridor.ereader.andr.db.DAOUser;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.ImageThreadLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class ShelfItemTab extends ShelfItem {

	public ShelfItemTab(final Context context, ImageThreadLoader imageLoader, final LivroCliente	livro, boolean isArchived, int iconSize) {
		super (context);
		this.livro = livro;
		icon = new IconView(context);			
		icon.iconSize = iconSize;
		icon.livro = livro;
		icon.isArchived = isArchived;
		
		// Ids starting with "LOCAL-" have no remote cover and are drawn from local data.
		if (livro.getId().startsWith("LOCAL-") ) {
			File file = new File(Configuration.dataDirectory() + "/cache/"+Configuration.md5(livro.getNomeExtenso()) );
			if (file.exists()) {
				
				BitmapFactory.Options opts = new  BitmapFactory.Options();
				// Purgeable pixels let the system reclaim the bitmap memory under pressure.
				opts.inPurgeable = true;
				Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				icon.setImageBitmap(bMap);
			}
			else 
			{
				// no cached cover: draw the book title as the cover
				Bitmap bmOverlay = Bitmap.createBitmap (140, 200, Bitmap.Config.RGB_565); 
				Canvas canvas = new Canvas(bmOverlay);
				// RGB_565 has no alpha channel, so clearing to transparent leaves a black
				// background behind the white title.
				canvas.drawColor(0x00000000);
				
				TextPaint txt = new TextPaint();
				txt.setColor (0xFFFFFFFF);
				txt.setTextSize(14);
				txt.setTypeface(Typeface.DEFAULT);
				txt.setAntiAlias(true);
				// Text wraps at 130 px, leaving 5 px margins in the 140 px bitmap, and starts 20
				// px from the top.
				StaticLayout layout = new StaticLayout(livro.getNomeExtenso(),txt,bmOverlay.getWidth()-10,Layout.Alignment.ALIGN_CENTER,1.3f,0.0f,false);
				canvas.translate(5, 20);
				layout.draw(canvas);
				icon.setImageBitmap(bmOverlay);
				
			}
		}
		else
			try {
				// The cover arrives later through the listener; a malformed URL leaves the icon
				// without a cover.
				imageLoader.loadImage(
						"http://digital.bookstore.example/EReaderService/Download/IMG/"
								+ livro.getId(), new ImageLoadedListener() {
							@Override
							public void imageLoaded(Bitmap imageBitmap) {
								icon.setImageBitmap(imageBitmap);
							}
						});			
			} catch (MalformedURLException e) {
			}

		// The cell is 22 px wider than iconSize and 1.44 times as tall: iconSize 100 gives 122 by
		// 144.
		addView(icon, new AbsoluteLayout.LayoutParams(iconSize + 22, (int)(iconSize*1.44), 0, 0));
				
		icon.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				CharSequence[] items;
				// Item order matters, because the switch below acts on the index: 0 removes, 1
				// copies, 2 moves.
				if (livro.getId().startsWith("LOCAL-") || livro.getId().startsWith("SAMPLE-") ) {
					items = new CharSequence[] {"Remover da estante", "Copiar para memoria SD (externa)", "Mover para memória SD (externa)"};
				}
				else {
					items = new CharSequence[] {"Apagar arquivo", "Copiar para memoria SD (externa)", "Mover para memória SD (externa)"};
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(delegate);
				builder.setTitle("" + livro.getNomeExtenso());
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        switch (item) {
				        // Moving is a copy followed by deleting the original file.
				        case 2:
				        	delegate.setCanUpdateLibrary(false);

							// Built before copyBookToSD rewrites the filename, so f still names
							// the original.
							File f = new File(discoverBookPath());
							if (Configuration.isSdPresent()){
								try {
					 				copyBookToSD();
					 				// This runs only if copyBookToSD did not throw, so a failed
					 				// copy keeps the original.
					 				f.delete();
					 				Toast.makeText(delegate, "Arquivo copiado", Toast.LENGTH_SHORT).show();
								} 
								catch (IOException e) {
									Toast.makeText(delegate, "Ocorreu um problema ao copiar o arquivo.", Toast.LENGTH_SHORT).show();				
								}
							}else{
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
							dlgAlert.setMessage("Memoria externa Não encontrada");
							dlgAlert.setTitle("SD");
							dlgAlert.setPositiveButton("OK", null);
							dlgAlert.setCancelable(true);
							dlgAlert.create().show();							
							}
				        	break;
				        	
				        case 1: 
				        	delegate.setCanUpdateLibrary(false);
				        	if (Configuration.isSdPresent()){
				        		try {
				 				copyBookToSD();
				 				Toast.makeText(delegate, "Arquivo copiado", Toast.LENGTH_SHORT).show();
				 				}catch (IOException e) {
				 				Toast.makeText(delegate, "Ocorreu um problema ao copiar o arquivo.", Toast.LENGTH_SHORT).show();				
				 				}
				        	}
				        	else
				        	{
				        		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
								dlgAlert.setMessage("Memoria externa Não encontrada");
								dlgAlert.setTitle("SD");
								dlgAlert.setPositiveButton("OK", null);
								dlgAlert.setCancelable(true);
								dlgAlert.create().show();
				        	}
				        	break;
				        	
				        // Local and sample books lose their shelf record; other books keep the
				        // record and only lose their files.
				        case 0:
				        	long init = System.currentTimeMillis();
				        	try {
								delegate.setCanUpdateLibrary(false);
				        		if (livro.getId().startsWith("LOCAL-") || livro.getId().startsWith("SAMPLE-") ) {
				        			Toast.makeText(delegate, "Livro retirado da estante", Toast.LENGTH_SHORT).show();			        	
				        			Database.getInstance().livro.remove(Database.getInstance().user.getLoggedUser(),livro);
				        			delegate.reloadDatabase();
				        		}
				        		else {
				        			Database.getInstance().livro .removeFiles (livro);
				        			Toast.makeText(delegate, "Arquivo removido", Toast.LENGTH_SHORT).show();
				        			Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(),livro,0);
				        		}

				        		
				        		Configuration.refreshLibrary();
				        	}
				        	catch (Exception e) {
				        	    LogDigital.error(LogDigital.ProcessType.LIVRO_EXCLUIR, e, "idLivro", livro.getId() );
				        	}
				        	finally {
				        		// The process log is closed with the start time whether or not
				        		// removal failed.
				        		LogDigital.endProcess(LogDigital.ProcessType.LIVRO_EXCLUIR, init, "idLivro", livro.getId() );
				        	}
				        	break;
				        default:
				            break;
				        }
				    }
				});
				AlertDialog alert = builder.create();
				// The menu is built for every book but shown only for downloaded ones.
				if (livro.getDownloaded() !=0){ 
					alert.show();
				}
				// The long press is consumed only when the menu is shown; otherwise the tap listener
				// can still fire on release.
				return livro.getDownloaded() != 0;
			}
		});
		
		if (livro.diposnivelParaCompra()) {
			icon.setOnClickListener(new OnClickListener() {
				ProgressDialog dialog;
	
				@Override
				public void onClick(View v) {
					delegate.setCanUpdateLibrary(false);
					// During a download a tap only asks whether to cancel; "Sim" removes the
					// download, and "Não" does nothing.
					if (Configuration.isDownloading(livro)) {
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
						dlgAlert.setMessage("Deseja cancelar o download?");
						dlgAlert.setPositiveButton("Sim",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int id) {
										Configuration.removeDownload(livro.getId());
									}
								});
						
						dlgAlert.setNegativeButton("Não",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int id) {
										
									}
								});
						
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();						
					} else {
						Database.getInstance().livro.getById (DAOUser.loggedUserCached, livro.getId());
						// Sets delegate.ignoreUpdate before opening the details fragment for this
						// book id.
						delegate.ignoreUpdate = true;
						delegate.addLivroDetailsFragment (livro.getId());
					}
				}
			});
		}
		
	}

}
