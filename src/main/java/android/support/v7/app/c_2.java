package android.support.v7.app;

/**
 * Empty marker interface, implemented by the ad networks' native-ad controllers and by the billing
 * activity callbacks.
 */
public interface c_2 {
}
