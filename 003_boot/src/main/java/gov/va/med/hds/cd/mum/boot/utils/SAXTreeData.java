package gov.va.med.hds.cd.mum.boot.utils;

import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Title: SAXTreeData.<br>
 * Description:
 * A subclass of TreeData implementing {@link gov.va.med.hds.cd.mum.boot.utils.ILoadableTreeData}
 * with the added capability of reading XML data from an InputSource object.
 * Whitespace is not ignored while parsing the data.
 * This TreeData subclass will parse the XML data using the Java SAX parser.
 * Note that while this model contains children references, the order of the children
 * is based on the order in which the child objects were initially created.
 *  
 */
public class SAXTreeData extends LoadableTreeData
{

	/**
	 * level is the depth of the element currently open, -1 before the root; count is the ID the
	 * next element will get.
	 */
	int level;
	int count;

					/****  Constructor(s)  ****/

	public SAXTreeData() {
		super();
		// Text between tags, pure whitespace included, is kept unless ignoreWhitespace is changed
		// later.
		ignoreWhitespace(false);
	}

					/****  Public Methods  ****/

	public void clear() {
		super.clear();
		count = 0;
		// level -1 makes the next startElement treat its element as the root, with no parent to
		// attach to.
		level = -1;
	}

	protected void parse(Reader stream) throws TreeDataException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception ex) {
				// features not supported by this parser
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(stream), new dataHandler(this));
		} catch (Exception ex) {
			if (ex instanceof TreeDataException)
				throw(TreeDataException)ex;
			else
				throw new TreeDataException(ex);
		}
		
		// Input that yields no elements counts as a format error.
		if (elementIndex.size()<=0)
			error();
	}

	//---------------------------------------------------------------------------------
                  /***  Private Inner Class  ***/

    /**
     * Title: SAXTreeData.dataHandler.<br>
     * Description:
     * SAX handler that fills the owning SAXTreeData with elements, attributes and character data.
     *  
     */
	private static class dataHandler extends DefaultHandler 
	{
		private final SAXTreeData treeData;
		
		private dataHandler(SAXTreeData treeData) {
			super();
			this.treeData = treeData;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// current holds, per depth, the ID of the open element, so current[level] is the
			// parent of the element starting here.
			if (treeData.level>=0)
				treeData.children.get(treeData.current.get(treeData.level)).add(treeData.count);
			// elementIndex maps an ID to its name's position in data; attribs lists the positions
			// of attribute names, each followed by its value. E.g. a first element <a x="1"> gives
			// data [a, x, 1] and attribs[0] = [1].
			treeData.elementIndex.set(treeData.count, treeData.data.size());
			treeData.data.add(qName);
			// IDs restart at 0 after clear, so lists left at these IDs from an earlier load are
			// reset.
			treeData.attribs.clear(treeData.count);
			treeData.children.clear(treeData.count);
			for (int i=0; i<attributes.getLength(); i++) {
				treeData.attribs.get(treeData.count).add(treeData.data.size());
				treeData.data.add(attributes.getQName(i));
				treeData.data.add(attributes.getValue(i));
			}
			treeData.level++;
			treeData.current.set(treeData.level, treeData.count);
			treeData.count++;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			// SAX may split text over several characters calls; the pieces are joined per depth
			// and stored as one value here. The buffer is emptied so the next sibling starts
			// clean.
			if (treeData.strbuf.hasData(treeData.level)) {
				treeData.dataIndex.set(treeData.current.get(treeData.level), treeData.data.size());
				treeData.data.add(treeData.strbuf.get(treeData.level).substring(0));
				treeData.strbuf.get(treeData.level).setLength(0);
			} else
				treeData.dataIndex.set(treeData.current.get(treeData.level), -1);
			treeData.level--;
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			if (length>0) {
				if (treeData.getIgnoreWhitespace() && isAllWhitespace(ch, start, length))
					return;
				treeData.strbuf.ensureBuffer(treeData.level).append(ch, start, length);
			}
		}
		//-----
		
		private boolean isAllWhitespace(char[] ch, int start, int length)
		{
			for (int i=0; i<length; i++) {
				// Any char up to and including space, control characters too, counts as
				// whitespace.
				if (ch[start+i]>' ')
					return false;
			}
			return true;
		}
	}

}
