/*
 * Singleton that queues message copies in memory, appends them to a local file through
 * FileLogWriter and uploads that file with NetLogWriter. insertMessage adds a clone and flushes on
 * every tenth queued message, and flush serializes the queue with each message's getMessage,
 * clearing it only after the write returns. syncFileLog runs on a daemon thread: it reads the
 * file, posts it to the host given to setHost, and on success drops the uploaded prefix while
 * holding the manager's lock so flushes cannot interleave. parseMessages reverses the file format,
 * choosing a subclass by each outer type tag.
 */
package br.com.evridor.ereader.logAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe de gerencia e controle de envios das mensagens pelo Agent.
 * 
 */
public class MessageManager {

	/**
	 * Because flushFila clears the list, the size reaches a multiple of 10 only after ten inserts
	 * since the list was last cleared.
	 */
	private static final int QUEUE_FLUSH = 10;
	private static final MessageManager INSTANCIA = new MessageManager();
	final static Logger logger = Logger.getLogger(MessageManager.class.getName());
	private String host;
	private int timeoutConex;
	private int timeoutRead;
	/**
	 * insertMessage and flush also hold the manager's lock, so the iteration in flushFila cannot
	 * race with adds.
	 */
	private final List<Message> lista = Collections.synchronizedList(new ArrayList<Message>());
	/**
	 * Starts true so the first sync reads the file even if nothing was inserted in this run; each
	 * insert sets it, and any sync that gets past the host check clears it whether or not the
	 * upload succeeds.
	 */
	private boolean temMensagem = true;

