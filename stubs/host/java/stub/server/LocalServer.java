/*
 * Local replacement (test stand-in) for the servers the app calls, written from the app's callers.
 * It stands in for the REST server digital.ereader.example/EReaderService/ (token, login,
 * registration, cities, Adobe ID, book groups, fulfillment), the store files on
 * digital.bookstore.example (covers, media, book files), the configuration host conf.example/conf/,
 * the log receivers logs.ereader.example and sdr.ereader.example, any listener for reader.example:80
 * and the usage report receiver of Pagina (port 3334). stubs/hosts maps every name to 127.0.0.1;
 * it listens on 127.0.0.1:80 and 127.0.0.1:3334 only and answers from the data in stubs/data
 * (property stub.data), loaded at start; changes are kept in memory until reset().
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LocalServer {

	/** The same test key as br.com.evridor.ereader.andr.security.Security (credentials in login paths). */
	private static final String AES_KEY = "gL8M0PySTWYezqUfuXgS4w==";
	/** The same key as integ.Network signs the token with. */
	private static final byte[] HMAC_KEY = "HMAC_KEY_PLACEHOLDER".getBytes(ISO_8859_1);
	private static final String DOWNLOAD_URL = "http://digital.bookstore.example/EReaderService/Download/";
	private static final String[] LOGIN_FIELDS = {"adobeID", "clientID", "firstName", "lastName", "passwdAdobeID", "username"};
	/** BibliotecaDataRest field, then the library.json field it comes from. */
	private static final String[] BIBL_FIELDS = {"id", "cd", "tpLvrSgl", "tipoLivroSigla", "tpAcaoSgl", "tipoAcaoSigla",
			"tpDRM", "tipoDRM", "formato", "formato", "dtCad", "dataCadastro", "nmExtso", "nomeExtenso", "snpse", "sinopse",
			"marca", "marca", "idioma", "idioma", "prodId", "reduzido", "encom", "reduzido", "uuid", "uuid", "Autores", "autores"};
	private static LocalServer instance;

	private final File dir = new File(System.getProperty("stub.data", "stubs/data"));
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Set<String> validTokens = ConcurrentHashMap.newKeySet();
	private final List<String> logBodies = new CopyOnWriteArrayList<>();
	private final List<String> reportLines = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final List<JsonObject> finalized = new CopyOnWriteArrayList<>();
	private final Map<String, JsonObject> deliveries = new HashMap<>();
	private JsonArray accounts, adobeIDs, groups;
	private JsonObject cities;
	private Map<String, JsonObject> books;
	private int deliveryCount;
	private volatile int bookPace;

	/** Starts the server once per JVM (port 80 and 3334 on 127.0.0.1) and returns the running instance. */
	public static synchronized LocalServer start() throws IOException {
		if (instance == null) {
			LocalServer server = new LocalServer();
			server.reset();
			InetAddress loopback = InetAddress.getByName(System.getProperty("stub.server.address", "127.0.0.1"));
			HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
			http.createContext("/", server::handle);
			http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, false)));
			Thread starter = daemon(http::start, true); // the dispatcher thread inherits daemon, so it never holds the JVM
			try {
				starter.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			ServerSocket report = new ServerSocket(3334, 50, loopback);
			daemon(() -> server.acceptReports(report), true);
			instance = server;
		}
		return instance;
	}

	/** Reloads the stored data and forgets everything received; issued tokens stay valid. */
	public synchronized void reset() throws IOException {
		accounts = read("accounts.json").getAsJsonArray();
		adobeIDs = read("adobeids.json").getAsJsonArray();
		cities = read("cities.json").getAsJsonObject();
		JsonObject library = read("library.json").getAsJsonObject();
		books = new LinkedHashMap<>();
		for (JsonElement book : library.getAsJsonArray("books")) {
			books.put(str(book.getAsJsonObject(), "cd"), book.getAsJsonObject());
		}
		groups = library.getAsJsonArray("groups");
		logBodies.clear();
		reportLines.clear();
		requests.clear();
		finalized.clear();
		deliveries.clear();
		bookPace = 0;
	}

	/** Bodies posted to EReaderService/LogReceiver, as UTF-8 text. */
	public List<String> logBodies() {
		return logBodies;
	}

	/** Lines received by the usage report listener (port 3334). */
	public List<String> reportLines() {
		return reportLines;
	}

	/** Every request as "METHOD host/path?query", in arrival order. */
	public List<String> requests() {
		return requests;
	}

	/** Confirmed deliveries: {cdFufillment, cdAtivacao, biblID, clientId}. */
	public List<JsonObject> finalized() {
		return finalized;
	}

	/** The stored account with this e-mail (registration and Adobe ID changes included), or null. */
	public synchronized JsonObject account(String username) {
		return find(accounts, "username", username);
	}

	/** Adds a book (library.json "books" shape, "arquivo" names a file in stubs/data/books) to a group. */
	public synchronized void addBook(String groupCd, JsonObject book) {
		books.put(str(book, "cd"), book);
		find(groups, "cd", groupCd).getAsJsonArray("livros").add(str(book, "cd"));
	}

	/** Sends book files in 512-byte pieces, one every ms milliseconds (0: at once), so a download lasts. */
	public void paceBooks(int ms) {
		bookPace = ms;
	}

	/** Makes every issued token invalid, so the next REST call gets E_SDS_SECURITY. */
	public void expireTokens() {
		validTokens.clear();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		requests.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
		try {
			if (path.equals("/EReaderService/Token")) {
				String nonce = UUID.randomUUID().toString();
				validTokens.add(hmac(nonce));
				send(ex, 200, "text/plain", nonce.getBytes(ISO_8859_1));
			} else if (path.startsWith("/EReaderService/SERV/")) {
				rest(ex, path.substring("/EReaderService/SERV/".length()));
			} else if (path.startsWith("/EReaderService/Download/")) {
				download(ex, path.substring("/EReaderService/Download/".length()));
			} else if (path.equals("/EReaderService/LogReceiver")) {
				logBodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
				send(ex, 200, "application/octet-stream", new byte[1]);
			} else if (path.startsWith("/conf/")) {
				conf(ex, path.substring("/conf/".length()), query);
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "Não encontrado".getBytes(UTF_8));
			}
		} catch (Fail f) {
			error(ex, f.code, f.getMessage());
		} catch (RuntimeException e) {
			error(ex, "E_SDS_MESSAGE_FORMAT", "Mensagem inválida.");
		} finally {
			ex.close();
		}
	}

	private synchronized void rest(HttpExchange ex, String call) throws IOException {
		String token = ex.getRequestHeaders().getFirst("SECURITY-TOKEN");
		if (token == null || !validTokens.contains(token.toLowerCase())) {
			throw new Fail("E_SDS_SECURITY", "Sessão inválida, tente novamente.");
		}
		String[] p = call.split("/");
		for (int i = 1; i < p.length; i++) {
			p[i] = URLDecoder.decode(URLDecoder.decode(p[i], UTF_8), ISO_8859_1);
		}
		JsonObject in = ex.getRequestMethod().equals("GET") ? null
				: JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1)).getAsJsonObject();
		Object out;
		switch (p[0]) {
		case "Login":
		case "LoginEducacao":
			out = login(decrypt(arg(p, 1)), decrypt(arg(p, 2)));
			break;
		case "UsuarioSaraiva":
			out = register(in);
			break;
		case "Localidade":
			JsonElement list = cities.get(arg(p, 1).toUpperCase());
			out = list == null ? new JsonArray() : list;
			break;
		case "CriaAdobeID":
			out = createAdobeID(in);
			break;
		case "AssociaAdobeID":
			out = associateAdobeID(in);
			break;
		case "VerificaAdobeID":
			JsonObject verified = new JsonObject();
			verified.add("adobeID", adobeID(in, "E_SDS_INVALID_LOGIN").get("adobeID"));
			out = verified;
			break;
		case "GrupoBiblioteca":
			out = groups(arg(p, 1));
			break;
		case "FulfillmentToken":
			out = fulfillment(in, ex.getRequestHeaders().getFirst("Device-URNUUID"));
			break;
		case "FulfillmentTokenFinalize":
			out = finalizeDelivery(in);
			break;
		case "BiblUser":
			out = biblUser(arg(p, 1));
			break;
		default:
			throw new Fail("E_SDS_INVALID_MESSAGE_PATH", "Serviço não encontrado.");
		}
		send(ex, 200, "text/plain; charset=ISO-8859-1", encode(gson.toJson(out)));
	}

	private JsonObject login(String username, String password) {
		JsonObject account = find(accounts, "username", username);
		if (account == null || password == null || !password.equals(str(account, "password"))) {
			throw new Fail("E_SDS_INVALID_LOGIN", "Login ou senha incorretos.");
		}
		if (account.has("aviso")) { // a notice the server gives instead of logging in (set by a test)
			throw new Fail("E_SDS_MESSAGE_WARNING", str(account, "aviso"));
		}
		return loginData(account);
	}

	private JsonObject register(JsonObject in) {
		String email = str(in, "email");
		String senha = str(in, "senha");
		if (email == null || email.isEmpty() || senha == null || senha.isEmpty()) {
			throw new Fail("E_SDS_ILEGAL_ARGUMENT", "Informe o e-mail e a senha.");
		}
		if (find(accounts, "username", email) != null) {
			throw new Fail("E_SDS_USER_IN_USE", "Este e-mail já está cadastrado.");
		}
		String name = Objects.toString(str(in, "nomeCompleto"), "").trim();
		int space = name.indexOf(' ');
		String clientID = "C" + (1001 + accounts.size());
		while (find(accounts, "clientID", clientID) != null) {
			clientID = "C" + (Integer.parseInt(clientID.substring(1)) + 1);
		}
		JsonObject account = new JsonObject();
		account.addProperty("username", email);
		account.addProperty("password", senha);
		account.addProperty("clientID", clientID);
		account.addProperty("firstName", space < 0 ? name : name.substring(0, space));
		account.addProperty("lastName", space < 0 ? "" : name.substring(space + 1).trim());
		account.addProperty("adobeID", "");
		account.addProperty("passwdAdobeID", "");
		account.add("cadastro", in);
		accounts.add(account);
		return loginData(account);
	}

	private JsonObject createAdobeID(JsonObject in) {
		String id = str(in, "adobeID");
		if (id == null || id.isEmpty() || str(in, "password") == null) {
			throw new Fail("E_SDS_ADOBE", "Informe o Adobe ID e a senha.");
		}
		JsonObject existing = find(adobeIDs, "adobeID", id);
		if (existing != null && str(existing, "clientID") != null && !str(existing, "clientID").equals(str(in, "clientID"))) {
			throw new Fail("E_SDS_ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT", "Este Adobe ID já está associado a outro cliente.");
		}
		if (existing != null) {
			throw new Fail("E_SDS_ADOBE_ID_IN_USE", "Conta de e-mail já cadastrada, por favor utilize outra.");
		}
		JsonObject adobe = new JsonObject();
		adobe.addProperty("adobeID", id);
		adobe.addProperty("password", str(in, "password"));
		adobeIDs.add(adobe);
		JsonObject out = new JsonObject();
		out.addProperty("adobeID", id);
		return out;
	}

	private JsonObject associateAdobeID(JsonObject in) {
		JsonObject account = find(accounts, "clientID", str(in, "clientID"));
		if (account == null) {
			throw new Fail("E_SDS_USER_NOT_FOUND", "Cliente não encontrado.");
		}
		JsonObject adobe = adobeID(in, "E_SDS_ADOBE");
		String owner = str(adobe, "clientID");
		if (owner != null && !owner.equals(str(account, "clientID"))) {
			throw new Fail("E_SDS_ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT", "Este Adobe ID já está associado a outro cliente.");
		}
		JsonObject previous = find(adobeIDs, "adobeID", str(account, "adobeID"));
		if (previous != null && previous != adobe) {
			previous.remove("clientID");
		}
		adobe.addProperty("clientID", str(account, "clientID"));
		account.addProperty("adobeID", str(adobe, "adobeID"));
		account.addProperty("passwdAdobeID", str(adobe, "password"));
		JsonObject out = new JsonObject();
		for (String field : new String[] {"clientID", "adobeID", "firstName", "lastName"}) {
			out.add(field, account.get(field));
		}
		return out;
	}

	/** The stored Adobe ID whose password matches the request, or the given error. */
	private JsonObject adobeID(JsonObject in, String errorCode) {
		JsonObject adobe = find(adobeIDs, "adobeID", str(in, "adobeID"));
		if (adobe == null || !str(adobe, "password").equals(str(in, "password"))) {
			throw new Fail(errorCode, "Adobe ID ou senha incorretos.");
		}
		return adobe;
	}

	private JsonArray groups(String clientID) {
		checkClient(clientID);
		String aviso = str(find(accounts, "clientID", clientID), "aviso"); // an account's "aviso" answers as a server warning
		if (aviso != null) {
			throw new Fail("E_SDS_MESSAGE_WARNING", aviso);
		}
		JsonArray out = new JsonArray();
		for (JsonElement element : groups) {
			JsonObject group = element.getAsJsonObject();
			if (clientID.equals(str(group, "clienteID"))) {
				JsonObject copy = group.deepCopy();
				copy.remove("livros");
				JsonArray bibliotecas = new JsonArray();
				for (JsonElement cd : group.getAsJsonArray("livros")) {
					JsonObject book = books.get(cd.getAsString()).deepCopy();
					book.remove("arquivo");
					bibliotecas.add(book);
				}
				copy.add("bibliotecas", bibliotecas);
				out.add(copy);
			}
		}
		return out;
	}

	private JsonArray biblUser(String clientID) {
		checkClient(clientID);
		JsonArray out = new JsonArray();
		for (JsonObject book : owned(clientID)) {
			JsonObject item = new JsonObject();
			for (int i = 0; i < BIBL_FIELDS.length; i += 2) {
				if (book.has(BIBL_FIELDS[i + 1])) {
					item.add(BIBL_FIELDS[i], book.get(BIBL_FIELDS[i + 1]));
				}
			}
			out.add(item);
		}
		return out;
	}

	private JsonObject fulfillment(JsonObject in, String device) throws IOException {
		String cd = str(in, "biblID");
		String clientID = str(in, "clientId");
		JsonObject book = cd == null ? null : books.get(cd);
		if (book == null || !(cd.startsWith("SAMPLE-") || clientID != null && owned(clientID).contains(book))) {
			throw new Fail("E_SDS_ITEM_NOT_FOUND", "Livro não encontrado na sua biblioteca.");
		}
		String cdFufillment = "F" + (++deliveryCount) + "-" + cd;
		String url = DOWNLOAD_URL + "BOOK/" + cd;
		JsonObject out = new JsonObject();
		out.addProperty("cdFufillment", cdFufillment);
		out.addProperty("cdAtivacao", Objects.toString(device, ""));
		if ("CNT".equalsIgnoreCase(str(book, "tipoLivroSigla"))) {
			out.addProperty("fulfillmentToken", acsm(book, cdFufillment, url));
		} else {
			out.addProperty("urlDownload", url);
		}
		File links = new File(dir, "media/" + cd + "-links.xml");
		if (links.isFile()) {
			out.addProperty("multimidia", Files.readString(links.toPath()));
		}
		JsonObject delivery = in.deepCopy();
		delivery.addProperty("cdFufillment", cdFufillment);
		delivery.add("cdAtivacao", out.get("cdAtivacao"));
		deliveries.put(cdFufillment, delivery);
		return out;
	}

	private String finalizeDelivery(JsonObject in) {
		JsonObject delivery = deliveries.get(str(in, "cdFufillment"));
		if (delivery == null || !str(delivery, "cdAtivacao").equals(str(in, "cdAtivacao"))) {
			throw new Fail("E_SDS_FULFILLMENT", "Entrega não encontrada.");
		}
		if (!finalized.contains(delivery)) {
			finalized.add(delivery);
		}
		return "1";
	}

	/** A fulfillment token (ACSM) naming the book file in src and loc. */
	private static String acsm(JsonObject book, String transaction, String url) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<fulfillmentToken fulfillmentType=\"buy\" auth=\"user\" xmlns=\"http://ns.adobe.com/adept\">"
				+ "<operatorURL>http://digital.ereader.example/EReaderService/</operatorURL>"
				+ "<transaction>" + esc(transaction) + "</transaction>"
				+ "<expiration>" + Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS) + "</expiration>"
				+ "<resourceItemInfo><resource>" + esc(str(book, "uuid")) + "</resource><resourceItem>0</resourceItem>"
				+ "<metadata><dc:title xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" + esc(str(book, "nomeExtenso"))
				+ "</dc:title></metadata><src>" + url + "</src><loc>" + url + "</loc></resourceItemInfo></fulfillmentToken>";
	}

	private void download(HttpExchange ex, String call) throws IOException {
		int slash = call.indexOf('/');
		String kind = call.substring(0, slash);
		String id = URLDecoder.decode(call.substring(slash + 1), UTF_8);
		File file = null;
		String type = "application/octet-stream";
		if (kind.equals("IMG")) {
			file = new File(dir, "covers/" + id + ".png");
			type = "image/png";
		} else if (kind.equals("MMD")) {
			File[] media = new File(dir, "media/" + id).listFiles();
			if (media != null && media.length > 0) {
				file = media[0];
				ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + file.getName());
			}
		} else if (kind.equals("BOOK")) {
			JsonObject book;
			synchronized (this) {
				book = books.get(id);
			}
			if (book != null) {
				file = new File(dir, "books/" + str(book, "arquivo"));
				type = "PDF".equalsIgnoreCase(str(book, "formato")) ? "application/pdf" : "application/epub+zip";
			}
		}
		if (file == null || !file.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", "Arquivo não encontrado".getBytes(UTF_8));
		} else if (kind.equals("BOOK") && bookPace > 0) {
			byte[] body = Files.readAllBytes(file.toPath());
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			for (int i = 0; i < body.length; i += 512) {
				ex.getResponseBody().write(body, i, Math.min(512, body.length - i));
				ex.getResponseBody().flush();
				try {
					Thread.sleep(bookPace);
				} catch (InterruptedException e) {
					return;
				}
			}
		} else {
			send(ex, 200, type, Files.readAllBytes(file.toPath()));
		}
	}

	private void conf(HttpExchange ex, String name, String query) throws IOException {
		File file = new File(dir, name.equals("1.0/getUserBookParams")
				? "conf/params/" + String.valueOf(query).replaceFirst("^BOOKID=", "") + ".xml" : "conf/" + name);
		// 1.0/ping, 1.0/log and a book with no stored parameters answer an empty 200
		String text = name.equals("samples.xml") ? samples() : file.isFile() ? Files.readString(file.toPath())
				: name.startsWith("1.0/") ? "" : null;
		if (text == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "Não encontrado".getBytes(UTF_8));
		} else {
			send(ex, 200, "text/plain; charset=UTF-8", text.getBytes(UTF_8));
		}
	}

	/** samples.xml from the books whose cd is SAMPLE-{uuid}. */
	private synchronized String samples() {
		String[] fields = {"uuid", "uuid", "nmExtso", "nomeExtenso", "formato", "formato", "produtoId", "reduzido",
				"tipoLivroSigla", "tipoLivroSigla", "sinopse", "sinopse"};
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<samples>");
		for (JsonObject book : books.values()) {
			if (str(book, "cd").startsWith("SAMPLE-")) {
				xml.append("<sample>");
				for (int i = 0; i < fields.length; i += 2) {
					xml.append('<').append(fields[i]).append('>').append(esc(str(book, fields[i + 1])))
							.append("</").append(fields[i]).append('>');
				}
				xml.append("</sample>");
			}
		}
		return xml.append("</samples>\n").toString();
	}

	private void acceptReports(ServerSocket server) {
		while (true) {
			try {
				Socket client = server.accept();
				daemon(() -> {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF_8))) {
						for (String line; (line = reader.readLine()) != null;) {
							reportLines.add(line);
						}
					} catch (IOException e) {
						// conexao encerrada pelo cliente
					}
				}, true);
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The books in the account's groups, each once. */
	private Collection<JsonObject> owned(String clientID) {
		Map<String, JsonObject> owned = new LinkedHashMap<>();
		for (JsonElement group : groups) {
			if (clientID.equals(str(group.getAsJsonObject(), "clienteID"))) {
				for (JsonElement cd : group.getAsJsonObject().getAsJsonArray("livros")) {
					owned.put(cd.getAsString(), books.get(cd.getAsString()));
				}
			}
		}
		return owned.values();
	}

	private void checkClient(String clientID) {
		if (find(accounts, "clientID", clientID) == null) {
			throw new Fail("E_SDS_USER_NOT_FOUND", "Cliente não encontrado.");
		}
	}

	private static JsonObject loginData(JsonObject account) {
		JsonObject out = new JsonObject();
		for (String field : LOGIN_FIELDS) {
			out.add(field, account.get(field));
		}
		return out;
	}

	private void error(HttpExchange ex, String code, String message) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("errorCode", code);
		body.addProperty("message", message);
		ex.getResponseHeaders().set("ERROR", code);
		send(ex, 200, "application/json; charset=ISO-8859-1", gson.toJson(body).getBytes(ISO_8859_1));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** Base64 of the gzip-compressed UTF-8 JSON, as the client decodes answers. */
	private static byte[] encode(String json) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(json.getBytes(UTF_8));
		}
		return Base64.getEncoder().encode(bytes.toByteArray());
	}

	/** Base64 of AES/ECB/PKCS5Padding with the shared key, as URLFieldEncoder.encodeCrypto makes it; null if it is not. */
	private static String decrypt(String field) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(AES_KEY), "AES"));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(field)), UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static String hmac(String nonce) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(HMAC_KEY, "HmacSHA1"));
			return HexFormat.of().formatHex(mac.doFinal(nonce.getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonElement read(String name) throws IOException {
		return JsonParser.parseString(Files.readString(new File(dir, name).toPath()));
	}

	private static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement element : array) {
			if (value != null && value.equals(str(element.getAsJsonObject(), field))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject object, String field) {
		JsonElement value = object == null ? null : object.get(field);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static String arg(String[] parts, int index) {
		return index < parts.length ? parts[index] : "";
	}

	private static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Thread daemon(Runnable task, boolean start) {
		Thread thread = new Thread(task, "stub-server");
		thread.setDaemon(true);
		if (start) {
			thread.start();
		}
		return thread;
	}

	/** An error answer: ERROR header and ErrorMessage body. */
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}
}
