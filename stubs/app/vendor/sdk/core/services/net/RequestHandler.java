// Stand-in for the HTTP vendor SDK's result callback (not served): only its type is used.
package app.vendor.sdk.core.services.net;

public interface RequestHandler {
}
