/*
 * Connects a single TCP socket to a fixed host and port on the first request for either stream,
 * and reuses it afterwards. Timeouts count only if set before that first request; left at zero
 * they mean no limit.
 */
package com.raldetix.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Title: NetworkClient
 * Description: 到服务器的socket连接，第一次取流时按设定的超时连接
 */
public class NetworkClient {
	private final String host;
	private final int port;
	private int connectTimeout;
	private int readTimeout;
	private Socket socket;

	public NetworkClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public OutputStream getOutputStream() throws IOException {
		return connect().getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		return connect().getInputStream();
	}

	private Socket connect() throws IOException {
		if (socket == null) {
			Socket s = new Socket();
			// Set before connecting so reads are bounded from the first byte.
			s.setSoTimeout(readTimeout);
			s.connect(new InetSocketAddress(host, port), connectTimeout);
			socket = s;
		}
		return socket;
	}
}
