package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

/**
 * A listener class for the field value.
 */
class FieldValueListener implements ActionListener{
	/**
	 * The tool dialog.
	 */
	final ToolDialog owner;
	/**
	 * Creates a listener for the given tool dialog.
	 * @param toolDialog - the tool dialog
	 */
	FieldValueListener(ToolDialog toolDialog){
		owner = toolDialog;
	}
	
	/**
	 * Parses the field value and sets the appropriate zoom for the panel.
	 * Shows a warning on a parse error, and an exception message on other exceptions.
	 * @param e - an event
	 */
	@Override
    public void actionPerformed(ActionEvent e){
		String valueText = ToolDialog.getValueField(owner).getText(); 
	    try{
	    	ToolDialog.setValue(owner, NumberText.parsePercent(valueText));
	    	ToolDialog.getView(owner).setZoom(ToolDialog.getValue(owner));
	    }
	    catch(ParseException x){
	    	MessageDialogs.showWarningWithOwner(Strings.get(labels[2]), ToolDialog.getModel(owner),
	    		Strings.compose(labels[1], valueText)
	    	);
	    }
	    catch(Exception x){
	    	MessageDialogs.showExceptionInOwner(ToolDialog.getModel(owner), Strings.get(labels[0]), x);
	    }
	}
    
	/**
	 * Unpacks the label strings.
	 */
	private static final String[] labels; static{
		String[] values = new String[3];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		decode: while(true){
			position++;
			char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int cursor = 0;
			int limit = chunkSize;
			char[] chars = chunk;
			int keyBase = 9;
			int state;
			if(chunkSize <= 1){
				state = 0;
			}else{
				state = 1;
			}
			while(true){
				if(state == 0){
					int key = keyBase;
					char[] buffer = chars;
					int offset = cursor;
					while(true){
						char[] target = buffer;
						int targetIndex = offset;
						int mask = key;
						char original = buffer[offset];
						int salt;
						switch(cursor % 7){
							case 0:
								salt = 121;
								break;
							case 1:
								salt = 15;
								break;
							case 2:
								salt = 89;
								break;
							case 3:
								salt = 27;
								break;
							case 4:
								salt = 33;
								break;
							case 5:
								salt = 52;
								break;
							default:
								salt = 18;
								break;
						}
						target[targetIndex] = (char)(original ^ (mask ^ salt));
						cursor++;
						if(keyBase != 0){
							break;
						}
						key = keyBase;
						buffer = chars;
						offset = keyBase;
					}
					state = 1;
					continue;
				}
				int remaining = limit;
				char[] current = chars;
				int keyCopy = keyBase;
				limit = remaining;
				if(remaining <= cursor){
					String decoded = new String(chars).intern();
					int limitCopy = limit;
					values[index++] = decoded;
					if((position += chunkLength) < packedLength){
						chunkLength = packed.charAt(position);
						break;
					}
					labels = values;
					break decode;
				}
				state = 0;
			}
		}
	}
}
