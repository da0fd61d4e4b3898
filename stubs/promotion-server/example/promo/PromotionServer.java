/*
 * Stand-in for the game's promotion server, an ad service that cannot be had here. It answers the
 * promotion request, "<banner url>###<store link>[###1 when forced]", and serves that banner, a
 * plain placeholder image. The game reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost / http.proxyPort pointed at it), so the request keeps the game's own URL.
 * Start it on its own with: java stubs/promotion-server/example/promo/PromotionServer.java [port] [force]
 */
package example.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class PromotionServer {
	public static final String PROMOTED_LINK = "market://details?id=com.example.promoted";

	private final HttpServer server;
	private final boolean force;

	/** Port 0 takes a free one. */
	public PromotionServer(int port, boolean force) throws IOException {
		this.force = force;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.endsWith("/api/get_data.php")) {
			String banner = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ludo/banner.png";
			body = (banner + "###" + PROMOTED_LINK + (force ? "###1" : "")).getBytes(StandardCharsets.UTF_8);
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

	public static void main(String[] args) throws IOException {
		PromotionServer server = new PromotionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 && args[1].equals("force"));
		System.out.println("Promotion server on 127.0.0.1:" + server.getPort()
				+ "; start the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
	}
}
