/*
 * Builds a text report from a document's cards and writes it to the printer of a ConfigSource. The
 * constructor reads from the source and its root node: the filter sets, a sort key, three top-N
 * limits (read only when a sort key is found), two optional scale values and two mode flags taken
 * from the document. writeReport picks the cards and filters them through filterItems, which can
 * also narrow them to the top cards by three orderings. It turns the kept cards into series
 * entries, writes a rendered image through writeImage, then writes one formatted line per entry
 * inside a block. writeImage encodes the image with ImageIO, writes size headers and then the
 * bytes as uppercase hex text. When the printer is null, neither method writes anything.
 */
package app.tree;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public class ReportGenerator2 {

   /**
    * Holds the decoded strings, looked up by index for attribute names, the ImageIO format name
    * and format patterns; it is assigned only once the static block finishes both parts.
    */
   private static final String[] str;

   // decodes the string table
   static {
      // Room for 12 entries, matching the indices 0 to 11 that the class reads.
      String[] decoded = new String[12];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      // The first chunk is 5 chars long; after each chunk, the char just past it gives the length
      // of the next chunk.
      char partLength = 5;
      // Starts at -1 so the pre-increment at the top of the loop lands on 0, and later skips the
      // length char that precedes each chunk.
      int offset = -1;
      int key = 4;
      boolean secondPart = false;

      while(true) {
         ++offset;
         char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles with the position in the chunk, and each char is XORed with key ^
            // mask; for example, index 8 gives 8 % 7 = 1, so mask 21, and with key 4 the char is
            // XORed with 4 ^ 21 = 17.
            switch(index % 7) {
               case 0:
                  mask = 120;
                  break;
               case 1:
                  mask = 21;
                  break;
               case 2:
                  mask = 21;
                  break;
               case 3:
                  mask = 77;
                  break;
               case 4:
                  mask = 37;
                  break;
               case 5:
                  mask = 31;
                  break;
               default:
                  mask = 80;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if((offset += partLength) < encodedLength) {
            partLength = encoded.charAt(offset);
         } else if(!secondPart) {
            encoded = "";
            encodedLength = encoded.length();
            partLength = 8;
            offset = -1;
            key = 54;
            secondPart = true;
         } else {
            str = decoded;
            // Set here because a static final field must be assigned in the static initializer;
            // the digits are uppercase, so each byte prints as two uppercase hex chars.
            hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            break;
         }
      }
   }

   private final ConfigSource context;
   private final DocumentViewer document;
   private final List<Section> rows;
   private final Section sortKey;
   private final Set<MindMapNode> includedKeys;
   private final Set<Column> categories;
   private final ItemSelection ranges;
   private double firstLimit = -1.0D;
   private double secondLimit = -1.0D;
   private double thirdLimit = -1.0D;
   private int scaleX;
   private int scaleY;
   private final boolean descending;
   private final boolean ratioMode;
   private static final char[] hexDigits;


   ReportGenerator2(ConfigSource source) {
      ElementNode rootNode = source.getRootNode();
      this.context = source;
      this.document = source.getDocument();
      this.rows = source.readRows(source.getRowKeyName());
      // The sort key is looked up by the first value stored under a named setting of the root
      // node; it may be null.
      this.sortKey = source.getSortKeyByName(ConfigHelper.getFirstValue(source.getRootNode(), str[3]));
      // A null list leaves its set empty, and filterItems treats an empty set as no restriction on
      // that property.
      this.includedKeys = new HashSet();
      List includedList = source.getIncludedKeys();
      if(includedList != null) {
         this.includedKeys.addAll(includedList);
      }

      this.categories = new HashSet();
      List categoryList = source.getCategories();
      if(categoryList != null) {
         this.categories.addAll(categoryList);
      }

      this.ranges = new ItemSelection();
      List rangeList = source.getRanges();
      if(rangeList != null) {
         this.ranges.addAll(rangeList);
      }

      // Without a sort key, all three limits stay at -1, which filterItems reads as no top-N
      // selection.
      if(this.sortKey != null) {
         this.firstLimit = rootNode.getDoubleAttr(str[0], -1);
         this.secondLimit = rootNode.getDoubleAttr(str[5], -1);
         this.thirdLimit = rootNode.getDoubleAttr(str[6], -1);
      }

      // The returned string is the raw setting; when it is null, the scale stays -1, and
      // writeImage writes the scaled header only when a scale is positive.
      String scaleXValue = rootNode.setAttr(str[7], (String)null);
      this.scaleX = -1;
      if(scaleXValue != null) {
         this.scaleX = VersionCheck.parseLeadingInt(scaleXValue);
      }

      String scaleYValue = rootNode.setAttr(str[11], (String)null);
      this.scaleY = -1;
      if(scaleYValue != null) {
         this.scaleY = VersionCheck.parseLeadingInt(scaleYValue);
      }

      // Both flags are captured once here, although insertSortedByThird asks the document for
      // isModeTwo again each time it is called.
      this.descending = this.document.isModeOne();
      this.ratioMode = this.document.isModeTwo();
   }

   public void writeReport() {
      try {
         Strings[] localizers = ConfigSource.getLocalizers();
         ReportSink printer = this.context.getPrinter();

         try {
            // With no printer, the method returns before anything is built, so the image is not
            // written either.
            if(printer == null) {
               return;
            }
         } catch (Exception e) {
            throw wrapException(e);
         }

         Card[] cards;
         // Professional mode takes its cards from the layout, and other modes take them from the
         // renderer.
         if(AppEdition.isProfessionalMode()) {
            cards = this.document.getLayout().getCards();
            if(localizers == null) {
               cards = this.document.getRenderer().getCards();
            }
         } else {
            cards = this.document.getRenderer().getCards();
         }

         // The series entries come from the filtered cards, and the same list is used for the
         // label index and for the lines written below.
         List entries = SeriesEntry.build(this.document, this.filterItems(cards));
         LabelIndex labels = new LabelIndex(this.document, this.rows, entries);
         labels.setDepth(1);
         ElementNode rootNode = this.context.getRootNode();
         labels.configure(rootNode.getDoubleAttr(str[10], -1), this.context.getRootNode().setAttr(str[1], (String)null));
         // The image is written before the entry list, sized by the scale values read in the
         // constructor.
         this.writeImage(labels.buildRows(this.scaleX, this.scaleY));
         printer.newLine();
         printer.beginBlock();

         int index = 0;
         while(index < entries.size()) {
            entry: {
               try {
                  // The label depends only on the position, so line i of the list matches label i
                  // in the image.
                  String label = LabelIndex.labelOf(index);
                  SeriesEntry seriesEntry = (SeriesEntry)entries.get(index);
                  String seriesName = seriesEntry.getSeriesName();
                  MindMapNode category = seriesEntry.getCategory();
                  String metricLabel = seriesEntry.getMetric().getLabel();
                  // The pattern gets four arguments in order: label, series name, category label
                  // and metric label.
                  printer.writeIndexed(1, String.format(str[8], new Object[]{label, seriesName, category.getLabel(), metricLabel}));
               } catch (Exception e) {
                  DebugLog.passThrough(e);
                  break entry;
               }

               if(localizers == null) {
                  return;
               }
            }

            ++index;
            if(localizers == null) {
               break;
            }
         }

         printer.endBlock();
         printer.newLine();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * A card is kept only if it passes all three tests, and each test passes when its set is empty
    * or holds the card's rank, category or suit, in that order. For example, with includedKeys {A}
    * and the other two sets empty, a card of rank A is kept and a card of rank B is dropped.
    */
   private ArrayList<Card> filterItems(Card[] cards) {
      Strings[] localizers = ConfigSource.getLocalizers();
      ArrayList<Card> result = new ArrayList();
      int length = cards.length;

      int index = 0;
      int flag;
      while(true) {
         if(index < length) {
            Card card = cards[index];
            flag = this.includedKeys.size();
            if(localizers == null) {
               break;
            }

            if((flag <= 0 || this.includedKeys.contains(card.getRank()) || localizers == null)
                  && (this.categories.size() <= 0 || this.categories.contains(card.getCategory()) || localizers == null)
                  && (this.ranges.size() <= 0 || this.ranges.contains(card.getSuit()) || localizers == null)) {
               result.add(card);
            }

            ++index;
            if(localizers != null) {
               continue;
            }
         }

         // An empty filter result returns a fresh empty list and skips the top-N step.
         if(result.isEmpty()) {
            flag = 1;
         } else {
            flag = 0;
         }
         break;
      }

      if(flag != 0) {
         return new ArrayList();
      } else if(this.firstLimit < 0.0D && this.secondLimit < 0.0D && this.thirdLimit < 0.0D) {
         return result;
      } else {
         // Otherwise, the result is the union of the three top lists in the order first, second,
         // third. A negative limit adds nothing, so with only firstLimit set, cards outside that
         // top list are dropped.
         ArrayList<Card> combined = new ArrayList();
         this.addAllMissing(combined, this.topByFirst(result));
         this.addAllMissing(combined, this.topBySecond(result));
         this.addAllMissing(combined, this.topByThird(result));
         return combined;
      }
   }

   /**
    * Appends the cards of source that target does not already hold, keeping their order; contains
    * is a linear scan, so cost grows with both list sizes.
    */
   private void addAllMissing(List<Card> target, List<Card> source) {
      Strings[] localizers = ConfigSource.getLocalizers();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         Card card = (Card)iterator.next();
         if(!target.contains(card)) {
            target.add(card);
         }

         if(localizers == null) {
            break;
         }
      }

   }

   /**
    * Inserts each card into a list kept in descending order and capped at firstLimit, so the list
    * ends up holding the highest totals.
    */
   private List<Card> topByFirst(List<Card> cards) {
      Strings[] localizers = ConfigSource.getLocalizers();
      if(this.firstLimit < 0.0D) {
         return Collections.emptyList();
      } else {
         ArrayList<Card> result = new ArrayList();

         for(Card card : cards) {
            this.insertSortedByFirst(result, card);
            if(localizers == null) {
               break;
            }
         }

         return result;
      }
   }

   /**
    * Same as topByFirst, but ranks by scoreWith and caps at secondLimit.
    */
   private List<Card> topBySecond(List<Card> cards) {
      Strings[] localizers = ConfigSource.getLocalizers();
      if(this.secondLimit < 0.0D) {
         return Collections.emptyList();
      } else {
         ArrayList<Card> result = new ArrayList();

         for(Card card : cards) {
            this.insertSortedBySecond(result, card);
            if(localizers == null) {
               break;
            }
         }

         return result;
      }
   }

   /**
    * Same pattern, ordered by rate level and bonus, and capped at thirdLimit.
    */
   private List<Card> topByThird(List<Card> cards) {
      Strings[] localizers = ConfigSource.getLocalizers();
      if(this.thirdLimit < 0.0D) {
         return Collections.emptyList();
      } else {
         ArrayList<Card> result = new ArrayList();

         for(Card card : cards) {
            this.insertSortedByThird(result, card);
            if(localizers == null) {
               break;
            }
         }

         return result;
      }
   }

   /**
    * Walks from the end while the predecessor's total is smaller than the card's, so equal totals
    * keep their insertion order. For example, with totals [9, 5], limit 2 and a new card of 7, the
    * walk stops behind 9, the list becomes [9, 7, 5], and size 3 > 2 removes the 5.
    */
   private void insertSortedByFirst(List<Card> list, Card card) {
      Strings[] localizers = ConfigSource.getLocalizers();
      int position = list.size();

      int order;
      while(true) {
         if(0 < position) {
            double previous = list.get(position - 1).totalWith(this.sortKey).getValue();
            double current = card.totalWith(this.sortKey).getValue();
            order = previous > current ? 1 : previous == current ? 0 : -1;
            if(localizers == null) {
               break;
            }

            if(order < 0 || localizers == null) {
               --position;
               if(localizers != null) {
                  continue;
               }
            }
         }

         list.add(position, card);
         double size = list.size();
         double limit = this.firstLimit;
         // order is reused here as the comparison of size with the limit; a limit of 0 removes
         // each inserted card at once, and 2.5 keeps at most 2 cards.
         order = size > limit ? 1 : size == limit ? 0 : -1;
         break;
      }

      if(order > 0) {
         list.remove(list.size() - 1);
      }

   }

   /**
    * Same insertion as insertSortedByFirst, but compares scoreWith values against secondLimit.
    */
   private void insertSortedBySecond(List<Card> list, Card card) {
      Strings[] localizers = ConfigSource.getLocalizers();
      int position = list.size();

      int order;
      while(true) {
         if(0 < position) {
            double previous = list.get(position - 1).scoreWith(this.sortKey).getValue();
            double current = card.scoreWith(this.sortKey).getValue();
            order = previous > current ? 1 : previous == current ? 0 : -1;
            if(localizers == null) {
               break;
            }

            if(order < 0 || localizers == null) {
               --position;
               if(localizers != null) {
                  continue;
               }
            }
         }

         list.add(position, card);
         double size = list.size();
         double limit = this.secondLimit;
         order = size > limit ? 1 : size == limit ? 0 : -1;
         break;
      }

      if(order > 0) {
         list.remove(list.size() - 1);
      }

   }

   private void insertSortedByThird(List<Card> list, Card card) {
      Strings[] localizers = ConfigSource.getLocalizers();
      // The threshold comes from the session for the card's level, unless the document is in mode
      // two, when the card's own bonus is used instead.
      int kind = card.rate(this.sortKey).getLevel();
      double threshold = this.document.getSession().thresholdFor(kind);
      if(this.document.isModeTwo()) {
         threshold = card.bonusWith(this.sortKey).getValue();
      }

      int position = list.size();

      int order;
      while(true) {
         if(0 < position) {
            Card previous = list.get(position - 1);
            order = this.descending ? 1 : 0;
            if(localizers == null) {
               break;
            }

            // The card moves ahead of a predecessor only if sorting is not descending or the
            // predecessor's level is lower, and also ratio mode is off or the predecessor's bonus
            // is below the threshold; with both flags off, the card moves to the front, and
            // trimming then drops the earliest inserted card.
            if((order == 0 || previous.rate(this.sortKey).getLevel() < kind || localizers == null)
                  && (!this.ratioMode || !(previous.bonusWith(this.sortKey).getValue() >= threshold) || localizers == null)) {
               --position;
               if(localizers != null) {
                  continue;
               }
            }
         }

         list.add(position, card);
         double size = list.size();
         double limit = this.thirdLimit;
         order = size > limit ? 1 : size == limit ? 0 : -1;
         break;
      }

      if(order > 0) {
         list.remove(list.size() - 1);
      }

   }

   public void writeImage(BufferedImage image) {
      try {
         Strings[] localizers = ConfigSource.getLocalizers();
         ReportSink printer = this.context.getPrinter();

         try {
            if(printer == null) {
               return;
            }
         } catch (Exception e) {
            throw wrapException(e);
         }

         try {
            // A null image writes nothing, not even the headers.
            if(image == null) {
               return;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is encoded into memory first, so the header can state the size before any
            // data; closing a ByteArrayOutputStream has no effect.
            ImageIO.write(image, str[4], stream);
            stream.close();
            byte[] bytes = stream.toByteArray();

            header: {
               try {
                  printer.write(String.format(str[9], new Object[]{Integer.valueOf(image.getWidth()), Integer.valueOf(image.getHeight())}));
                  // The second header is written only when at least one scale value is positive.
                  if(this.scaleX <= 0 && this.scaleY <= 0) {
                     break header;
                  }
               } catch (Exception e) {
                  throw wrapException(e);
               }

               // Both sides are multiplied by 15; for example, a 200 by 100 image gives 3000 and
               // 1500.
               int scaledWidth = image.getWidth() * 15;
               int scaledHeight = image.getHeight() * 15;
               printer.write(String.format(str[2], new Object[]{Integer.valueOf(scaledWidth), Integer.valueOf(scaledHeight)}));
            }

            // image bytes are written as hex text, one full buffer per line
            char[] hexBuffer = new char[2048];
            // filled counts the hex chars buffered so far; 2048 chars hold 1024 bytes.
            int filled = 0;
            int length = bytes.length;
            int byteIndex = 0;
            int pending;
            while(true) {
               if(byteIndex < length) {
                  byte value = bytes[byteIndex];
                  chunk: {
                     try {
                        // The & 15 removes sign extension, so byte 0xFF gives (-1 >> 4) & 15 = 15
                        // and prints "FF", high nibble first.
                        hexBuffer[filled] = hexDigits[value >> 4 & 15];
                        hexBuffer[filled + 1] = hexDigits[value & 15];
                        filled += 2;
                        pending = filled;
                        if(localizers == null) {
                           break;
                        }

                        if(pending < hexBuffer.length) {
                           break chunk;
                        }
                     } catch (Exception e) {
                        throw wrapException(e);
                     }

                     // A full buffer is written as one line and then reused from the start.
                     printer.write(new String(hexBuffer));
                     filled = 0;
                  }

                  ++byteIndex;
                  if(localizers != null) {
                     continue;
                  }
               }

               // pending records the chars left after the last full line; for example, 1500 bytes
               // give one full 2048-char line and a 952-char tail.
               pending = filled;
               break;
            }

            try {
               if(pending > 0) {
                  // Only the filled part of the buffer is written, so stale chars from an earlier
                  // full line are not repeated.
                  printer.write(new String(hexBuffer, 0, filled));
               }
            } catch (Exception e) {
               throw wrapException(e);
            }

            // An empty write follows the hex data.
            printer.write("");
            return;
         } catch (Exception e) {
            // Encoding or write failures are shown in a dialog owned by the document instead of
            // being passed to the caller.
            MessageDialogs.showErrorInOwner(this.document, null, e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns its argument unchanged, so throw wrapException(e) rethrows the same exception.
    */
   private static Exception wrapException(Exception exception) {
      return exception;
   }

   // rethrows any throwable, checked ones included, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The RuntimeException return type lets callers write throw sneakyThrow(t) where a statement
      // must end the path; the method never returns normally.
      throw (T) thrown;
   }

}
