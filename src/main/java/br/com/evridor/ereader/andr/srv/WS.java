/*
 * Static helpers that talk to a remote configuration server over HTTP; except for
 * confirmaFulfillment, every network call here goes through downloadText, which returns the body
 * as one string. The version and review flag are read as integers, the sample list is parsed and
 * added to the logged user's shelf through Database, and ping and log report device and user
 * details. getBookConfiguration saves a per-book XML file under the data directory, and
 * confirmaFulfillment confirms a fulfillment through FulfillmentFinalizeServiceRest and records
 * the outcome in LogDigital. Most methods swallow errors and fall back to a default.
 */
package br.com.evridor.ereader.andr.srv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.ConfirmaFulfillment;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.InternetChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WS {
	/**
	 * Fixed endpoints read by getLastestVersion, shouldShowReview and getSamplesXML respectively.
	 */
	private static final String VersionURL = "http://conf.example/conf/latest";
	private static final String MarketReviewURL = "http://conf.example/conf/android_market_review.conf";
	private static final String SamplesURL = "http://conf.example/conf/samples.xml";

	/**
	 * Returns 0 on any failure: downloadText yields "" on error, parseInt("") throws, and the
	 * empty catch keeps the initial 0.
	 */
	public static int getLastestVersion() {
		int value = 0;
		
		try {
			// Lê a ultima versão fica na URL especificada
			String strValue = WS.downloadText(WS.VersionURL);
			
			// String para inteiro
			if (strValue != null)
				strValue = strValue.trim();
			
			// A body of " 42 " is trimmed to "42" and returns 42.
			value = Integer.parseInt(strValue);
		} catch (Exception ex) {}
		
		// Retorna
		return value;		
	}
	
	// Retorna se deve ou não apresentar a tela de "Avaliação"
	public static int shouldShowReview() {
		// Same rule as the version check: 0 unless the trimmed body parses as an integer, such as
		// "1".
		int value = 0;
		
		try {
			// Lê a configuração na URL especificada
			String strValue = WS.downloadText(WS.MarketReviewURL);
			
			// String para inteiro
			if (strValue != null)
				strValue = strValue.trim();
			
			value = Integer.parseInt(strValue);
		} catch (Exception ex) {}
		
		// Retorna
		return value;
		
	}
	
	// Obtem a lista de samples da URL especificada
	public static int getSamplesXML(Context context) {
		// value is never reassigned, so the result is always 0; the real effects are the stored
		// preferences and the shelf inserts.
		int value = 0;
		
		try {
			// Lê a configuração na URL especificada
			String xmlString = WS.downloadText(WS.SamplesURL);
			
			// Guarda o XML de amostras nas preferencias
			SharedPreferences settings = context.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        // The body is stored even when empty, so a failed download replaces any earlier
	        // SAMPLES_XML with "".
	        editor.putString("SAMPLES_XML", xmlString);
	        editor.commit();
			
			if (xmlString == null || xmlString.length() <= 0)
				return value;
					
			StringReader reader = new StringReader(xmlString);
			InputSource inputSource = new InputSource(reader);
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Nao resolve entidades externas do XML baixado
			try {
				// setFeature may throw on parsers without these features; that is ignored so
				// parsing still goes on.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// Parser sem suporte a essas features
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(inputSource);
			Element root = dom.getDocumentElement();
			// getElementsByTagName matches sample elements at any depth, not only direct children
			// of the root.
			NodeList items = root.getElementsByTagName("sample");

			// Percorre os nodos
			for (int i = 0; i < items.getLength(); i++) {
				Element sample = (Element)items.item(i);
				
				// Carrega dados relevantes da "sample"
				LivroCliente livroCliente = new LivroCliente();
				// A sample without a uuid makes valueOfNode return null, so contains throws and
				// the outer catch ends the loop for every later sample.
				String uuid = WS.valueOfNode(sample, "uuid");
				if (uuid.contains("urn:uuid:"))
					 uuid = uuid.substring("urn:uuid:".length());
				// For "urn:uuid:abc" the id becomes "SAMPLE-abc", while setUuid below keeps the
				// full "urn:uuid:abc".
				livroCliente.setId("SAMPLE-" + uuid);
				livroCliente.setNomeExtenso(WS.valueOfNode(sample, "nmExtso"));
				livroCliente.setUuid(WS.valueOfNode(sample, "uuid"));
				livroCliente.setFormato(WS.valueOfNode(sample, "formato"));
				// A missing or non-numeric produtoId throws here and likewise stops the remaining
				// samples.
				livroCliente.setProdutoId(Integer.parseInt(WS.valueOfNode(sample, "produtoId")));
				livroCliente.setTipoLivroSigla(WS.valueOfNode(sample, "tipoLivroSigla"));
				livroCliente.setSinopse(WS.valueOfNode(sample, "sinopse"));

				livroCliente.setTipoDRM("CSD");
				livroCliente.setDownloaded(0);
				livroCliente.setShelf(1);

				// Se ainda não existir, insere na prateleira
				if (Database.getInstance().livro.getByIdProduct(Database.getInstance().user.getLoggedUser(), livroCliente.getProdutoId()) == null)
					Database.getInstance().livro.insert(Database.getInstance().user.getLoggedUser(), livroCliente, -1L);
			}
		} catch (Exception ex) {
			
		}
		
		
		// Retorna
		return value;
		
	}
	
	// Obtém o valor do primeiro nodo filho com o nome informado
	public static String valueOfNode(Element parent, String nome) {
		// Looping pelos filhos
		NodeList items = parent.getElementsByTagName(nome);
		// Returns the trimmed text of the first matching descendant at any depth, or null if there
		// is none; a match with no child node makes getFirstChild null and the exception reaches
		// the caller.
		for (int i = 0; i < items.getLength(); i++) {
			Element valueportrait = (Element)items.item(i);
			String portraitString = valueportrait.getFirstChild().getNodeValue().trim();
			// Retorna
			return portraitString;
		}
		
		// Retorna 
		return null;
	}
	
	// Ping
	public static void ping() {
		// Versao do aplicativo
		String versionName = Configuration.versionName;
		if (versionName == null)
			versionName = "0.0a";

		// Realiza ping somente se tiver conexão disponível
		if (InternetChecker.getInstance().status(Configuration.appContext)) {
			try {
				// Chama para a URL
				String url = "http://conf.example/conf/1.0/ping?OS=ANDROID" + 
						"&VERSION_NAME=" + versionName + "b" + 
						"&MARKET_BUILD=" + Configuration.marketBuildDestination + 
						"&USER=" + URLEncoder.encode(Database.getInstance().user.getLoggedUser().getUsername()) +
						"&UUID=" + Configuration.complexDeviceId + 
						"&FROMGM=" + Configuration.fromGoogleMarket +
						"&SDK=" + Build.VERSION.SDK +
						"&MANUFACTURER=" + URLEncoder.encode(Build.MANUFACTURER) +
						"&MODEL=" + URLEncoder.encode(Build.MODEL) +
						"&PUSHID=" + URLEncoder.encode(Configuration.pushId);
				
				// The response body is ignored; the request itself is the report.
				WS.downloadText(url);
			} catch (Exception ex) {
				
			}
		}
	}

	// Log feito no cliente
	public static void log(final int type, final String msg) {
		// Connectivity is checked on the caller's thread, and the request runs on a new thread so
		// the caller never waits for it; it is skipped when no user is logged in or msg is null.
		Log.i("URL", "LOG: " + msg);
		if (InternetChecker.getInstance().status(Configuration.appContext)) {
			// Thread para chamar para a URL
			new Thread(new Runnable() {
				public void run() {
					// Chama para a URL
					if (Database.getInstance().user.getLoggedUser() != null && msg != null)
						WS.downloadText("http://conf.example/conf/1.0/log?" + "TYPE=" + type + "&USER=" + URLEncoder.encode(Database.getInstance().user.getLoggedUser().getUsername()) + "&UUID=" + Configuration.complexDeviceId + "&MESSAGE=" + URLEncoder.encode(msg));
				}
			}).start();
		}
	}	

	// Log feito no cliente, com o usuario informado
	public static void log(final String username, final int type, final String msg) {
		// Same as the other overload except that USER comes from the username argument, though a
		// logged user is still required.
		Log.i("URL", "LOG");
		if (InternetChecker.getInstance().status(Configuration.appContext)) {
			// Thread para chamar para a URL
			new Thread(new Runnable() {
				public void run() {
					// Chama para a URL
					if (Database.getInstance().user.getLoggedUser() != null && msg != null)
						WS.downloadText("http://conf.example/conf/1.0/log?" + "TYPE=" + type + "&USER=" + URLEncoder.encode(username) + "&UUID=" + Configuration.complexDeviceId + "&MESSAGE=" + URLEncoder.encode(msg));
				}
			}).start();
		}
	}
	
	// Obtem a configuração do livro
	public static void getBookConfiguration(final String bookId) {
		
		String id = bookId;
		// "SAMPLE-abc" requests BOOKID=abc and is saved as abc.xml.
		if (bookId.startsWith("SAMPLE-"))
			id = bookId.substring("SAMPLE-".length());
		
		try {
			// Cria path para armazenar XML
			File localDir;
			localDir = new File(Configuration.dataDirectory() + "/conf/1.0");
			// The result of mkdirs is ignored; if the directory is missing, the FileOutputStream
			// below throws FileNotFoundException, which is caught.
			localDir.mkdirs();
		} catch (Exception exp) {
			
		}
		
		try {
			// Chama para a URL
			String text = WS.downloadText("http://conf.example/conf/1.0/getUserBookParams?" +
										  "BOOKID=" + id);
					
			// Verifica se veio apropriadamente a resposta
			if (text != null && text.length() > 0) {
				File confDir = new File(Configuration.dataDirectory() + "/conf/1.0");
				File confFile = new File(Configuration.dataDirectory() + "/conf/1.0/" + id + ".xml");
				// Rejects ids whose file resolves outside the conf directory: id "../x"
				// canonicalizes to .../conf/x.xml, so nothing is written.
				if (!confFile.getCanonicalPath().startsWith(confDir.getCanonicalPath() + File.separator))
					return;

				FileOutputStream fileOutput;
				fileOutput = new FileOutputStream(confFile);
	
				// Grava
				OutputStreamWriter outputStream = new OutputStreamWriter(fileOutput, "UTF8");
				outputStream.write(text);
				outputStream.close();
				fileOutput.close();
			}
		} catch (FileNotFoundException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (IOException ex) {
		}
	}

	// Faz o download do conteudo
	public static String downloadText(String URL) {
		// Never returns null: on any exception it returns whatever was read so far, often "".
		// Bytes are decoded with the platform default charset.
		Log.i("URL", URL + "");
		// Inicia objeto de retorno
		StringBuffer result = new StringBuffer();

		// Abre URL
		try {
			// Caminho URL
			URL hostURL = new URL(URL);
			
			// Abre leitura
			InputStreamReader isr = new InputStreamReader(hostURL.openStream());
			BufferedReader in = new BufferedReader(isr);
			
			// Faz leitura
			String inputLine;
			// readLine drops line breaks, so a body of "a\nb\n" comes back as "ab".
			while ((inputLine = in.readLine()) != null)
				result.append(inputLine);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Retorna string
		return result.toString();
	}
	
	
	/**
	 * Returns true only when the trimmed reply is exactly the three characters quote, 1, quote;
	 * other replies and exceptions are logged as errors and give false.
	 */
	public static boolean confirmaFulfillment(ConfirmaFulfillment confirma){
		// Captured before the call and passed to endProcess, which the finally block runs on every
		// path, including the early true return.
		final long init = System.currentTimeMillis();
		try {
			String ret = FulfillmentFinalizeServiceRest.getFulfillmentTokenFinalize(confirma.getCdFulfillment(), confirma.getCdAtivacao());
			
			Log.i("CONFUL", "confirmaFulfillment(" + confirma.getCdAtivacao() + ", " + confirma.getCdFulfillment() + "): " + ret);
			if (ret!=null && ret.trim().equals("\"1\""))
				return true;
			LogDigital.error(LogDigital.ProcessType.INFRA_DOWNLOAD_COMMIT, "retorno=" + ret, "CdAtivacao", confirma.getCdAtivacao(), "CdFulfillment", confirma.getCdFulfillment());
			return false;
		} catch (Exception ex) {
			LogDigital.error(LogDigital.ProcessType.INFRA_DOWNLOAD_COMMIT, ex, "CdAtivacao", confirma.getCdAtivacao(), "CdFulfillment", confirma.getCdFulfillment());
			return false;
		}finally{
			LogDigital.endProcess(LogDigital.ProcessType.INFRA_DOWNLOAD_COMMIT, init, "CdAtivacao", confirma.getCdAtivacao(), "CdFulfillment", confirma.getCdFulfillment());
		}
	}		
}
