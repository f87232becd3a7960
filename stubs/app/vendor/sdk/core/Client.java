// Stand-in for the HTTP vendor SDK's client (not served): only its type is used, as the owner of
// the calls made with it.
package app.vendor.sdk.core;

public class Client {
}
