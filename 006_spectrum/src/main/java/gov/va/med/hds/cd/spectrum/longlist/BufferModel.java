package gov.va.med.hds.cd.spectrum.longlist;

import gov.va.med.hds.util.mumps.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model that acts as a buffer, allowing navigation through
 * a long list of items without having to keep the entire list
 * in memory.
 *
 * In its default implementation, this model maintains a list
 * of up to 300 items.  A smaller LinkedList is maintained,
 * which holds a set number of values from the larger list.
 */
public class BufferModel implements IBufferModel {

	/**
	 * Upper bound for the buffer. setNext and setPrev trim to it.
	 */
	private int maxSize = DEFAULT_BUFFER_SIZE;
	private LinkedList buffer = new LinkedList();
	/**
	 * atTop and atBottom count only while this is true. resetBuffer clears all three.
	 */
	private boolean boundryKnown = false;
	private boolean atTop = false;
	private boolean atBottom = false;
	/**
	 * Used both as the default fetch size and as the largest size of the small list.
	 */
	private int defaultCallSize = 10;
	private EventListenerList  eventListenerList = new EventListenerList();
	private volatile boolean callInProgress = false;
	private DataRequest dataRequest;
	private Thread modelThread;
	private Object[] dbDataReceived;
	private int dbDataSizeExpected;
	/**
	 * The visible window. It holds the same objects as the buffer.
	 */
	private LinkedList smallList = new LinkedList();
	// Buffer position of a search hit that is waiting for more data
	// before the small list can be filled from it
	private int pendingSearchPosition = -1;

	private Comparator comparator = new BufferItemComparator();

	/**
	 * Constructor
	 */
	public BufferModel() {
		super();
	}

	/**
	 * Constructor
	 * @param capacity buffer size
	 */
	public BufferModel(int capacity) {
		this();
		this.maxSize = capacity;
	}

	public int getCapacity() {
		return maxSize;
	}

	/**
	 * Adds a ListDataListener to the list control
	 */
	public void addListDataListener(ListDataListener l) {
		eventListenerList.add(
			ListDataListener.class,
			l);
	}

	/**
	 * removes a ListDataListener
	 */
	public void removeListDataListener(ListDataListener l) {
		eventListenerList.remove(
			ListDataListener.class,
			l);
	}

	/**
	 * Adds a DataNeededListener
	 */
	public void addDataNeededListener(IDataNeededListener l) {
		eventListenerList.add(
			IDataNeededListener.class,
			l);
	}

	/**
	 * Removes a DataNeededListener
	 */
	public void removeDataNeededListener(IDataNeededListener l) {
		eventListenerList.remove(
			IDataNeededListener.class,
			l);
	}

	/**
	 * Adds a PositionListener
	 */
	public void addListPositionListener(IListPositionListener l) {
		eventListenerList.add(
			IListPositionListener.class,
			l);
	}

	/**
	 * Removes a PositionListener
	 */
	public void removeListPositionListener(IListPositionListener l) {
		eventListenerList.remove(
			IListPositionListener.class,
			l);
	}

   	/**
   	 * Starts processing the given request on a new thread.
   	 * @return false if a call is already in progress
   	 */
   	public synchronized boolean getDataRequest(DataRequest req) {
  		// Only one request runs at a time. A second request made while one is running is refused,
  		// not queued.
  		if (!callInProgress) {
  			callInProgress = true;
  			dataRequest = req;
			makeModelThread();
			modelThread.start();
			return true;
		} else {
  			return false;
		}
  	}

  	private void makeModelThread(){
		modelThread = new Thread( new Runnable() {
										public void run() {
											try {
												// Runs on the new thread. Each step waits up to five
												// seconds for setData before returning.
												processDataRequest();
											} catch(Exception ex) {
												throw new RuntimeException(ex);
											} finally {
												clearCallInProgress();
											}
										}
								   }
								   ,"BufferModel_Request"
									);	
	}
	
	private void clearCallInProgress(){
		dataRequest = null;
		callInProgress = false;
	}
	
