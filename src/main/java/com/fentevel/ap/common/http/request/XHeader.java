package com.fentevel.ap.common.http.request;

import org.apache.http.message.BasicHeader;

/**
 * A request header: name and value.
 */
public class XHeader extends BasicHeader {

    public XHeader(String name, String value) {
        super(name, value);
    }
}
