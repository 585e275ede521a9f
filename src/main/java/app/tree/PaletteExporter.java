package app.tree;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TemplateProcessor subclass that copies a template to the output file, exporting
 * the blocks embedded in it and replacing its colour tables with the palette.
 */
public class PaletteExporter extends TemplateProcessor {
   private BufferedInputStream source;
   private PrintStream output;
   private ReportSink writer;
   private ByteArrayOutputStream scanBuffer; /* text held while a block marker is matched, else null */

   /**
    * Create an exporter for a template.
    * @param context    the project being exported
    * @param inputFile  the source template
    * @param outputFile the destination file
    */
   public PaletteExporter(DocumentViewer context, File inputFile, File outputFile) {
      super(context, inputFile, outputFile);

      /* add a variable for every key/value pair of the project settings */
      for(KeyValue key : context.getOptions().getEntries()) {
         String varName = strings[6] + DocumentWriter2.escape(key.getKey());
         variables.put(varName, key.getValue());
      }
   }

   public void export(Map<String, String> settings) throws Exception {
      if(settings != null) variables.putAll(settings);

      try {
         try {
            Log.logAndRefreshMenu(LogLevel.INFO, strings[14]+inputFile.getName());
            context.getPrinter().begin();

            source = new BufferedInputStream(new FileInputStream(inputFile));
            output = new PrintStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
            writer = new ReportSink(output);
            ConfigSource config = new ConfigSource(context, writer, variables);
            collectItems(config);
         } catch(EOFException ex) {
            /* the scan ends at the end of the input; text held for a marker that never matched is copied */
            if(scanBuffer != null) output.print(scanBuffer.toString());
         }
         try { if(source != null) source.close(); } catch(Exception ignored) { }

         if(outputFile != null)
            Log.logAndRefreshMenu(LogLevel.INFO, strings[3]+outputFile.getName());
      } finally {
         if(output != null)
            output.close();
      }
   }

   /**
    * Copy the template to the output, exporting each embedded block through {@code config}.
    * The scan only ends when the end of the input raises an {@link EOFException}.
    * @param config the context for this export job
    * @throws Exception on read or write errors, including the end of the input
    */
   private void collectItems(ConfigSource config) throws Exception {
      int state = 0;
      scanBuffer = null;
      StringBuilder colorBuffer = null;
      int column = -1;
      int endColumn = -1;
      int block = 0;
      char current = readChar(null, (char) 0);

      while(true) {
         switch(state) {
            case   0: /* copying template text */
               if(current == '\\') { /* escape sequence */
                  current = readValue(output, current);
                  continue;
               }
               if(current  == strings[13].charAt(0)) { /* possible start of a block marker */
                  column = 1;
                  scanBuffer = new ByteArrayOutputStream();
                  current = readChar(scanBuffer, current);
                  state = 11;
                  continue;
               }
               current = readChar(output, current);
               break;
            case  11: /* matching the block marker */
               if(column == strings[2].length()) {
                  scanBuffer = null;
                  colorBuffer = new StringBuilder();
                  state = 20;
                  continue;
               }
               if(current == strings[2].charAt(column)) {
                  current = readChar(scanBuffer, current);
                  column++;
                  continue;
               }
               if(current == '{') {
                  block++;
                  current = readChar(scanBuffer, current);
                  continue;
               }
               if(current == '}') {
                  block--;
                  current = readChar(scanBuffer, current);
                  continue;
               }
               if(current == '\\') {
                  current = readValue(scanBuffer, current);
                  continue;
               }
               if(current == '\n' || current == '\r') {
                  current = readChar(scanBuffer, current);
                  continue;
               }

               /* not a block marker: copy the buffered text unchanged */
               output.print(scanBuffer.toString());
               scanBuffer = null;

               block = 0;
               state = 0;
               continue;
            case  20: /* collecting the block body */
               if(current == '{') {
                  block++;
                  current = readChar(null, current);
                  continue;
               }
               if(current == '}') {
                  block--;
                  current = readChar(null, current);
                  continue;
               }
               if(current == '\\') {
                  current = readValue(null, current);
                  continue;
               }
               if(current == '\n' || current == '\r') {
                  current = readChar(null, current);
                  continue;
               }
               if(current == strings[5].charAt(0)) {
                  endColumn = 1;
                  current = readChar(null, current);
                  state = 21;
                  continue;
               }
               colorBuffer.append(current);
               current = readChar(null, current);
               continue;
            case  21: /* matching the end marker */
               if(endColumn == strings[10].length()) {
                  state = 30;
                  continue;
               }
               if(current == strings[10].charAt(endColumn)) {
                  endColumn++;
                  current = readChar(null, current);
                  continue;
               }
               if(current == '{') {
                  block++;
                  current = readChar(null, current);
                  continue;
               }
               if(current == '}') {
                  block--;
                  current = readChar(null, current);
                  continue;
               }
               if(current == '\\') {
                  current = readValue(null, current);
                  continue;
               }
               if(current == '\n' || current == '\r') {
                  current = readChar(null, current);
                  continue;
               }
               colorBuffer.append(strings[10], 0, endColumn); /* the partial end marker was body text */
               state = 20;
               continue;
            case  30: /* parsing the collected block */
               ElementNode colorData = null;
               /* process colorBuffer and export  */
               try {
                  colorData = ModelLoader.load(colorBuffer.toString().getBytes(StandardCharsets.ISO_8859_1));
               } catch(ParseException2 ex) {
                  String errReport = String.format(strings[11], ex.getMessage(), colorBuffer.toString());
                  Log.logAndRefreshMenu(LogLevel.ERROR, errReport);
               }
               if(colorData != null) processChildren(config, colorData); /* skipped when parsing failed */

               /* re-emit the unbalanced braces that were consumed with the block */
               while(block < 0) {
                  output.print('}');
                  block++;
               }
               while(block > 0) {
                  output.print('{');
                  block--;
               }
               state = 0;
               continue;
         }
      }
   }

