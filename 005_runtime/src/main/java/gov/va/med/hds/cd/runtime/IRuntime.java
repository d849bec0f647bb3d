package gov.va.med.hds.cd.runtime;

/**
 * The runtime as the program that runs the main plug-in.
 */
public interface IRuntime
{
   void run();

   void run(String[] args);

   void shutdown();
}
