/*
 * Builds and shows a Swing dialog for editing a NamedElement's name, label, tag set and comment,
 * read-only when the entry is not editable. One shared document listener flips the modified flag
 * on any text edit, and the tag edits go to a private working copy of the entry's items. The
 * toolbar buttons, the tags field's mouse listener and the close listener reach the private state
 * and the save, cancel and change-check logic through the package-static accessors at the end.
 * save rejects an empty name or one already used by another registry element, otherwise writes all
 * fields back, marks the viewer dirty, disposes and reports 0 to the callback. cancel disposes and
 * reports 1.
 */
package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class EntryEditDialog2 {

   private final JDialog             dialog;
   private final IndexCallback       callback;
   private final DocumentViewer          context;
   private final NamedElement        entry;
   /**
    * Working copy of the entry's settings items, exposed through getTags; it reaches the entry
    * only in save, and hasChanges compares it with the entry's current items.
    */
   private final Set<LabeledItem> tags;
   private JTextField     tagsField;
   private final JTextField urlField;
   private final JTextArea           valueField;
   private final JTextField                nameField;
   /**
    * Set by any document edit in the name, label or comment field and never cleared.
    */
   private boolean                      modified = false;
   private final String                   title;
   /**
    * Fixed at construction from entry.isEditable(); it gates field editability, the save button
    * and both save and hasChanges.
    */
   private final boolean            readOnly;

   /**
    * Filled once by the static initializer below; the constructor and save read indexes 0 to 9.
    */
   private static final String[] KEYS;

   // Decodes the text keys
   static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
        int pos = -1;
        outer: while (true) {
            int seed = 59;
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
                                    chunkLength = '\u0016';
                                    pos = -1;
                                    break;
                            }
                            seed = 60;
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
                                salt = 80;
                                break;
                            case 1:
                                salt = 40;
                                break;
                            case 2:
                                salt = 37;
                                break;
                            case 3:
                                salt = 118;
                                break;
                            case 4:
                                salt = 43;
                                break;
                            case 5:
                                salt = 6;
                                break;
                            default:
                                salt = 96;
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
   
	/**
	 * Builds the rows top to bottom (name, label, tags, comment), then the toolbar, then packs,
	 * places and shows the dialog, so every final field is set before the window appears.
	 */
	public EntryEditDialog2(DocumentViewer appContext, NamedElement entry,
			IndexCallback callback, Window parent, String title, GraphicsConfiguration gc) {
			this.context = appContext;
			this.callback = callback;
			this.readOnly = !entry.isEditable();
			this.entry = entry;
			final String entryName = entry.getName();
			// The translated KEYS[7] is merged into the caller's title, and the result is reused
			// for warning dialogs in save.
			this.title = MessageDialogs.composeText(title, Strings.translate(KEYS[7]));
			
			this.dialog = new JDialog(parent, this.title);
			// Closing the window does nothing by itself, so the close is left to the
			// CloseConfirmListener15 added next.
			this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			this.dialog.addWindowListener(new CloseConfirmListener15(this, null));
			
			final Container contentPane = this.dialog.getContentPane();
			
			// Columns layout
			final java.awt.LayoutManager layout = new FixedGridLayout(2, 2);
			final JPanel columns = new JPanel(layout);
			// KEYS[6] is passed as the layout constraint under which the scrollable column panel
			// is added to the content pane.
			contentPane.add(new JScrollPane(columns), KEYS[6]);
			
			// Add field listener
			final EntryEditDialogListener listener = new EntryEditDialogListener(this, null);
			
			// Name field
			this.nameField = new javax.swing.JTextField(entryName, 20);
			nameField.setEditable(!readOnly);
			nameField.getDocument().addDocumentListener(listener);
			columns.add(this.labeledPanel(KEYS[1], this.nameField));
			
			
			// Label field
			 this.urlField = new javax.swing.JTextField(this.entry.getLabel(), 30);
			urlField.setEditable(!readOnly);
			 urlField.getDocument().addDocumentListener(listener);
    		 columns .add(labeledPanel(KEYS[2], urlField ));
			
			// Tags
			tags = new HashSet<>(this.entry.getSettings().getItems());
			 tagsField = new JTextField(ItemSelection2.describe(context, tags), 30);
			// Never typed into directly; editable entries only get a white background.
			tagsField.setEditable(false);
			if (!readOnly) {
				tagsField.setBackground(Color.WHITE);
			}
			tagsField.addMouseListener(new FilterEntryMouseListener(this,
					context));
			// The tags row is shown only in paid mode, but the field is always built, so
			// getTagsField never returns null.
			if(AppEdition.isPaidMode()) {
				columns.add(this.labeledPanel(KEYS[4], this.tagsField));
			}

	JScrollPane  valueScroll;

			this.valueField = new JTextArea(this.entry.getComment(), 5, 70);
			this.valueField.setLineWrap(true);
			this.valueField.setWrapStyleWord(true);
			this.valueField.setEditable(!readOnly);
			// Dragging text out is disabled along with editing for read-only entries.
			this.valueField.setDragEnabled(!readOnly);
			this.valueField.addMouseListener(new TextWordPopupListener(
					this.valueField, this.readOnly));
			this.valueField.getDocument().addDocumentListener(listener);
			valueScroll = new JScrollPane(this.valueField);
			columns.add(this.labeledPanel(KEYS[5], valueScroll));
			
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(Box.createHorizontalGlue());
			toolBar.add(new EntryConfirmButton(this));
			// A toolbar button built from KEYS[9]; no action is attached to it here.
			toolBar.add(ButtonFactory.create((KEYS[9])));
			// Read-only entries get no save button.
			if (!readOnly) {
				toolBar.add(new EntrySaveButton(this));
			}
			contentPane.add(toolBar, KEYS[3]);
			
			// Place and show the dialog
			this.dialog.pack();
			WindowLayout.place(this.dialog);
			this.dialog.setVisible(true);
			
			if(Strings.getState()!=null) WindowLayout.setState(new String[4]);
	}
   
   /**
    * Wraps a component in a panel titled with the translated label; capping the maximum size at
    * the preferred size stops the layout from stretching it, and alignment 0 keeps it
    * left-aligned.
    */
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

   
	
	
	/***********************************************************************************
	 * 
	 * Save the entry back to its node.
	 * 
	 **********************************************************************************/
	
	private void save( )
	{
		// A read-only entry is closed without saving but reported as OK
		
		if( this.readOnly )
		{
			// A read-only entry closes and reports 0, the same code as a successful save, without
			// touching the entry.
			this.dialog.dispose();
			if (callback != null) {
				callback.accept(0);
			}
			return;	
		}
		
		// Trimming makes a whitespace-only name count as empty, and the trimmed name is what gets
		// stored.
		String newName = this.nameField.getText().trim();
		
		if (  newName.length() == 0 )
		{
			MessageDialogs.showWarningWithOwner ( this.title , this.context, this.translate( KEYS[0] ) );
			// Returning without disposing leaves the dialog open so the user can correct the name.
			return;
		}
		
		
		NamedElement node = context.getRegistry().get( newName );
		// Finding this same entry is allowed, so keeping the current name passes. Renaming to "b"
		// when "b" belongs to another element shows KEYS[8] formatted with "b" and keeps the
		// dialog open.
		if( node != null && node != this.entry )
		{
			MessageDialogs.showWarningWithOwner ( this.title , this.context, Strings.format ( KEYS[8], newName ) );
			return;
		}
		
		// The entry is changed only after both checks pass, so a rejected save leaves it
		// untouched.
		this.entry.setName(  newName );
		this.entry.setLabel( this.urlField.getText().trim() );
		this.entry.setComment(  this.valueField.getText().trim() );
		this.entry.setSettings( this.tags );
		
	
		// The viewer is marked dirty before the dialog closes and the callback gets 0.
		this.context.markDirty();
		this.dialog.dispose();
		if (callback != null) {
			callback.accept(0);
		}
        return;
    }
	
	
	
	/***********************************************************************************
	 * 
	 * Abandon changes and close.
	 * 
	 **********************************************************************************/
	
	private void cancel( )
	{
		// Always reports 1, whether or not anything was edited.
		this.dialog.dispose( );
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
		// A read-only dialog never reports changes, even after edits.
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
			// Tag changes are found by set equality, not by a flag, so adding and then removing
			// the same tag counts as no change.
			return( !this.tags.equals( this.entry.getSettings().getItems() ) );
		}
	}

	private void markModified() {
		modified = true;
	}

	// Accessors for the dialog's helper classes

	static JTextField getTitleField(EntryEditDialog2 owner) {
		return owner.nameField;
	}

	static Set getTags(EntryEditDialog2 owner) {
		return owner.tags;
	}

	static boolean isReadOnly(EntryEditDialog2 owner) {
		return owner.readOnly;
	}

	static JTextField getTagsField(EntryEditDialog2 owner) {
		return owner.tagsField;
	}

	static void saveEntry(EntryEditDialog2 owner) {
		// Runs the full validate-and-write path; a failed check leaves the dialog open and the
		// callback not called.
		owner.save();
	}

	static boolean hasEntryChanges(EntryEditDialog2 owner) {
		return owner.hasChanges();
	}

	static JDialog getDialog(EntryEditDialog2 owner) {
		return owner.dialog;
	}

	static void cancelEntry(EntryEditDialog2 owner) {
		// Disposes and reports 1 to the callback.
		owner.cancel();
	}

	static String getDialogTitle(EntryEditDialog2 owner) {
		return owner.title;
	}

	static void notifyModified(EntryEditDialog2 owner) {
		// Called by EntryEditDialogListener for every document event.
		owner.markModified();
	}

}
