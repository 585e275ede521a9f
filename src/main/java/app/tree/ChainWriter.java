/*
 * Declares an output sink whose append, end, newline and duplicate methods each return a
 * ChainWriter, so calls can be chained; open and close return nothing.
 */
package app.tree;

// Outputter
public interface ChainWriter
{
	public ChainWriter duplicate();
	
	public ChainWriter appendInt(int n);

	public ChainWriter appendDouble(double x);
	
	public ChainWriter appendString(String s);

	public ChainWriter appendKeyValue	(int key, String value);

	public ChainWriter appendObject(Object o);
	
	public ChainWriter end();
	
	public ChainWriter appendRaw(String s);
	
	
	public ChainWriter newline();
	
	public void open();
	
	public void close();

}
