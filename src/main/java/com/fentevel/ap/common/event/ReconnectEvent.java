/*
 * Carries one reconnection status code given at construction.
 */
package com.fentevel.ap.common.event;

public class ReconnectEvent {

    /**
     * 1 重连中，2 初始化完成
     */
    public int status;

    public ReconnectEvent(int status) {
        this.status = status;
    }
}
