/*
 * A DELETE request that can take a body through setEntity, which its entity-enclosing base class
 * provides.
 */
package com.fentevel.ap.common.http.request;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * A DELETE request that carries a body.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "DELETE";

    public HttpDeleteWithBody(String url) {
        super();
        // URI.create throws IllegalArgumentException on a malformed url.
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
