/*
 * Carries three chosen gateway records from a condition selection. The constructor stores whatever
 * it gets, so any of them may be null.
 */
package com.fentevel.ap.common.event;

import com.fentevel.ap.common.entity.GatewayInfoEntity;

/**
 * 智能条件选择结果：网关、开关、按键绑定的场景
 */
public class ConditionEvent {

    public GatewayInfoEntity selGateway;
    public GatewayInfoEntity selSwitch;
    public GatewayInfoEntity selScene;

    public ConditionEvent(GatewayInfoEntity selGateway, GatewayInfoEntity selSwitch, GatewayInfoEntity selScene) {
        this.selGateway = selGateway;
        this.selSwitch = selSwitch;
        this.selScene = selScene;
    }
}
