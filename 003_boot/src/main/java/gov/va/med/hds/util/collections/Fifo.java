package gov.va.med.hds.util.collections;

import java.util.LinkedList;

/**
 * A bounded first-in first-out queue that several threads may share.
 */
public class Fifo {

	public Fifo(int maxEntries) {
		this.maxEntries = maxEntries;
	}

	/** Adds at the end; fails when the queue holds its maximum already. */
	public synchronized void add(Object entry) throws FifoException {
		if (entries.size() >= maxEntries) {
			throw new FifoException("The queue is full (" + maxEntries + " entries).");
		}
		entries.addLast(entry);
	}

	/** Removes and returns the first entry; fails when the queue is empty. */
	public synchronized Object pop() throws FifoException {
		if (entries.isEmpty()) {
			throw new FifoException("The queue is empty.");
		}
		return entries.removeFirst();
	}

	public synchronized int getCount() {
		return entries.size();
	}

	private final int maxEntries;
	private final LinkedList entries = new LinkedList();
}
