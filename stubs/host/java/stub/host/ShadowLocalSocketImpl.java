package stub.host;

import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device's local (Unix domain) sockets, which Robolectric does not back: a socket
 * bound to a name listens on a loopback TCP port, and a socket connecting to that name connects
 * there. Registered in robolectric.properties.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {

	private static final Map<String, Integer> PORTS = new ConcurrentHashMap<String, Integer>();

	private ServerSocket server;
	private String name;
	private Socket socket;

	@Implementation
	protected void create(int sockType) {
	}

	@Implementation
	protected void bind(LocalSocketAddress endpoint) throws IOException {
		if (PORTS.containsKey(endpoint.getName())) {
			throw new IOException("Address already in use: " + endpoint.getName());
		}
		name = endpoint.getName();
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		PORTS.put(name, server.getLocalPort());
	}

	@Implementation
	protected void listen(int backlog) {
	}

	@Implementation
	protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
		ShadowLocalSocketImpl other = Shadow.extract(accepted);
		other.socket = server.accept();
	}

	@Implementation
	protected void connect(LocalSocketAddress endpoint, int timeout) throws IOException {
		// The host runs the app's clock faster than real time: give a listener that is starting up
		// the moment it would have had on a device.
		Integer port = PORTS.get(endpoint.getName());
		for (int i = 0; port == null && i < 40; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			port = PORTS.get(endpoint.getName());
		}
		if (port == null) {
			throw new IOException("Connection refused: " + endpoint.getName());
		}
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	@Implementation
	protected void close() throws IOException {
		// Also run by the finalizer of a socket closed long ago: it frees only its own name's entry.
		if (server != null) {
			PORTS.remove(name, server.getLocalPort());
			server.close();
			server = null;
		}
		if (socket != null) {
			socket.close();
		}
	}
}
