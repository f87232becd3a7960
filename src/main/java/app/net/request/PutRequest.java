/*
 * Defines a request type that passes its client, domain, path and callback to ApiCall with the
 * method fixed as PUT.
 */
package app.net.request;

import app.vendor.sdk.core.Client;
import app.vendor.sdk.core.services.net.HttpMethod;
import app.vendor.sdk.core.services.net.RequestHandler;

public final class PutRequest extends ApiCall {
    public PutRequest(Client client, String domain, String path, RequestHandler callback) {
        super(client, domain, path, callback, HttpMethod.PUT);
    }
}