	/**
	 * Processes the current dataRequest on the model thread, waiting
	 * for requested data to arrive through setData.
	 */
	private void processDataRequest() throws BufferModelException {
		int dataCallMade = -1;
		if (dataRequest == null || dataRequest.getRequestID() == WIPE_REQUEST) {
			reset();
		}
		else {
			// A size of 0 means the request did not ask for a particular number of items, so the
			// default call size is used.
			if (dataRequest.getSize() == 0) {
				dataRequest.setSize(defaultCallSize);
			}
			// Cleared before the request so that a reply left over from an earlier call is not
			// taken as the answer to this one.
			dbDataReceived = null;
			pendingSearchPosition = -1;
			switch (dataRequest.getRequestID()) {
			    case SEARCH_REQUEST:
					dataCallMade = getSearch();
					break;
				case NEXT_REQUEST:
					dataCallMade = getNext();
					break;
				case PREVIOUS_REQUEST:
					dataCallMade = getPrev();
					break;
				case TOP_REQUEST:
					dataCallMade = getTop();
					break;
				case BOTTOM_REQUEST: 
					dataCallMade = getBottom();
					break;
			}

			// -1 means the request was served from the buffer and no data call is outstanding.
			if (dataCallMade != -1) {
				//Wait for a maximum of five seconds for setData() to
				//deliver the requested information.  If it takes any
				//longer, just move on.
				try {
					synchronized (modelThread) {
						// The wait is skipped when a listener already called setData inside
						// fireDataNeeded, since the notify would then come before anyone
						// waits. After the 5000 ms timeout with no data, nothing is processed
						// and the request simply ends.
						if (dbDataReceived == null) {
							modelThread.wait(5000);
						}
					}
				} catch (InterruptedException ex) {}

				if (dbDataReceived != null) {
					processDataReceived(dataCallMade);
				}
			}
		}
	}

	/**
	 * processDataReceived
	 * @param dataType (request type)
	 * @throws BufferModelException on errors
	 */
	private void processDataReceived(int dataType)
				throws BufferModelException {
		switch (dataType) {
			case SEARCH_REQUEST : 
				setSearch();
				break;
			case NEXT_REQUEST :
				setNext(); 
				break;
			case PREVIOUS_REQUEST: 
				setPrev(); 
				break;
			case TOP_REQUEST : 
				setTop(); 
				break;
			case BOTTOM_REQUEST : 
				setBottom(); 
				break;
		}
	}

	/**
	 * getBottom
	 * @return data request made, if applicable
	 * @throws BufferModelException on errors
	 */
	private int getBottom() throws BufferModelException {
		// Refetches whenever the bottom is not held, i.e. unless both boundryKnown and atBottom
		// are set.
		if (!boundryKnown || (boundryKnown && !atBottom)) {
			fireDataNeeded(null, -1, dataRequest.getSize());
			return BOTTOM_REQUEST;
		}
		else if (buffer.size() < dataRequest.getSize() && buffer.size() > 0) {
			//Need to get the additional items to make up the correct
			//number of results.
			fireDataNeeded(buffer.getFirst(), -1,
						dataRequest.getSize() - buffer.size());
			return PREVIOUS_REQUEST;
		}
		else {
			if (buffer.size() >= defaultCallSize) {
				// Shows the last defaultCallSize items. For example, with 25 held and a call size
				// of 10, the window starts at 15.
				fillSmallList(buffer.size() - defaultCallSize, defaultCallSize, BOTTOM_REQUEST);
			}
			else {
				fillSmallList(0, buffer.size(), BOTTOM_REQUEST);
			}
			return -1;

		}
	}

	/**
	 * setBottom
	 */
	private void setBottom() {
		resetBuffer();

		//See if db request returned all the data...
		if (dbDataReceived.length  < dbDataSizeExpected) {
			atTop = true;
		}
		atBottom = true;
		boundryKnown = true;

		for (int i = 0; i < dbDataReceived.length; i++) {
			// Replies for a bottom request come last item first. addFirst restores ascending
			// order.
			buffer.addFirst(dbDataReceived[i]);
		}

		if (buffer.size() >= defaultCallSize) {
			fillSmallList(buffer.size() - defaultCallSize, defaultCallSize, dataRequest.getRequestID());
		}
		else {
			fillSmallList(0, buffer.size(), dataRequest.getRequestID());
		}
	}