   /**
    * Read an escape sequence starting at {@code peek} and copy it to {@code out}, or
    * replace it with the palette when it matches the colour table marker.
    * @param out the stream receiving the sequence
    * @param peek unused character read from the stream that starts the sequence
    * @return the first character that has not (yet) been processed
    * @throws IOException I/O errors in the task's model file are possible
    */
   private char readValue(OutputStream out, char peek) throws IOException {
      HexEncoder value = new HexEncoder();
      peek = nextChar(peek, value);

      if(Character.isLetter(peek)) { /* control word: letters, an optional signed number and an optional space */
         do {
            peek = nextChar(peek, value);
         } while(Character.isLetter(peek));

         if(peek == '-' || Character.isDigit(peek)) {
            do {
               peek = nextChar(peek, value);
            } while(Character.isDigit(peek));
         }
         if(peek == ' ')
            peek = nextChar(peek, value);
      } else if(peek == '\'') {
         if(value.toString().equals("")) { /* hex-encoded character: decode it and drop the buffered text */
            char high = nextChar(peek, value);
            char low = nextChar(high, value);
            peek = (char) (HexDigits.hexValue(high) * 16 + HexDigits.hexValue(low));
            value.clear();
         } else {
            peek = nextChar(peek, value);
         }
      } else {
         peek = nextChar(peek, value);
      }

      if(value.matches(strings[12])) {
         return writeColorBlock(out);
      }
      value.writeTo(out);

      return peek;
   }

   /**
    * Write {@code peek} to {@code out} and read the next character of the input.
    * @param out the stream to write {@code peek} to, or {@code null} to discard {@code peek}
    * @param peek unused character in that needs to be written to {@code out}
    * @return the first character that has not (yet) been processed
    * @throws IOException I/O errors, or {@link EOFException} at the end of the input
    */
   private char readChar(OutputStream out, char peek) throws IOException {
      if(out != null)
         out.write(peek);

      int c = source.read();
      if(c < 0) throw new EOFException();
      return (char) c;
   }

   /**
    * Add {@code peek} to {@code value} and read the next character of the input.
    * @param peek unused character read from the stream that is added to {@code value}
    * @param value the collection buffer
    * @return the first character that has not (yet) been processed
    * @throws IOException I/O errors, or {@link EOFException} at the end of the input
    */
   private char nextChar(char peek, HexEncoder value) throws IOException {
      value.append(peek);

      int c = source.read();
      if(c < 0) throw new EOFException();
      return (char) c;
   }

   /**
    * Replace a colour table: parse the colours listed up to the closing brace, add
    * each colour of the {@link ColoredValue} enumeration that is missing, and write
    * the whole table to {@code out}.
    * @param out the stream receiving the table
    * @return the closing brace of the table
    * @throws IOException I/O errors in the task's model file are possible
    */
   private char writeColorBlock(OutputStream out) throws IOException {
      StringBuilder work = new StringBuilder();
      char split;
      while(true) { /* read the table body up to its closing brace */
         split = readChar(null, (char) 0x78);
         if(split == '}') {
            break;
         }
         work.append(split);
      }
      List<Color>  colors  = new ArrayList<>();

      /* colours listed in the template */
      for(String item : Splitter.split(work.toString().replaceAll(strings[15], "").replaceAll(strings[16], ""), ';', ' ')) {
         colors.add(parseComponent(item));
      }

      /* predefined colours that are not listed yet */
      for(ColoredValue cv : ColoredValue.values()) {
         if(!(colors.indexOf(cv.color) >= 0)) {
            colors.add(cv.color);
         }
      }

      writer.setPalette(colors);
      writeChars(out, strings[8]);
      for(Color paletteColor : colors) {
         writeChars(out, String.format(strings[0], paletteColor.getRed(), paletteColor.getGreen(), paletteColor.getBlue()));
      }

      return split;
   }

