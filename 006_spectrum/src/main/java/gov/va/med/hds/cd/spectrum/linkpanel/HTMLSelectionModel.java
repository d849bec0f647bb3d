package gov.va.med.hds.cd.spectrum.linkpanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Class that defines a text document and a set of selectable objects within that document.
 * All "links" are in the main document.
 * <p>
 */
public class HTMLSelectionModel implements IHTMLSelectionModel {
	
		private EventListenerList eventListenerList = new EventListenerList();
		private int itemCount = 0;
		private Map objectMap = new HashMap();
		/**
		 * Holds Strings and HTMLObjectItems in insertion order; getHTML concatenates their
		 * toString output.
		 */
		private List printList = new ArrayList();
		/**
		 * While true, text-change events are suppressed; see setChanging.
		 */
		private boolean changing = false;
		private static final String FRONT_BOUND_FONT_STR = "font-family:";
		private static final String REAR_BOUND_FONT_STR = "background-color:";
		public HTMLSelectionModel() {
		}
		
/**
* Method 'addHTMLText'
* This method add a string that contains the text to print
* from one link to another...
*
* @param String in
* @return void
*/
public void addHTMLText(String in) {
	// Null or empty text is ignored and fires no event.
	if(in != null && in.length() > 0)
	{
		printList.add(in);
		fireTextChanged();
	}
}
		
/**
 * Add the specified object to the model and return the id of
 * the object reference.
 * @param o
 * @return object id
 */
public int addSelectableObject(Object o) {
	return addSelectableObject(o, o.toString(), "");
} 

/**
 * Add the specified object to the model and return the id of
 * the object reference.
 * @param o
 * @return object id
 */
public int addSelectableObject(Object o, String description, String style) {
	
	// Ids start at 1 and are never reused, because clear does not reset itemCount.
	HTMLObjectItem oi = new HTMLObjectItem(++this.itemCount);
	oi.setDescr(description);
	oi.setStyleText(style);
	oi.setItem(o);
	printList.add(oi);
	objectMap.put(oi.getObjectID(), oi);
	fireTextChanged();
	// ObjectID.hashCode is the id itself, so this returns the numeric id.
	return oi.getObjectID().hashCode();
}

/**
* Method 'addEventListener'
* A method for adding the specified event listener
*
* @param ISelectionEventListener el
* @return void
*/
public void addEventListener(ISelectionEventListener el) {
	eventListenerList.add(ISelectionEventListener.class, el);
}


/**
* Method 'removeEventListener'
* A method for removing the specified event listener
*
* @param ISelectionEventListener el
* @return void
*/
public void removeEventListener(ISelectionEventListener el) {
	eventListenerList.remove(ISelectionEventListener.class, el);
}

/**
 * Method 'clear'
 * Clears the model data and references
 * 
 *  
 */

public void clear() {
	this.printList.clear();
	this.objectMap.clear();
	fireTextChanged();
}

/**
* Method 'getHTML'
* returns the pure HTML text describing the
* structure that resides in the print list
*
* @return String
*/
public String getHTML() {
	String result = new String();
	

	for (Iterator it = this.printList.iterator();it.hasNext();)
		result += it.next().toString();

	
	return(result);
}

/**
 * @return the HTML including a change in the font type in the links
 */
public String getHTML(Font newFont) {
	String original = getHTML();
	
	int frontIdx = original.indexOf(FRONT_BOUND_FONT_STR);
	int rearIdx = original.indexOf(REAR_BOUND_FONT_STR, frontIdx);
	
	// The text is returned unchanged when either marker is missing.
	if (frontIdx == -1 || frontIdx == 0 || rearIdx == -1)
		return original;
	
	String newFontStr = FRONT_BOUND_FONT_STR + newFont.getFontName() + ";" +
						"font-size:" + newFont.getSize() + ";" + REAR_BOUND_FONT_STR;
	
	String toReplace = original.substring(frontIdx, rearIdx+REAR_BOUND_FONT_STR.length());
	
	return original.replaceAll(toReplace, newFontStr);
}

private HTMLObjectItem getItem(int id) {
	// The lookup works because ObjectID equality and hash depend only on the id. Unknown ids give
	// null.
	ObjectID oid = new ObjectID(id);
	return (HTMLObjectItem)this.objectMap.get(oid);
} 

/**
* Method 'setDescription'
*
*
* @param String descr
* @param int id
* @return void
*/
public void setDescription(String descr, int id)
{
	HTMLObjectItem item = getItem(id);
	item.setDescr(descr);
	fireTextChanged();
}

/**
* Method 'setStyle'
*
*
* @param String style
* @param int id
* @return void
*/
public void setStyle(String style, int id)
{
	HTMLObjectItem item = getItem(id);
	item.setStyleText(style);
	fireTextChanged();
}

public void setObject(Object object, int id) {
	HTMLObjectItem item = getItem(id);
	item.setItem(object);
	fireTextChanged();
}

public String getDescription(int id) {
	HTMLObjectItem item = getItem(id);
	return item.getDescr();
}

public String getStyle(int id) {
	HTMLObjectItem item = getItem(id);
	return item.getStyleText();
}

public Object getObject(int id) {
	HTMLObjectItem item = getItem(id);
	return item.getItem();
}

/**
* Method 'fireObjectSelected'
* fires the object selected event with the
* specified object by the specified target id
*
* @param int id
* @return void
*/
public void fireObjectSelected(int id)
{
	HTMLObjectItem item = getItem(id);
	// Unknown ids are ignored.
	if (item != null) {
		// Selection events use command "0", the item as source and its id. Text changes use "1",
		// this model and -1.
		notifyListeners( new ActionEvent(item.getItem(), id, "0"));
	}
}


/**
* Method 'fireTextChanged'
* notifies the listeners that the text has changed
*
* @return void
*/

private void fireTextChanged() {
	if(! this.changing)
		notifyListeners( new ActionEvent(this, -1, "1"));
} 

/**
* Method 'notifyListeners'
*
*
* @param ActionEvent ae
* @return void
*/

private void notifyListeners(ActionEvent ae) {
	if (eventListenerList.getListenerCount() > 0)
	{
		// Listeners are copied to an array first, so a listener may add or remove listeners during
		// notification.
		ISelectionEventListener[] listeners =
			eventListenerList.getListeners(ISelectionEventListener.class);

		for (int i = 0; i < listeners.length; i++)
	         listeners[i].itemSelected(ae);
	}
}

public class HTMLObjectItem {

