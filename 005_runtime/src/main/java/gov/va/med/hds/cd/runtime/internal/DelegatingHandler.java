package gov.va.med.hds.cd.runtime.internal;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX content handler that delegates SAX events to multiple other handlers.
 * Handlers are registered under an id; events go to the handler whose id is
 * set as the current one.
 * 
 */
public class DelegatingHandler extends DefaultHandler
{
  /** The registered handlers. */
  private Map handlers = new HashMap();
  
  /** The id of the current handler. */
  private String currentHandlerId;
  
  /**
   * Add a new handler to the delegator.
   * 
   * @param id
   *          the unique (within the delegator) ID for the handler.
   * @param handler
   *          the ContentHandler to be added.
   */
  public void addContentHandler(
      String id,
      ContentHandler handler)
  {
    // An existing handler under the same id is replaced. HashMap also accepts a null id.
    handlers.put(id, handler);
  }
  
  /**
   * Unregister a handler.
   * 
   * @param id
   *          the handler to unregister.
   */
  public void removeContentHandler(
      String id)
  {
    // If this was the current handler, currentHandlerId keeps its value and events are dropped
    // until another handler is set.
    handlers.remove(id);
  }
  
  /**
   * Set the current handler.  This is the handler that subsequent SAX events
   * will be delegated to.
   * 
   * @param id
   *          the ID of the active handler.
   */
  public void setCurrentHandler(
      String id)
  {
    // Null is accepted without a lookup, and any non-null id must already be registered. With a
    // null id, events go to a handler registered under null, or are dropped if none is.
    if (id != null && !handlers.containsKey(id))
    {
      throw new IllegalArgumentException();
    }
    currentHandlerId = id;
  }
  
  public String getCurrentHandlerId()
  {
    return currentHandlerId;
  }
  
  public ContentHandler getCurrentHandler()
  {
    return (ContentHandler)handlers.get(currentHandlerId);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    // Every forwarding method drops the event when no handler matches the current id.
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().characters(ch, start, length);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#endDocument()
   */
  public void endDocument() throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().endDocument();
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().endElement(namespaceURI, localName, qName);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#endPrefixMapping(java.lang.String)
   */
  public void endPrefixMapping(String prefix) throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().endPrefixMapping(prefix);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#ignorableWhitespace(char[], int, int)
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().ignorableWhitespace(ch, start, length);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String, java.lang.String)
   */
  public void processingInstruction(String target, String data)
    throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().processingInstruction(target, data);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  public void setDocumentLocator(Locator locator)
  {
    // The parser sends the locator once, at the start, so only the handler current at that moment
    // ever receives it.
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().setDocumentLocator(locator);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#skippedEntity(java.lang.String)
   */
  public void skippedEntity(String name) throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().skippedEntity(name);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#startDocument()
   */
  public void startDocument() throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().startDocument();
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(
      String namespaceURI,
      String localName,
      String qName,
      Attributes atts)
    throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().startElement(namespaceURI, localName, qName, atts);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  public void startPrefixMapping(String prefix, String uri)
    throws SAXException
  {
    if (getCurrentHandler() != null)
    {
      getCurrentHandler().startPrefixMapping(prefix, uri);
    }
  }

}
