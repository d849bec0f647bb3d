/*
 * Declares what start-up can do with the splash screen beyond closing it: show, advance, resize
 * and hide a progress bar, show messages and a version, and offer a cancel button whose state is
 * polled with isCanceled.
 */
package gov.va.med.hds.cd.mum.boot;

/**
 * A splash screen that reports start-up progress and messages.
 */
public interface IStatusNotifier extends ISplashScreen {
  public void showProgressBar(long maxValue, String message);

  public void updateProgressBar(long value);

  public void updateProgressBarMax(long value);

  public void updateProgressMessage(String message);

  public void hideProgressBar();

  public void displayMessage(String message);

  public void setVersion(String version);

  public void showCancelButton(boolean value);

  public boolean isCanceled();

  public void setCancelMessage(String message);

  public void beginDisplayUpdate();

  public void endDisplayUpdate();
}
