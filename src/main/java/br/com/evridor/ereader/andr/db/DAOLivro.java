/*
 * Stores and queries per-user book rows in the SQLite table livro and keeps them in step with the
 * remote library list. sync() fetches the logged-in client's library groups, then updates or
 * inserts each book with one shared timestamp and deletes rows that did not receive it, all in one
 * transaction. Most reads and writes lock on the Database singleton and map columns to
 * LivroCliente by position, so each SELECT's column order must match its setter sequence. Other
 * helpers find PDF and EPUB files on external storage, render cover thumbnails through NativeLib
 * into the cache directory, locate a book's file and remove its files and download records.
 */
package br.com.evridor.ereader.andr.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.NativeLib;
import br.com.evridor.ereader.andr.PDFLinkHandler;
import br.com.evridor.ereader.andr.SDR;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.GrupoBibliotecaServiceRest;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.rest.message.GrupoBibliotecaDataRest;
import br.com.evridor.rest.message.GrupoDataRest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds three pieces of instance state: the link handler of the book last loaded, the re-entry
 * flag for sync(), and the list of files collected by the storage scan.
 */
public class DAOLivro {
	public SQLiteDatabase db;
	/**
	 * Replaced with a new handler on each loadLinkXML call, so it always refers to the most
	 * recently loaded book.
	 */
	public PDFLinkHandler pdfLinkHandler;

	/**
	 * Set when sync() starts and cleared on each of its return paths, so a second call made while
	 * one is running returns at once instead of starting a second transaction.
	 */
	boolean isSyncing=false;

	public void loadLinkXML(LivroCliente livro) {
		pdfLinkHandler=new PDFLinkHandler(livro);
	}

