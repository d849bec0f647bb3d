/*
 * STAND-IN (not project code): the clinical context manager, the outside program that shares the
 * user and the patient between the clinical applications of a workstation, replaced here by a
 * small in-process stand-in with only what the ccow plug-in calls. Participants join and leave;
 * the context is a map of item names (e.g. "Patient.Id.MRN.DFN") to values; setting items
 * replaces them (a null value clears one) and tells every other joined participant. A change of
 * the patient context is logged on one line, as no chart application runs here to follow it.
 */
package ccow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContextManager {

	/** A joined application, told when another participant changes the context. */
	public interface Participant {
		void contextChanged();
	}

	private static ContextManager instance;

	private final List participants = new ArrayList();
	private final Map context = new HashMap();

	/** The context manager of this process. */
	public static synchronized ContextManager getInstance() {
		if (instance == null) {
			instance = new ContextManager();
		}
		return instance;
	}

	public synchronized void join(Participant participant) {
		if (!participants.contains(participant)) {
			participants.add(participant);
		}
	}

	public synchronized void leave(Participant participant) {
		participants.remove(participant);
	}

	/** A copy of the current context items. */
	public synchronized Map getContext() {
		return new HashMap(context);
	}

	/** Sets the items of a joined participant and tells the other participants. */
	public void setItems(Participant from, Map items) {
		List others;
		String patient = null;
		synchronized (this) {
			if (!participants.contains(from)) {
				throw new IllegalStateException("not joined to the context manager");
			}
			for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
				Map.Entry item = (Map.Entry) it.next();
				if (item.getValue() == null) {
					context.remove(item.getKey());
				} else {
					context.put(item.getKey(), item.getValue());
				}
				if (String.valueOf(item.getKey()).toLowerCase().startsWith("patient.")) {
					patient = (patient == null ? "" : patient + ", ") + item.getKey() + "=" + item.getValue();
				}
			}
			others = new ArrayList(participants);
			others.remove(from);
		}
		if (patient != null) {
			System.out.println("Context manager: patient context set to " + patient);
		}
		for (int i = 0; i < others.size(); i++) {
			((Participant) others.get(i)).contextChanged();
		}
	}
}
