/*
 * Downloads the client's book library from the server and converts it into Biblioteca and
 * LivroCliente entities. The client ID goes into the request path under SERV/BiblUser/. The
 * response is first unpacked through ServiceUtils; if that reports a DataFormatException, it is
 * parsed directly as JSON instead. Each BibliotecaDataRest entry is copied field by field into a
 * LivroCliente, along with its authors and two reading dates parsed by DateHelper. Network
 * failures become ServerConnException, server warnings become MessageWarningException, and any
 * failure while parsing becomes a CommunicationException coded E_SDS_MESSAGE_FORMAT.
 */
package br.com.evridor.ereader.andr.srv;

import android.util.Log;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.drm.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.entity.Autor;
import br.com.evridor.ereader.andr.entity.Biblioteca;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.DateHelper;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;
import br.com.evridor.rest.message.AutorDataRest;
import br.com.evridor.rest.message.BibliotecaDataRest;

import java.util.zip.DataFormatException;

public class BibliotecaServiceRest {

	private static final String PATH = "SERV/BiblUser/";

	private static final String TAG = "SDR";
	
	public static Biblioteca getBibliotecaCliente(String clientId) 
			throws IllegalArgumentException, 
			CommunicationException, 
			SDSException, 
			br.com.evridor.ereader.andr.integ.SecurityException,
			ServerConnException, 
			MessageWarningException {
		
		// A null ID, or one shorter than 3 characters, is rejected before any logging or request.
		if( clientId == null || clientId.length() < 3 )
			throw new IllegalArgumentException("clientId is invalid!"
					+ " clientId: " + clientId);
		
		Log.i(TAG, "Recuperando a biblioteca...");
		

		String path = PATH.concat(URLFieldEncoder.encode(clientId));
		String data = null;
		try {
			data = Network.getData(path);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		}catch (CommunicationException e) {
			e.printStackTrace();
			
			// The transport error is replaced by a ServerConnException carrying only "N"; the
			// original is printed, not attached.
			throw new ServerConnException("N");
		}catch (SDSException e) {
			// A warning keeps only the text after the first '|', or the whole message when there
			// is no '|'. Every other server error is rethrown unchanged.
			if(e.getMessage().startsWith("E_SDS_MESSAGE_WARNING")){
				throw new MessageWarningException(e.getMessage().substring(e.getMessage().indexOf("|")+1));
				
			}else{
				e.printStackTrace();
				throw e;
			}
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			e.printStackTrace();
			throw e;
		}
		
		try {
			// data is reassigned only when unpacking succeeds, so on a DataFormatException it
			// still holds the raw response that the fallback parses.
			data = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(data)));
			
			BibliotecaDataRest[] bibliotecaResponse = JsonHelper.fromJson(data, BibliotecaDataRest[].class);

			Biblioteca biblioteca = new Biblioteca();
			
			// A null parse result yields a Biblioteca whose book list is never set, rather than an
			// empty array.
			if( bibliotecaResponse != null ) {

				// The array has the same length and order as the response: entry i becomes
				// livrosCliente[i].
				LivroCliente [] livrosCliente = new LivroCliente[bibliotecaResponse.length];

				for( int i = 0; i < bibliotecaResponse.length; i++ ) {

					livrosCliente[i] = new LivroCliente();

					livrosCliente[i].setId(bibliotecaResponse[i].getId());
					livrosCliente[i].setEncomenda(bibliotecaResponse[i].getEncom());
					livrosCliente[i].setFormato(bibliotecaResponse[i].getFormato());
					livrosCliente[i].setIdioma(bibliotecaResponse[i].getIdioma());
					livrosCliente[i].setNomeExtenso(bibliotecaResponse[i].getNmExtso());
					livrosCliente[i].setPercLido(bibliotecaResponse[i].getPercLd());
					livrosCliente[i].setProdutoId(bibliotecaResponse[i].getProdId());
					livrosCliente[i].setQtdPagina(bibliotecaResponse[i].getQtdPg());
					livrosCliente[i].setQtdPaginaLida(bibliotecaResponse[i].getQtdPgLd());
					livrosCliente[i].setSinopse(bibliotecaResponse[i].getSnpse());
					livrosCliente[i].setTipoDRM(bibliotecaResponse[i].getTpDRM());
					livrosCliente[i].setUuid(bibliotecaResponse[i].getUuid());
					livrosCliente[i].setTipoLivroSigla(bibliotecaResponse[i].getTpLvrSgl());
					livrosCliente[i].setTipoAcaoSigla(bibliotecaResponse[i].getTpAcaoSgl());

					// getAutores() must not be null, because its length is read directly. Any
					// exception in this block, including that one, ends in the
					// E_SDS_MESSAGE_FORMAT CommunicationException.
					AutorDataRest[] autoresResponse = bibliotecaResponse[i].getAutores();
					Autor[] autores = new Autor[autoresResponse.length];
					for( int k = 0; k < autoresResponse.length; k++ ) {
						autores[k] = new Autor();
						autores[k].setIdAutor(autoresResponse[k].getIdAut());
						autores[k].setNome(autoresResponse[k].getNme());
					}
					livrosCliente[i].setAutores(autores);

					livrosCliente[i].setDataInicioLeitura(DateHelper.string2date(bibliotecaResponse[i].getDtInLt()));
					livrosCliente[i].setDataUltimaLeitura(DateHelper.string2date(bibliotecaResponse[i].getDtUltLt()));

					// Drops the response array's reference to the entry once it has been copied,
					// so the array no longer holds it while the loop continues.
					bibliotecaResponse[i] = null;
				}
				biblioteca.setLivrosCliente(livrosCliente);
			}
			
