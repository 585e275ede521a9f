package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

/**
 * A field listener.
 */
class ZoomFieldListener2 implements ActionListener{
	/**
	 * The owning dialog.
	 */
	final ZoomDialog2 owner;
	/**
	 * Creates a listener for the given dialog.
	 * @param toolDialog - the dialog
	 */
	ZoomFieldListener2(ZoomDialog2 toolDialog){
		owner = toolDialog;
	}
	/**
	 * Parses the field value and sets the appropriate zoom for the panel.
	 * Shows a warning on a parse error, and an exception message on other exceptions.
	 * @param e - an event
	 */
	@Override
    public void actionPerformed(ActionEvent e){
		String valueText = ZoomDialog2.getZoomField(owner).getText(); 
	    try{
	    	ZoomDialog2.setZoom(owner, NumberText.parsePercent(valueText));
	    	ZoomDialog2.getCanvas(owner).setZoom(ZoomDialog2.getZoom(owner));
	    }
	    catch(ParseException x){
	    	MessageDialogs.showWarningWithOwner(Strings.get(labels[1]), ZoomDialog2.getModel(owner),
	    		Strings.compose(labels[2], valueText)
	    	);
	    }
	    catch(Exception x){
	    	MessageDialogs.showExceptionInOwner(ZoomDialog2.getModel(owner), Strings.get(labels[0]), x);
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
			int keyBase = 92;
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
								salt = 89;
								break;
							case 1:
								salt = 104;
								break;
							case 2:
								salt = 125;
								break;
							case 3:
								salt = 103;
								break;
							case 4:
								salt = 39;
								break;
							case 5:
								salt = 50;
								break;
							default:
								salt = 28;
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
