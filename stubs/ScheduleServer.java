/*
 * Stand-in for the channel's schedule server (www.channel.example), which can't be had here.
 * Run from the project's root as root, since it listens on the URL's port 80 of 127.0.0.1 only:
 *   java stubs/ScheduleServer.java
 * The app reaches it by its host name through -Djdk.net.hosts.file=stubs/hosts.
 * /schedule/get_schedule.php answers with the stream address and the programmes that
 * stubs/schedule.txt lists, and /schedule/images/ serves the pictures in stubs/images.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class ScheduleServer {

	private static final Path DIR = Path.of("stubs");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/schedule/get_schedule.php", ScheduleServer::schedule);
		server.createContext("/schedule/images/", ScheduleServer::image);
		server.start();
		System.out.println("Schedule server stand-in listening on 127.0.0.1:80");
	}

	/** The reply that ParseContent reads, built from schedule.txt at each request. */
	private static void schedule(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/schedule/images/";
		List<String> lines = Files.readAllLines(DIR.resolve("schedule.txt")).stream()
				.filter(line -> !line.isBlank() && !line.startsWith("#")).toList();
		StringBuilder json = new StringBuilder("{\"status\":true,\"videourl\":[{\"name\":")
				.append(quote(lines.get(0))).append("}],\"schedule\":[");
		for (int i = 1; i < lines.size(); i++) {
			String[] programme = lines.get(i).split("\\|");
			json.append(i > 1 ? "," : "").append("{\"time\":").append(quote(programme[0]))
					.append(",\"name\":").append(quote(programme[1]))
					.append(",\"image\":").append(quote(images + programme[2])).append("}");
		}
		send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void image(HttpExchange exchange) throws IOException {
		Path file = DIR.resolve("images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
		if (Files.isRegularFile(file))
			send(exchange, 200, Files.readAllBytes(file));
		else
			send(exchange, 404, new byte[0]);
	}

	private static String quote(String text) {
		return "\"" + text.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
