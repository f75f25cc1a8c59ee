package com.belvalix.packets.capture.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the ad-config service that MainActivity posts to
 * (http://config.example/wxPlugin/open/adConfig): a loopback HTTP server that answers that path
 * with the body of a JSON file, such as stubs/ads.json, and any other path with 404. It points the
 * JVM's standard proxy properties at itself, so the app's request reaches it unchanged.
 */
public class AdConfigServer {

	public static final String PATH = "/wxPlugin/open/adConfig";

	private final HttpServer server;

	public AdConfigServer(Path body) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			if (PATH.equals(exchange.getRequestURI().getPath())) {
				byte[] reply = Files.readAllBytes(body);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, reply.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
}
