package com.brarorio.tank;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the log-collection server: an HTTPS server on 127.0.0.1 at a free port that
 * answers status (200 unless a test set another) and keeps each request's method, path and body.
 * Its key for logs.example is made with keytool, and sslContext trusts it. The proxy, at another
 * free port, answers each CONNECT and relays the tunnel's bytes to the server.
 */
public class LogServer {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public final List<String> bodies = new CopyOnWriteArrayList<String>();
    public volatile int status = 200;
    public final SSLContext sslContext;
    public final HttpsServer server;
    public final ServerSocket proxy;

    public LogServer() throws Exception {
        File keys = new File("target/log-server.p12");
        char[] password = "log-server".toCharArray();
        keys.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "EC", "-dname", "CN=logs.example", "-ext", "SAN=dns:logs.example",
                "-keystore", keys.getPath(), "-storepass", new String(password))
                .inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance(keys, password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(store, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(store);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        proxy = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line.
                for (int c, ended = 0; ended < 4 && (c = in.read()) != -1; ) {
                    ended = c == "\r\n\r\n".charAt(ended) ? ended + 1 : c == '\r' ? 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
                daemon(() -> relay(in, target));
                daemon(() -> relay(target.getInputStream(), client));
            }
        });
    }

    /** Copies in to out's socket until in ends, then closes that socket. */
    private static void relay(InputStream in, Socket out) throws IOException {
        try (OutputStream stream = out.getOutputStream()) {
            in.transferTo(stream);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // The proxy or a tunnel was closed.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
