/*
 * Backend stand-in written for this project (not the real server). It answers the app's 53 HTTP calls
 * from in-memory state seeded from stubs/server/seed.json, and serves the H5 pages,
 * placeholder images and the APK under the same base address. Used by the tests and the start command only;
 * it is not part of the app. This file: the HTTP/1.1 frame (it reads the request line itself, since the
 * client under Robolectric sends raw spaces, quotes and UTF-8 bytes), query and form-body decoding and routing.
 */
package com.drarimex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
	private final ServerSocket socket;
	private final Store store;

	private BackendServer(ServerSocket socket, Store store) {
		this.socket = socket;
		this.store = store;
	}

	public static BackendServer start(int port) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		BackendServer b = new BackendServer(ss, new Store("http://127.0.0.1:" + ss.getLocalPort(), readSeed()));
		Thread t = new Thread(b::acceptLoop, "backend-stand-in");
		t.setDaemon(true);
		t.start();
		return b;
	}

	/** stubs/server/seed.json, looked up from the working directory or its parents. */
	private static String readSeed() throws IOException {
		for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
			for (String rel : new String[] {"stubs/server/seed.json", "server/seed.json", "seed.json"}) {
				Path p = d.resolve(rel);
				if (Files.isRegularFile(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
			}
		}
		throw new IOException("stubs/server/seed.json not found");
	}

	public String baseUrl() {
		return store.base;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/** For tests: sets one field of the records of a seed table with that id (e.g. the edition's number). */
	public void change(String table, String id, String key, String value) {
		synchronized (store) {
			for (JSONObject r : store.all(table, "id", id)) r.put(key, value);
		}
	}

	public String lastCode(String phone, String type) {
		synchronized (store) {
			return store.lastCode(phone, type);
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in at " + b.baseUrl());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				Thread t = new Thread(() -> serve(c), "backend-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
			}
		}
	}

	/** One request per connection (answered with Connection: close). */
	private void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			byte[] line = readLine(in);
			int length = 0; // of a form body (login, register, reset POST their fields); other headers are ignored
			for (byte[] h; (h = readLine(in)).length > 0; ) {
				String header = new String(h, StandardCharsets.ISO_8859_1);
				if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
			}
			int a = indexOf(line, (byte) ' ', true), z = indexOf(line, (byte) ' ', false);
			// A malformed request line ends the connection with no response at all, rather than
			// the 400 Bad Request that HTTP/1.1 provides for such a request.
			if (a < 0 || z <= a) return;
			String method = new String(line, 0, a, StandardCharsets.ISO_8859_1);
			byte[] target = java.util.Arrays.copyOfRange(line, a + 1, z);
			int qm = indexOf(target, (byte) '?', true);
			// The path is decoded as raw UTF-8 with no percent-decoding, so /img/a%2Db.png fails
			// the image pattern and gets 404, where a standard server would route it as
			// /img/a-b.png.
			String path = new String(target, 0, qm < 0 ? target.length : qm, StandardCharsets.UTF_8);
			Store.Q q = new Store.Q();
			if (qm >= 0) parseQuery(java.util.Arrays.copyOfRange(target, qm + 1, target.length), q);
			// A body sent with Transfer-Encoding: chunked leaves length at 0 and is never read or
			// decoded, although an HTTP/1.1 server is required to accept chunked request bodies.
			byte[] body = new byte[length];
			for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; n += r) { }
			parseQuery(body, q);
			respond(s.getOutputStream(), method.equals("HEAD"), path, q);
		} catch (IOException e) {
		}
	}

	private static byte[] readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') b.write(c);
		byte[] r = b.toByteArray();
		return r.length > 0 && r[r.length - 1] == '\r' ? java.util.Arrays.copyOf(r, r.length - 1) : r;
	}

	private static int indexOf(byte[] b, byte x, boolean first) {
		if (first) {
			for (int i = 0; i < b.length; i++) if (b[i] == x) return i;
		} else {
			for (int i = b.length - 1; i >= 0; i--) if (b[i] == x) return i;
		}
		return -1;
	}

	/** Pairs at '&', key and value at the first '='; '+' is a space, %XX a byte, a lone '%' stays; UTF-8. */
	static void parseQuery(byte[] q, Store.Q out) {
		int start = 0;
		for (int i = 0; i <= q.length; i++) {
			if (i < q.length && q[i] != '&') continue;
			int eq = -1;
			for (int j = start; j < i; j++) if (q[j] == '=') { eq = j; break; }
			if (i > start) {
				if (eq < 0) out.put(decode(q, start, i), "");
				else out.put(decode(q, start, eq), decode(q, eq + 1, i));
			}
			start = i + 1;
		}
	}

	private static String decode(byte[] q, int from, int to) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = from; i < to; i++) {
			int h, l;
			if (q[i] == '+') b.write(' ');
			else if (q[i] == '%' && i + 2 < to && (h = Character.digit(q[i + 1], 16)) >= 0 && (l = Character.digit(q[i + 2], 16)) >= 0) {
				b.write(h * 16 + l);
				i += 2;
			} else b.write(q[i]);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private void respond(OutputStream os, boolean head, String path, Store.Q q) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		JSONObject r = null;
		if (path.startsWith("/gayECampus/") && path.endsWith(".do")) {
			String name = path.substring(12, path.length() - 3);
			synchronized (store) {
				try {
					r = Account.handle(name, q, store);
					if (r == null) r = Mall.handle(name, q, store);
					if (r == null) r = Boxes.handle(name, q, store);
					if (r == null) r = Orders.handle(name, q, store);
				} catch (RuntimeException e) {
					r = Store.fail("参数错误");
				}
			}
		}
		String page = path.endsWith("/index.html") ? path.substring(0, path.length() - 10) : path;
		if (r != null) {
			body = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
		} else if (store.pages.containsKey(page)) {
			String title = store.pages.getString(page);
			type = "text/html; charset=utf-8";
			body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
					+ title + "</title></head><body><h3>" + title + "</h3><p>" + title + "说明页面。</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.matches("/img/[\\w-]+\\.png")) {
			type = "image/png";
			body = png(path.hashCode() & 0xFFFFFF | 0x404040);
		} else if (path.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
			body = "placeholder apk".getBytes(StandardCharsets.UTF_8);
		} else {
			status = 404;
			body = "{\"status\":\"1\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
		}
		String h = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n";
		os.write(h.getBytes(StandardCharsets.ISO_8859_1));
		if (!head) os.write(body);
		os.flush();
	}

	/** A 48x48 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		int w = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < w; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
