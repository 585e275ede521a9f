/*
 * Writes a styled text document to a PrintWriter, escaping braces, backslashes, control characters
 * and non-ASCII text. writeEntry and writeField only store escaped metadata, which writeText later
 * prints along with the colour, command, level and style tables, so they must be called first.
 * Content arrives as ReportItems through appendToken, which counts items against the total opened
 * by setOffset and hands each one to insertToken to be printed with its list level and CellFormat.
 * Formats are stacked with pushState and popState, and indent levels with setIndent and endLine.
 * beginTable, or finish, prints the closing brace and closes the writer, so it must come last.
 */
package app.tree;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Stack;

public class DocumentWriter2 extends StyledWriter {

  private PrintWriter out;

  /**
   * Current list level, where -1 means no level; values 0 to 8 select a row of levelTags in
   * insertToken.
   */
  private int level = -1;

  /**
   * Levels saved by setIndent so that endLine can restore the enclosing level.
   */
  private final Stack<Integer> levelStack = new Stack<>();

  private final int levelSpacing = 200;

  /**
   * True between setOffset and beginRow; appendToken, endRow and endTable refuse to work while it
   * is false.
   */
  private boolean open = false;

  /**
   * Number of items the open row expects; appendToken drops items past this count, and endTable
   * pads up to it.
   */
  private int itemTotal = -1;

  private int itemIndex;

  private String currentLabel = "";

  /**
   * Offset passed to setOffset, scaled by 567 and rounded, then printed by endRow less 108.
   */
  private int scaleOffset = 0;

  /**
   * The doc and pdf fields hold text already run through escapeIfNeeded, so the info blocks print
   * them without escaping again.
   */
  private String docTitle = "";

  private String docAuthor = "";

  private String docDate = "";

  private String pdfTitle = "";

  private String pdfAuthor = "";

  private String pdfKeywords = "";

  /**
   * Instance initializers run after the static block, so the string table is already filled when
   * this is read.
   */
  private String indentUnit = strings[101];

  private static final char[] hexDigits;

  private static final String[][] commandTable;

  static final String[][] levelTags;

  public DocumentWriter2(PrintWriter out) {
    this.out = out;
  }

  @Override
  public String formatIndex(int index) {
    // Indices 0 to 4 map to fixed strings; larger ones take a prefix of indentUnit, so index must
    // not exceed its length or substring throws.
    switch (index) {
      case 0:
        return "";
      case 1:
        return " ";
      case 2:
        return strings[18];
      case 3:
        return strings[12];
      case 4:
        return strings[52];
      default:
        return indentUnit.substring(0, index);
    }
  }

  @Override
  public String getResult() {
    return "\n";
  }

  private String escapeIfNeeded(String text) {
    // Null and empty input both become the empty string, so the info blocks never print null.
    if (text == null || text.length() == 0) {
      return "";
    }
    // Text beginning with strings[85] is kept exactly as given; anything else is escaped.
    return text.startsWith(strings[85]) ? text : escape(text);
  }

  @Override
  public void writeEntry(String title, String author, String date) {
    docTitle = escapeIfNeeded(title);
    docAuthor = escapeIfNeeded(author);
    docDate = escapeIfNeeded(date);
  }

  @Override
  public void writeField(String title, String author, String keywords) {
    pdfTitle = escapeIfNeeded(title);
    pdfAuthor = escapeIfNeeded(author);
    pdfKeywords = escapeIfNeeded(keywords);
  }

  @Override
  public void writeText(String text) {
    // The header sections are printed in a fixed order, and the info blocks use whatever metadata
    // was stored before this call.
    out.println(strings[185]);
    writeDocumentPreamble();
    writeColorTable();
    writeFontTable();
    writeLevelTable();
    writeStyleDefs();
    writeDocInfoBlock();
    writePdfInfoBlock();
  }

  @Override
  public void writeName(String name) {
    out.println(strings[24] + commandTable[1][0] + " " + escape(name) + strings[5]);
  }

  @Override
  public void writeValue(String value) {
    out.println(strings[91] + commandTable[2][0] + " " + escape(value) + strings[116]);
  }

  @Override
  public void writeNumbered(int number, String text) {
    // The row number is offset by 2, so number 3 prints index 5 followed by commandTable[5][0],
    // the same index and first column that writeFontTable emitted for row 5. The table has rows 0
    // to 34, so number must be between -2 and 32.
    int index = 2 + number;
    out.println(strings[139] + index + commandTable[index][0] + " " + escape(text) + strings[5]);
  }

