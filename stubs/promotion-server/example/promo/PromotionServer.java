/*
 * Stand-in for the game's promotion server, an ad service that cannot be had here. It answers the
 * promotion request, "<banner url>###<store link>[###1 when forced]", and serves that banner, a
 * plain placeholder image, over HTTPS with a certificate for promo.example that it makes with the
 * JDK's keytool. The game reaches it through the JVM's HTTPS proxy setting (https.proxyHost /
 * https.proxyPort pointed at this server's tunnel), so the request keeps the game's own URL, and
 * trusts it through trustingSocketFactory() or the javax.net.ssl.trustStore that main prints.
 * Start it on its own with: java stubs/promotion-server/example/promo/PromotionServer.java [port] [force]
 */
package example.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class PromotionServer {
	public static final String PROMOTED_LINK = "market://details?id=com.example.promoted";

	public static final String HOST = "promo.example";
	private static final String PASSWORD = "promotion";

	private final File keyStore;
	private final SSLContext tls;
	private final HttpsServer server;
	private final ServerSocket tunnel;
	private final boolean force;

	/** The tunnel listens on the given port; 0 takes a free one. */
	public PromotionServer(int port, boolean force) throws IOException, GeneralSecurityException, InterruptedException {
		this.force = force;
		keyStore = File.createTempFile("promotion-server", ".p12");
		keyStore.delete();
		keyStore.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", HOST, "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::answer);
		server.start();
		tunnel = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
		new Thread(this::acceptTunnels).start();
	}

	/** The tunnel's port, for https.proxyPort. */
	public int getPort() {
		return tunnel.getLocalPort();
	}

	/** A client socket factory that trusts this server's certificate. */
	public SSLSocketFactory trustingSocketFactory() {
		return tls.getSocketFactory();
	}

	public void stop() throws IOException {
		tunnel.close();
		server.stop(0);
	}

	/** The answer to the promotion request. */
	protected String promotion(String host) {
		return "https://" + host + "/ludo/banner.png###" + PROMOTED_LINK + (force ? "###1" : "");
	}

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				Thread connection = new Thread(() -> connect(client));
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Answers the proxy's CONNECT request, whatever host it names, and joins the client to the HTTPS server. */
	private void connect(Socket client) {
		try (Socket from = client; Socket to = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = from.getInputStream();
			// the CONNECT request's head ends with an empty line
			int matched = 0;
			while (matched < 4) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> copy(to, from));
			back.setDaemon(true);
			back.start();
			copy(from, to);
			back.join();
		} catch (IOException | InterruptedException e) {
			// the connection ends
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.endsWith("/api/get_data.php")) {
			body = promotion(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/banner.png")) {
			body = banner();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A plain orange banner. */
	private static byte[] banner() throws IOException {
		BufferedImage image = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0xef6c00);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		PromotionServer server = new PromotionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 && args[1].equals("force"));
		System.out.println("Promotion server on 127.0.0.1:" + server.getPort()
				+ "; start the game with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.getPort()
				+ " -Djavax.net.ssl.trustStore=" + server.keyStore + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
	}
}
