package gov.va.med.hds.cd.m;

import java.util.List;

/**
 * One remote procedure call: option context, server name of the procedure, parameters and the
 * time limit in milliseconds. Equal requests have equal context, name and parameters.
 */
public interface ICallRequest {

	String getContext();

	String getCallName();

	List getParams();

	int getCallTimeLimit();

	ICallRequest copy() throws CallRequestException;
}