  @Override
  public void writeTagged(int tag, String text) {
    // Offset by 24, so tag must be between -24 and 10 to stay inside commandTable's 35 rows.
    int index = 24 + tag;
    out.println(
        strings[187] + index + commandTable[index][0] + " " + escape(text) + strings[5]);
  }

  @Override
  public void beginBlock() {
    setState(CellFormat.PLAIN);
  }

  @Override
  public void endBlock() {
    setState(CellFormat.QUOTE);
  }

  @Override
  public void setWidth(double width) {
    // Scaled by 567 and rounded, so a width of 1.5 becomes 850.5 and rounds to 851. The new format
    // copies the current state, and closeSection pops it again.
    int value = (int) Math.round(width * 567.0);
    CellFormat format = new CellFormat(state);
    format.setLeft(value);
    pushState(format);
  }

  @Override
  public void moveTo(double x, double y) {
    int value = (int) Math.round(x * 567.0);
    int value1 = (int) Math.round(y * 567.0);
    CellFormat format = new CellFormat(state);
    // The x value goes into the right field and the y value into the left field of the copied
    // format.
    format.setRight(value);
    format.setLeft(value1);
    pushState(format);
  }

  @Override
  public void closeSection() {
    popState();
  }

  @Override
  public void setIndent(int indent) {
    // Each setIndent should be paired with an endLine, which pops the saved level back.
    levelStack.push(level);
    level = indent;
  }

  @Override
  public void endLine() {
    boolean loops = ReportBase.loopFlag() != 0;
    // With an empty stack the level is reset to -1, leaving no list level.
    if (levelStack.empty()) {
      level = -1;
      if (loops)
        return;
    }
    level = levelStack.pop();
  }

  @Override
  public ReportItem createRun() {
    return createRunWith(state);
  }

  @Override
  public ReportItem createRunWith(CellFormat format) {
    return new TextBuilder(format);
  }

  @Override
  public void beginItem(int total) {
    // Equivalent to setOffset with a zero offset.
    setOffset(total, 0.0);
  }

  @Override
  public void setOffset(int total, double offset) {
    // Starts a fresh row: the counter restarts at zero and the offset is scaled, so 0.5 becomes
    // 283.5, which rounds to 284.
    open = true;
    itemTotal = total;
    itemIndex = 0;
    currentLabel = "";
    scaleOffset = (int) Math.round(offset * 567.0);
  }

  @Override
  public void beginRow() {
    // Closes the row, so later appendToken, endRow and endTable calls only log.
    open = false;
    itemTotal = -1;
  }

  @Override
  public void endRow() {
    boolean firstOnly = ReportBase.branchFlag() != 0;
    if (!open) {
      Log.logAndRefreshMenu(LogLevel.WARNING, strings[30]);
      return;
    } else {
      itemIndex = 0;
      out.print(strings[92]);
      if (currentLabel.equals("")) {
        // The printed value is the scaled offset minus 108; an offset of 284 prints 176.
        out.print(strings[110] + (scaleOffset - 108));
      }
      if (currentLabel.equals("")) {
        out.print(strings[115]);
      }
      if (currentLabel.equals("")) {
        out.print(strings[2]);
      }
      out.print(strings[102]);
      out.print(strings[158]);
      out.print(strings[69]);
      out.print(strings[43]);
      out.print(strings[117]);
      out.print(strings[3]);
      out.print(strings[199]);
      out.print(strings[133]);
      out.print(strings[197]);
      out.print(strings[58]);
      out.print(strings[73]);
      out.print(strings[174]);

      // Positions grow by 500 per item, so three items print 500, 1000 and 1500. When branchFlag
      // is nonzero, only the first position is printed.
      for (int x = 0; x < itemTotal; ++x) {
        out.print(strings[45]);
        out.print(strings[50]);
        out.print(strings[42]);
        out.print(strings[194]);
        out.print(strings[31] + ((x + 1) * 500));
        if (firstOnly) {
          break;
        }
      }
    }
  }

