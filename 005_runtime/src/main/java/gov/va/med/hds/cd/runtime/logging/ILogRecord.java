package gov.va.med.hds.cd.runtime.logging;

/**
 * One logged event.
 */
public interface ILogRecord
{
   String getMessage();
}