   /**
    * Write an arbitrary sequence of characters (only the low byte of each character is written).
    * @param out the stream to write to
    * @param s the string 
    * @throws IOException I/O errors in the task's model file are possible
    */
   private void writeChars(OutputStream out, String s) throws IOException {
      for(char ch : s.toCharArray())
         out.write(ch);
   }

   /**
    * Read an RGB triple.
    * @param color the text of one colour entry
    * @return the colour parsed from {@code color}
    */
   private Color parseComponent(String color) {
      int red  = getComponent(color, strings[4]);
      int green= getComponent(color, strings[17]);
      int blue = getComponent(color, strings[9]);

      return new Color(red, green, blue);
   }

   /**
    * Parse the number that follows {@code marker} in {@code palette}, up to the next
    * backslash or the end of the text.
    * @param palette the text of one colour entry
    * @param marker the text preceding the number
    * @return the component value
    */
   private int getComponent(String palette, String marker) {
      int start = palette.indexOf(marker);
      if(start < 0) throw new IllegalArgumentException();
      start += marker.length();

      int end = palette.indexOf('\\', start);
      if(end < 0) return Integer.parseInt(palette.substring(start));
      return Integer.parseInt(palette.substring(start, end));
   }

   /**
    * Write escaped text.
    * @param name the text to write
    */
   @Override
   void writeText(String name) {
      output.print(DocumentWriter2.escape(name));
   }

   /**
    * Write escaped text on a line of its own.
    * @param name the text to write
    */
   @Override
   void writeLine(String name) {
      writer.newLine();
      output.print(DocumentWriter2.escape(name));
      writer.newLine();
   }

   /**
    * Start a new line.
    */
   @Override
   void flushOutput() {
      writer.newLine();
   }

   /**
    * Write the title of each column; in professional mode only the default column is written.
    */
   @Override
   void clearOutput() {
      Column defaultColumn = ItemRegistry.getDefaultItem();
      writer.beginBlock();
      for(Column col : context.getColumns()) {
         if(!AppEdition.isProfessionalMode()  || (col == defaultColumn)) {
            writer.writeIndexed(1, col.getTitle());
         }
      }
      writer.endBlock();
   }

   /**
    * Write the name of each enabled key.
    */
   @Override
   void closeSection() {
      writer.beginBlock();
      for(Key keyPair : context.getPreferences().getItems()) {
         if(keyPair.isEnabled()) {
            writer.writeIndexed(1, keyPair.toString());
         }
      }
      writer.endBlock();
   }

   /**
    * Write the level of each score for this project.
    */
   @Override
   void openSection() {
      writer.beginBlock();
      for(Score level : Score.MATURITY_05) {
         writer.writeIndexed(1, level.levelFor(context));
      }
      writer.endBlock();
   }

   /**
    * Write one line for each palette slot, from the last slot down to the first.
    */
   @Override
   void resetState() {
      writer.beginBlock();
      for(int c = Rating2.paletteSize(); c > 0; ) {
         c--;
         writer.writeIndexed(1, String.format(strings[1], c, Strings.translate(strings[7] + c)));
      }
      writer.endBlock();
   }

   /**
    * Write each entry of {@code details} as an indexed line in a block.
    * @param writer the stream which receives the data
    * @param details the lines to write
    */
   static void writeList(ReportSink writer, List<String> details) {
      writer.beginBlock();
      for(String msg : details)
         writer.writeIndexed(1, msg);
      writer.endBlock();
   }

   /* decode the packed string constants; each segment is preceded by its length */
   static {
      String[] decoded = new String[18];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int segmentLength = 22;
      int pos = -1;
      int key = 94;
      boolean lastBlock = false;
      while(true) {
         pos++;
         char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
         int n = 0;
         do {
            int mask;
            switch(n % 7) {
            case 0: mask = 42; break;
            case 1: mask = 67; break;
            case 2: mask = 3; break;
            case 3: mask = 24; break;
            case 4: mask = 82; break;
            case 5: mask = 39; break;
            default: mask = 96; break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         } while(n < chars.length);
         decoded[count++] = new String(chars).intern();

         if((pos += segmentLength) < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }
         if(lastBlock)
            break;
         packed = "";
         packedLength = packed.length();
         segmentLength = 2;
         pos = -1;
         key = 92;
         lastBlock = true;
      }
      strings = decoded;
   }

   /** string constants, decoded in the static initializer */
   private static final String[] strings;
}
