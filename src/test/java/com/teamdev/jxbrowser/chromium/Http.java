/*
 * Gives tests a throwaway HTTP server bound to the loopback interface, ways to register fixed
 * responses on it and to build URLs to it, and a polling wait. A test calls start first, then page
 * or a handler of its own that ends with reply, and url to address what it registered. until
 * retries a condition every 50 ms and fails the test with the given message once 30 seconds have
 * passed.
 */
package com.teamdev.jxbrowser.chromium;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: a loopback HTTP server with fixed pages, and a bounded wait for a condition.
 */
final class Http {

    static HttpServer start() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes the default, so tests need
        // no fixed port; binding to loopback keeps the server off other interfaces.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        // The port is read back from the bound address because start asked for any free one.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves the body at the path (and below it), with headers given as name, value, .... */
    static void page(HttpServer server, String path, final String type, final Object body, final String... headers) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, type, body, headers);
            }
        });
    }

    static void reply(HttpExchange exchange, int status, String type, Object body, String... headers) throws IOException {
        // A byte array is sent as is; any other body goes through toString and UTF-8. A String
        // body of "é" therefore becomes two bytes, and the length passed on below counts bytes,
        // not chars.
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        // Headers come as name, value pairs, so the loop steps by two and expects an even count;
        // add rather than set keeps repeated names.
        for (int i = 0; i < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Waits up to 30 s for the condition. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        // The condition is tried before the deadline is checked, so one that is already true
        // returns at once; after 30 s the next false result fails with the message.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