  @Override
  public void endTable() {
    boolean loops = ReportBase.loopFlag() != 0;
    if (!open) {
      Log.logAndRefreshMenu(LogLevel.ERROR, strings[25]);
      return;
    }
    // A short row is logged with the expected and actual counts, then padded with empty anchors.
    if (itemIndex < itemTotal) {
      Log.logFormatted(
          LogLevel.INFO, strings[77], Integer.valueOf(itemTotal), Integer.valueOf(itemIndex));
    }
    while (itemIndex < itemTotal) {
      // writeAnchor goes through appendToken, which advances itemIndex, and that is what ends this
      // loop.
      writeAnchor("");
      if (!loops)
        return;
    }
    out.println(strings[93]);
  }

  @Override
  public void writeLink(String target) {
    // A link and an anchor are single-token items that differ only in the CellFormat they are
    // written with.
    applyState(CellFormat.FORM_FEED, target);
  }

  @Override
  public void writeAnchor(String target) {
    applyState(CellFormat.CARRIAGE_RETURN, target);
  }

  @Override
  public void applyState(CellFormat format, String text) {
    // The new item takes the given format instead of the current state, so it does not disturb the
    // format stack.
    ReportItem item = createRunWith(format);
    item.writeText(text);
    appendToken(item);
  }

  @Override
  public void appendToken(ReportItem item) {
    if (!open) {
      Log.logAndRefreshMenu(LogLevel.INFO, strings[6]);
      return;
    } else {
      // The index is advanced before the check, so with a total of 2 the third item gets index 3
      // and is logged instead of written.
      itemIndex = itemIndex + 1;
      if (itemIndex > itemTotal) {
        Log.logFormatted(
            LogLevel.INFO, strings[80], Integer.valueOf(itemTotal), Integer.valueOf(itemIndex));
      } else {
        insertToken(item);
      }
    }
  }

  @Override
  public void beginTable() {
    // Closes the writer after the final brace, so nothing can be written afterwards.
    out.println('}');
    out.close();
  }

  @Override
  public void writeImage(String text) {
    // Printed raw, without escaping, so the caller must supply already-formatted text.
    out.print(text);
  }

  @Override
  public void insertToken(ReportItem item) {
    boolean allSlices = ReportBase.loopFlag() != 0;
    // A nonnegative level selects its levelTags row and an indent of (level + 1) * 200, so level 2
    // indents by 600. This matches the offsets writeLevelTable prints for the same level.
    if (level >= 0) {
      String[] tags = levelTags[level];
      out.print(strings[64] + tags[0] + tags[1] + strings[200]);
      int indent = (level + 1) * 200;
      out.print(strings[140]);
      if (open) {
        out.print(strings[155]);
      }
      writeFormat(item.getFormat());
      out.print(strings[90]);
      out.print(strings[22] + indent);
      out.print(strings[1] + indent + strings[4] + level + " ");

      if (!allSlices) {
        out.print(strings[56]);
        if (open) {
          out.print(strings[122]);
        }
        writeFormat(item.getFormat());
      }
    } else {
      // Without a level, only the plain prefix and the item's format come before the text.
      out.print(strings[56]);
      if (open) {
        out.print(strings[122]);
      }
      writeFormat(item.getFormat());
    }
    out.print(item.toString());
    // Inside an open row, strings[162] ends the item; strings[5] follows unless loopFlag is
    // nonzero.
    if (open) {
      out.println(strings[162]);
      if (allSlices)
        return;
    }
    out.println(strings[5]);
  }

  private void writeFormat(CellFormat format) {
    // Each field is printed after its own prefix in a fixed order, and the caller's trailing text
    // follows the final space.
    out.print(strings[137] + format.getKind());
    out.print(strings[10] + format.getLeft());
    out.print(strings[21] + format.getRight());
    out.print(strings[168] + format.getPadding());
    out.print(strings[108] + format.getSpacing());
    out.print(strings[157] + format.getSize());
    // Only 'l', 'c' and 'r' print an alignment string; any other separator prints none.
    if (format.getSeparator() == 'l') {
      out.print(strings[160]);
    }
    if (format.getSeparator() == 'c') {
      out.print(strings[11]);
    }
    if (format.getSeparator() == 'r') {
      out.print(strings[41]);
    }
    TextStyle style = format.getStyle();
    out.print(strings[188] + style.getMinSize());
    out.print(strings[49] + style.getMaxSize());
    if (style.isBold()) {
      out.print(strings[130]);
    }
    if (style.isItalic()) {
      out.print(strings[118]);
    }
    out.print(" ");
  }

