/*
 * Pairs a call request with its TimedResult and converts the pair to and from the callEntry XML
 * shown below, using dom4j. The Node constructor reads an entry; construct appends one to a calls
 * element. readParam and writeParam map each parameter to one of three types: literal, list or
 * map. Values read back are always text, lists of text or maps of text to text. The round trip
 * still matches the recorded request, because CallRequest compares parameters by their text.
 */
package gov.va.med.hds.cd.m;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * One recorded call in the call request cache, as the XML element
 * <pre>
 * &lt;callEntry&gt;
 *   &lt;request context=".." name=".." timeLimit=".."&gt;
 *     &lt;param type="literal"&gt;100&lt;/param&gt;
 *     &lt;param type="list"&gt;&lt;item&gt;A&lt;/item&gt;&lt;/param&gt;
 *     &lt;param type="map"&gt;&lt;entry key="K"&gt;V&lt;/entry&gt;&lt;/param&gt;
 *   &lt;/request&gt;
 *   &lt;result elapsedTime=".."&gt;..&lt;/result&gt;
 * &lt;/callEntry&gt;
 * </pre>
 */
public class CallRequestCacheEntry {

	public CallRequestCacheEntry(ICallRequest request, TimedResult result) {
		this.request = request;
		this.result = result;
	}

	/** Reads a callEntry element. */
	public CallRequestCacheEntry(Node node) throws CallRequestCacheException {
		// A node that is not an Element fails here with a ClassCastException, not a
		// CallRequestCacheException.
		Element entry = (Element) node;
		Element requestElement = entry.element("request");
		Element resultElement = entry.element("result");
		if (requestElement == null || resultElement == null) {
			throw new CallRequestCacheException("A callEntry needs a request and a result: " + node.asXML());
		}
		try {
			// Never null, even with no param elements. A request recorded with null params reads
			// back with an empty list, which CallRequest treats as equal.
			List params = new ArrayList();
			for (Iterator it = requestElement.elements("param").iterator(); it.hasNext();) {
				params.add(readParam((Element) it.next()));
			}
			// A missing timeLimit falls back to 60000 ms and a missing elapsedTime to 0. Text that
			// is not a number is wrapped in a CallRequestCacheException.
			String limit = requestElement.attributeValue("timeLimit");
			request = new CallRequest(requestElement.attributeValue("context"),
				requestElement.attributeValue("name"), params,
				limit == null ? CallRequest.DEFAULT_CALL_TIME_LIMIT : Integer.parseInt(limit));
			String elapsed = resultElement.attributeValue("elapsedTime");
			result = new TimedResult(resultElement.getText(), elapsed == null ? 0 : Long.parseLong(elapsed));
		} catch (NumberFormatException e) {
			throw new CallRequestCacheException(e);
		}
	}

	public ICallRequest getRequest() {
		return request;
	}

	public TimedResult getResult() {
		return result;
	}

	/** Adds this entry as a callEntry element to the calls element. */
	public void construct(Element calls) {
		Element entry = calls.addElement("callEntry");
		Element requestElement = entry.addElement("request");
		requestElement.addAttribute("context", request.getContext());
		requestElement.addAttribute("name", request.getCallName());
		// The time limit is always written, so an entry written here never reads back with the
		// default.
		requestElement.addAttribute("timeLimit", String.valueOf(request.getCallTimeLimit()));
		if (request.getParams() != null) {
			for (Iterator it = request.getParams().iterator(); it.hasNext();) {
				// One param element per parameter, in list order, so the order of the parameters
				// survives the round trip.
				writeParam(requestElement.addElement("param"), it.next());
			}
		}
		Element resultElement = entry.addElement("result");
		resultElement.addAttribute("elapsedTime", String.valueOf(result.elapsedTime));
		// A null result is written as empty CDATA and reads back as "", not null.
		resultElement.addCDATA(result.result == null ? "" : result.result);
	}

	private static Object readParam(Element param) {
		String type = param.attributeValue("type");
		// Any other type, including a missing type attribute, is read as literal text.
		if ("list".equals(type)) {
			List list = new ArrayList();
			for (Iterator it = param.elements("item").iterator(); it.hasNext();) {
				list.add(((Element) it.next()).getText());
			}
			return list;
		}
		if ("map".equals(type)) {
			Map map = new HashMap();
			for (Iterator it = param.elements("entry").iterator(); it.hasNext();) {
				Element entry = (Element) it.next();
				// With duplicate key attributes, the later entry wins.
				map.put(entry.attributeValue("key"), entry.getText());
			}
			return map;
		}
		return param.getText();
	}

	private static void writeParam(Element param, Object value) {
		// Map is tested before Collection. A map's entries are written in its own iteration order.
		if (value instanceof Map) {
			param.addAttribute("type", "map");
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				param.addElement("entry").addAttribute("key", String.valueOf(entry.getKey()))
					.setText(String.valueOf(entry.getValue()));
			}
		} else if (value instanceof Collection) {
			param.addAttribute("type", "list");
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				Object item = it.next();
				// A null item becomes "", which matches how CallRequest compares null list items.
				// A nested list or map is written as its toString text.
				param.addElement("item").setText(item == null ? "" : String.valueOf(item));
			}
		} else {
			param.addAttribute("type", "literal");
			// A null literal is written as "" and reads back as "".
			param.setText(value == null ? "" : String.valueOf(value));
		}
	}

	private final ICallRequest request;
	private final TimedResult result;
}
