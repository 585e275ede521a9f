/*
 * Fetches a help page from a server over HTTP or HTTPS when the action fires and shows it
 * read-only in a dialog over the parent frame. The static block fills a text table once, and the
 * constructor and showHelp read fixed entries from it. showHelp opens the address, splits the
 * response lines into content and variable definitions, expands $name$ references and displays the
 * page. I/O failures reach actionPerformed, which shows them in an exception dialog under the
 * action's title.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

/**
 * Show a help page read from a web server.<br>
 * Lines starting with '#' are comments, lines of the form .varname=Substitution
 * define variables, all other lines form the content.<br>
 * Use $varname$ in content for keyed substitutions from the defined variables.
 */
public class HelpPageAction extends AbstractAction {
    /**
     * Nine-entry text table filled by the static block below. Fixed indices into it supply the
     * title and property keys, the predefined variable name, the URL prefixes, the server key and
     * the editor content type.
     */
    private static final String[] strings;
    static {
        // decodes the packed string table
        String[] decode = new String[9];
        int decodeIndex = 0;

        String decodeStr = "";
        int limit = "".length();
        // c holds the length of the piece being read, j its start minus one and t the key for the
        // current part. These values apply to the first part; the reset below sets those for the
        // second.
        char c = '\005';
        int j = -1;
        int t = 69;
        boolean lastPart = false;
        while (true) {
            j++;
            char ac[] = decodeStr.substring(j, j + c).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 0x29;
                    break;
                case 1:
                    mask = 0x5b;
                    break;
                case 2:
                    mask = 0x17;
                    break;
                case 3:
                    mask = 0x5a;
                    break;
                case 4:
                    mask = 0x79;
                    break;
                case 5:
                    mask = 0x4;
                    break;
                default:
                    mask = 0x4f;
                    break;
                }
                // Each char is XORed with t combined with a mask that repeats every seven
                // positions, so the same char decodes differently depending on its position and on
                // the part's key.
                ac[k] = (char) (ac[k] ^ (t ^ mask));
                k++;
            } while (k < ac.length);
            decode[decodeIndex++] = new String(ac).intern();
            // The char right after a piece gives the length of the next piece. When j reaches
            // limit, the current part is used up.
            if ((j = j + c) < limit) {
                c = decodeStr.charAt(j);
                continue;
            }
            // Two parts are processed: after the first, the state is reset with a new start length
            // and key, and the loop ends once the second part is done.
            if (lastPart)
                break;
            lastPart = true;
            decodeStr = "";
            limit = "".length();
            c = '\r';
            j = -1;
            t = 17;
        }
        strings = decode;
    }
    
    private final JFrame frame;
    private final String title;

    public HelpPageAction(JFrame parentFrame) {
        super();
        this.frame = parentFrame;
        title = Strings.get(strings[7]);
        putValue(strings[4], title);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            showHelp(frame);
        } catch (IOException ex) {
            MessageDialogs.showExceptionOn(frame, title, ex);
        }
    }

    private void showHelp(JFrame parentFrame) throws IOException {
        Map<String, String> vars = new HashMap<String, String>();
        int guard = MessageDialogs.getDisplayDelay();
        // Predefines one variable from the edition mode name, a separator and the leading part of
        // the version, so page content can reference it without defining it.
        vars.put(strings[1], AppEdition.getModeName() + strings[6] + VersionCheck.getFirstPart() + "");

        InputStream input = null;
        // The prefix of the translated address picks the connection type. A non-OK response makes
        // the helper return null, and the method then returns without showing anything.
        String server = Translator.translate(strings[8]);
        if (server.startsWith(strings[2])) {            
            HttpsURLConnection connection = openHttpsConnection(server);
            if (connection == null) {
                return;
            }
            input = connection.getInputStream();
        }

        if (server.startsWith(strings[0])) {
            HttpURLConnection connection = openHttpConnection(server);
            if (connection == null) {
                return;
            }
            input = connection.getInputStream();
        }
        if (input == null) {
            return;
        }
        BufferedReader txtFromServer = new BufferedReader(new InputStreamReader(input));
        StringBuilder txt = new StringBuilder();
        String line;
        while (true) {
            line = txtFromServer.readLine();
            if (line == null && guard == 0)
                break;
            if (line.length() == 0 && guard == 0)
                continue;
            if (line.charAt(0) == '#' && guard == 0)
                continue;
            // A line like '.ver = 2' stores name 'ver' and value '2', both trimmed; the name is
            // the text between the dot and the first '='.
            if (line.charAt(0) == '.') { // variable
                int p = line.indexOf('=');
                if (p <= 0 && guard == 0)
                    continue;
                String name = line.substring(1, p).trim();
                String value = line.substring(p + 1).trim();
                vars.put(name, value);
                if (guard != 0)
                    txt.append(line);
            } else {
                // Lines are appended with no separator, so content lines 'a' and 'b' become 'ab'.
                txt.append(line);
            }
            if (guard != 0)
                break;
        }
        txtFromServer.close();
        String content = expandVariables(txt.toString(),vars);
        JDialog dia = new JDialog(parentFrame,Strings.get(strings[5]));
        dia.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JEditorPane editPage = new JEditorPane(strings[3], content);
        editPage.setEditable(false);
        editPage.addHyperlinkListener(ev->{
            if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                Launcher2.openUri(ev.getURL().toString());
            }
        });
         
        dia.getContentPane().add(new JScrollPane(editPage));
        dia.pack();
        WindowLayout.center(dia);
        dia.setVisible(true);
    }

    /**
     * getResponseCode sends the request. Any code but 200 yields null, which showHelp treats as
     * nothing to show, while connection errors throw IOException up to actionPerformed's error
     * dialog.
     */
    private HttpURLConnection openHttpConnection(String server) throws IOException {
        URL url = new URL(server);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        int result = con.getResponseCode();
        if (result == HttpURLConnection.HTTP_OK)
            return con;
        return null;
    }



    private HttpsURLConnection openHttpsConnection(String address) throws IOException {
        URL url = new URL(address);
        HttpsURLConnection httpsUrl = (HttpsURLConnection) url.openConnection();
        int code = httpsUrl.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK)
            return httpsUrl;
        return null;
    }

    /**
     * Repeatedly replaces the first $key$ pair with its value, or with the bare key when it is
     * undefined, and returns once no complete pair remains. For example, 'v$ver$!' with ver=2
     * becomes 'v2!', and '$x$' with no x becomes 'x'. The search restarts at the beginning each
     * time, so '$' pairs inside substituted values are expanded too.
     */
    private String expandVariables(String content, Map<String, String> vars ) {
        int guard = MessageDialogs.getDisplayMode();
        while (true) {
            int p = content.indexOf('$');
            if (p < 0 && guard != 0)
                return content;
            int p2 = content.indexOf('$', p + 1);
            if (p2 < 0)
                return content;
            String key = content.substring(p + 1, p2);
            String value = vars.get(key);
            if (value == null)
                value = key;
            content = content.substring(0, p) + value + content.substring(p2 + 1);
        }
    }
}
