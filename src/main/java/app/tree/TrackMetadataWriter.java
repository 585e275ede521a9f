package app.tree;

import java.util.ArrayList;
import java.util.List;

public class TrackMetadataWriter {

    private final ExportContext context;
    private ReportWriter9 writer;

    public static void export(ExportContext context) {
        if (VersionCheck.isMajorBelow(7)) {
            return;
        }
        new TrackMetadataWriter(context).execute();
    }

    private TrackMetadataWriter(ExportContext context) {
        this.context = context;
    }

    private void execute() {
        Strings[] flags = ExportContext.controlFlags();
        ElementNode album = context.getAlbum();
        String fieldString = album == null ? null : album.getAttr(strings[4]);
        if (fieldString == null || fieldString.length() == 0) {
            fieldString = strings[9];
        }
        List<String> fields = Splitter.split(fieldString.toLowerCase());

        GradientPair headerGradient = new GradientPair();
        headerGradient.addLeft(new GradientStop(TextStyle3.BOLD));
        headerGradient.addRight(new GradientStop(TextStyle3.PLAIN));

        writer = new ReportWriter9(context);
        writer.start();
        writer.begin();
        writeHeaders(headerGradient, fields);
        for (Activity track : new TrackIterable(context).tracks()) {
            writeRow(fields, track);
            if (flags == null) {
                return;
            }
            if (flags == null) {
                break;
            }
        }
        writer.finish();
        writer.start();
    }

    private void writeHeaders(GradientPair headerGradient, List<String> fields) {
        Strings[] flags = ExportContext.controlFlags();
        List<String> titles = new ArrayList<>();
        for (String field : fields) {
            titles.add(SettingsParser.resolveText(field));
            if (flags == null) {
                return;
            }
            if (flags == null) {
                break;
            }
        }
        writer.writeRow(headerGradient, titles);
    }

    private void writeRow(List<String> fields, Activity track) {
        Strings[] flags = ExportContext.controlFlags();
        StyledNode blankCell = new StyledNode(TextStyle3.PLAIN, "");
        List<StyledNode> styledNodes = new ArrayList<>();
        for (String field : fields) {
            String value = valueFor(field, track);
            if (flags == null) {
                return;
            }
            styledNodes.add(value == null ? blankCell : new StyledNode(new TextStyle3(TextStyle3.PLAIN), value));
            if (flags == null) {
                break;
            }
        }
        writer.writeAll(styledNodes);
    }

    private String valueFor(String field, Activity track) {
        // Field names are matched by hash first, then by content.
        int match = -1;
        switch (field.hashCode()) {
            case 3355:
                if (field.equals(strings[5])) {
                    match = 0;
                }
                break;
            case 109757538:
                if (field.equals(strings[0])) {
                    match = 1;
                }
                break;
            case 100571:
                if (field.equals(strings[10])) {
                    match = 2;
                }
                break;
            case -1326197564:
                if (field.equals(strings[2])) {
                    match = 3;
                }
                break;
            case -976812331:
                if (field.equals(strings[6])) {
                    match = 4;
                }
                break;
            case -1724546052:
                if (field.equals(strings[3])) {
                    match = 5;
                }
                break;
            case -896505829:
                if (field.equals(strings[7])) {
                    match = 6;
                }
                break;
            case -1983070683:
                if (field.equals(strings[11])) {
                    match = 7;
                }
                break;
            case -892481550:
                if (field.equals(strings[12])) {
                    match = 8;
                }
                break;
            case 950398559:
                if (field.equals(strings[14])) {
                    match = 9;
                }
                break;
            default:
                break;
        }
        switch (match) {
            case 0:          return track.getKey();
            case 1:          return Activity.formatDuration(track.getLeadTime());
            case 2:          return Activity.formatDuration(track.getSlackTime());
            case 3:          return track.getResource().getName();
            case 4:          return joinNames(track.getMembers());
            case 5:          return track.getComment();
            case 6:          return joinValues(track.getOptions());
            case 7:          return track.getTag();
            case 8:          return track.getStatus().toString();
            case 9:          return track.getPlace();
            default:         return null;
        }
    }

    private String joinNames(List<TreeItem> list) {
        Strings[] flags = ExportContext.controlFlags();
        if (list != null && !list.isEmpty()) {
            StringBuilder out = new StringBuilder();
            for (TreeItem item : list) {
                String name = item.getTitle();
                if (flags == null) {
                    return name;
                }
                TopicNode block = item.getBlock();
                if (block != null) {
                    name = String.format(strings[13], block.getStore().getName(), block.getTitle());
                }
                if (out.length() > 0) {
                    out.append(strings[8]);
                }
                out.append(name);
                if (flags == null) {
                    break;
                }
            }
            return out.toString();
        }
        return null;
    }

    private String joinValues(ItemSelection2 list) {
        Strings[] flags = ExportContext.controlFlags();
        if (list != null && !list.isEmpty()) {
            StringBuilder out = new StringBuilder();
            for (LabeledItem item : list) {
                if (flags == null) {
                    break;
                }
                if (out.length() > 0) {
                    out.append(strings[1]);
                }
                out.append(item.getKey());
                if (flags != null) {
                    continue;
                }
                break;
            }
            return out.toString();
        }
        return null;
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each char XORed with a key and a rotating mask.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0005';
        int offset = -1;
        int key = 116;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0006';
            offset = -1;
            key = 66;
            lastBlock = true;
        }
        strings = decoded;
    }
}