	/**
	 * callContentsChanged
	 * @param oldSize previous size of the small list
	 * @param type request type
	 */
	private void callContentsChanged(int oldSize, int type) {
		int newSize = smallList.size();
		// Growth is reported as added, shrinkage as removed, and equal size as a change over the
		// whole window.
		if (newSize > oldSize) {
			fireIntervalAdded(oldSize, newSize - 1, type, defaultCallSize);
		}
		else if (oldSize > newSize) {
			fireIntervalRemoved(newSize, oldSize - 1, type, defaultCallSize);
		}
		else {
			// Keeps index1 at 0 rather than -1 when the small list is empty.
			if (newSize < 1) newSize = 1;
			fireListContentsChanged(0, newSize - 1, type, defaultCallSize);
		}
	}

	/**
	 * getTop
	 * @return data request call made
	 * @throws BufferModelException on errors.
	 */
	private int getTop() throws BufferModelException {
		if (!boundryKnown || (boundryKnown && !atTop)) {
			fireDataNeeded(null, 1, dataRequest.getSize());
			return TOP_REQUEST;
		}
		else if (buffer.size() < dataRequest.getSize() && buffer.size() > 0) {
			//Need to get the additional items to make up the correct
			//number of results.
			fireDataNeeded(buffer.getLast(), 1,
						dataRequest.getSize() - buffer.size());
			return NEXT_REQUEST;
		}
		else {
			fillSmallList(0, defaultCallSize, TOP_REQUEST);
			return -1;
		}
	}

	/**
	 * fillSmallList
	 * @param start starting position
	 * @param size window size
	 * @param type request type
	 */
	private void fillSmallList(int start, int size, int type) {
		int beginSize = smallList.size();
		synchronized (smallList) {
			smallList.clear();

			// Clamps the window to the end of the buffer. For example, with start 295 and size 10 on
			// 300 items, only 5 are copied.
			if (start + size > buffer.size()) {
				size = buffer.size() - start;
			}

			List subList = buffer.subList(start, start + size);
			Iterator i = subList.iterator();
			while (i.hasNext()) {
				smallList.add(i.next());
			}
		}
		callContentsChanged(beginSize, type);
	}

	/**
	 * appendSmallList
	 * @param start starting position
	 * @param size window size
	 * @param type request type
	 */
	private void appendSmallList(int start, int size, int type) {
		int beginSize = smallList.size();
		if (start < buffer.size()) {
			if (start + size > buffer.size()) {
				size = buffer.size() - start;
			}

			List subList = buffer.subList(start, start + size);
			Iterator i = subList.iterator();
			synchronized (smallList) {
				while (i.hasNext()) {
					smallList.addLast(i.next());
				}
				// Sliding window: the oldest items drop off the front so at most defaultCallSize
				// remain. For example, with 10 shown and 3 appended, the first 3 are removed.
				while (smallList.size() > defaultCallSize) {
					smallList.removeFirst();
				}
			}
		}
		callContentsChanged(beginSize, type);
	}

	/**
	 * prependSmallList
	 * @param start starting position
	 * @param size window size
	 * @param type request type
	 */
	private void prependSmallList(int start, int size, int type) {
		int beginSize = smallList.size();
		if (start > -1) {
			// Walks backwards from start and inserts each item at the front, so ascending order is
			// kept. Items are then trimmed from the end.
			synchronized (smallList) {
				for (int i = 0; i < size && start - i > -1; i++) {
					smallList.addFirst(buffer.get(start - i));
				}

				while (smallList.size() > defaultCallSize) {
					smallList.removeLast();
				}
			}
		}
		callContentsChanged(beginSize, type);
	}

	/**
	 * setTop
	 */
	private void setTop() {
		resetBuffer();
		//See if db request returned all the data...
		if (dbDataReceived.length  < dbDataSizeExpected) {
			atBottom = true;
		}

		for (int i = 0; i < dbDataReceived.length; i++) {
			buffer.addLast(dbDataReceived[i]);
		}
		boundryKnown = true;
		atTop = true;

		fillSmallList(0, defaultCallSize, dataRequest.getRequestID());
	}

	/**
	 * resetBuffer
	 */
	private void resetBuffer() {
		buffer = new LinkedList();
		atBottom = false;
		atTop = false;
		boundryKnown = false;
	}

