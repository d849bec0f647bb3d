/*
 * STAND-IN (not project code): handlers of the in-process M server stand-in (stubs/mserver) for
 * the dashboard's remote procedures, one instance per procedure name (see RemoteProcedures).
 * They read and change <data><dashboard> of the data file: <source id name> patient list sources,
 * <patient id name ssn dob sources [excluded]> (a source "provider<duz>" makes the patient one of that
 * provider's, listed by CLINICIAN PATIENTS) with <inquiry>, <restricted status>, <flag id name>,
 * <result id title date [complete]> (<data>, <text>, <comment> lines) and <notification id title
 * date> (<comment>) children, and <task id patient subject priority due [completedBy]>. Replies
 * use the line formats the dashboard's and the task plugin's DAOs parse.
 */
package mserver.procedures;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import mserver.IRemoteProcedure;
import mserver.MServer;
import mserver.MServerFault;
import mserver.MServerSession;

import org.w3c.dom.Element;

public class Dashboard implements IRemoteProcedure {

	public static final String SOURCES = "PATIENT LIST SOURCES";
	public static final String DEFAULT_SOURCE = "DFLTSRC";
	public static final String PATIENTS = "DASHBOARD PATIENTS";
	public static final String DEFAULT_PATIENTS = "NURSE PATIENTS";
	public static final String PROVIDER_PATIENTS = "CLINICIAN PATIENTS";
	public static final String INQUIRY = "PTINQ";
	public static final String SENSITIVE = "SENSITIVE RECORD ACCESS";
	public static final String BULLETIN = "SENSITIVE RECORD BULLETIN";
	public static final String HAS_FLAGS = "PATIENT HAS PRF";
	public static final String FLAG = "PATIENT PRF GET";
	public static final String RESULTS = "RESULTS BY ID";
	public static final String ACKNOWLEDGE = "RESULTS ACKNOWLEDGE";
	public static final String NOTIFICATIONS = "NOTIFICATIONS BY PATIENT";
	public static final String TASKS = "TASKS BY ID";
	public static final String TASK_SAVE = "TASK SAVE";

	private final String name;

	public Dashboard(String name) {
		this.name = name;
	}

