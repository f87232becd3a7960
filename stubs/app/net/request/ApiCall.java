// Stand-in for the HTTP vendor SDK's base call (not served): keeps the client, address, callback
// and method it is made with, so a run can read them back.
package app.net.request;

import app.vendor.sdk.core.Client;
import app.vendor.sdk.core.services.net.HttpMethod;
import app.vendor.sdk.core.services.net.RequestHandler;

public class ApiCall {

    private final Client client;
    private final String domain;
    private final String path;
    private final RequestHandler handler;
    private final HttpMethod method;

    public ApiCall(Client client, String domain, String path, RequestHandler handler, HttpMethod method) {
        this.client = client;
        this.domain = domain;
        this.path = path;
        this.handler = handler;
        this.method = method;
    }

    public Client getClient() {
        return client;
    }

    public String getUrl() {
        return domain + path;
    }

    public RequestHandler getHandler() {
        return handler;
    }

    public HttpMethod getMethod() {
        return method;
    }
}