	/**
	 * Checks whether the bottom of the list is known and the small
	 * list ends with the last item of the buffer.
	 */
	public boolean isAtBottom() {
		// Items are compared by identity. The small list holds the same objects as the buffer.
		// Both lists being empty also counts as at the bottom.
		return (boundryKnown && atBottom
					&& ((smallList.size() == 0 && buffer.size() == 0)
						 || smallList.getLast() == buffer.getLast()));
	}

	/**
	 * @return the small list item at index, or null if out of range
	 */
	public Object getElementAt(int index) {
		synchronized (smallList) {
			if (index < smallList.size()) {
				return smallList.get(index);
			}
			else {
				return null;
			}
		}
	}

	/**
	 * isAtTop
	 * @return top flag
	 */
	public boolean isAtTop() {
		return (boundryKnown && atTop
					&& ((smallList.size() == 0 && buffer.size() == 0)
						|| smallList.getFirst() == buffer.getFirst()));
	}

	/**
	 * isCallInProgress
	 * @return call in progress
	 */
	public boolean isCallInProgress() {
		return callInProgress;
	}

	/**
	 * @return number of items in the small list
	 */
	public int getSize() {
		return smallList.size();
	}

	/**
	 * getSearch
	 * @return value of indicated search.
	 * @throws BufferModelException on errors
	 */
	private int getSearch() throws BufferModelException {
		int dataCallMade = -1;
		int position;
		pendingSearchPosition = -1;
		Object item = dataRequest.getStartAt();
		position = indexWithinBuffer(item);

		// The hit lies inside the buffer. The remaining branches handle hits before the first item
		// (< 0) and after the last item.
		if (position >= 0 && position <= buffer.size() - 1) {
			// We're within the bounds of the buffer, but might need to fetch more data...
			if (boundryKnown && atTop && atBottom && buffer.size() < defaultCallSize) {
				// Buffer is whole list, and smaller than a fill size - - no need to get more
				firePositionChanged(position, SEARCH_REQUEST);
				
			} else if (((boundryKnown && !atBottom) || !boundryKnown)
						&& position + dataRequest.getSize() + 1 > buffer.size()) {
				// Enough items are fetched to fill a window from the hit. For example, a hit at 95
				// in 100 items with a call size of 10 fetches 5.
				int diff = position + defaultCallSize - buffer.size();

				//Need to get the additional items to make up a full response.
				dataCallMade = NEXT_REQUEST;
				fireDataNeeded(buffer.get(buffer.size() - 1), 1, diff);
				// Remembered so that setNext can fill the small list from the hit once the extra
				// items arrive.
				pendingSearchPosition = position;
			} else {
				fillSmallList(position, defaultCallSize, SEARCH_REQUEST);
			}
		}
		else if (position < 0) {
			// This reduces to boundryKnown && atTop. The hit is before a known top, so the first
			// window is shown.
			if (boundryKnown && (!boundryKnown || atTop)) {
				fillSmallList(0, defaultCallSize, SEARCH_REQUEST);
			} else {
				// Otherwise the buffer is discarded and refilled starting at the searched item.
				resetBuffer();
				dataCallMade = SEARCH_REQUEST;
				fireDataNeeded(item, 1, dataRequest.getSize(), true);
			}
		}
		else {
			// This reduces to boundryKnown && atBottom. The hit is past a known bottom, so the
			// last window is shown.
			if (boundryKnown && (!boundryKnown || atBottom)) {
				if (buffer.size() < defaultCallSize) {
					fillSmallList(0, buffer.size(), SEARCH_REQUEST);
				} else {
					fillSmallList(buffer.size() - defaultCallSize, defaultCallSize, SEARCH_REQUEST);
				}
			}
			else {
				resetBuffer();
				dataCallMade = SEARCH_REQUEST;
				fireDataNeeded(item, 1,
							dataRequest.getSize(), true);
			}
		}
		return dataCallMade;
	}

