package gov.va.med.hds.cd.runtime.logging;

/**
 * Receives the records a logger publishes.
 */
public interface IHandler
{
   void publish(ILogRecord logRecord);

   void close();
}