	/**
	 * Accumulates across visitAllDirsAndFiles calls and is created lazily on first use;
	 * scanForExternalBooksFiles replaces it with a fresh list so each scan starts empty.
	 */
	ArrayList filesFound=null;
	/**
	 * Walks the tree depth-first: directories recurse into each named child, and plain files are
	 * kept only if their lower-cased name ends in .pdf or .epub, so "Book.PDF" is collected as
	 * well.
	 */
	public void visitAllDirsAndFiles(File dir) {

		if (filesFound == null)
			filesFound = new ArrayList();
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					if (children[i] != null)
						visitAllDirsAndFiles(new File(dir, children[i]));
				}
			}

		} else if ( (dir != null && dir.isFile() && dir.getName().toLowerCase().endsWith(".pdf") ) 
				|| (dir.isFile() && dir.getName().toLowerCase().endsWith(".epub") ) ) {
			// Names starting with a dot, such as ".cache.pdf", are left out even when the
			// extension matches.
			if (!dir.getName().startsWith("."))
				filesFound.add(dir);
		}

	}
	/**
	 * Returns true only when the SAMPLES_XML preference holds a sample entry whose produtoId
	 * equals produtoID and the caller's tipoLivroSigla is exactly "SAM"; a missing or empty
	 * preference, a parse failure or any other exception all yield false.
	 */
	public static boolean checkIfBookisSample(Context context,int produtoID,String tipoLivroSigla) {
		try {
			
			SharedPreferences application=context.getSharedPreferences("APPLICATION", 0);
			String result=application.getString("SAMPLES_XML", null);
		
	    if (result != null && result.length() > 0) {

	    	try {
	    		
	    	     // parse xml
	    	     DocumentBuilderFactory objDocumentBuilderFactory = null;
	    	     DocumentBuilder objDocumentBuilder = null;
	    	     Document doc = null;
	     		        			        			        	     
	    	     StringReader streamTMP=new StringReader(result);
	    	     InputSource streamSRC=new InputSource(streamTMP);
	    	    			    	     
	    	     objDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
	    	     // Entity references in the stored XML are kept as reference nodes instead of
	    	     // being replaced by their text.
	    	     objDocumentBuilderFactory.setExpandEntityReferences(false);
	    	     objDocumentBuilder = objDocumentBuilderFactory.newDocumentBuilder();

	    	     doc = objDocumentBuilder.parse(streamSRC);
	    	     
	    	     Element element= doc.getDocumentElement();
	    	     NodeList nodeList= element.getElementsByTagName("sample");
	     	     
	    	     // Each <sample> element anywhere under the root is checked in document order, and
	    	     // the first match ends the search.
	    	     for (int i=0;i<nodeList.getLength();i++) {
	    	     	Element element1 = (Element) nodeList.item(i);
	    	    	LivroCliente wsClasificacao=new LivroCliente();	    	     	
	    	     	
	    	     	try {
	    	     	 // A produtoId that is missing or not an integer throws here; the inner catch
	    	     	 // skips just that entry and moves on to the next one.
	    	     	 if (produtoID==Integer.parseInt(WS.valueOfNode(element1,"produtoId")))
	    	     		 if (tipoLivroSigla.equals("SAM")) 
	    	     		     return true;
	    	    	} catch (Exception e) {
					}

	    	     }
	    	     
	    	} catch (Exception e) {
			}
	    }
		
		} catch (Exception e) {
			
		}
		// Reached when no entry matched, including when the matching entry's caller sigla was not
		// "SAM".
		return false;

		
		
	}
	/**
	 * Reassigns every book of the LOCAL user to username, then moves the LOCAL backup Documents
	 * folder into the data directory's Documents folder.
	 */
	public void moveLocalBookFilesToUser(String username){
		User user=Database.getInstance().user.getByLogin("LOCAL");
		List<LivroCliente> list=Database.getInstance().livro.list(user);
		for (int c=0 ; c < list.size();c++){
			LivroCliente livro=list.get(c);
			livro.setUsername(username);
			// The row is found by the LOCAL username passed as user, while update() writes the new
			// username taken from livro, so this call changes the row's owner.
			update(user,livro);						
		}
		
		File fileDirIn=new File (Configuration.dataDirectory()+"/Backup/LOCAL/Documents");
		// Moves the whole folder in one rename; if the rename fails, the files stay under
		// Backup/LOCAL.
		fileDirIn.renameTo(new File (Configuration.dataDirectory()+"/Documents"));
	}

	/**
	 * Resets filesFound and visits each top-level entry of external storage, returning every PDF
	 * and EPUB found below it; an unreadable root (listFiles returning null) gives an empty list.
	 */
	public ArrayList scanForExternalBooksFiles() {
		filesFound = new ArrayList();
		// process all files and directories under the external storage root
		File[] file = Environment.getExternalStorageDirectory().listFiles();
		if (file!=null)
			for (int c=0 ; c<file.length;c++){                
				visitAllDirsAndFiles(file[c]);
			}
		return filesFound;
	}

	public LivroCliente convertWStoLivroCliente(GrupoBibliotecaDataRest ws){
		LivroCliente livro=new LivroCliente();
		convertWStoLivroCliente(livro,ws);
		return livro;
	}
	/**
	 * Overwrites only the ten catalogue fields on livro; reading progress, filename, downloaded
	 * flag and other local fields already on the object stay as they were, which lets sync() merge
	 * server data into an existing row.
	 */
	public LivroCliente convertWStoLivroCliente(LivroCliente livro,GrupoBibliotecaDataRest ws){

		livro.setId(ws.getCd());
		// Both encomenda and produtoId take the server's reduzido value, so for synced books the
		// two fields are equal.
		livro.setEncomenda(ws.getReduzido());
		livro.setFormato(ws.getFormato());
		livro.setIdioma(ws.getIdioma());
		livro.setNomeExtenso(ws.getNomeExtenso());
		livro.setProdutoId(ws.getReduzido());
		livro.setSinopse(ws.getSinopse());		
		livro.setTipoAcaoSigla(ws.getTipoAcaoSigla());
		livro.setTipoDRM(ws.getTipoDRM());
		livro.setTipoLivroSigla(ws.getTipoLivroSigla());
		
		return livro;

	}

	/**
	 * Flow: record one timestamp, skip if nobody is logged in or a sync is running, fetch the
	 * remote list (remote users only), ping, then within a single transaction upsert each book
	 * stamped with the timestamp and delete rows not stamped in this pass.
	 */
	public void sync() {
		long timeStamp=System.currentTimeMillis();
		try {
		if (Database.getInstance().user.getLoggedUser()==null)
			return;
		// Checked after the login check, so a missing user leaves the flag untouched.
		if (isSyncing)      	
			return;
		isSyncing=true;
		ArrayList<GrupoBibliotecaDataRest> livros = new ArrayList<GrupoBibliotecaDataRest>();
		User user =null;
		try {
			user=Database.getInstance().user.getLoggedUser();
			// Local users have no remote library; livros stays empty and the method returns after
			// the ping below.
			if (!Database.getInstance().user.isLocalUser()) {
				GrupoDataRest[] listGrupoDataRest=GrupoBibliotecaServiceRest.getGrupoBibliotecas(Database.getInstance().user.getLoggedUser().getClientID());
				for (int f=0;f<listGrupoDataRest.length;f++){
					GrupoDataRest grupo=listGrupoDataRest[f];
					GrupoBibliotecaDataRest[] list=grupo.getBibliotecas();
					for (int y=0;y<list.length;y++){
						livros.add(list[y]);
					}
					
				}
				
				Log.i("LIB", ""+listGrupoDataRest);
			}
			
			// Runs for local users too, so a communication failure still ends the sync through the
			// catch blocks below.
			WS.ping();
		} catch (CommunicationException e) {
			e.printStackTrace();
			LogDigital.error(LogDigital.ProcessType.BIBLIOTECA_SINCRONIZAR, e);
			// Each failure branch clears the flag before returning, so a later sync can run again.
			isSyncing=false;			
			WS.log(1, "SYNC|CommunicationException");
			return;
		} catch (MessageWarningException e) {
			e.printStackTrace();
			LogDigital.error(LogDigital.ProcessType.BIBLIOTECA_SINCRONIZAR, e);
			isSyncing=false;		
			WS.log(1, "SYNC|MessageWarningException");
			return;
		} catch (TimeoutException e) {
			e.printStackTrace();
			LogDigital.error(LogDigital.ProcessType.BIBLIOTECA_SINCRONIZAR, e);
			isSyncing=false;			
			WS.log(1, "SYNC|TimeoutException");
			return;
		}
		// Local users stop here with the flag cleared, before any database change.
		if (Database.getInstance().user.isLocalUser()) {
			isSyncing=false;
			return;
		}
		
		// Holding the Database lock for the whole loop keeps other DAO calls from interleaving
		// with the transaction.
		synchronized (Database.getInstance()) {
			try {
				Database.getInstance().getDb().beginTransaction();
				for (int c=0 ; c < livros.size();c++){
					GrupoBibliotecaDataRest livroFromWS=livros.get(c);
					
					// When a page is open, the loop stops early and the remaining server books are
					// not processed in this pass.
					if (Configuration.isPageOpen) break;
					// An existing row is updated in place through updateFromSync, which keeps
					// local fields such as filename and downloaded; a new book goes through insert
					// only when it is not a listed sample.
					LivroCliente oldBook=getById(user,livroFromWS.getCd());
					if (oldBook!=null) 
						updateFromSync(user,convertWStoLivroCliente(oldBook,livroFromWS),timeStamp);
					else 
						if (!checkIfBookisSample(Configuration.appContext, livroFromWS.getReduzido(),livroFromWS.getTipoLivroSigla() )) {
							// New rows are stamped with timeStamp in lastUpdate, so removeOld
							// below keeps them.
							insert(user,convertWStoLivroCliente(livroFromWS),timeStamp);
						}
					
				}
				
				
				// Skipped when the page is open because the loop may have stopped early: rows it
				// never reached still carry an older lastUpdate and would otherwise be deleted.
				if (!Configuration.isPageOpen)
					removeOld(user,timeStamp);
				// Without this call endTransaction rolls back, so an exception anywhere in the
				// loop or in removeOld undoes every change made in this pass.
				Database.getInstance().getDb().setTransactionSuccessful();
			}
			catch (Exception e){
				LogDigital.error(LogDigital.ProcessType.BIBLIOTECA_SINCRONIZAR, e);
			}
			finally {
				// Always runs, committing or rolling back, so the database is never left inside an
				// open transaction.
				Database.getInstance().getDb().endTransaction();
			}			
		}
		isSyncing=false;

		} catch (Exception e){
		} finally{
			// Runs on every exit, including the early returns, closing the log entry opened under
			// this timestamp.
			LogDigital.endProcess(LogDigital.ProcessType.BIBLIOTECA_SINCRONIZAR, timeStamp);
		}
	}

	/**
	 * Returns the first row matching both username and id, or null when none exists; unlike the
	 * list methods, it also reads borderWidth and borderHeight.
	 */
	public LivroCliente getById(User user,String id) {
		LivroCliente livro=null;
		synchronized (Database.getInstance()) {
			Cursor result=Database.getInstance().getDb().rawQuery("select  id, encomenda, dataInicioleitura, dataUltimaLeitura, qtdPaginaLida, percLido, produtoId,"+
					" nomeExtenso, formato, idioma, uuid, qtdPagina, tipoDRM , primeiroAutor, tipoLivroSigla,tipoAcaoSigla,username, downloaded, filename,currentBookmark,fontSize,sinopse,openCount,borderWidth,borderHeight"+
					" from livro where username=? and id=?", new String[] { String.valueOf(user.getUsername()), String.valueOf(id) });
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and livro stays null.
			result.moveToFirst();
			while (result.isAfterLast() == false) {

				livro = new LivroCliente();
				int cont = 0;
				livro.setId(result.getString(cont++));
				livro.setEncomenda(result.getInt(cont++));
				// Dates are read as epoch milliseconds; every write path in this class binds 0 for
				// both, which gives Date(0) unless other code writes them.
				livro.setDataInicioLeitura(new Date(result.getLong(cont++)));
				livro.setDataUltimaLeitura(new Date(result.getLong(cont++)));
				livro.setQtdPaginaLida(result.getInt(cont++));
				livro.setPercLido(result.getDouble(cont++));
				livro.setProdutoId(result.getInt(cont++));
				livro.setNomeExtenso(result.getString(cont++));
				livro.setFormato(result.getString(cont++));
				livro.setIdioma(result.getString(cont++));
				livro.setUuid(result.getString(cont++));
				livro.setQtdPagina(result.getInt(cont++));
				livro.setTipoDRM(result.getString(cont++));
				livro.setPrimeiroAutor(result.getString(cont++));
				livro.setTipoLivroSigla(result.getString(cont++));
				livro.setTipoAcaoSigla(result.getString(cont++));
				livro.setUsername(result.getString(cont++));
				livro.setDownloaded(result.getInt(cont++));
				livro.setFilename(result.getString(cont++));
				livro.setCurrentBookmark(result.getString(cont++));
				livro.setFontSize(result.getInt(cont++));
				livro.setSinopse(result.getString(cont++));
				livro.setOpenCount(result.getInt(cont++));
				livro.setBorderWidth(result.getInt(cont++));			
				livro.setBorderHeight(result.getInt(cont++));			
				
				// Only the first row is used, so duplicate id/username pairs are not reported.
				break;

			}
			result.close();
		}
		return livro;
	}
	
	/**
	 * Same lookup keyed by produtoId; borderWidth and borderHeight are not selected, so they keep
	 * whatever LivroCliente sets by default.
	 */
	public LivroCliente getByIdProduct(User user,int productid) {
		LivroCliente livro=null;
		synchronized (Database.getInstance()) {
			Cursor result=Database.getInstance().getDb().rawQuery("select  id, encomenda, dataInicioleitura, dataUltimaLeitura, qtdPaginaLida, percLido, produtoId,"+
					" nomeExtenso, formato, idioma, uuid, qtdPagina, tipoDRM , primeiroAutor, tipoLivroSigla,tipoAcaoSigla,username, downloaded, filename,currentBookmark,fontSize,sinopse,openCount"+
					" from livro where username=? and produtoId=?", new String[] { String.valueOf(user.getUsername()), String.valueOf(productid) });
			result.moveToFirst();
			while (result.isAfterLast() == false) {

				livro = new LivroCliente();
				int cont = 0;
				livro.setId(result.getString(cont++));
				livro.setEncomenda(result.getInt(cont++));
				livro.setDataInicioLeitura(new Date(result.getLong(cont++)));
				livro.setDataUltimaLeitura(new Date(result.getLong(cont++)));
				livro.setQtdPaginaLida(result.getInt(cont++));
				livro.setPercLido(result.getDouble(cont++));
				livro.setProdutoId(result.getInt(cont++));
				livro.setNomeExtenso(result.getString(cont++));
				livro.setFormato(result.getString(cont++));
				livro.setIdioma(result.getString(cont++));
				livro.setUuid(result.getString(cont++));
				livro.setQtdPagina(result.getInt(cont++));
				livro.setTipoDRM(result.getString(cont++));
				livro.setPrimeiroAutor(result.getString(cont++));
				livro.setTipoLivroSigla(result.getString(cont++));
				livro.setTipoAcaoSigla(result.getString(cont++));
				livro.setUsername(result.getString(cont++));
				livro.setDownloaded(result.getInt(cont++));
				livro.setFilename(result.getString(cont++));
				livro.setCurrentBookmark(result.getString(cont++));
				livro.setFontSize(result.getInt(cont++));
				livro.setSinopse(result.getString(cont++));
				livro.setOpenCount(result.getInt(cont++));
				
				
				break;

			}
			result.close();
		}
		return livro;
	}

	/**
	 * Counts rows whose stored filename ends in "/" + filename, across all users and without
	 * taking the Database lock; any query error is reported as false.
	 */
	public boolean isFilenameLocal(String filename) {
		boolean result=false;
		SQLiteStatement insertStmt = Database.getInstance().getDb().compileStatement("select count(id) from livro where filename LIKE ?");		
		// For filename "a.pdf", the pattern "%/a.pdf" matches "/sdcard/books/a.pdf" but not a bare
		// "a.pdf"; SQLite LIKE also ignores ASCII case and treats % and _ in filename as
		// wildcards.
		insertStmt.bindString(1, "%/"+filename);
		try {
			long id=insertStmt.simpleQueryForLong();
			if (id>0){
				insertStmt.close();
				return true;
			}

		} catch (Exception e){
			insertStmt.close();		
			return false;
		}

		insertStmt.close();		
		return result;
	}

	/**
	 * Returns all of the user's books with downloaded ones first (downloaded desc), each group
	 * ordered by title; a null user gives null, while a user without books gives an empty list.
	 */
	public List<LivroCliente> list(User user) {
		if (user==null) return null;
		List<LivroCliente> list = new ArrayList<LivroCliente>();
		synchronized (Database.getInstance()) {
			// The column order here differs from getById (openCount, shelf, then sinopse), and the
			// cont-indexed setters below follow it.
			Cursor result=Database.getInstance().getDb().rawQuery("select  id, encomenda, dataInicioleitura, dataUltimaLeitura, qtdPaginaLida, percLido, produtoId,"+
					" nomeExtenso, formato, idioma, uuid, qtdPagina, tipoDRM , primeiroAutor, tipoLivroSigla,tipoAcaoSigla,username, downloaded, filename, currentBookmark, fontSize,openCount,shelf,sinopse"+
					" from livro where username=? order by downloaded desc,nomeExtenso", new String[] { String.valueOf(user.getUsername()) });
			result.moveToFirst();
			while (result.isAfterLast() == false) {
				LivroCliente livro = new LivroCliente();

				int cont = 0;
				livro.setId(result.getString(cont++));
				livro.setEncomenda(result.getInt(cont++));
				livro.setDataInicioLeitura(new Date(result.getLong(cont++)));
				livro.setDataUltimaLeitura(new Date(result.getLong(cont++)));
				livro.setQtdPaginaLida(result.getInt(cont++));
				livro.setPercLido(result.getDouble(cont++));
				livro.setProdutoId(result.getInt(cont++));
				livro.setNomeExtenso(result.getString(cont++));
				livro.setFormato(result.getString(cont++));
				livro.setIdioma(result.getString(cont++));
				livro.setUuid(result.getString(cont++));
				livro.setQtdPagina(result.getInt(cont++));
				livro.setTipoDRM(result.getString(cont++));
				livro.setPrimeiroAutor(result.getString(cont++));
				livro.setTipoLivroSigla(result.getString(cont++));
				livro.setTipoAcaoSigla(result.getString(cont++));
				livro.setUsername(result.getString(cont++));
				livro.setDownloaded(result.getInt(cont++));
				livro.setFilename(result.getString(cont++));
				livro.setCurrentBookmark(result.getString(cont++));
				livro.setFontSize(result.getInt(cont++));
				livro.setOpenCount(result.getInt(cont++));
				livro.setShelf(result.getInt(cont++));
				livro.setSinopse(result.getString(cont++));
				
				list.add(livro);
				result.moveToNext();
			}
			result.close();
			return list;
		}
	}

	/**
	 * Lists books that are not downloaded and not samples, ordered by title; a null user gives
	 * null.
	 */
	public List<LivroCliente> listArchived(User user) {
		if (user==null) return null;

		List<LivroCliente> list = new ArrayList<LivroCliente>();
		synchronized (Database.getInstance()) {
			Cursor result=Database.getInstance().getDb().rawQuery("select  id, encomenda, dataInicioleitura, dataUltimaLeitura, qtdPaginaLida, percLido, produtoId,"+
					" nomeExtenso, formato, idioma, uuid, qtdPagina, tipoDRM , primeiroAutor, tipoLivroSigla,tipoAcaoSigla,username, downloaded, filename, currentBookmark, fontSize, openCount,shelf,sinopse"+
					" from livro where username=?"+
					" AND ( downloaded == 0  AND tipoLivroSigla!='SAM' ) " +
					" order by nomeExtenso", new String[] { String.valueOf(user.getUsername()) });
			result.moveToFirst();
			while (result.isAfterLast() == false) {
				LivroCliente livro = new LivroCliente();

				int cont = 0;
				livro.setId(result.getString(cont++));
				livro.setEncomenda(result.getInt(cont++));
				livro.setDataInicioLeitura(new Date(result.getLong(cont++)));
				livro.setDataUltimaLeitura(new Date(result.getLong(cont++)));
				livro.setQtdPaginaLida(result.getInt(cont++));
				livro.setPercLido(result.getDouble(cont++));
				livro.setProdutoId(result.getInt(cont++));
				livro.setNomeExtenso(result.getString(cont++));
				livro.setFormato(result.getString(cont++));
				livro.setIdioma(result.getString(cont++));
				livro.setUuid(result.getString(cont++));
				livro.setQtdPagina(result.getInt(cont++));
				livro.setTipoDRM(result.getString(cont++));
				livro.setPrimeiroAutor(result.getString(cont++));
				livro.setTipoLivroSigla(result.getString(cont++));
				livro.setTipoAcaoSigla(result.getString(cont++));
				livro.setUsername(result.getString(cont++));
				livro.setDownloaded(result.getInt(cont++));
				livro.setFilename(result.getString(cont++));
				livro.setCurrentBookmark(result.getString(cont++));
				livro.setFontSize(result.getInt(cont++));
				livro.setOpenCount(result.getInt(cont++));
				livro.setShelf(result.getInt(cont++));				
				livro.setSinopse(result.getString(cont++));
				
				list.add(livro);
				result.moveToNext();
			}
			result.close();
			return list;
		}
	}
	
	/**
	 * Lists books that are downloaded, samples, or marked shelf=1, ordered by title; a row with
	 * shelf=1 and downloaded=0 that is not a sample matches both this query and listArchived.
	 */
	public List<LivroCliente> listLibrary(User user) {
		if (user==null) return null;
		List<LivroCliente> list = new ArrayList<LivroCliente>();
		synchronized (Database.getInstance()) {
			Cursor result=Database.getInstance().getDb().rawQuery("select  id, encomenda, dataInicioleitura, dataUltimaLeitura, qtdPaginaLida, percLido, produtoId,"+
					" nomeExtenso, formato, idioma, uuid, qtdPagina, tipoDRM , primeiroAutor, tipoLivroSigla,tipoAcaoSigla,username, downloaded, filename, currentBookmark, fontSize,openCount,shelf,sinopse"+
					" from livro where username=?"+
					" and ( downloaded == 1  or tipoLivroSigla='SAM' or shelf==1 ) order by nomeExtenso", new String[] { String.valueOf(user.getUsername()) });
			result.moveToFirst();
			while (result.isAfterLast() == false) {
				LivroCliente livro = new LivroCliente();

				int cont = 0;
				livro.setId(result.getString(cont++));
				livro.setEncomenda(result.getInt(cont++));
				livro.setDataInicioLeitura(new Date(result.getLong(cont++)));
				livro.setDataUltimaLeitura(new Date(result.getLong(cont++)));
				livro.setQtdPaginaLida(result.getInt(cont++));
				livro.setPercLido(result.getDouble(cont++));
				livro.setProdutoId(result.getInt(cont++));
				livro.setNomeExtenso(result.getString(cont++));
				livro.setFormato(result.getString(cont++));
				livro.setIdioma(result.getString(cont++));
				livro.setUuid(result.getString(cont++));
				livro.setQtdPagina(result.getInt(cont++));
				livro.setTipoDRM(result.getString(cont++));
				livro.setPrimeiroAutor(result.getString(cont++));
				livro.setTipoLivroSigla(result.getString(cont++));
				livro.setTipoAcaoSigla(result.getString(cont++));
				livro.setUsername(result.getString(cont++));
				livro.setDownloaded(result.getInt(cont++));
				livro.setFilename(result.getString(cont++));
				livro.setCurrentBookmark(result.getString(cont++));
				livro.setFontSize(result.getInt(cont++));
				livro.setOpenCount(result.getInt(cont++));
				livro.setShelf(result.getInt(cont++));				
				livro.setSinopse(result.getString(cont++));
				
				list.add(livro);
				result.moveToNext();
			}
			result.close();
			return list;
		}
	}



	/**
	 * Inserts one row; the bindings must follow the 24-column list in order, because cont advances
	 * once per column.
	 */
	public void insert(User user,LivroCliente livro,long timestamp) {
		synchronized (Database.getInstance()) {
			SQLiteStatement insertStmt = Database.getInstance().getDb().compileStatement(
					"insert into livro ( id, encomenda, dataInicioleitura, dataUltimaLeitura, qtdPaginaLida, percLido, produtoId,"+
					" nomeExtenso, formato, idioma, uuid, qtdPagina, tipoDRM , primeiroAutor, lastUpdate,tipoLivroSigla, tipoAcaoSigla, username, filename, fontSize ,sinopse,downloaded,openCount,shelf ) values ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,"+
					"?,?,?,?,?,?,?,?,?,?)");

			int cont = 1;
			insertStmt.bindString(cont++, livro.getId());
			insertStmt.bindLong(cont++, livro.getEncomenda());
			// Both reading dates start at 0 on insert, whatever the object holds.
			insertStmt.bindLong(cont++, 0);
			insertStmt.bindLong(cont++, 0);
			insertStmt.bindLong(cont++, livro.getQtdPaginaLida());
			insertStmt.bindDouble(cont++, livro.getPercLido());
			insertStmt.bindLong(cont++, livro.getProdutoId());
			insertStmt.bindString(cont++, livro.getNomeExtenso());
			insertStmt.bindString(cont++, livro.getFormato());

			// idioma is always stored empty on insert; updateFromSync and the update methods write
			// the real value later.
			insertStmt.bindString(cont++, "");
			if (livro.getUuid()!=null)
				insertStmt.bindString(cont++, livro.getUuid());
			else 
				insertStmt.bindString(cont++, "");
			
			insertStmt.bindLong(cont++, livro.getQtdPagina());
			insertStmt.bindString(cont++, livro.getTipoDRM());
			if (livro.getAutores()!=null && livro.getAutores().length>0)
				insertStmt.bindString(cont++, livro.getAutores()[0].getNome());
			else 
				insertStmt.bindString(cont++,"");
			// lastUpdate receives the caller's timestamp; passing -1 makes the row exempt from
			// removeOld.
			insertStmt.bindLong(cont++, timestamp);
			insertStmt.bindString(cont++, livro.getTipoLivroSigla()==null?"":livro.getTipoLivroSigla());
			insertStmt.bindString(cont++, livro.getTipoAcaoSigla()==null?"":livro.getTipoAcaoSigla());
			insertStmt.bindString(cont++, user.getUsername());
			if (livro.getFilename()==null)
				livro.setFilename("");
			insertStmt.bindString(cont++, livro.getFilename());
			// fontSize starts at -1 for every inserted book.
			insertStmt.bindLong(cont++, -1L);
			
			
			if (livro.getSinopse()==null)
				livro.setSinopse("");
			insertStmt.bindString(cont++, livro.getSinopse());
			insertStmt.bindLong(cont++, livro.getDownloaded());
			insertStmt.bindLong(cont++, livro.getOpenCount());
			insertStmt.bindLong(cont++, livro.getShelf());


			insertStmt.executeInsert();
			insertStmt.close();

		}
	}

	/**
	 * Refreshes server-owned columns and stamps lastUpdate, leaving filename, downloaded,
	 * currentBookmark, fontSize, openCount and shelf untouched; the reading dates are reset to 0.
	 */
	public void updateFromSync(User user,LivroCliente livro,long timestamp) {
		synchronized (Database.getInstance()) {
			SQLiteStatement insertStmt = Database.getInstance().getDb().compileStatement(
					"update livro set id=?, encomenda=?, dataInicioleitura=?, dataUltimaLeitura=?, qtdPaginaLida=?, percLido=?, produtoId=?,"+
					" nomeExtenso=?, formato=?, idioma=?, uuid=?, qtdPagina=?, tipoDRM=? , primeiroAutor=?, lastUpdate=?,tipoLivroSigla=?,tipoAcaoSigla=?,sinopse=? "+
					" where id=? and username=?");

			int cont = 1;
			insertStmt.bindString(cont++, livro.getId());
			insertStmt.bindLong(cont++, livro.getEncomenda());
			insertStmt.bindLong(cont++, 0);
			insertStmt.bindLong(cont++, 0);
			insertStmt.bindLong(cont++, livro.getQtdPaginaLida());
			insertStmt.bindDouble(cont++, livro.getPercLido());
			insertStmt.bindLong(cont++, livro.getProdutoId());
			insertStmt.bindString(cont++, livro.getNomeExtenso());
			insertStmt.bindString(cont++, livro.getFormato());

			if (livro.getIdioma()==null)
				insertStmt.bindString(cont++, "");
			else 
				insertStmt.bindString(cont++, livro.getIdioma());
			
			// A null uuid is replaced with "" on the object itself, so the caller sees the change.
			if (livro.getUuid()==null) livro.setUuid("");
				insertStmt.bindString(cont++, livro.getUuid());

			insertStmt.bindLong(cont++, livro.getQtdPagina());
			insertStmt.bindString(cont++, livro.getTipoDRM());
			if (livro.getAutores()!=null && livro.getAutores().length>0)
				insertStmt.bindString(cont++, livro.getAutores()[0].getNome());
			else 
				insertStmt.bindString(cont++,"");
			
			// Stamping lastUpdate with the current sync's timestamp is what keeps this row out of
			// removeOld's delete.
			insertStmt.bindLong(cont++, timestamp);
			insertStmt.bindString(cont++, livro.getTipoLivroSigla()==null?"":livro.getTipoLivroSigla());
			insertStmt.bindString(cont++, livro.getTipoAcaoSigla()==null?"":livro.getTipoAcaoSigla());
			if (livro.getFilename()==null)
				livro.setFilename("");
			if (livro.getSinopse()==null)
				livro.setSinopse("");
			
			insertStmt.bindString(cont++, livro.getSinopse());
			
			insertStmt.bindString(cont++, livro.getId());

			insertStmt.bindString(cont++, user.getUsername());
			
			
			insertStmt.execute();
			insertStmt.close();

		}
	}

	/**
	 * Deletes children before their directory, because File.delete only removes empty directories;
	 * the first failure throws and stops the walk, leaving the remaining entries in place.
	 */
	void delete(File f) throws IOException {
		if (f.isDirectory()) {
			for (File c : f.listFiles())
				delete(c);
		}
		if (!f.delete())
			throw new FileNotFoundException("Failed to delete file: " + f);
	}

	/**
	 * Writes nearly every column, including currentBookmark, fontSize, openCount and borders, but
	 * not downloaded, shelf or lastUpdate; SQL errors are swallowed, so a failed update changes
	 * nothing and reports nothing.
	 */
	public void update(User user,LivroCliente livro) {
		synchronized (Database.getInstance()) {
			try {
				SQLiteStatement insertStmt = Database.getInstance().getDb().compileStatement(
						"update livro set id=?, encomenda=?, dataInicioleitura=?, dataUltimaLeitura=?, qtdPaginaLida=?, percLido=?, produtoId=?,"+
						" nomeExtenso=?, formato=?, idioma=?, uuid=?, qtdPagina=?, tipoDRM=? , primeiroAutor=?,tipoLivroSigla=?,tipoAcaoSigla=?,filename=?,"+
						" currentBookmark=?, fontSize=? ,sinopse=?, username=?,openCount=?,borderWidth=?,borderHeight=? "+
						" where id=? and username=?");

				int cont = 1;
				insertStmt.bindString(cont++, livro.getId());
				insertStmt.bindLong(cont++, livro.getEncomenda());
				insertStmt.bindLong(cont++, 0);
				insertStmt.bindLong(cont++, 0);
				insertStmt.bindLong(cont++, livro.getQtdPaginaLida());
				insertStmt.bindDouble(cont++, livro.getPercLido());
				insertStmt.bindLong(cont++, livro.getProdutoId());
				insertStmt.bindString(cont++, livro.getNomeExtenso());
				insertStmt.bindString(cont++, livro.getFormato());

				if (livro.getIdioma()==null)
					insertStmt.bindString(cont++, "");
				else 
					insertStmt.bindString(cont++, livro.getIdioma());

				if (livro.getUuid()!=null)
					insertStmt.bindString(cont++, livro.getUuid());
				else 
					insertStmt.bindString(cont++, "");
				
				insertStmt.bindLong(cont++, livro.getQtdPagina());
				insertStmt.bindString(cont++, livro.getTipoDRM());
				if (livro.getAutores()!=null && livro.getAutores().length>0)
					insertStmt.bindString(cont++, livro.getAutores()[0].getNome());
				else 
					insertStmt.bindString(cont++,"");				
				insertStmt.bindString(cont++, livro.getTipoLivroSigla());
				insertStmt.bindString(cont++, livro.getTipoAcaoSigla());
				if (livro.getFilename()==null)
					livro.setFilename("");
				insertStmt.bindString(cont++, livro.getFilename());
				insertStmt.bindString(cont++, livro.getCurrentBookmark()==null?"":livro.getCurrentBookmark());
				insertStmt.bindLong(cont++, livro.getFontSize());
				if (livro.getSinopse()==null)
					livro.setSinopse("");
				insertStmt.bindString(cont++, livro.getSinopse());
				// username is taken from livro while the WHERE clause uses user, so setting a
				// different name on livro moves the row to that user.
				insertStmt.bindString(cont++, livro.getUsername());
				insertStmt.bindLong(cont++,livro.getOpenCount());
				insertStmt.bindLong(cont++,livro.getBorderWidth());
				insertStmt.bindLong(cont++,livro.getBorderHeight());
				insertStmt.bindString(cont++, livro.getId());
				// The row is matched by id and the caller's username, so an id owned by a
				// different user is not touched.
				insertStmt.bindString(cont++, user.getUsername());

				insertStmt.execute();

				insertStmt.close();
			}
			catch (SQLException e){
			}
		}
	}

	// returns the smaller of the two factors that fit an x*y page into a winx*winy box
	public static float findScale(int winx, int winy, int x, int y) {
		// Example: a 420x600 page in a 140x200 box gives scaleX = scaleY = 0.3333 and a 140x200
		// result; a 600x600 page gives scaleX 0.2333 against scaleY 0.3333, so 0.2333 and a
		// 140x140 result; a zero x or y yields Infinity rather than an exception.
		float scaleY = (float) winy / y;
		float scaleX = (float) winx / x;
		if (scaleX < scaleY)
			return scaleX;
		return (scaleY <= scaleX ? scaleY : (float) 1);
	}
	/**
	 * Wraps one file in a list so single and batch covers share the same rendering path.
	 */
	public static void genBookCover(File file) {
		ArrayList<File> fileNameToGenCover=new ArrayList<File>();
		fileNameToGenCover.add(file);
		genBookCover(fileNameToGenCover);
	}
	/**
	 * Renders the first page of each file through NativeLib, shrinks it to fit 140x200 and stores
	 * it as a PNG in the cache directory; a file that fails to render is skipped silently.
	 */
	public static void genBookCover(ArrayList<File> fileNameToGenCover) {
		for (int c =0;c < fileNameToGenCover.size(); c++) {
			// Native state is reset before each file so one render's state does not carry into the
			// next.
			NativeLib.getInstance().reset();
			NativeLib.getInstance().renderPage(fileNameToGenCover.get(c).getAbsolutePath(), "", 420, 600, 16, 1.0, 0);
			// Pixel data is read only when the last status is 0; any other status skips this file.
			if (NativeLib.getInstance().getLastStatusMessage()==0) {
				byte[] data=new byte[NativeLib.getInstance().getRenderSize()];
				NativeLib.getInstance().getRenderData(data);
				Bitmap bitmap = Bitmap.createBitmap( 
						NativeLib.getInstance().getRenderedPageWidth(), NativeLib.getInstance().getRenderedPageHeight(),
						Bitmap.Config.RGB_565); 
				// copyPixelsFromBuffer expects width*height*2 bytes for RGB_565 and throws if the
				// buffer holds fewer.
				ByteBuffer buffer = ByteBuffer.wrap(data);
				bitmap.copyPixelsFromBuffer(buffer);
				// Aspect ratio is kept by applying the one factor to both sides, and the int casts
				// round each side down.
				float sc = findScale(140, 200, bitmap.getWidth(), bitmap.getHeight());
				Bitmap newbitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*sc), (int)(bitmap.getHeight()*sc), true);
				bitmap.recycle();
				bitmap=newbitmap;


				try {
					// The cache key is the MD5 of the file name only, so files with the same name
					// in different folders share one cover.
					File file = new File(Configuration.dataDirectory()+"/cache/"+Configuration.md5(fileNameToGenCover.get(c).getName()));
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so Android ignores the quality value 90.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();

				} catch (Exception e) {
				}

				bitmap.recycle();
			}
		}
		// A final reset leaves NativeLib clear after the last file, including when the list is
		// empty.
		NativeLib.getInstance().reset();

	}
	/**
	 * Sets one column to a string value for a single book of the user; column is spliced into the
	 * SQL text, so it must be an existing livro column name.
	 */
	public void updateColumnString(User user,LivroCliente livro, String column, String value) {
		synchronized (Database.getInstance()) {
			SQLiteStatement insertStmt = Database.getInstance().getDb().compileStatement(
					"update livro set "+column+"=?where id=? and username=?");

			int cont = 1;
			insertStmt.bindString(cont++, value);
			insertStmt.bindString(cont++, livro.getId());
			insertStmt.bindString(cont++, user.getUsername());

			insertStmt.execute();
			insertStmt.close();

		}
	}

	/**
	 * Like update(user, livro), but also sets the downloaded flag from the argument; it leaves
	 * bookmark, font size, borders, shelf and owner as they are.
	 */
	public void update(User user,LivroCliente livro, int downloaded) {
		synchronized (Database.getInstance()) {
			SQLiteStatement insertStmt = Database.getInstance().getDb().compileStatement(
					"update livro set id=?, encomenda=?, dataInicioleitura=?, dataUltimaLeitura=?, qtdPaginaLida=?, percLido=?, produtoId=?,"+
					" nomeExtenso=?, formato=?, idioma=?, uuid=?, qtdPagina=?, tipoDRM=? , primeiroAutor=?, tipoLivroSigla=?,tipoAcaoSigla=?, "+
					" downloaded=?, filename=?,sinopse=?, openCount=?  where id=? and username=?");

			int cont = 1;
			insertStmt.bindString(cont++, livro.getId());
			insertStmt.bindLong(cont++, livro.getEncomenda());
			insertStmt.bindLong(cont++, 0);
			insertStmt.bindLong(cont++, 0);
			insertStmt.bindLong(cont++, livro.getQtdPaginaLida());
			insertStmt.bindDouble(cont++, livro.getPercLido());
			insertStmt.bindLong(cont++, livro.getProdutoId());
			insertStmt.bindString(cont++, livro.getNomeExtenso());
			insertStmt.bindString(cont++, livro.getFormato());

			if (livro.getIdioma()==null)
				insertStmt.bindString(cont++, "");
			else 
				insertStmt.bindString(cont++, livro.getIdioma());

			if (livro.getUuid()!=null)
				insertStmt.bindString(cont++, livro.getUuid());
			else 
				insertStmt.bindString(cont++, "");
			
			insertStmt.bindLong(cont++, livro.getQtdPagina());
			insertStmt.bindString(cont++, livro.getTipoDRM());
			if (livro.getAutores()!=null && livro.getAutores().length>0)
				insertStmt.bindString(cont++, livro.getAutores()[0].getNome());
			else 
				insertStmt.bindString(cont++,"");				
			insertStmt.bindString(cont++, livro.getTipoLivroSigla());
			insertStmt.bindString(cont++, livro.getTipoAcaoSigla());
			insertStmt.bindLong(cont++, downloaded);
			if (livro.getFilename()==null)
				livro.setFilename("");			
			insertStmt.bindString(cont++, livro.getFilename());
			if (livro.getSinopse()==null)
				livro.setSinopse("");
			insertStmt.bindString(cont++, livro.getSinopse());
			insertStmt.bindLong(cont++, livro.getOpenCount());			
			insertStmt.bindString(cont++, livro.getId());
			insertStmt.bindString(cont++, user.getUsername());

			insertStmt.execute();
			insertStmt.close();

		}
	}
	/**
	 * Deletes the user's rows whose lastUpdate differs from timestamp, except rows marked -1;
	 * sync() calls it after touching every current book, so only books the server no longer lists
	 * are removed.
	 */
	public void removeOld (User user,long timestamp) {
		synchronized (Database.getInstance()) {
			SQLiteStatement removeStms = Database.getInstance().getDb().compileStatement(
			"delete from livro where lastUpdate!=? and username=? and lastUpdate!=-1");
			removeStms.bindLong(1, timestamp);
			removeStms.bindString(2, user.getUsername());
			removeStms.executeInsert();
			removeStms.close();
		}
		
	}
	/**
	 * Returns an absolute filename as is; otherwise tries the data directory's Documents
	 * subfolder, then the external path, and returns null when the file exists in neither.
	 */
	public String discoverBookPath(LivroCliente livro) {
		String filename=null;
		// A leading "/" is taken as an absolute path and returned without checking that the file
		// exists.
		if (livro.getFilename().startsWith("/"))
			filename=livro.getFilename();
		else {
			File f = new File(Configuration.dataDirectory()+"/Documents/Digital Editions/"+livro.getFilename());
			if (f.exists())
				filename=Configuration.dataDirectory()+"/Documents/Digital Editions/"+livro.getFilename();
			else {
				// The second candidate is used only when the first does not exist on disk.
				File f1 = new File(Configuration.getExternalPath()+"/"+Configuration.path+"/"+livro.getFilename());
				if (f1.exists())
					filename=Configuration.getExternalPath()+"/"+Configuration.path+"/"+livro.getFilename();
			}
		}
		return filename;
	}
	/**
	 * Removes the book's media folder and its main file, then clears its download records; file
	 * errors are swallowed so the records are cleared either way.
	 */
	public void removeFiles(LivroCliente livro) {
		// Per-book media lives under external storage in a folder named after the book id.
		File dir= new File (Environment.getExternalStorageDirectory()+"/"+Configuration.path+"/media/"+livro.getId());	
		try {
			Log.i("DOWNLOAD", "REMOVING "+dir.getAbsolutePath());
			delete(dir);
		} catch (IOException e) {
		}
		try {
			String bookF = discoverBookPath(livro);
			// When discoverBookPath finds nothing it returns null, the File constructor throws,
			// and the catch skips the file delete.
			File f = new File(bookF);
			f.delete();
		} catch (Exception e) {
		}
		
		// Download records are cleared even when the files could not be deleted.
		Database.getInstance().download.removeFileReference(livro.getId());
		Database.getInstance().download.deleteDownload(livro.getId());
		
		
	}
		
	/**
	 * Deletes the user's row for this book and then its files and download records, all while
	 * holding the Database lock.
	 */
	public void remove(User user,LivroCliente livro) {
		synchronized (Database.getInstance()) {
			SQLiteStatement removeStms = Database.getInstance().getDb().compileStatement(
			"delete from livro where id=? and username=?");
			removeStms.bindString(1, livro.getId());
			removeStms.bindString(2, user.getUsername());

			removeStms.executeInsert();
			removeStms.close();

			// Runs after the row delete, so the database row is gone even if file removal fails.
			removeFiles(livro);
			
			Database.getInstance().download.removeFileReference(livro.getId());
			Database.getInstance().download.deleteDownload(livro.getId());
			
		}
	}
}
