package hob.tools;

/** Told when the settings are loaded again. */
public interface BundleListener
{
  void onBundleChange();
}