	public String call(MServer server, MServerSession session, List params) throws MServerFault {
		Element area = server.dataArea("dashboard");
		StringBuffer reply = new StringBuffer();
		if (SOURCES.equals(name)) {
			List sources = MServer.children(area, "source");
			for (int i = 0; i < sources.size(); i++) {
				Element source = (Element) sources.get(i);
				line(reply, source.getAttribute("id") + "^" + source.getAttribute("name"));
			}
		} else if (DEFAULT_SOURCE.equals(name)) {
			reply.append(MServer.child(area, "source", null, null).getAttribute("id"));
		} else if (PATIENTS.equals(name) || DEFAULT_PATIENTS.equals(name) || PROVIDER_PATIENTS.equals(name)) {
			List sources = PATIENTS.equals(name) ? list(params, 2) : PROVIDER_PATIENTS.equals(name)
				? Collections.singletonList("provider" + MServer.param(params, 0))
				: Collections.singletonList(MServer.child(area, "source", null, null).getAttribute("id"));
			List patients = MServer.children(area, "patient");
			for (int i = 0; i < patients.size(); i++) {
				Element patient = (Element) patients.get(i);
				if (!inSources(patient, sources)) continue;
				if (patient.getAttribute("excluded").length() > 0) {
					line(reply, "Error=" + patient.getAttribute("id") + "^" + patient.getAttribute("excluded"));
					continue;
				}
				line(reply, "Patient=" + patient.getAttribute("id") + "^" + patient.getAttribute("name") + "^"
					+ patient.getAttribute("ssn") + "^" + patient.getAttribute("dob") + "^" + age(patient.getAttribute("dob")));
				List results = MServer.children(patient, "result");
				StringBuffer ids = new StringBuffer();
				for (int r = 0; r < results.size(); r++) {
					Element result = (Element) results.get(r);
					ids.append(r == 0 ? "" : "^").append(result.getAttribute("id"))
						.append(critical(result) ? "*" : "").append("1".equals(result.getAttribute("complete")) ? "!" : "");
				}
				if (ids.length() > 0) line(reply, "Result=" + ids);
				if (!MServer.children(patient, "notification").isEmpty()) line(reply, "Notification=1");
				List tasks = MServer.children(area, "task");
				StringBuffer taskIds = new StringBuffer();
				for (int t = 0; t < tasks.size(); t++) {
					Element task = (Element) tasks.get(t);
					if (!task.getAttribute("patient").equals(patient.getAttribute("id"))) continue;
					taskIds.append(taskIds.length() == 0 ? "" : "^").append("TSK:").append(task.getAttribute("id"))
						.append("High".equals(task.getAttribute("priority")) ? "*" : "")
						.append(task.getAttribute("completedBy").length() > 0 ? "!" : "");
				}
				if (taskIds.length() > 0) line(reply, "Task=" + taskIds);
			}
		} else if (INQUIRY.equals(name)) {
			reply.append(MServer.text(MServer.child(patient(area, params), "inquiry", null, null)));
		} else if (SENSITIVE.equals(name)) {
			Element restricted = MServer.child(patient(area, params), "restricted", null, null);
			reply.append(restricted == null ? "0" : restricted.getAttribute("status") + "\n" + MServer.text(restricted));
		} else if (BULLETIN.equals(name)) {
			Element access = area.getOwnerDocument().createElement("access");
			access.setAttribute("duz", session.getDuz());
			patient(area, params).appendChild(access);
			reply.append("1");
		} else if (HAS_FLAGS.equals(name)) {
			List flags = MServer.children(patient(area, params), "flag");
			for (int i = 0; i < flags.size(); i++) {
				Element flag = (Element) flags.get(i);
				line(reply, flag.getAttribute("id") + "^" + flag.getAttribute("name"));
			}
		} else if (FLAG.equals(name)) {
			reply.append(MServer.text(MServer.child(patient(area, params), "flag", "id", MServer.param(params, 1))));
		} else if (RESULTS.equals(name)) {
			List ids = list(params, 0);
			for (int i = 0; i < ids.size(); i++) {
				Element result = item(area, "result", ids.get(i).toString());
				if (result == null) continue;
				line(reply, "Item=" + result.getAttribute("id") + "^" + result.getAttribute("title") + "^" + result.getAttribute("date"));
				lines(reply, result, "data", "Data=");
				lines(reply, result, "text", "Text=");
				lines(reply, result, "comment", "Cmnt=");
			}
		} else if (ACKNOWLEDGE.equals(name)) {
			List acks = list(params, 1);
			for (int i = 0; i < acks.size(); i++) {
				String[] ack = acks.get(i).toString().split("\\^");
				Element result = item(area, "result", ack[0]);
				if (result == null) continue;
				result.setAttribute("complete", ack.length > 1 ? ack[1] : "0");
				line(reply, acks.get(i).toString());
			}
		} else if (NOTIFICATIONS.equals(name)) {
			List notifications = MServer.children(patient(area, params), "notification");
			for (int i = 0; i < notifications.size(); i++) {
				Element notification = (Element) notifications.get(i);
				line(reply, "Item=" + notification.getAttribute("id") + "^" + notification.getAttribute("title") + "^"
					+ notification.getAttribute("date"));
				lines(reply, notification, "comment", "Cmnt=");
			}
		} else if (TASKS.equals(name)) {
			List ids = list(params, 0);
			for (int i = 0; i < ids.size(); i++) {
				Element task = MServer.child(area, "task", "id", ids.get(i).toString());
				if (task != null) line(reply, task(task));
			}
		} else if (TASK_SAVE.equals(name)) {
			Element task = area.getOwnerDocument().createElement("task");
			task.setAttribute("id", String.valueOf(MServer.children(area, "task").size() + 1));
			task.setAttribute("patient", MServer.param(params, 0));
			task.setAttribute("subject", MServer.param(params, 1));
			task.setAttribute("priority", MServer.param(params, 2));
			task.setAttribute("due", MServer.param(params, 3));
			area.appendChild(task);
			reply.append(task(task));
		}
		return reply.toString();
	}

	private static String task(Element task) {
		return task.getAttribute("id") + "^" + task.getAttribute("patient") + "^" + task.getAttribute("subject") + "^"
			+ task.getAttribute("priority") + "^" + task.getAttribute("due") + "^" + task.getAttribute("completedBy");
	}

	private static void line(StringBuffer reply, String line) {
		reply.append(reply.length() == 0 ? "" : "\n").append(line);
	}

	private static void lines(StringBuffer reply, Element parent, String tag, String prefix) {
		List children = MServer.children(parent, tag);
		for (int i = 0; i < children.size(); i++) {
			line(reply, prefix + MServer.text((Element) children.get(i)));
		}
	}

	private static List list(List params, int index) {
		return index < params.size() && params.get(index) instanceof List ? (List) params.get(index) : new ArrayList();
	}

	private static Element patient(Element area, List params) throws MServerFault {
		Element patient = MServer.child(area, "patient", "id", MServer.param(params, 0));
		if (patient == null) {
			throw new MServerFault(MServerFault.APPLICATION, "No patient " + MServer.param(params, 0) + ".");
		}
		return patient;
	}

	private static Element item(Element area, String tag, String id) {
		List patients = MServer.children(area, "patient");
		for (int i = 0; i < patients.size(); i++) {
			Element item = MServer.child((Element) patients.get(i), tag, "id", id);
			if (item != null) return item;
		}
		return null;
	}

	private static boolean inSources(Element patient, List sources) {
		String[] of = patient.getAttribute("sources").split(" ");
		for (int i = 0; i < of.length; i++) {
			if (sources.contains(of[i])) return true;
		}
		return false;
	}

	private static boolean critical(Element result) {
		List data = MServer.children(result, "data");
		for (int i = 0; i < data.size(); i++) {
			String[] pieces = MServer.text((Element) data.get(i)).split("\\^");
			if (pieces.length == 5 && pieces[4].trim().length() > 0) return true;
		}
		return false;
	}

	private static int age(String dob) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(dob.substring(0, 4));
		int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		return monthDay < Integer.parseInt(dob.substring(4, 8)) ? age - 1 : age;
	}
}
