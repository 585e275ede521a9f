/*
 * Swing action that gathers attribute bindings from the window's items and renders each one
 * through a PreviewRenderer. Items are walked by type: outline trees expand into their groups,
 * groups into their nodes, and nodes recursively down to their leaves, where the window's data
 * source supplies the bindings. Bindings found directly among the items are added as they are. The
 * shared set is cleared at the start of each run, and after rendering the window's tree is added
 * to its table model. Failures are reported through MessageDialogs.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

final class ShowPreviewAction extends AbstractAction {
   private static final String KEY;
   final MainWindow window;
   /**
    * Filled by actionPerformed and the collect methods. As a HashSet it holds each binding once,
    * as decided by the binding's equals and hashCode, even when several items lead to it.
    */
   private final Set<app.tree.AttributeBinding> bindings = new HashSet<>();

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // At most one character is unmasked before the length is checked
      boolean unmask = length <= 1;

      while (true) {
         if (unmask) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 122;
                  break;
               case 1:
                  mask = 106;
                  break;
               case 2:
                  mask = 17;
                  break;
               case 3:
                  mask = 85;
                  break;
               case 4:
                  mask = 113;
                  break;
               case 5:
                  mask = 66;
                  break;
               default:
                  mask = 84;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (70 ^ mask));
            ++index;
         }

         if (length <= index) {
            break;
         }

         unmask = true;
      }

      KEY = new String(chars).intern();
   }

   ShowPreviewAction(MainWindow window) {
      super();
      this.window = window;
      Strings.register(this, KEY);
      this.setEnabled(!MainWindow.isReadOnly(this.window));
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The guard value steers the control flow below
      int[] guard = Guard.start();

      try {
         this.bindings.clear();
         Iterator items = MainWindow.getItems(this.window).iterator();
         boolean stop;

         while (true) {
            if (items.hasNext()) {
               Object item = items.next();

               collect: {
                  // Each item is handled by its first matching type, checked in the order
                  // OutlineTree, NamedElement, MindMapNode, AttributeBinding.
                  stop = item instanceof OutlineTree;
                  if (guard == null) {
                     break;
                  }

                  if (stop) {
                     this.collectGroup((OutlineTree) item);
                     if (guard != null) {
                        break collect;
                     }
                  }

                  if (item instanceof NamedElement) {
                     this.collectSection((NamedElement) item);
                     if (guard != null) {
                        break collect;
                     }
                  }

                  if (item instanceof MindMapNode) {
                     this.collectNode((MindMapNode) item);
                     if (guard != null) {
                        break collect;
                     }
                  }

                  if (item instanceof app.tree.AttributeBinding) {
                     this.bindings.add((app.tree.AttributeBinding) item);
                  }
               }

               if (guard != null) {
                  continue;
               }
            }

            // The variable stop is reused here: after all items are walked, it means that no
            // binding was found.
            stop = this.bindings.isEmpty();
            break;
         }

         // With no bindings, the method returns before a renderer is created, so the table model
         // is not touched.
         if (stop) {
            return;
         }

         // The renderer is built for the graphics configuration of the window's frame.
         PreviewRenderer renderer = PreviewRenderer.create(MainWindow.getApp(this.window), MainWindow.getFrame(this.window).getGraphicsConfiguration());

         for (app.tree.AttributeBinding binding : this.bindings) {
            // An IOException from render is rethrown unchanged by unwrap and ends the loop. Later
            // bindings are then not rendered and the table model is not updated, and the outer
            // catch reports the error.
            try {
               renderer.render(binding);
               if (guard == null) {
                  return;
               }

               if (guard != null) {
                  continue;
               }
            } catch (IOException e) {
               throw unwrap(e);
            }

            break;
         }

         // Runs only after every binding has been rendered.
         MainWindow.getTableModel(this.window).add(MainWindow.getTree(this.window));
         MainWindow.getTableModel(this.window).getItems();
      } catch (IOException e) {
         // An IOException is shown with the window's app as owner, a ParseException2 is shown as
         // an error with that owner, and any other exception goes to showError without an owner.
         MessageDialogs.showExceptionInOwner(MainWindow.getApp(this.window), MainWindow.getTitle(this.window), e);
      } catch (ParseException2 e) {
         MessageDialogs.showErrorInOwner(MainWindow.getApp(this.window), MainWindow.getTitle(this.window), e);
      } catch (Exception e) {
         MessageDialogs.showError(MainWindow.getTitle(this.window), e);
      }
   }

   /**
    * Each group of the outline tree is collected as a section.
    */
   private void collectGroup(OutlineTree tree) {
      int[] guard = Guard.start();
      Iterator sections = tree.getGroups().iterator();

      while (sections.hasNext()) {
         NamedElement section = (NamedElement) sections.next();
         this.collectSection(section);
         if (guard == null) {
            break;
         }
      }

   }

   private void collectSection(NamedElement section) {
      int[] guard = Guard.start();
      Iterator nodes = section.getNodes().iterator();

      while (nodes.hasNext()) {
         MindMapNode node = (MindMapNode) nodes.next();
         this.collectNode(node);
         if (guard == null) {
            break;
         }
      }

   }

   /**
    * Only leaves query the data source. A node with children recurses into each child and returns
    * without adding bindings of its own, so the recursion goes as deep as the tree.
    */
   private void collectNode(MindMapNode node) {
      int[] guard = Guard.start();
      if (node.hasChildren()) {
         for (MindMapNode child : node.getChildren()) {
            this.collectNode(child);
            if (guard == null) {
               return;
            }

            if (guard == null) {
               break;
            }
         }

         if (guard != null) {
            return;
         }
      }

      this.bindings.addAll(MainWindow.getDataSource(this.window).collectFor(node));
   }

   /**
    * Returns its argument unchanged, so the caller's throw rethrows the original IOException.
    */
   private static IOException unwrap(IOException e) {
      return e;
   }
}