  private ObjectID objectID = null;
  private Object item = null;
  private String descr = null;
  private String styleText = null;

  public HTMLObjectItem(int id) {
    super();
   
    this.objectID = new ObjectID(id);
  }

  public String getDescr() {
    return this.descr;
  }

  public String getStyleText() {
    return this.styleText;
  }

  public Object getItem() {
    return this.item;
  }

  public void setDescr(String descr) {
    this.descr = descr;
  }

  public void setStyleText(String styleText) {
    this.styleText = styleText;
  }

  public void setItem(Object item) {
    this.item = item;
  }

  public String toString() {
    String result =
        "<a href=\"http://." +
        this.objectID.toString() +
        ".\" " +
        this.styleText +
        ">";

    // The description wins over the item's text. Both are HTML-encoded, while styleText goes into
    // the tag as is.
    if (this.descr != null && this.descr.length() > 0) {
      result += HTML.encode(this.descr);
    } else if (this.item != null) {
      result += HTML.encode(this.item.toString());
    }
    result += "</a>";

    return result;
  }

  public ObjectID getObjectID() {
    return this.objectID;
  }

}

public class ObjectID {

  private int id = 0;

  private ObjectID() {
    super();
  }

  public ObjectID(int id) {
    this.id = id;
  }

  public boolean equals(Object obj) {
    return (obj instanceof ObjectID && this.id == ((ObjectID) obj).id);
  }

  public int hashCode() {
    return this.id;
  }

  public String toString() {
    return Integer.toString(id);
  }
}

public synchronized void setChanging(boolean isChanging) {
	boolean oldChanging = changing;
	changing = isChanging;
	// One change event fires when changing goes from true to false, covering all updates made in
	// the meantime.
	if (oldChanging && !isChanging) {

		fireTextChanged();
	}
}



}
