package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScriptParser {

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Map<String, Handler>> nestedHandlers = new HashMap<String, Map<String, Handler>>();
    private HtmlLexer reader;
    private ScriptContext context;

    public void addHandler(String selector, Handler handler) {
        if (selector == null) {
            return;
        }
        if (selector.isEmpty()) {
            return;
        }
        if (!(selector.charAt(0) == '.')) {
            DebugLog.log(STRINGS[5], (Object) selector);
        }
        if (handler == null) {
            return;
        }
        handlers.put(selector, handler);
    }

    public Object parse(File file) throws IOException, ParseException2 {
        Strings[] sg = ScriptContext.getFlags();
        reader = new HtmlLexer(SourceReader.open(file));
        context = new ScriptContext();
        parseBody();
        Object result = context.getValue(null);
        if (sg != null) {
            Strings.reset(new int[1]);
        }
        return result;
    }

    private void parseBody() throws ParseException2 {
        Strings[] sg = ScriptContext.getFlags();
        while (true) {
            Token2 t = reader.readContent();
            int tp = t.getType();
            switch (tp) {
                case 0:
                    context.setValue(STRINGS[13], t.getText());
                    if (sg == null) {
                        continue;
                    }
                    // fall through
                case 10:
                    reader.unread(t);
                    parseEntry();
                    if (sg == null) {
                        continue;
                    }
                    // fall through
                case 15:
                    reader.unread(t);
                    return;
                case 11:
                    skipBlock();
                    if (sg == null) {
                        continue;
                    }
                    // fall through
                case 12:
                    reader.skipComment();
                    if (sg == null) {
                        continue;
                    }
                    // fall through
                case 14:
                    parseArray();
                    if (sg == null) {
                        continue;
                    }
                    // fall through
                case 99:
                    return;
                default:
                    continue;
            }
        }
    }

    private void parseEntry() throws ParseException2 {
        Token2 t1 = reader.nextToken();
        if (t1.getType() != 10) {
            expectToken(t1, STRINGS[3]);
        }
        Token2 t2 = reader.nextToken();
        if (t2.getType() != 1) {
            expectToken(t2, STRINGS[12]);
        }
        final String name = t2.toString();
        context.pushFrame(name);
        parseProperties();
        Token2 t3 = reader.nextToken();
        if (t3.getType() == 23) {
            beginElement();
            endElement();
            return;
        }
        if (t3.getType() != 20) {
            expectToken(t3, STRINGS[0]);
        }
        beginElement();
        parseBody();
        Token2 t4 = reader.nextToken();
        if (t4.getType() != 15) {
            expectToken(t4, STRINGS[4]);
        }
        Token2 t5 = reader.nextToken();
        if (t5.getType() == 20) {
            endElement();
            return;
        }
        if (t5.getType() != 1) {
            expectToken(t5, STRINGS[8]);
        }
        if (!t5.toString().equals(name)) {
            expectToken(t5, STRINGS[14] + name);
        }
        Token2 t6 = reader.nextToken();
        if (t6.getType() != 20) {
            expectToken(t6, STRINGS[6]);
        }
        endElement();
    }

    private void beginElement() {
        String path = context.currentPath();
        invokeBegin(handlers.get(path));
        invokeBegin(handlers.get(context.currentName()));
        invokeBegin(findHandler(path));
    }

    private void endElement() {
        String path = context.currentPath();
        invokeEnd(handlers.get(path));
        invokeEnd(handlers.get(context.currentName()));
        invokeEnd(findHandler(path));
        context.popFrame();
    }

    private Handler findHandler(String path) {
        Strings[] sg = ScriptContext.getFlags();
        Iterator it1 = nestedHandlers.keySet().iterator();
        while (it1.hasNext()) {
            String dir = (String) it1.next();
            if (!path.startsWith(dir) && sg == null) {
                continue;
            }
            final Map<String, Handler> mp = nestedHandlers.get(dir);
            String sfx = path.substring(dir.length());
            Iterator it2 = mp.keySet().iterator();
            while (it2.hasNext()) {
                String key = (String) it2.next();
                if (sfx.endsWith(key)) {
                    return mp.get(key);
                }
            }
            if (sg != null) {
                return null;
            }
        }
        return null;
    }

    private void invokeBegin(Handler handler) {
        if (handler == null) {
            return;
        }
        try {
            handler.begin(context);
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    private void invokeEnd(Handler handler) {
        if (handler == null) {
            return;
        }
        try {
            handler.end(context);
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    private void parseProperties() throws ParseException2 {
        Strings[] sg = ScriptContext.getFlags();
        while (true) {
            Token2 t1 = reader.nextToken();
            if (t1.getType() != 1 && sg == null) {
                reader.unread(t1);
                return;
            }
            Token2 t2 = reader.nextToken();
            if (t2.getType() == 30) {
                Token2 t3 = reader.nextValue();
                if (t3.getType() != 2) {
                    expectToken(t3, STRINGS[7]);
                }
                context.setValue(t1.toString(), t3.toString());
                if (sg == null) {
                    continue;
                }
            }
            // attribute without a value
            context.setValue(t1.toString(), STRINGS[9]);
            reader.unread(t2);
        }
    }

    private void parseArray() throws ParseException2 {
        Strings[] sg = ScriptContext.getFlags();
        reader.nextToken();
        while (true) {
            Token2 t1 = reader.nextToken();
            if (t1.getType() == 22) {
                if (sg == null) {
                    return;
                }
            } else if (t1.getType() != 1) {
                reader.unread(t1);
                return;
            }
            Token2 t2 = reader.nextToken();
            if (t2.getType() != 30) {
                expectToken(t2, STRINGS[2]);
            }
            Token2 t3 = reader.nextToken();
            if (t3.getType() != 2) {
                expectToken(t3, STRINGS[1]);
            }
            String key = t1.toString();
            String value = t3.toString();
            context.setValue(key, value);
            if (key.equalsIgnoreCase(STRINGS[10])) {
                reader.setContentMode(value);
            }
        }
    }

    private void skipBlock() {
        Strings[] sg = ScriptContext.getFlags();
        while (true) {
            Token2 t1 = reader.nextToken();
            if (t1.getType() == 20) {
                if (sg == null) {
                    return;
                }
            } else if (t1.getType() == 11) {
                skipBlock();
                if (sg == null) {
                    continue;
                }
            }
            if (t1.getType() == 99) {
                return;
            }
            if (t1.getType() == 12) {
                reader.skipComment();
            }
        }
    }

    private void expectToken(Token2 tok, String expected) throws ParseException2 {
        throw new ParseException2(expected, tok.toString(), String.format(STRINGS[11], reader.describe(), expected));
    }

    private static final String[] STRINGS;

    // decodes the obfuscated string table, read in two segments with different seeds
    static {
        String[] parts = new String[15];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkSize = '\r';
        int position = -1;
        int seed = 3;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chunk = data.substring(position, position + chunkSize).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chunk.length);
            parts[index++] = new String(chunk).intern();
            if ((position += chunkSize) < length) {
                chunkSize = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            length = "".length();
            chunkSize = '\u0004';
            position = -1;
            seed = 102;
            lastSegment = true;
        }
        STRINGS = parts;
    }
}
