package com.ibm.rcp.portal.app.internal.remote.service.impl;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The portal's AAF service as the client asks it: the reply's text comes back as the server
 * wrote it in UTF-8.
 */
public class PortalRemotePortletServiceImplTest {

	@Test
	public void replyKeepsAccentedLetters() throws Exception {
		String reply = "<aaf-response><category name=\"Caf\u00e9 \u00fcber\"/></aaf-response>";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wps/myportal/AAFService", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			PortalRemotePortletServiceImpl client = new PortalRemotePortletServiceImpl(
					new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/wps/myportal"));
			// the client refuses to ask on a thread named main
			FutureTask<String> categories = new FutureTask<String>(client::getCategories);
			new Thread(categories, "request").start();
			assertEquals(reply, categories.get());
		} finally {
			server.stop(0);
		}
	}
}
