/*
 * Gives LinkKit's connect listener a local name used by init callbacks.
 */
package com.fentevel.ap.common.manager;

import com.aliyun.alink.linkkit.api.ILinkKitConnectListener;

public interface LinkKitInitCallback extends ILinkKitConnectListener {
}
