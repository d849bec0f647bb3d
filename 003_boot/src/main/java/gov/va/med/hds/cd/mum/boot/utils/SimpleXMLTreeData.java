package gov.va.med.hds.cd.mum.boot.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Title: SimpleXMLTreeData.<br>
 * Description:
 * The concrete subclass of TreeData implementing {@link gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData}.
 * This subclass will read XML data as a simple tree structure,
 * using a slightly lighter weight, self-contained parser.
 * The parser supports attributes, hierarchies, data found between the node tags,
 * but not "special" elements, namespaces, schemas, etc.
 *  
 */
public class SimpleXMLTreeData extends LoadableTreeData 
							   implements ISavableTreeData
{
	
	/**
	 * The parser is created on first parse and reused for later loads.
	 */
	private	Parser			parser;
	private StringBuffer	temp;


						/////////////

	public void clear() {
		// Parser.parse calls treeData.clear(), and this override is what resets the parser's count
		// and level before each parse.
		super.clear();
		// reset the parser state as well
		if (parser != null)
			parser.clear();
	}

	@Override
    public void save(File file) throws IOException {
        // Missing parent directories are created before the file is opened.
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        save(writer);
    }

    @Override
    public void save(Writer writer) throws IOException {
    	// temp is the scratch buffer for addEncodedData and must exist before writeData runs.
    	if (temp == null)
    		temp = new StringBuffer();
    	try {
        	writer.write(xmlHeader);
            writer.write("\r\n");
        	writeData(writer, getRootID(), 0);
    	} finally {
    		// The writer is closed even on error, including one passed in by the caller.
    		writer.close();
    	}
    }

    						/////////////

	@Override
	protected void parse(Reader stream) throws TreeDataException {
		if (parser == null)
			parser = new Parser();
		parser.parse(stream, this);
	}
	
	    /**
     * Saves the node data in XML format to the given writer at the indent passed in,
     * then invokes itself recursively on the children, if defined.
     * 
     * @param   writer  (Writer)     The writer to accept the data.
     * @param   id  (int)            The node ID for which to save the data.
     * @param   indent  (int)        The indentation level of the node within the tree.
     * @throws IOException  Any IO errors while writing the file are passed out.
     */
    private void writeData(Writer writer, int id, int indent) throws IOException {
    	writer.write("<");
    	writer.write(getName(id));
    	for (int i=0; i<getAttributeCount(id); i++) {
    		writer.write(' ');
    		writer.write(getAttributeName(id, i));
    		writer.write("=\"");
    		addEncodedData(writer, getAttributeValue(id, i));
    		writer.write('\"');
    	}
    	String value = getValue(id); 
    	// Only a null value with no children gives "<name/>"; an empty string value still writes
    	// an open and a close tag.
    	if (value==null && getChildCount(id)==0) {
   			writer.write("/>");
    	} else {
    		// Children go on their own lines, two spaces per level, except that the first child
    		// follows a text value directly so no whitespace is added to the value. E.g.
    		// <a>v<b/>\r\n  <c/>\r\n</a>.
    		boolean addWhitespace = true;
    		writer.write('>');
        	if (value != null) {
        		addEncodedData(writer, value);
        		addWhitespace = false;
        	}
        	if (getChildCount(id) > 0) {
        		indent++;
               	if (addWhitespace)
               		writer.write("\r\n");
               	for (int i=0; i<getChildCount(id); i++) {
               		if (addWhitespace) {
                		for (int j=0; j<indent; j++)
                			writer.write("  ");
               		}
                	writeData(writer, getChildID(id, i), indent);
                	writer.write("\r\n");
                   	addWhitespace = true;
        		}
				indent--;
       		}
        	// The closing tag goes on its own line at the element's indent unless it directly
        	// follows a text value.
        	if (addWhitespace) {
        		for (int j=0; j<indent; j++)
        			writer.write("  ");
           	}
        	writer.write('<');
			writer.write('/');
       		writer.write(getName(id));
			writer.write('>');
    	}
    }

    private void addEncodedData(Writer writer, String value) throws IOException {
    	// temp is shared; this holds because addEncodedData never calls itself or writeData.
    	temp.setLength(0);
    	temp.append(value);
    	Utils.encodedData(temp);
    	for (int i=0; i<temp.length(); i++)
    		writer.write(temp.charAt(i));
    }

					/****  Local Class Parser  ****/

		/**
		 * Title: SimpleXMLTreeData.Parser.<br>
		 * Description:
		 * A fast, lightweight little XML parser.
		 * It does not recognize CDATA sections or "special" elements
		 * (such as Document Type Definition, etc.).
		 * Upper and lower case text is preserved, no attempts to correct misformatted data happen.
		 * 
		 */
		static class Parser
		{
			private	TreeData			treeData;			// the tree data structure to update

			private	StringBuffer	temp = new StringBuffer();	// temporary use buffer
			/**
			 * buf holds the unread input window; index and index2 are positions in it and move
			 * back whenever updateBuffer drops the consumed prefix.
			 */
			private	StringBuffer	buf = 						// data buffer that is the main workhorse area
					  new StringBuffer(2048);
			private	char[]			buffer = new char[1024];	// input buffer
			/**
			 * One text buffer per depth, so text before and after a child element is joined into
			 * the parent's value.
			 */
			private	final TreeData.BufList	strbuf = new TreeData.BufList();	// string buffer list
			private Reader			reader;				// current reader instance
			private int				index, index2;		// read index and marked index
			/**
			 * The field level is the tree depth of the open element, -1 before the root; parse
			 * keeps its own local level for the end-of-input check.
			 */
			private int				level;				// current heirarchy level
			private	int				count;				// total nodes read to date
			private	char			ch;					// current character being decoded within buffer


		/**
		 * Constructor for Parser.
		 */
		public Parser() {}


		/**
		 * Clears the parser.
		 * All internal string buffers simply have their lengths
		 * set to zero, leaving the internal arrays intact.
		 * The clear method can be called numerous times on the same object without impacting performance.
		 */
		public void clear()
		{
			count = 0;
			level = -1;
			temp.setLength(0);
			buf.setLength(0);
		}

		/**
		 * Parses the stream passed in as the first argument,
		 * populating the tree data object passed in as the second argument.
		 * The reader will be closed when processing ends.
		 * The TreeData object will be cleared before parsing in preparation for
		 * the newly read data.
		 * This method can be invoked repeatedly on the same parser and/or data objects,
		 * but care should be taken regarding multiple threads.
		 * 
		 * @param reader (Reader)    The reader containing the text based XML data.
		 * @param data (ITreeData)   The tree data object to populate with this data.
		 * @throws TreeDataException  Any errors while parsing the XML data
		 *                           are thrown out as a TreeDataException object.
		 */
		public void parse(Reader reader, ITreeData data) throws TreeDataException
		{
        	try {
    			this.reader = reader;
    			// The parser writes the TreeData lists directly, so data must be a TreeData.
    			treeData = (TreeData)data;
    			treeData.clear();
    	
    			getInitialDataFromReader();
	
    			boolean reading = true;
   				// This local counts open tags only to check balance at end of input; it shadows
   				// the field level used to build the tree.
   				int level = 0;
   				while (reading) {
   					getIndexOf("<");
    				if (index2<0) {
    					// we're done, should be at level 0
    					reading = false;
    					if (level != 0)
    						error();
    				} else {
    					// Text before the root is dropped; inside an element the text up to '<' is
    					// decoded and added to that depth's buffer.
    					if (level > 0) {
	   						// inner data or empty data
    						decodeData(index, index2);
    						characters(temp);
   						}
        				// Step over '<' so index sits on the first char of the tag.
        				index2++;
       					index = index2;
        				index = nextChar(index);
       					if (ch == '/') {
       						// closing node, read until close node found
       						index2 = eatLabel(index2+1);
       						String tag = buf.substring(index+1, index2);
       						index = eatWhitespace(index2);
       						index = nextChar(index);
       						if (ch != '>')
       							error();
       						endElement(tag);
       						level--;
       						index++;
       					} else {
       						// new tag, get until tag ends
       						index2 = eatLabel(index2);
       						// With no name after '<', nothing is created and the scan resumes from
       						// index for the next '<'.
       						if (index2>index) {
       							String tag = buf.substring(index, index2);
       							// The element's ID is count, but count and the field level only
       							// advance in newElementEnd, so attributes read next are filed
       							// under this same ID.
       							newElementStart(tag);
       							level++;
   	        					// see what is behind tag
   	        					boolean gettingAttributes = true;
    	        				while (gettingAttributes) {
    	        					index = eatWhitespace(index2);
     	        					index = nextChar(index);
    	        					switch (ch) {
    	        					// "/>" opens and closes the element at once, so it gets no
    	        					// value.
    	        					case '/' :
    	       							index++;
    	        						index = nextChar(index);
    	        						if (ch != '>')
    	        							error();
    	        						index++;	// for end of '>'
    	        						newElementEnd();
    	        						endElement(tag);
    	        						level--;
    	        						gettingAttributes = false;
    	        						break;
    	        					case '>':
    	        						newElementEnd();
    	        						index++;
    	        						gettingAttributes = false;
    	        						break;
    	        					default:
    	        						// attribute setting time
    	        						if (! Utils.validTagChar(ch))
    	        							error();
    	        						index2 = index+1;
    	        						index2 = eatLabel(index2);
    	        						String attrib = buf.substring(index, index2);
    	        						index = eatWhitespace(index2);
    	        						index = nextChar(index);
    	        						if (ch != '=')
    	        							error();
    	        						index = eatWhitespace(index+1);
    	        						index = nextChar(index);
    	        						// Only double-quoted attribute values are accepted.
    	        						if (ch != '\"')
    	        							error();
    	        						index++;
    	        						index2 = index;
    	        						// Scan to the closing quote through nextChar, which may
    	        						// refill and shift the buffer; the raw text is decoded
    	        						// afterwards.
    	        						do {
    	         							index2 = nextChar(index2);
    	         							if (ch != '\"')
    	         								index2++;
    	         						} while (ch != '\"');
    	        						newAttribute(attrib, getEncodedString(index, index2));
    	        						// Step past the closing quote; the loop goes on with the
    	        						// next attribute, '/' or '>'.
    	        						index2++;
    	        						break;
    	        					}
    	        				}
       						}
    					}
    				}
    			}
        	} catch (Exception ex) {
               	if (ex instanceof TreeDataException)
              		throw(TreeDataException)ex;
               	else
                  	throw new TreeDataException(ex);
       		} finally {
    			// This check also runs after an exception; if no element was recorded, its error
    			// replaces the one in flight.
    			try {
    			if (treeData.elementIndex.size()<=0)
               		error();
    			} finally {
        		treeData = null;
    			// reader here is the parameter, not the field, so the caller's reader is closed
    			// even when updateBuffer already closed it at end of stream; under the Closeable
    			// contract a second close has no effect.
    			if (reader != null) {
    				try {
    					try {
    						reader.close();
    						reader = null;
    					} catch (IOException ex) {
    						throw new TreeDataException(ex);
    					}
    				} catch (Throwable ex) {
    					reader = null;
    					throw ex;
    				}
    			}
    			}
        	}
		}

					/////////////

		private int eatLabel(int idx2) throws TreeDataException {
			// Returns the position of the first char that is not a tag char; the input ending
			// inside a name is an error.
			boolean eating = true;
			do {
   				idx2 = nextChar(idx2);
        		if (Utils.validTagChar(ch))
       				idx2++;
        		else
       				eating = false;
        		} while (eating);
			return idx2;
		}

		private int eatWhitespace(int idx) throws TreeDataException {
			boolean eating = true;
			do {
   				idx = nextChar(idx);
        		if (ch <= ' ')
       				idx++;
        		else
       				eating = false;
        		} while (eating);
			return idx;
		}

		private int nextChar(int idx) throws TreeDataException {
			// All reads go through here: past the end, more input is read, and if the consumed
			// prefix was dropped, idx is shifted by the old index. E.g. index 300, idx 1030 become
			// 0 and 730. Any other held position must be index, index2 or passed back through
			// here.
			if (idx>=buf.length()) {
				int tempIdx = index;
				updateBuffer();
				if (tempIdx != index)
					idx -= tempIdx;
				// Still past the end after a refill means the input ended inside a tag.
				if (idx >= buf.length())
					error();
			}
			ch = buf.charAt(idx);
			return idx;
		}

				/////////////

		private void getInitialDataFromReader() throws TreeDataException {
			buf.setLength(0);
			index = 0;
			index2 = 0;
			updateBuffer();
		}

		private void getIndexOf(String search) throws TreeDataException {
			do {
				index2 = buf.indexOf(search, index);
				if (index2<0) {
					updateBuffer();
				}
			} while (index2<0 && reader!=null);
		}

		private void updateBuffer() throws TreeDataException {
			if (reader == null)
				return;
			// Everything before index is consumed; dropping it keeps buf small. index2 moves by
			// the same amount, e.g. index 300, index2 310 become 0 and 10.
			if (index>0) {
				// save unread buffer and load more into the buffer
				buf.delete(0, index);
				index2 -= index;
				index = 0;
			}
			int chars = -1;
			try {
				chars = reader.read(buffer);
				// At end of stream the reader is closed and nulled, so later calls return at once
				// and getIndexOf stops looping.
				if (chars == -1) {
					// reached end of stream
					reader.close();
					reader = null;
				} else
					buf.append(buffer, 0, chars);
			} catch (IOException ex) {
				// something happened, close stream and throw out the larger error
				try {
					reader.close();
				} catch (IOException ex2) {
					// swallow this exception, keep going with the main exception
				}
				reader = null;
				throw new TreeDataException(ex);
			}
		}

		private String getEncodedString(int start, int end) {
			decodeData(start, end);
			// A copy is returned because temp is overwritten by the next decode.
			return temp.substring(0);
		}

		private void decodeData(int start, int end) {
			temp.setLength(0);
			for (int i=start; i<end; i++)
				temp.append(buf.charAt(i));
			Utils.decodeData(temp);
		}

				/////////////

		private void newElementStart(String name) {
			// level is still the parent's depth here; -1 means this element is the root.
			if (level>=0)
				treeData.children.get(treeData.current.get(level)).add(count);
			treeData.elementIndex.set(count, treeData.data.size());
			treeData.data.add(name);
			treeData.attribs.clear(count);
			treeData.children.clear(count);
		}

		private void newAttribute(String name, String value) {
			treeData.attribs.get(count).add(treeData.data.size());
			treeData.data.add(name);
			treeData.data.add(value);
		}

		private void newElementEnd() {
			// Afterwards current[level] is the new element and count is the next free ID.
			level++;
			if (strbuf.hasData(level))
				strbuf.get(level).setLength(0);
			treeData.current.set(level, count);
			count++;
		}

		private void endElement(String tag) throws TreeDataException {
			// Text gathered at this depth becomes the element's value; -1 marks none.
			if (strbuf.hasData(level)) {
				treeData.dataIndex.set(treeData.current.get(level), treeData.data.size());
				treeData.data.add(strbuf.get(level).substring(0));
				strbuf.get(level).setLength(0);
			} else
				treeData.dataIndex.set(treeData.current.get(level), -1);
			// The closing name must match the name stored for the open element.
			if (! tag.equals(treeData.data.get(treeData.elementIndex.get(treeData.current.get(level)))))
				error();
			level--;
		}

		private void characters(StringBuffer temp) {
			if (temp.length()>0) {
				if (treeData.getIgnoreWhitespace() && isAllWhitespace(temp))
					return;	// whitespace only, ignored
				strbuf.ensureBuffer(level).append(temp);
			}
		}

		private boolean isAllWhitespace(StringBuffer temp) {
			for (int i=0; i<temp.length(); i++) {
				if (temp.charAt(i)>' ')
					return false;
			}
			return true;
		}

				/////////////

		protected void error() throws TreeDataException {
			throw new TreeDataException("Invalid Tree Data Format");
		}

	}

				/////////////

	private static final String xmlHeader= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

}
