package gov.va.med.hds.cd.spectrum.dhtml;

import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Defines a document that exhibits document-specific DHTML events,
 * such as a notification once the document has been loaded.
 */
public class DHTMLDocument extends HTMLDocument
{
	public DHTMLDocument()
	{
		super();
	}
	
	public DHTMLDocument(StyleSheet styles) 
	{
		super(styles);
	}
	
	public DHTMLDocument(Content c, StyleSheet styles)
	{
		super(c, styles);
	}
	
	/**
	 * Replaces a single attribute of the element (removing it when
	 * value is null) and fires a change and an undoable edit.
	 */
	public void setAttribute(Element element, Object key, Object value)
	{
        try 
		{
            // The write lock covers the whole edit. The finally block releases it even if a
            // listener throws.
            writeLock();
            // The change event spans one character starting at the element's start offset.
            DefaultDocumentEvent changes = new DefaultDocumentEvent(element.getStartOffset(), 1, DocumentEvent.EventType.CHANGE);
            // This copy, taken before any change, is the base of the state that redo applies.
            AttributeSet sCopy = element.getAttributes().copyAttributes();
            // The element's attribute set is assumed to be mutable.
            MutableAttributeSet attr = (MutableAttributeSet)element.getAttributes();
            MutableAttributeSet sNew = new SimpleAttributeSet(sCopy);
            sNew.removeAttribute(key);
            if (value != null)
                sNew.addAttribute(key, value);
            changes.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(element, sNew, true));
            // Remove-then-add makes this a replacement. A null value leaves the key absent.
            attr.removeAttribute(key);
            if (value != null) 
			{
                attr.addAttribute(key, value);
            }
            // The edit is ended before it is fired, so listeners and undo managers receive a
            // finished edit.
            changes.end();
            fireChangedUpdate(changes);
            fireUndoableEditUpdate(new UndoableEditEvent(this, changes));
        } 
		finally 
		{
            writeUnlock();
        }
	}

	
    public static interface DHTMLEventListener extends EventListener
	{
		public void documentLoaded(EventObject props);
	}
	

	/**
	 * Add a DHTMLListener to listen for edit changes to
	 * the whole document.
	 */
	public void addDHTMLEventListener(DHTMLEventListener l)
	{
		listenerList.add(DHTMLEventListener.class, l);
	}

	/**
	 * Remove a DHTMLListener so that it is no longer going
	 * to listen for change events to the whole document.
	 */
	public void removeDHTMLEventListener(DHTMLEventListener l)
	{
		listenerList.remove(DHTMLEventListener.class, l);
	}

	
    protected void fireDocumentLoaded() 
	{
        Object[] listeners = listenerList.getListenerList();
        EventObject e = null;
                                               
        // Walks the class/listener pairs from last to first, so the most recently added listener
        // hears first. One event object is created only if needed and then shared.
        for (int i = listeners.length - 2; i >= 0; i -= 2) 
		{
                if (listeners[i] == DHTMLEventListener.class) 
			{
                    if (e == null)
                        e = new EventObject(this);
                    ((DHTMLEventListener)listeners[i+1]).documentLoaded(e);
                }
            }
	}
	
	private static final int NOT_PARSING = 0;
	private static final int IN_DOCUMENT = 1;
	private static final int DOCUMENT_DONE = 2;
	/**
	 * NOT_PARSING becomes IN_DOCUMENT at the html start tag and DOCUMENT_DONE at its end tag. It
	 * returns to NOT_PARSING when flush fires the event.
	 */
	private volatile int parsingState = NOT_PARSING;
	
	private void maybeFireDocumentLoaded()
	{
		// The state is reset before firing, so a finished document fires only once even if flush
		// is called again.
		if (DOCUMENT_DONE == parsingState)
		{
			parsingState = NOT_PARSING;
			fireDocumentLoaded();	
		}
	}
	
    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) 
	{
		// Both reader factories wrap the superclass reader, so every parse path tracks the html
		// tags.
		return new HTMLReaderWatcher(this, super.getReader(pos, popDepth, pushDepth, insertTag));
	}
	
	/**
	 * Gets an HTML parser callback for reading html files that also
	 * detects when the document has been loaded.
	 */
	public HTMLEditorKit.ParserCallback getReader(int pos) 
	{
		return new HTMLReaderWatcher(this, super.getReader(pos));
	}
	
	/**
	 * Implementation of ParserCallback that captures post-processing
	 * events to detect when the document has been loaded.
	 */
	private static class HTMLReaderWatcher extends HTMLEditorKit.ParserCallback 
	{
		private HTMLEditorKit.ParserCallback delegate; 
		private final DHTMLDocument outer;
		
		public HTMLReaderWatcher(DHTMLDocument outer, HTMLEditorKit.ParserCallback delegate)
		{
			this.outer = outer;
			this.delegate = delegate;
		}

        public void flush() throws BadLocationException 
		{
			delegate.flush();
			// The loaded event comes only after the delegate has flushed its pending content into
			// the document, and only if the html end tag was seen.
			outer.maybeFireDocumentLoaded();
        }
		
        public void handleComment(char[] data, int pos) 
		{
			delegate.handleComment(data, pos);
        }
		
        public void handleEndOfLineString(String eol) 
		{
			delegate.handleEndOfLineString(eol);
        }
		
        public void handleEndTag(HTML.Tag t, int pos) 
		{
			delegate.handleEndTag(t, pos);
			// The delegate handles the tag before the state changes, so the end tag is processed
			// before the document counts as done.
			if (t == HTML.Tag.HTML)
				outer.parsingState= DOCUMENT_DONE;
        }
		
        public void handleError(String errorMsg, int pos) 
		{
			delegate.handleError(errorMsg, pos);
        }
		
        public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) 
		{
			delegate.handleSimpleTag(t, a, pos);
        }
		
        public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) 
		{
			delegate.handleStartTag(t, a, pos);
			if (t == HTML.Tag.HTML)
				outer.parsingState = IN_DOCUMENT;
        }
		
        public void handleText(char[] data, int pos) 
		{
			delegate.handleText(data, pos);
        }

	}
	
}