  public static String escape(String text) {
    // When loopFlag is zero, the text is returned unchanged.
    boolean checkAll = ReportBase.loopFlag() != 0;
    if (text == null || text.length() == 0) {
      return "";
    } else {
      int needsEscape = 0;
      int index = 0;
      char marker;
      // The scan stops at the first character below a space, above 0x7f, or equal to a brace or
      // backslash. If it reaches the end without finding one, the text is returned as is.
      while (true) {
        if (index < text.length()) {
          char ch = text.charAt(index);
          marker = ch;
          if (!checkAll) {
            break;
          }
          if (ch < ' ' || ch == '{' || ch == '}' || ch == '\\' || '\u007f' < ch
              || ch > '\u00ff') {
            needsEscape = 1;
          } else {
            index = index + 1;
            continue;
          }
        }
        marker = (char) needsEscape;
        break;
      }
      if (marker == '\0') {
        return text;
      } else {
        StringBuilder sb = new StringBuilder();
        int index2 = 0;
        while (index2 < text.length()) {
          if (!checkAll) {
            return text;
          }
          char ch = text.charAt(index2);
          escaped: {
            // Characters above 0x7f are written with strings[151] and their numeric value. This
            // covers characters above 0xff as well.
            boolean highBit = ch > '\u007f';
            if (highBit) {
              sb.append(String.format(strings[151], Integer.valueOf(ch)));
              if (checkAll)
                break escaped;
            }
            if (ch == '\\') {
              sb.append(strings[51]);
              if (checkAll)
                break escaped;
            }
            if (ch == '{') {
              sb.append(strings[129]);
              if (checkAll)
                break escaped;
            }
            if (ch == '}') {
              sb.append(strings[84]);
              if (checkAll)
                break escaped;
            }
            if (ch == '\n') {
              sb.append(strings[88]);
              if (checkAll)
                break escaped;
            }
            if (ch == '\t') {
              sb.append(strings[28]);
              if (checkAll)
                break escaped;
            }
            // Other control characters get strings[120] followed by two hex digits, so 0x1b is
            // written as "1b" (hexDigits[1] then hexDigits[11]).
            if (ch < ' ' || '\u007f' < ch) {
              sb.append(strings[120]).append(hexDigits[ch >>> 4 & 15]).append(hexDigits[ch & 15]);
              if (!checkAll)
                sb.append(ch);
            } else {
              sb.append(ch);
            }
          }
          index2 = index2 + 1;
          if (!checkAll)
            break;
        }
        return sb.toString();
      }
    }
  }

  private void writeDocumentPreamble() {
    out.print(strings[27]);
    out.print(strings[107]);
    out.print(strings[147]);
    out.print(strings[179]);
    out.print(strings[156]);
    out.print(strings[141]);
    out.println("");
  }

