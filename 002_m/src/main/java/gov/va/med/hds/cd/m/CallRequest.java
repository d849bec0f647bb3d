package gov.va.med.hds.cd.m;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ICallRequest implementation. Two requests are equal when their context, procedure name and
 * parameters are; parameters compare by their text, lists and maps element by element, and no
 * parameters equal an empty parameter list. The time limit takes no part in equality.
 */
public class CallRequest implements ICallRequest {

	/** The time limit, in milliseconds, of a request made without one. */
	public static final int DEFAULT_CALL_TIME_LIMIT = 60000;

	public CallRequest(String context, String callName) {
		this(context, callName, null, DEFAULT_CALL_TIME_LIMIT);
	}

	public CallRequest(String context, String callName, List params) {
		this(context, callName, params, DEFAULT_CALL_TIME_LIMIT);
	}

	public CallRequest(String context, String callName, int callTimeLimit) {
		this(context, callName, null, callTimeLimit);
	}

	public CallRequest(String context, String callName, List params, int callTimeLimit) {
		this.context = context;
		this.callName = callName;
		this.params = params;
		this.callTimeLimit = callTimeLimit;
	}

	public String getContext() {
		return context;
	}

	public String getCallName() {
		return callName;
	}

	public List getParams() {
		return params;
	}

	public int getCallTimeLimit() {
		return callTimeLimit;
	}

	public ICallRequest copy() throws CallRequestException {
		return new CallRequest(context, callName,
			params == null ? null : (List) copyOf(params), callTimeLimit);
	}

	public boolean equals(Object o) {
		if (!(o instanceof ICallRequest)) {
			return false;
		}
		ICallRequest other = (ICallRequest) o;
		return String.valueOf(context).equals(String.valueOf(other.getContext()))
			&& String.valueOf(callName).equals(String.valueOf(other.getCallName()))
			&& comparable(params).equals(comparable(other.getParams()));
	}

	public int hashCode() {
		return (String.valueOf(context) + "^" + callName).hashCode() * 31 + comparable(params).hashCode();
	}

	public String toString() {
		return context + "^" + callName + "^" + params;
	}

	/** Lists and maps copied deeply; other values kept. */
	private static Object copyOf(Object value) {
		if (value instanceof Map) {
			Map copy = new HashMap();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				copy.put(entry.getKey(), copyOf(entry.getValue()));
			}
			return copy;
		}
		if (value instanceof Collection) {
			List copy = new ArrayList();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				copy.add(copyOf(it.next()));
			}
			return copy;
		}
		return value;
	}

	/** The value as text, lists and maps of text, null as an empty list. */
	private static Object comparable(Object value) {
		if (value == null) {
			return new ArrayList();
		}
		if (value instanceof Map) {
			Map result = new HashMap();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				result.put(String.valueOf(entry.getKey()), comparable(entry.getValue()));
			}
			return result;
		}
		if (value instanceof Collection) {
			List result = new ArrayList();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				Object item = it.next();
				result.add(item == null ? "" : comparable(item));
			}
			return result;
		}
		return String.valueOf(value);
	}

	private final String context;
	private final String callName;
	private final List params;
	private final int callTimeLimit;
}
