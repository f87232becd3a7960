package com.taltevel.ads;

/**
 * Supplied by the host app: extra client information sent with each policy request.
 */
public interface ClientInfoCallBack {
    String getExtraInfo();
}
