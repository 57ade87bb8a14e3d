/**
 * Stand-in for the app's update server (outside code): serves one update file, the XML that
 * com.brarovio.UIelement.GetUpdateData reads (repeated contain_items with contain_package,
 * contain_uri, versionCode, url, ReadMe), over HTTP on 127.0.0.1, for any path. The file is read
 * at each request. A run points com.syviro.team.ctrol.dataCtrol.UPDATE_APP_URL at it.
 *
 * Usage: java stubs/updateserver/UpdateServer.java FILE [PORT]   (PORT defaults to 8081; stubs/updateserver/update.xml
 * is a sample that offers version 2)
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateServer {

	public static HttpServer start(String file, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get(file));
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
		start(args[0], port);
		System.out.println("update server on http://127.0.0.1:" + port + "/ serving " + args[0]);
	}
}
