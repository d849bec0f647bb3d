package gov.va.med.hds.cd.mum.boot;

import java.util.EventListener;

/**
 * Told of exceptions that no code caught on the desktop's threads.
 */
public interface IUncaughtExceptionHandler extends EventListener {
  public void uncaughtException(Thread t, Throwable e);
}
