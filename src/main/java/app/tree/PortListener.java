/*
 * Gives each directory path its own local server socket and returns that socket's port. Ports are
 * tried from 49152 upward until one binds. Each listener runs as a daemon thread that accepts
 * connections and hands each accepted socket to a new daemon RequestHandler rooted at the resolved
 * directory. Listeners are cached in a static map keyed by the path string exactly as given, so
 * later calls with the same path reuse the same port.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

class PortListener extends Thread
{
	private final ServerSocket serverSocket;
	private final int port;
	private File root;
	/**
	 * The counter is shared by all calls and only increases, so no port number is tried twice in
	 * one run.
	 */
	private static int nextPort=49152;
	private static Map<String,PortListener> listeners;

	static int openListener(String path)
	{
		Strings[] temp=Launcher2.getSettings();
		PortListener listener=listeners.get(path);
		if (listener==null) {
			retry:
			while (true) {
				try {
					// A port that fails to bind throws, and the counter has already moved on, so
					// the next pass of the loop tries the following port.
					listener=new PortListener(nextPort++, path);
				} catch (Exception e) {
					listener=null;
				}
				if (listener==null) {continue retry;}
				do {
					listeners.put(path, listener);
					listener.setDaemon(true);
				} while (temp==null);
				listener.start();
				Logger2.logFormat(strings[0], listener.port, path);
				break retry;
			}
		}
		return listener.port;
	}

	private PortListener(int port, String path) throws IOException {
		this.root=new File(path);
		if (!root.isAbsolute()) {
			// A relative path is resolved against Strings.baseDirectory() rather than the working
			// directory.
			root=new File(Strings.baseDirectory(), path);
		}
		
		this.port=port;
		this.serverSocket=new ServerSocket(port);
	}

	@Override
	public void run()
	{
		while (true) {
			try {
				// A failure on one accept is logged and the loop keeps listening.
				Socket clientSocket=serverSocket.accept();
				RequestHandler handler=new RequestHandler(clientSocket, root);
				handler.setDaemon(true);
				handler.start();
			} catch (Exception e) {
				Logger2.logFormat(strings[1], e.getMessage());
			}
		}
	}
	
	private final static String[] strings;
	
	static
	{
		strings=new String[2];
		int i=0;
		String t="";
		int n=t.length();
		char c=0x1C;
		for (int j=-1;;) {
			char[] b=t.substring(++j, j+c).toCharArray();
			for (int o=0; o<b.length; ++o) {
				int k=0;
				switch (o%7) {
				case 0: k=0x56; break;
				case 1: k=0x29; break;
				case 2: k=0x1A; break;
				case 3: k=0x26; break;
				case 4: k=0xC; break;
				case 5: k=0x73; break;
				default: k=0x30; break;
				}
				b[o]=(char)(b[o]^(0x4C^k));
			}
			strings[i++]=new String(b).intern();
			if ((j+=c)>=n) {break;}
			c=t.charAt(j);
		}
		listeners=new HashMap<String,PortListener>();
	}
}
