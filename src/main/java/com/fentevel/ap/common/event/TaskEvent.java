/*
 * Carries the chosen gateway and scene records of a task selection, stored as passed with no
 * checks.
 */
package com.fentevel.ap.common.event;

import com.fentevel.ap.common.entity.GatewayInfoEntity;

/**
 * 智能执行任务选择结果：网关和场景
 */
public class TaskEvent {

    public GatewayInfoEntity selGateway;
    public GatewayInfoEntity selScene;

    public TaskEvent(GatewayInfoEntity selGateway, GatewayInfoEntity selScene) {
        this.selGateway = selGateway;
        this.selScene = selScene;
    }
}