	/**
	 * indexWithinBuffer
	 * @param item to find
	 * @return the index of 'item' within the buffer, or if it is
	 * not in the buffer, the location of the closest match
	 */
	private int indexWithinBuffer(Object item) {
		// 1 lies past the end of an empty buffer, so a search on an empty buffer always takes the
		// past-the-end branch of getSearch.
		if (buffer.size() < 1) {
			return 1;
		}
		int result;

		// See if the item is within the bounds of the buffer
		if ((result = item.toString().compareToIgnoreCase(buffer.getFirst().toString())) < 0) {
			return result;
		}
		else if ((result = item.toString().compareToIgnoreCase(buffer.getLast().toString())) > 0) {
			// After the last item, the positive compare result is added to the last index, so the
			// position is past the end.
			return buffer.size() - 1 + result;
		}

		result = Collections.binarySearch(buffer, item, comparator);

		if (result < 0) {
			// Converts the binarySearch result to the insertion point. For example, -4 becomes 3.
			result = result * -1 - 1;
			result =  closestMatchIndex(item.toString(), result);
		}
		return result;
	}

	/**
	 * closestMatchIndex
	 * @param text search text
	 * @param index buffer index
	 * @return return the index in the buffer which is the closest match to the text search string.
	 */
	private int closestMatchIndex(String text, int index) {
		int beforeIndex;
		int afterIndex;
		// Only an insertion point between two items is weighed. At either end the index is
		// returned unchanged. A -1 from diffStartIgnoreCase selects that side, and a tie goes to
		// the earlier item.
		if (index > 0 && index < buffer.size()) {
			beforeIndex = StringUtil.diffStartIgnoreCase(text, buffer.get(index - 1).toString());
			afterIndex = StringUtil.diffStartIgnoreCase(text, buffer.get(index).toString());
			if (afterIndex == -1) {
				return index;
			} else if (beforeIndex == -1) {
				return index - 1;
			} else {
				return (beforeIndex >= afterIndex)  ? index - 1 : index;
			}
		}
		return index;
	}