  private void writeColorTable() {
    out.print(strings[54]);
    boolean loops = ReportBase.loopFlag() != 0;
    // One colour entry is printed per ColoredValue, in declaration order, as red, green and blue
    // components.
    ColoredValue[] colors = ColoredValue.values();
    int len = colors.length;
    for (int i = 0; i < len; ++i) {
      Color color = colors[i].color;
      out.printf(strings[193], Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()),
          Integer.valueOf(color.getBlue()));
      if (!loops)
        return;
    }
    out.println("");
  }

  private void writeFontTable() {
    out.print(strings[173]);
    boolean loops = ReportBase.loopFlag() != 0;
    // Each row prints its index and both columns, and writeNumbered, writeTagged and the info
    // blocks later print the same index and first column.
    for (int i = 0; i < commandTable.length; ++i) {
      out.print(strings[86] + i + commandTable[i][0] + commandTable[i][1] + "");
      if (!loops)
        return;
    }
    out.println("");
  }

  private void writeLevelTable() {
    out.print(strings[152]);
    out.print(strings[132]);
    out.print(strings[59]);
    out.print(strings[209]);
    out.print(strings[44]);
    out.print(strings[32]);
    boolean animate = ReportBase.loopFlag() != 0;
    out.print(strings[178]);
    out.print(strings[95]);
    out.print(strings[114]);
    out.print(strings[163]);
    out.print(strings[148]);
    out.print(strings[34]);
    out.print(strings[169]);
    // Nine entries are printed, one for each levelTags row, with offsets (i + 1) * 200 that match
    // insertToken's indent for that level.
    for (int i = 0; i < 9; ++i) {
      out.print(strings[125]);
      out.print(strings[17]);
      out.print(strings[112] + i);
      out.print(strings[161] + levelTags[i][0] + levelTags[i][1] + strings[166]);
      out.print(strings[210]);
      out.print(levelTags[i][0] + strings[113]);
      int offset = (i + 1) * 200;
      out.print(strings[33] + offset + strings[167] + offset + "");
      if (!animate)
        return;
    }
    out.print(strings[70]);
    out.print(strings[100]);
    out.print("");
    out.print(strings[165]);
    out.print(strings[191]);
    out.print(strings[81]);
    out.print("");
  }

  private void writeStyleDefs() {
    out.print(strings[82]);
    out.print(strings[195]);
    out.print(strings[171]);
    out.print(strings[202]);
    out.print(strings[26]);
    out.print(strings[138]);
    out.print(strings[201]);
    out.print(strings[29]);
    out.print(strings[39]);
    out.print(strings[83]);
    out.print(strings[38]);
    out.print(strings[144]);
    out.print(strings[205]);
  }

  private void writeDocInfoBlock() {
    out.print(strings[20]);
    // Uses row 14 of commandTable; the pdf block uses row 15.
    out.print(strings[16] + commandTable[14][0]);
    out.print(strings[0]);
    out.print("" + docTitle + "");
    out.print(strings[182] + docAuthor + "");
    out.print(strings[149] + docDate + "");
    out.print(strings[207]);
  }

  private void writePdfInfoBlock() {
    out.print(strings[47]);
    out.print(strings[192] + commandTable[15][0]);
    out.print(strings[74]);
    out.print("" + pdfTitle + "");
    out.print(strings[149] + pdfAuthor + "");
    out.print(strings[149] + pdfKeywords + "");
    out.print(strings[75]);
  }

  @Override
  ReportItem createToken() {
    // Wraps the current state the same way createRun does.
    return new TextBuilder(state);
  }

  private static final String[] strings;

  static {
    // Unpacks the string table: two packed parts of length-prefixed chunks, each chunk XOR-masked
    // with the part's key and a repeating seven-value mask.
    String[] decoded = new String[211];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0014';
    int key = 19;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 48;
            break;
          case 2:
            mask = 8;
            break;
          case 3:
            mask = 16;
            break;
          case 4:
            mask = 35;
            break;
          case 5:
            mask = 3;
            break;
          default:
            mask = 73;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 'w';
      key = 4;
      secondPart = true;
      pos = -1;
    }
    // commandTable and levelTags below are built from this array, so it has to be assigned first.
    strings = decoded;

    // Lower-case digits used by escape to print the two hex digits of a control character.
    hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
        'e', 'f' };
    commandTable = new String[][] { { strings[76], strings[128] }, { strings[96], strings[119] },
        { strings[48], strings[89] }, { strings[61], strings[153] }, { strings[35], strings[111] },
        { strings[126], strings[36] }, { strings[142], strings[23] }, { strings[184], strings[7] },
        { strings[99], strings[65] }, { strings[189], strings[9] }, { strings[181], strings[78] },
        { strings[159], strings[67] }, { strings[94], strings[183] }, { strings[62], strings[150] },
        { strings[123], strings[98] }, { strings[196], strings[134] }, { strings[79], strings[97] },
        { strings[124], strings[71] }, { strings[15], strings[121] }, { strings[104], strings[154] },
        { strings[170], strings[177] }, { strings[164], strings[143] },
        { strings[145], strings[206] }, { strings[136], strings[186] }, { strings[131], strings[87] },
        { strings[68], strings[40] }, { strings[198], strings[19] }, { strings[66], strings[175] },
        { strings[176], strings[46] }, { strings[57], strings[203] }, { strings[146], strings[63] },
        { strings[208], strings[103] }, { strings[105], strings[8] }, { strings[105], strings[14] },
        { strings[127], strings[106] } };

    // Nine rows, one per level 0 to 8; rows 6 to 8 repeat the pairs of rows 3 to 5.
    levelTags = new String[][] { { strings[190], strings[180] }, { strings[109], strings[13] },
        { strings[55], strings[204] }, { strings[72], strings[37] }, { strings[172], strings[53] },
        { strings[135], strings[60] }, { strings[72], strings[37] }, { strings[172], strings[53] },
        { strings[135], strings[60] } };
  }

  /** Writes out what is buffered. */
  public void flush() {
    out.flush();
  }

  /** Ends the document: the same work as {@link #beginTable()}. */
  public void finish() {
    beginTable();
  }
}
