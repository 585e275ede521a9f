/*
 * Serves one HTTP-style connection. It reads the request line and checks the client host, the
 * method, and that the requested path stays under the root directory. If the checks pass, it
 * writes a 200 header with a MIME type chosen by file extension and, for one method, the file
 * bytes. A failed check goes through sendResponse, which writes a status line and message and then
 * throws InterruptedException. The outer catch swallows that exception, so the finally block still
 * closes the reader, the stream and the socket.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler extends Thread
{
	private final Socket socket;
	private final File root;
	private String rootPath;
	
	public RequestHandler(Socket socket, File root)
	{
		this.socket=socket;
		this.root=root;
		// The absolute root path is kept for the containment check made after the requested file
		// is resolved.
		rootPath=root.getAbsolutePath();
		boolean b=Strings.getCurrent()!=null;
		if (b) {
			Launcher2.setSettings(new Strings[1]);
		}
	}

	@Override
	public void run()
	{
		Strings[] temp=Launcher2.getSettings();
		DataOutputStream output=null;
		BufferedReader input=null;
		try {
			try {
	            InputStream inputStream=socket.getInputStream();
	            if (inputStream!=null) {
		            input=new BufferedReader(new InputStreamReader(inputStream));
		            
		            OutputStream outputStream=socket.getOutputStream();
		            if (outputStream!=null) {
			            output=new DataOutputStream(outputStream);
			            
			            String host=socket.getInetAddress().getHostName();
			            if (!host.equalsIgnoreCase(strings[28])) {
			            	sendResponse(outputStream, 403, strings[13]);
			            }
			            
			            // read request line
			            String request=input.readLine();
			            Logger2.log(request);	            
			            
			            // extract requested file path from url
			            String[] args=request.split(" ");
			            String method=args[0];
			            if (!method.equalsIgnoreCase(strings[17]) &&
			            	!method.equalsIgnoreCase(strings[3])) {
			            	sendResponse(outputStream, 501, strings[22]);
			            }
			            String path=args[1];
			            File file=new File(root, path);
			            
			            // Canonical forms resolve ".." and links, so "/../x" ends up outside the
			            // root and gets a 403. Path.startsWith compares whole name elements, not
			            // characters.
			            if (!file.getCanonicalFile().toPath().startsWith(new File(rootPath).getCanonicalFile().toPath())) {
			            	sendResponse(outputStream, 403, strings[31]);
			            }
			            // A missing file, a directory or an unreadable file gets a 404 with the
			            // requested path in the message.
			            if (!file.exists() || !file.isFile() || !file.canRead()) {
			            	sendResponse(outputStream, 404, path+strings[18]);
			            }
			            
			            // send file
			            InputStream fileStream=new FileInputStream(file);
			            
			            // The header is flushed before any body bytes go through the
			            // DataOutputStream on the same stream, so the client receives the header
			            // first.
			            PrintWriter header=new PrintWriter(outputStream);
			            header.print(statusText(200));
			            header.print(strings[29]+mimeType(file.getName())+strings[16]);
			            header.print(strings[4]);
			            header.flush();
			            
			            // The body is sent only for this method; the other accepted method gets
			            // the header alone.
			            boolean b=method.equalsIgnoreCase(strings[36]);
			            if (b) {
				            byte[] buffer=new byte[4096];
				            // The file is copied in 4096-byte chunks until read returns a negative
				            // count.
				            do {
				            	int size=fileStream.read(buffer);
				            	if (size<0) {
				            		if (temp==null) {continue;}
				            		break;
				            	}
				            	output.write(buffer, 0, size);
				            } while (temp!=null);
			            }
			            fileStream.close();
		            }
	            }
			} catch (InterruptedException e) {
				throw e;
			} catch (IOException e) {
	            // An IOException, including a failure to open the file, becomes a 403 carrying the
	            // exception message.
	            sendResponse(output, 403, e.getMessage());
			} catch (Exception e) {
	            sendResponse(output, 500, e.getMessage());
	        }
		} catch (InterruptedException e) {
			// the response has already been sent
		} finally {
			// Each close has its own try, so one failure does not stop the later resources from
			// being closed.
			try {if (input!=null) {input.close();}} catch (IOException ex) {}
			try {if (output!=null) {output.close();}} catch (IOException ex) {}
			try {socket.close();} catch (IOException ex) {}
			
        }
	}

    // writes an error response and aborts the request
    private void sendResponse(OutputStream outputStream, int code, String fault) throws InterruptedException
    {
        PrintWriter writer=new PrintWriter(outputStream);
        writer.print(statusText(code));
        writer.print(strings[25]);
        writer.print(strings[4]);
        writer.print(fault);
        writer.print(strings[4]);
        writer.flush();
        // Callers never check a result; this throw is what ends the request once the error has
        // been written.
        throw new InterruptedException();
    }

	private String statusText(int statusCode)
	{
		// Codes not listed here fall back to the default entry.
		switch (statusCode) {
		case 200: return strings[23];
		case 301: return strings[21];
		case 400: return strings[33];
		case 403: return strings[19];
		case 404: return strings[32];
		case 500: return strings[2];
		case 501: return strings[27];
		default: return strings[9];
		}
	}

	private String mimeType(String name)
	{
		// The dot is found in the original name, but lowercasing keeps the length, so the index
		// also fits the lowered string. For example, "Index.HTML" gives dot 5 and the lookup key
		// "html".
		String lower=name.toLowerCase();
		int dot=name.lastIndexOf('.');
		if (dot<0) {return strings[12];}
		String type=mimeTypes.get(lower.substring(dot+1));
		return (type==null)? strings[1]:type;
	}

	private final static String[] strings;
	
	static
	{
		// Static initializers run in source order, so this table is filled before the mimeTypes
		// block below reads it.
		strings=new String[38];
		int i=0;
		String t="";
		int n=t.length();
		char c='\n';
		int key=0x5B;
		boolean second=false;
		for (int j=-1;;) {
			char[] b=t.substring(++j, j+c).toCharArray();
			for (int o=0; o<b.length; ++o) {
				int k=0;
				switch (o%7) {
				case 0: k=0x5A; break;
				case 1: k=0x59; break;
				case 2: k=0x2; break;
				case 3: k=0x27; break;
				case 4: k=0x59; break;
				case 5: k=0x2E; break;
				default: k=0x76; break;
				}
				b[o]=(char)(b[o]^(key^k));
			}
			strings[i++]=new String(b).intern();
			if ((j+=c)<n) {
				c=t.charAt(j);
				continue;
			}
			if (second) {break;}
			// the remaining entries come from a second block with its own key
			second=true;
			t="";
			n=t.length();
			c=0x3;
			j=-1;
			key=0x30;
		}
	}

	/**
	 * Lookups use the lowercased extension. A name with no dot gets one fallback type, and an
	 * extension missing from the map gets another.
	 */
	private static Map<String,String> mimeTypes;
	static
	{
		mimeTypes=new HashMap<String,String>();
		mimeTypes.put(strings[30], strings[0]);
		mimeTypes.put(strings[5], strings[11]);
		mimeTypes.put(strings[35], strings[8]);
		mimeTypes.put(strings[26], strings[7]);
		mimeTypes.put(strings[15], strings[20]);
		mimeTypes.put(strings[34], strings[6]);
		mimeTypes.put(strings[37], strings[10]);
		mimeTypes.put(strings[24], strings[14]);
	}
	
}
