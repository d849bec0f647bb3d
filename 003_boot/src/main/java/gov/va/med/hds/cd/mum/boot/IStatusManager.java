package gov.va.med.hds.cd.mum.boot;

/**
 * A status notifier that owns its splash window and can make sure it is shown.
 */
public interface IStatusManager extends IStatusNotifier {
  public void ensureWindowDisplayed();
}
