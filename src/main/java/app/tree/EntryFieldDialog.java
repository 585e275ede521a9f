package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

class EntryFieldDialog
{
   private final JDialog            dialog;
   private final IndexCallback      callback;
   private final Collection<String> existingNames;
   private final Section              entry;
   private final String             originalName;
   private final Set<LabeledItem> tags;
   private final JTextField         tagsField;
   private JTextField               nameField;
   private final JTextArea          notesArea;
   private boolean                  modified       = false;
   private final String               title;
   private final javax.swing.JTextField urlField;
   private javax.swing.JTextField expiryField;
   private final boolean readOnly;
   private final EntryFieldDialogListener  changeListener;
   
   private static final String[] KEYS;

   // Decodes the text keys
   static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            int seed = 50;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int remaining = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = remaining;
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    KEYS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\r';
                                    pos = -1;
                                    break;
                            }
                            seed = 92;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int slot = position;
                        int mask = keyValue;
                        char ch = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 104;
                                break;
                            case 1:
                                salt = 17;
                                break;
                            case 2:
                                salt = 47;
                                break;
                            case 3:
                                salt = 87;
                                break;
                            case 4:
                                salt = 53;
                                break;
                            case 5:
                                salt = 125;
                                break;
                            default:
                                salt = 80;
                                break;
                        }
                        output[slot] = (char) (ch ^ (mask ^ salt));
                        index++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
   }
   
   
   EntryFieldDialog( DocumentViewer appContext, Collection<String> existingNames, Section entry, IndexCallback callback, Window parent, String title)
   {
     
      readOnly  = !entry.isEditable();
      this.existingNames = existingNames;
      this.callback = callback;
      this.entry = entry;
      this.originalName = entry.getName();
      this.title = MessageDialogs.composeText(title, Strings.translate(KEYS[9]) );
      
      this.dialog = new JDialog( parent, this.title );
      this.dialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
      this.dialog.addWindowListener( new CloseConfirmListener16( this, null ) );
      
      final Container contentPane = this.dialog.getContentPane();
      
      // Columns layout
      final java.awt.LayoutManager layout = new FixedGridLayout( 2, 2 );
      final JPanel columns = new JPanel( layout );
      contentPane.add( new JScrollPane( columns ), KEYS[7] );

      // Add field listener
      this.changeListener = new EntryFieldDialogListener( this, null );
      
      // Name and date in one row
      this.buildNameRow( columns );

      // Value field
      this.urlField = new javax.swing.JTextField( entry.getValue(), 30 );
      this.urlField.setEditable( !this.readOnly );
      this.urlField.getDocument().addDocumentListener( this.changeListener );
      columns.add( this.labeledPanel( KEYS[11], this.urlField ) );

      // Tags
      this.tags = new HashSet<>( entry.getSettings().getItems() );
      this.tagsField = new JTextField( ItemSelection2.describe( appContext, this.tags ), 30 );
      this.tagsField.setEditable( false );
      if( !this.readOnly )
      {
         this.tagsField.setBackground( Color.WHITE );
      }
      this.tagsField.addMouseListener( new FilterEntryAltMouseListener( this, appContext ) );
      if(AppEdition.isPaidMode()) {
    	  columns.add( this.labeledPanel( KEYS[4], this.tagsField) );
      }
      // Notes field
      this.notesArea = new JTextArea( entry.getNote(), 5, 70 );
      this.notesArea.setLineWrap( true );
      this.notesArea.setWrapStyleWord( true );
      this.notesArea.setEditable( !this.readOnly );
      this.notesArea.setDragEnabled( !this.readOnly );
      this.notesArea.addMouseListener( new TextWordPopupListener( this.notesArea, this.readOnly ) );
      this.notesArea.getDocument().addDocumentListener( this.changeListener );
      columns.add( this.labeledPanel( KEYS[5], new JScrollPane( this.notesArea ) ) );
      
      // Buttons and alignment
      final JToolBar b8r = new JToolBar();
      b8r.setFloatable( false );
      b8r.add( javax.swing.Box.createHorizontalGlue() );
      b8r.add( new FieldConfirmButton( this ) );
      b8r.add( ButtonFactory.create( KEYS[6] ) );
      if( !this.readOnly )
      {
         
         b8r.add( new FieldSaveButton( this ) );
      }
      contentPane.add( b8r, KEYS[0] );
      
      // Place and show the dialog
      this.dialog.pack();
      WindowLayout.place( this.dialog );
      this.dialog.setVisible( true );
   }
   
   
   private void buildNameRow( JPanel parent )
   {
      final JPanel namePanel = new JPanel();
      namePanel.setAlignmentX( 0 );
      this.nameField = new JTextField( this.originalName, 20 );
      this.nameField.setEditable( !this.readOnly );
      this.nameField.getDocument().addDocumentListener( this.changeListener );
      namePanel.add( this.labeledPanel( KEYS[8], this.nameField ) );
      
      this.expiryField = new javax.swing.JTextField( 20 );
      new PlaceholderLabel(Strings.dateHint(), this.expiryField);
      try {
    	 this.expiryField.setText(this.entry.getDate().format(Strings.dateFormat)); 
      }catch(Exception ee) {
    	  
      }
      
      this.expiryField.setEditable( !this.readOnly );
      namePanel.add( this.labeledPanel( KEYS[3], this.expiryField ) );
      
      parent.add( namePanel );
   }
   private JComponent labeledPanel( String label, JComponent comp )
   {
      final JPanel panel = new JPanel();
      panel.add( comp );
      panel.setBorder( new TitledBorder( translate(label) ) );
      // Vertical top align
      panel.setMaximumSize( panel.getPreferredSize() );
      panel.setAlignmentX( 0 );

      return( panel );
   }

   
   private void save()
   {
      if( this.readOnly )
      {
         this.dialog.dispose();
         if (callback != null) {
            callback.accept(1);
         }
         return;
      }

      try {
         final String newName = this.nameField.getText().trim();
         if( newName.isEmpty() )
         {
            MessageDialogs.showWarningOn( this.dialog, this.title, this.translate( KEYS[10] ) );
            return;
         }

         if( !newName.equals( this.originalName ) && this.existingNames.contains( newName ) )
         {
            MessageDialogs.showWarningOn( this.dialog, this.title, Strings.format( KEYS[2], newName ) );
            return;
         }

         if( this.expiryField != null )
         {
            try
            {
               this.entry.setDate( this.expiryField.getText() );
            }
            catch( final java.time.format.DateTimeParseException dtpe )
            {
               MessageDialogs.showWarningOn( this.dialog,
                     Strings.format( KEYS[1], "" ), Strings.dateHint() );
               return;
            }
         }

         if( this.originalName != null ) this.existingNames.remove( this.originalName );
         this.existingNames.add( newName );
         this.entry.update( newName, this.urlField.getText().trim() );
         this.entry.setNote( this.notesArea.getText().trim() );
         this.entry.setTags( this.tags );
      }
      catch( final Exception e )
      {
         MessageDialogs.showError( this.title, e );
      }

      this.dialog.dispose();
      if (callback != null) {
         callback.accept(0);
      }

    }
   
   
   
   /***********************************************************************************
    * 
    * Abandon changes and close.
    * 
    **********************************************************************************/
   
   private void cancel( )
   {
      this.dialog.dispose();
      if (callback != null) {
         callback.accept(1);
      }
   }
   
   
   /***********************************************************************************
    * 
    * Translate a field name.
    * 
    **********************************************************************************/
   
    
   private  String translate( String fieldName )
   {
      return( Strings.translate (  fieldName ) );
   }
   
   
   /***********************************************************************************
    * 
    * Tell whether changes have been made.
    * 
    **********************************************************************************/
   
   private boolean hasChanges( )
   {
      if( this.readOnly )
      {
         return( false );
      }
      
      if( this.modified )
      {
         return( true );
      }
      
      else
      {
         return( !this.tags.equals( this.entry.getSettings().getItems() ) );
      }
   }

   private void markModified()
   {
      modified = true;
   }

   // Accessors for the dialog's helper classes

   static JTextField getNameField( EntryFieldDialog owner )
   {
      return owner.nameField;
   }

   static Set getTags( EntryFieldDialog owner )
   {
      return owner.tags;
   }

   static boolean isReadOnly( EntryFieldDialog owner )
   {
      return owner.readOnly;
   }

   static JTextField getValueField( EntryFieldDialog owner )
   {
      return owner.tagsField;
   }

   static void saveEntry( EntryFieldDialog owner )
   {
      owner.save();
   }

   static boolean hasEntryChanges( EntryFieldDialog owner )
   {
      return owner.hasChanges();
   }

   static JDialog getDialog( EntryFieldDialog owner )
   {
      return owner.dialog;
   }

   static void cancelEntry( EntryFieldDialog owner )
   {
      owner.cancel();
   }

   static String getDialogTitle( EntryFieldDialog owner )
   {
      return owner.title;
   }

   static void notifyModified( EntryFieldDialog owner )
   {
      owner.markModified();
   }

}
