package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.List;

/** Launches a dialogue to view a list of cards */
public class DialogLauncher
   {
   private final DocumentViewer owner;
   private final List<Card> items;
   private final Topic settings;
   private final IndexCallback options;
   private final String title;

   private DialogLauncher(DocumentViewer owner, List<Card> items, Topic settings, IndexCallback options, String title)
      {
      this.owner = owner;
      this.items = items;
      this.settings = settings;
      this.options = options;
      this.title = title;
      }

   /** Shows the cards in a ViewPane, or in a GridContext when a settings Topic is given.
    * @param owner the owning window
    * @param items the list of cards to display
    * @param settings the optional setting Topic
    * @param options passed on to the view
    * @param title the dialogue title
    * @param configuration the graphics configuration
    */
   public static void show(DocumentViewer owner, List<Card> items, Topic settings, IndexCallback options,
         String title, GraphicsConfiguration configuration)
      {
      new DialogLauncher(owner, items, settings, options, title).launch(configuration);
      }

   private void launch(GraphicsConfiguration configuration)
      {
      final String[] flags = WindowLayout.getFlags();
      if (this.settings == null)
         {
         new ViewPane(this.owner, this.items, this.options, this.title, configuration);
         if (flags != null) return;
         }
      new GridContext(this.owner, this.settings, this.items, this.options, this.title, configuration);
      }
   }
