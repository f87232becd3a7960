// Stand-in for the HTTP vendor SDK's request methods (not served): the one the app names.
package app.vendor.sdk.core.services.net;

public enum HttpMethod {
    PUT
}
