package br.com.evridor.ereader.andr.integ;

import android.util.Log;

import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.logAgent.LogAgent;

import java.util.HashMap;
import java.util.Map;

public final class LogDigital {
	
	public enum ProcessType { LOGIN_SARAIVA, LOGIN_CADASTRO_SARAIVA, LOGIN_ADOBE, LOGIN_CADASTRO_ADOBE, LOGIN_TROCA_USUARIO,
		BIBLIOTECA_SINCRONIZAR, BIBLIOTECA_VISUALIZACAO_DETALHES, BIBLIOTECA_VISUALIZACAO_CAPAS, BIBLIOTECA_DETALHE_LIVRO, 
		BIBLIOTECA_CLICK_MAIS_VENDIDOS, 
		INFRA_LIVRO_DOWNLOAD_FINISH,
		LIVRO_DOWNLOAD, LIVRO_ADICIONAR, LIVRO_EXCLUIR, LIVRO_ABRIR, 
		PAGINA_PROXIMA, PAGINA_ANTERIOR, 
		INDICE_ABRIR, INDICE_ACESSAR,
		MARCACAO_PAGINA_INSERIR, MARCACAO_PAGINA_EXCLUIR, MARCACAO_PAGINA_VISUALIZAR,
		ANOTACAO_INSERIR, ANOTACAO_EXCLUIR, ANOTACAO_VISUALIZAR, 
		MARCACAO_TEXTO_ATUALIZAR, MARCACAO_TEXTO_INSERIR, MARCACAO_TEXTO_EXCLUIR, MARCACAO_TEXTO_VISUALIZAR, 
		LEITURA_ZOOM, LEITURA_LINK, LEITURA_READING_MODE, LEITURA_ALTERA_BACKGROUND, LEITURA_ALTERA_MARGEM,
		LEITURA_ORIENTATION_CHANGED,
		LEITURA_SEACH_INSIDE,
		BIBLIOTECA_ABRIR, FULFILLMENT,
		REQUEST,
		INFRA_BANCO_DADOS_INICIAR,
		AJUDA,
		LOJA_ABRIR,
		INFRA_MULTIMIDIA_DOWNLOAD,
		INFRA_DOWNLOAD_COMMIT,
		PLAY_MULTIMIDIA_FILE, SOCIAL_MEDIA
	}
	
	/**
	 * Construtor.
	 */
	private LogDigital(){}
	
	
	/**
	 * Inicio da sessao.
	 */
	public static void startSession(String uidDispositivo, String pAdobeId, String userId, String emailSaraiva) {
		LogAgent.onStartSession("AND", 
								Configuration.versionName, uidDispositivo, pAdobeId, userId, emailSaraiva);
	}
	
	/**
	 * Finaliza a sessao.
	 */
	public static void endSession() {
		LogAgent.onEndSession();
	}
	
	
	/**
	 * Gets the paremeters.
	 *
	 * @param pArgumentos the argumentos
	 * @return the paremeters
	 */
	private static Map<String, String> getParameters(String... pArgumentos) {
		final String PARAM_NAME = "arg";
		if (pArgumentos == null) throw new IllegalArgumentException("pArgumentos eh invalido");
		
		Map<String, String> hashParams = new HashMap<String, String>();
		int count=0;
		for (String string : pArgumentos) {
			hashParams.put(PARAM_NAME + count++, string);
		}
		return hashParams;
	}
	
	/**
	 * Instancia um evento e define o tempo gastado no processo.
	 *
	 * @param pTipo the tipo
	 * @param pTimeInit the time init
	 * @param pParameters the parameters
	 */
	public static void endProcess(ProcessType pTipo, long pTimeInit, String... pParameters) {
		Map<String, String> hash = getHashWithVarargs(pParameters);
		
		if (pParameters == null) {
			hash = new HashMap<String, String>();
		}
		hash.put("time", String.valueOf(System.currentTimeMillis() - pTimeInit));
		
		LogAgent.onEvent(pTipo == null ? "" : String.valueOf(pTipo), hash);
	}

