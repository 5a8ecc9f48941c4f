/*
 * Part of the replacement backend (stubs/, standin.backend): a small HTTP/1.1 server on a plain
 * socket. Requests are read here as they come: one request a connection, a Content-Length body,
 * the answer closing the connection.
 */
package standin.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class HttpLite {

    static final class Request {
        String method;
        String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        /** The urlencoded form of a POST body. */
        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            String type = header("content-type");
            if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
                return form;
            }
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        form.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            return form;
        }

        /** A query or form value. */
        String param(String name) {
            String value = query.get(name);
            return value != null ? value : form().get(name);
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final ServerSocket socket;
    private final Handler handler;
    private volatile boolean running = true;

    HttpLite(int port, Handler handler) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.handler = handler;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "backend-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        running = false;
        socket.close();
    }

    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                return;
            }
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            }, "backend-request");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** %XX sequences only: a raw "+" stays a plus, as the app sends e-mail addresses unencoded. */
    static String percentDecode(String text) {
        if (text.indexOf('%') < 0) {
            return text;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length) {
                try {
                    out.write(Integer.parseInt(new String(raw, i + 1, 2, StandardCharsets.US_ASCII), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as it is
                }
            }
            out.write(raw[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void serve(Socket client) {
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = c.getOutputStream()) {
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Request request = new Request();
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(' ');
            request.method = requestLine.substring(0, first);
            String target = requestLine.substring(first + 1, last > first ? last : requestLine.length());
            int q = target.indexOf('?');
            request.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        request.query.put(pair.substring(0, eq), percentDecode(pair.substring(eq + 1)));
                    }
                }
            }
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            // Only a Content-Length body is read: a body sent with Transfer-Encoding: chunked,
            // which HTTP/1.1 allows, is left unread, and the handler sees an empty body.
            String length = request.header("content-length");
            if (length != null) {
                byte[] body = new byte[Integer.parseInt(length)];
                int read = 0;
                while (read < body.length) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                request.body = body;
            }
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 gets the reason phrase "Error", whatever its code, where
            // an HTTP/1.1 server would send a phrase that matches the code, such as "Not Found"
            // for 404.
            out.write(("HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + response.type + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(response.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("backend: " + e);
        }
    }
}