	/**
     * fireListContentsChanged
     * First creates a ListDataEvent event, then notifies all of the
     * ListDataListeners and ListPositionListeners that registered interest for updates
     * by calling their contentsChanged methods.
     */
	private void fireListContentsChanged(int index0, int index1, int type, int size) {
		// Listeners are always notified on the event dispatch thread. Calls from the model thread
		// are posted with invokeLater and so arrive later.
		if (SwingUtilities.isEventDispatchThread()) {
			BufferListDataEvent e = null;

			e = new BufferListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1, type, size);

			// Notify the listeners that are interested in this event
			if (eventListenerList.getListenerCount(ListDataListener.class) > 0) {
				ListDataListener[] gList = (ListDataListener[]) eventListenerList.getListeners(
										   ListDataListener.class);
				for (int i = 0; i < gList.length; i++) {
					gList[i].contentsChanged(e);
				}
			}
			if (eventListenerList.getListenerCount(IListPositionListener.class) > 0) {
				IListPositionListener[] gList = (IListPositionListener[]) eventListenerList.getListeners(
										   IListPositionListener.class);
				for (int i = 0; i < gList.length; i++) {
					gList[i].contentsChanged(e);
				}
			}
		}
		else { //Hand the notification over to the event dispatch thread
			// Copied into finals for use inside the Runnable.
			final int firstIndex = index0;
			final int lastIndex = index1;
			final int eventType = type;
			final int eventSize = size;
			Runnable callFireListChanged = new Runnable() {
												public void run() {
													fireListContentsChanged(firstIndex, lastIndex, eventType, eventSize);
												}
										   };
			SwingUtilities.invokeLater(callFireListChanged);
		}
	}


	/**
	 * Unlike the other fire methods, this one notifies on the calling thread, which can be the
	 * model thread.
	 */
	private void firePositionChanged(int position, int requestType) {

		BufferListDataEvent e = null;

		e = new BufferListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, position, position, requestType);

		// Notify the listeners that are interested in this event
		if (eventListenerList.getListenerCount(IListPositionListener.class) > 0) {
			IListPositionListener[] gList = (IListPositionListener[]) eventListenerList.getListeners(
									   IListPositionListener.class);
			for (int i = 0; i < gList.length; i++) {
				gList[i].positionUpdated(e);
			}
		}
	}

	/**
     * fireIntervalAdded
     * Notifies the ListDataListeners and ListPositionListeners that
     * items were added to the small list.
     */
	private void fireIntervalAdded(int index0, int index1, int type, int size) {
		if (SwingUtilities.isEventDispatchThread()) {
			BufferListDataEvent e = null;

			e = new BufferListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index0,
										index1, type, size);

			// Notify the listeners that are interested in this event
			if (eventListenerList.getListenerCount(ListDataListener.class) > 0) {
				ListDataListener[] gList = (ListDataListener[]) eventListenerList.getListeners(
										   ListDataListener.class);
				for (int i = 0; i < gList.length; i++) {
					gList[i].intervalAdded(e);
				}
			}

			if (eventListenerList.getListenerCount(IListPositionListener.class) > 0) {
				IListPositionListener[] gList = (IListPositionListener[]) eventListenerList.getListeners(
										   IListPositionListener.class);
				for (int i = 0; i < gList.length; i++) {
					gList[i].intervalAdded(e);
				}
			}
		}
		else { //Hand the notification over to the event dispatch thread
			final int firstIndex = index0;
			final int lastIndex = index1;
			final int eventType = type;
			final int eventSize = size;
			Runnable callFireIntervalAdded = new Runnable() {
												public void run() {
													fireIntervalAdded(firstIndex, lastIndex, eventType, eventSize);
												}
											 };
			SwingUtilities.invokeLater(callFireIntervalAdded);
		}
	}

	/**
     * fireIntervalRemoved
     * Notifies the ListDataListeners and ListPositionListeners that
     * items were removed from the list.
     */
	private void fireIntervalRemoved(int index0, int index1, int type, int size) {
		if (SwingUtilities.isEventDispatchThread()) {
			BufferListDataEvent e = null;

			e = new BufferListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index0,
										index1, type, size);

			// Notify the listeners that are interested in this event
			if (eventListenerList.getListenerCount(ListDataListener.class) > 0) {
				ListDataListener[] gList = (ListDataListener[]) eventListenerList.getListeners(
										   ListDataListener.class);
				for (int i = 0; i < gList.length; i++) {
					gList[i].intervalRemoved(e);
				}
			}
			if (eventListenerList.getListenerCount(IListPositionListener.class) > 0) {
				IListPositionListener[] gList = (IListPositionListener[]) eventListenerList.getListeners(
										   IListPositionListener.class);
				for (int i = 0; i < gList.length; i++) {
					gList[i].intervalRemoved(e);
				}
			}

		}
		else { //Hand the notification over to the event dispatch thread
			final int firstIndex = index0;
			final int lastIndex = index1;
			final int eventType = type;
			final int eventSize = size;
			Runnable callFireIntervalRemoved = new Runnable() {
												public void run() {
													fireIntervalRemoved(firstIndex, lastIndex, eventType, eventSize);
												}
											   };
			SwingUtilities.invokeLater(callFireIntervalRemoved);
		}
	}

	/**
	 * fireDataNeeded
	 * @param start start item
	 * @param direction direction flag
	 * @param length number of items needed
	 * @throws BufferModelException on errors
	 */
	private void fireDataNeeded(Object start, int direction, int length)
			throws BufferModelException {
		fireDataNeeded(start, direction, length, false);
	}

	/**
	 * fireDataNeeded
	 * @param start start item
	 * @param direction up or down flag
	 * @param length number of items needed
	 * @param dataSearch search mode flag
	 * @throws BufferModelException on errors.
	 */
	private void fireDataNeeded(Object start, int direction, int length
				, boolean dataSearch) throws BufferModelException {
		// Notify the listeners that are interested in this event
		if (eventListenerList.getListenerCount(IDataNeededListener.class) > 0) {

			DataNeededEvent e = new DataNeededEvent(this, start, direction, length, dataSearch);
			IDataNeededListener[] gList = (IDataNeededListener[]) eventListenerList.getListeners(
									  IDataNeededListener.class);
			// A DataProviderException from one listener is wrapped and stops the loop, so later
			// listeners are not asked.
			for (int i = 0; i < gList.length; i++) {
				try {
					gList[i].getDataRequest(e);
				} catch (DataProviderException ex) {
					throw new BufferModelException(ex);
				}
			}
		}
	}

	/**
	 * getNext
	 * @return flag indicating request type
	 * @throws BufferModelException on errors
	 */
	private int getNext() throws BufferModelException {
		int result = -1;
		if (smallList.size() == 0){
			return result;
		}
		Object searchItem = smallList.getLast();
		int pos;
		if ((pos = buffer.indexOf(searchItem)) > -1) {
			pos++;
			// Fetches when fewer than size + 1 items follow the window. For example, with the last
			// item shown at 94 of 100 and a size of 10, pos is 95 and 5 items are asked for.
			if (pos  + dataRequest.getSize() + 1 > buffer.size()) {
				if (boundryKnown && !atBottom) {
					fireDataNeeded(searchItem, 1, dataRequest.getSize() - buffer.size() + pos);
					result = NEXT_REQUEST;
				}
				else if (boundryKnown && atBottom) {
					appendSmallList(pos, dataRequest.getSize(), NEXT_REQUEST);
				}
				else {
					fireDataNeeded(searchItem, 1, dataRequest.getSize() - buffer.size() + pos);
					result = NEXT_REQUEST;
				}
			}
			else {
				appendSmallList(pos, dataRequest.getSize(), NEXT_REQUEST);
			}
		}
		else {
			// The last shown item must still be in the buffer. Trimming in setPrev or a reset can
			// remove it.
			throw new BufferModelException("Data request not found.");
		}
		return result;
	}

	/**
	 * setNext
	 * @throws BufferModelException on errors
	 */
	private void setNext() throws BufferModelException {
		int startPosition = 0;

		if (buffer.size() > 0 && dbDataReceived.length > 0) {
			Object endItem = buffer.getLast();
			// The provider may return the start item again. It is skipped so it is not duplicated,
			// and it is not counted toward the expected size.
			if (dbDataReceived[0].equals(endItem)) {
				startPosition = 1;
			}
		}
		if (dbDataReceived.length - startPosition < dbDataSizeExpected) {
			boundryKnown = true;
			atBottom = true;
		}
		for (int i = startPosition; i < dbDataReceived.length; i++) {
			buffer.addLast(dbDataReceived[i]);
		}
		// Trimming from the front loses the top. The boundary stays known only if the bottom was
		// just reached. For example, with maxSize 300 and 305 items held, the first 5 are dropped.
		if (buffer.size() > maxSize) {
			if (!atBottom) {
				boundryKnown = false;
			}
			atTop = false;
			while (buffer.size() > maxSize) {
				buffer.removeFirst();
			}
		}
		int pos;
		if ((pos = buffer.indexOf(smallList.getLast())) > -1) {
			appendSmallList(pos + 1, dataRequest.getSize(), dataRequest.getRequestID());
			// A search waiting for this data now fills the small list
			// starting at the search hit
			if (pendingSearchPosition > -1) {
				// Refills the window from the search hit. This uses the window size just reached,
				// not the default call size.
				fillSmallList(pendingSearchPosition, smallList.size(), SEARCH_REQUEST);
			}
		}
		else {
			throw new BufferModelException("Invalid data in model:NEXT");
		}
	}

	/**
	 * getPrev
	 * @return flag indicating previous type
	 * @throws BufferModelException on errors
	 */
	private int getPrev() throws BufferModelException {
		int result = -1;
		if (smallList.size() == 0) {
			return result;
		}
		Object searchItem = smallList.getFirst();
		int pos;
		if ((pos = buffer.indexOf(searchItem)) > -1) {
			pos--;
			// Fetches when the items before the window fall short. For example, with the first
			// item shown at 3 and a size of 10, pos is 2 and 10 - 2 - 1 = 7 items are asked for.
			if (pos - dataRequest.getSize() + 1 < 0) {
				if (boundryKnown && !atTop) {
					fireDataNeeded(searchItem, -1,
						dataRequest.getSize() - pos - 1);
					result =  PREVIOUS_REQUEST;
				}
				else if (boundryKnown && atTop) {
					prependSmallList(pos, dataRequest.getSize(), PREVIOUS_REQUEST);
				}
				else {
					fireDataNeeded(searchItem, -1,
						dataRequest.getSize() - pos - 1);
					result =  PREVIOUS_REQUEST;
				}
			}
			else {
				prependSmallList(pos, dataRequest.getSize(), PREVIOUS_REQUEST);
			}
		}
		else {
			throw new BufferModelException("Invalid data in model:PREV");
		}
		return result;

	}

	/**
	 * setPrev
	 * @throws BufferModelException on errors
	 */
	private void setPrev() throws BufferModelException {
		int startPosition = 0;

		if (buffer.size() > 0 && dbDataReceived.length > 0) {
			Object topItem = buffer.getFirst();

			if (dbDataReceived[0].equals(topItem)) {
				startPosition = 1;
			}
		}

		if (dbDataReceived.length - startPosition < dbDataSizeExpected) {
			boundryKnown = true;
			atTop = true;
		}

		for (int i = startPosition; i < dbDataReceived.length; i++) {
			// Replies for a previous request come nearest item first, so addFirst keeps ascending
			// order.
			buffer.addFirst(dbDataReceived[i]);
		}

		// Trimming from the end loses the bottom. The boundary stays known only if the top was
		// just reached.
		if (buffer.size() > maxSize) {
			if (!atTop) {
				boundryKnown = false;
			}
			atBottom = false;
			while (buffer.size() > maxSize) {
				buffer.removeLast();
			}
		}

		int pos;
		if ((pos = buffer.indexOf(smallList.getFirst())) > -1) {
			prependSmallList(pos - 1, dataRequest.getSize(), dataRequest.getRequestID());
		}
		else {
			throw new BufferModelException("Invalid data in model:PREV");
		}
	}

	/**
	 * Returns every item currently held in the buffer, not only
	 * those in the small list.
	 * @return buffer contents
	 */
	public Object[] getBufferFull(){
		// An array copy: changing it does not change the buffer.
		return buffer.toArray();
	}

	/**
	 * setSearch
	 */
	private void setSearch() {
		// A search reply starts at the hit, not at the top, so atTop stays false. A short reply
		// means the bottom was reached.
		resetBuffer();

		//See if db request returned all the data...
		if (dbDataReceived.length  < dbDataSizeExpected) {
			atBottom = true;
			boundryKnown = true;
			atTop = false;
		}
		else {
			atBottom = false;
			boundryKnown = false;
		}

		for (int i = 0; i < dbDataReceived.length; i++) {
			buffer.addLast(dbDataReceived[i]);
		}
		fillSmallList(0, defaultCallSize, dataRequest.getRequestID());
	}

	/**
	 * getDefaultCallSize
	 * @return default call size
	 */
	public int getDefaultCallSize() {
		return defaultCallSize;
	}
	/**
	 * setDefaultCallSize
	 * @param defaultCallSize default call size
	 */
	public void setDefaultCallSize(int defaultCallSize) {
		this.defaultCallSize = defaultCallSize;
	}

	/**
	 * reset
	 */
	private void reset() {
		int size = smallList.size();
		resetBuffer();
		synchronized (smallList) {
			smallList.clear();
		}
		if (size > 0) {
			// The removed range covers the former small list size.
			fireIntervalRemoved(0, size - 1, WIPE_REQUEST, size);
		}
	}

	/**
	 * setData
	 * @param items new items
	 * @param sizeExpected number of items that were requested
	 */
	public void setData(Object[] items,int sizeExpected) {
		// Called by the data provider, on its own thread or inside fireDataNeeded. The reply is
		// stored before the notify, so the woken model thread sees it. sizeExpected is compared
		// with the reply length to decide whether an end of the list was reached.
		dbDataReceived = items;
		dbDataSizeExpected = sizeExpected;
		synchronized (modelThread) {
			modelThread.notify();
		}
	}

// ---- private static data members ---------
	private static final int DEFAULT_BUFFER_SIZE = 300;
	/**
	 * These IDs are also passed to listeners as the event type. -1 is kept for "no data call
	 * made".
	 */
	private static final int BOTTOM_REQUEST = 0;
	private static final int SEARCH_REQUEST = 1;
	private static final int TOP_REQUEST = 2;
	private static final int NEXT_REQUEST = 3;
	private static final int PREVIOUS_REQUEST = 4;
	private static final int WIPE_REQUEST = 5;

}