			return biblioteca;
			
		} catch (DataFormatException e) {
			// response was not compressed: parse it as it came
			try {
				// Same mapping as the unpacked path above, so any change to that field copying
				// must be repeated here.
				BibliotecaDataRest[] bibliotecaResponse = JsonHelper.fromJson(data, BibliotecaDataRest[].class);

				Biblioteca biblioteca = new Biblioteca();
				
				if( bibliotecaResponse != null ) {

					LivroCliente [] livrosCliente = new LivroCliente[bibliotecaResponse.length];

					for( int i = 0; i < bibliotecaResponse.length; i++ ) {

						livrosCliente[i] = new LivroCliente();

						livrosCliente[i].setId(bibliotecaResponse[i].getId());
						livrosCliente[i].setEncomenda(bibliotecaResponse[i].getEncom());
						livrosCliente[i].setFormato(bibliotecaResponse[i].getFormato());
						livrosCliente[i].setIdioma(bibliotecaResponse[i].getIdioma());
						livrosCliente[i].setNomeExtenso(bibliotecaResponse[i].getNmExtso());
						livrosCliente[i].setPercLido(bibliotecaResponse[i].getPercLd());
						livrosCliente[i].setProdutoId(bibliotecaResponse[i].getProdId());
						livrosCliente[i].setQtdPagina(bibliotecaResponse[i].getQtdPg());
						livrosCliente[i].setQtdPaginaLida(bibliotecaResponse[i].getQtdPgLd());
						livrosCliente[i].setSinopse(bibliotecaResponse[i].getSnpse());
						livrosCliente[i].setTipoDRM(bibliotecaResponse[i].getTpDRM());
						livrosCliente[i].setUuid(bibliotecaResponse[i].getUuid());
						livrosCliente[i].setTipoLivroSigla(bibliotecaResponse[i].getTpLvrSgl());
						livrosCliente[i].setTipoAcaoSigla(bibliotecaResponse[i].getTpAcaoSgl());

						AutorDataRest[] autoresResponse = bibliotecaResponse[i].getAutores();
						Autor[] autores = new Autor[autoresResponse.length];
						for( int k = 0; k < autoresResponse.length; k++ ) {
							autores[k] = new Autor();
							autores[k].setIdAutor(autoresResponse[k].getIdAut());
							autores[k].setNome(autoresResponse[k].getNme());
						}
						livrosCliente[i].setAutores(autores);

						livrosCliente[i].setDataInicioLeitura(DateHelper.string2date(bibliotecaResponse[i].getDtInLt()));
						livrosCliente[i].setDataUltimaLeitura(DateHelper.string2date(bibliotecaResponse[i].getDtUltLt()));

						bibliotecaResponse[i] = null;
					}
					biblioteca.setLivrosCliente(livrosCliente);
				}
				
				return biblioteca;
									

			}catch (Exception ex) {
				// Any failure of this fallback parse, in the JSON or in the mapping, is wrapped
				// with the E_SDS_MESSAGE_FORMAT code.
				throw new CommunicationException("E_SDS_MESSAGE_FORMAT", ex);
			}
		
		}catch (Exception e) {
			// This clause must come after the DataFormatException clause, since Java rejects a
			// catch of a subclass placed after its superclass. It wraps every other failure of the
			// unpacked path.
			throw new CommunicationException("E_SDS_MESSAGE_FORMAT", e);
		}
	}
}