	/**
	 * Gets the hash with varargs.
	 *
	 * @param pParameters the parameters
	 * @return the hash with varargs
	 */
	private static Map<String, String> getHashWithVarargs(String... pParameters) {
		if (pParameters == null) throw new IllegalArgumentException("pParameters is invalid");
		if (pParameters.length % 2 != 0 || pParameters.length == 0) throw new IllegalArgumentException("pParameters deve conter pares de key, value");
		
		Map<String, String> hash = new HashMap<String, String>();
		for (int i = 0; i < pParameters.length; i+=2) {
			if (pParameters[i] == null 
					|| pParameters[i].trim().length() == 0) throw new IllegalArgumentException("pParameters[" + i + "], a key value, is invalid!");
			
			hash.put(pParameters[i], pParameters[i + 1]);
		}
		return hash;
	}
	
	/**
	 * Instancia um evento e define o tempo gastado no processo.
	 *
	 * @param pTipo the tipo
	 * @param pTimeInit the time init
	 * @param pParameters the parameters
	 */
	public static void endProcess(ProcessType pTipo, long pTimeInit, Map<String, String> pParameters) {
		Map<String, String> hash = pParameters;
		
		if (pParameters == null) {
			hash = new HashMap<String, String>();
		}
		hash.put("time", String.valueOf(System.currentTimeMillis() - pTimeInit));
		
		LogAgent.onEvent(pTipo == null ? "" : String.valueOf(pTipo), hash);
	}
	
	/**
	 * Adiciona um erro.
	 *
	 * @param pType o tipo
	 * @param pMsg Mensagem
	 * @param ex Excecao ocorrida
	 */
	public static void error(ProcessType pType, String pMsg, Throwable ex, String... pParameters) {
		LogAgent.onError(pType == null ? "" :String.valueOf(pType), pMsg, getParameters(pParameters), ex);
	}
	
	/**
	 * Adiciona um erro.
	 *
	 * @param pType o tipo
	 * @param pMsg Mensagem
	 */
	public static void error(ProcessType pType, String pMsg, String... pParameters) {
		LogAgent.onError(pType == null ? "" :String.valueOf(pType), pMsg, getParameters(pParameters), null);
	}
	
	/**
	 * Adiciona um erro.
	 * 
	 * @param pType
	 * @param ex
	 * @param pParameters
	 */
	public static void error(ProcessType pType, Throwable ex, String...pParameters) {
		LogAgent.onError(pType == null ? "" :String.valueOf(pType), null, getParameters(pParameters), ex);
	}
	
	/**
	 * Adiciona um erro.
	 * 
	 * @param pType
	 * @param ex
	 */
	public static void error(ProcessType pType, Throwable ex) {
		LogAgent.onError(pType == null ? "" :String.valueOf(pType), null, null, ex);
	}

	/**
	 * Finaliza o processo informando o tempo gasto.
	 *
	 * @param pProcessType o tipo de processo do agente
	 * @param pTimeInit o momento em que inicio o processo
	 */
	public static void endProcess(ProcessType pProcessType, long pTimeInit) {
		endProcess(pProcessType, pTimeInit, (Map<String, String>)null);
	}
	
	/**
	 * Seta a URL do servidor.
	 * 
	 * @param pURL
	 * @param pTimeoutConex
	 * @param pTimeoutRead
	 */
	public static void setURLServer(String pURL, int pTimeoutConex, int pTimeoutRead) {
		LogAgent.setServerURL(pURL, pTimeoutConex, pTimeoutRead);
	}
	
	/**
	 * Seta o caminho do diretorio para armazenar os logs.
	 *
	 * @param path the new log path file
	 */
	public static void setLogPathFile(String path){
		LogAgent.setLogPathFile(path);
	}
	
	/**
	 * Sincroniza a lista de Logs com o servidor.
	 */
	public static void syncCache(){
		Log.i("LogDigital", "sync");
		LogAgent.syncCache();
	}
	
}