	public static MessageManager getInstancia() {
		return INSTANCIA;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Zero timeouts pass validation; HttpURLConnection treats zero as no timeout.
	 */
	public void setHost(String host, int pTimeoutConex, int pTimeoutRead) {
		if (host == null || host.trim().length() == 0) {
			throw new IllegalArgumentException("host esta vazio");
		} else if (pTimeoutConex < 0) {
			throw new IllegalArgumentException("pTimeoutConex is invalid: " + pTimeoutConex);
		} else if (pTimeoutRead < 0) {
			throw new IllegalArgumentException("pTimeoutRead is invalid: " + pTimeoutRead);
		} else {
			this.host = host;
			this.timeoutConex = pTimeoutConex;
			this.timeoutRead = pTimeoutRead;
		}
	}

	/**
	 * Insere uma nova mensagem na lista. Para cada
	 * {@link MessageManager#QUEUE_FLUSH} mensagens e feito um flush das
	 * mensagens para o arquivo de memoria.
	 * 
	 * @param message
	 */
	public synchronized void insertMessage(Message message) {
		if (message == null) {
			throw new IllegalArgumentException("message eh invalido");
		}

		// Queues message.clone() instead of the caller's instance.
		lista.add(message.clone());
		temMensagem = true;

		if (lista.size() % QUEUE_FLUSH == 0) {
			flush();
		}
	}

	/**
	 * Faz o flush dos dados em memoria armazenando tais mensagens em arquivo
	 */
	public synchronized void flush() {
		try {
			flushFila();
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Erro ao executar o flush", e);
		}
	}

	/**
	 * escreve a lista de mensagens de memoria para o arquivo de memoria.
	 * 
	 * @throws IOException
	 */
	private void flushFila() throws IOException {
		StringBuilder sb = new StringBuilder();

		for (Message m : lista) {
			sb.append(m.getMessage());
		}
		
		writeMessages(sb.toString());
		lista.clear();
	}

	/**
	 * escreve todas as mensagens no arquivo de log.
	 * 
	 * @param messageStr
	 * @throws IOException
	 */
	private void writeMessages(String messageStr) throws IOException {
		assert messageStr != null && messageStr.trim().length() > 0;
		FileLogWriter.write(messageStr);
	}

	public synchronized void syncFileLog() {
		Thread thread = new Thread(new Runnable() {

			public void run() {
				try {
					// Nothing happens until setHost has been called, or when there has been no
					// insert since the previous sync.
					if (host != null && !host.equals("") && temMensagem) {
						String lines = FileLogWriter.read();

						if (lines != null && lines.trim().length() != 0) {
							logger.info("Enviando conteudo para o Servidor");

							if (NetLogWriter.sendPostRequest(lines, host, timeoutConex, timeoutRead)) {
								logger.info("Sincronizado com sucesso, removendo o arquivo");
								// Re-reads under the manager's lock because flushes may have
								// appended while the upload ran; only the text past the uploaded
								// length is written back, so 120 characters sent with 150 now in
								// the file leaves the last 30.
								synchronized (MessageManager.this) {
									String atual = FileLogWriter.read();
									FileLogWriter.delete();
									if (atual != null && atual.length() > lines.length()) {
										FileLogWriter.write(atual.substring(lines.length()));
									}
								}
							}
						} else {
							logger.info("Nao ha mensagens para serem sincronizadas");
						}

						temMensagem = false;
					}
				} catch (IOException ioEx) {
					logger.log(Level.SEVERE, "Erro ao executar syncFileLog", ioEx);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Each outer entry's type tag picks the subclass whose constructor parses that entry's value;
	 * null or blank text gives an immutable empty list, and an unknown tag adds null when
	 * assertions are off.
	 */
	public static List<Message> parseMessages(String textoMsg) {
		List<Message> listMessages;

		if (textoMsg != null && textoMsg.trim().length() != 0) {
			listMessages = new ArrayList<Message>();

			for (int count = -1; (count = TLV.posNext(count, textoMsg)) >= 0;) {
				Message message = null;
				int type = TLV.getType(count, textoMsg);

				switch (type) {
				case Message.TYPE_OPEN_SESSION:
					message = new OpenSessionMsg(TLV.getValue(count, textoMsg));
					break;
				case Message.TYPE_PROXY:
					message = new ProxyMsg(TLV.getValue(count, textoMsg));
					break;
				case Message.TYPE_ERROR:
					message = new ErrorMsg(TLV.getValue(count, textoMsg));
					break;
				case Message.TYPE_EVENT:
					message = new EventMsg(TLV.getValue(count, textoMsg));
					break;
				default:
					assert false;
					break;
				}

				listMessages.add(message);
			}
		} else {
			listMessages = Collections.emptyList();
		}

		return listMessages;
	}

	/**
	 * Exercise: one thread inserts a message every 50 ms while another flushes every 50 ms; after
	 * five seconds the file is printed as bytes and parsed back.
	 */
	public static void main(String[] args) throws IOException {
		FileLogWriter.delete();
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("adobeId", "teste@loja.example");
		map.put("senha", "1234567");
		
		ErrorMsg err = new ErrorMsg(UUID.randomUUID().toString(), "ERROR_AUT", "Mensagem de Teste!!!", new Exception("Teste"), map);
		EventMsg ev = new EventMsg(UUID.randomUUID().toString(), "WS_TESTE", map);

		OpenSessionMsg o2 = new OpenSessionMsg(UUID.randomUUID().toString(), "pAppID", "pApplicationVersion", "pOsName",
				"pOsVersion", "pOsArch", "pJavaVendor", "pJavaVersion", "pLocaleCountry", "pLocaleLanguage", "pIpAddress",
				"pUidDispositivo", "pUidAdobeId", "123", "utf8", null, null);
		ProxyMsg p = new ProxyMsg(UUID.randomUUID().toString(), true, ProxyMsg.Configuracao.SISTEMA, "pServidor", "pPorta", true,
				"pSemProxyPara");

		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 2000; i++) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
					}
					System.out.println("insert+" + i);
					INSTANCIA.insertMessage(err);
				}
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 2000; i++) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					System.out.println("flush+" + i);
					INSTANCIA.flush();
				}
			}
		}.start();

		INSTANCIA.insertMessage(p);
		INSTANCIA.insertMessage(ev);
		INSTANCIA.insertMessage(o2);
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		
		System.out.println(Arrays.toString(FileLogWriter.read().getBytes()));
		
		String content = FileLogWriter.read();
		if (content.length() > 0) {
			for (Message xMessage : parseMessages(content)) {
				System.out.println(xMessage);
				
				if (xMessage.getType() == Message.TYPE_EVENT) {
					for (Iterator<String> it = ((EventMsg) xMessage).getParameters().keySet().iterator(); it.hasNext();) {
						String key = it.next();
						String s = ((EventMsg) xMessage).getParameters().get(key);
					}
				}
			}
		}

		System.exit(0);
	}
}
