/*
 * One gateway record that covers scenes, groups, key bindings, lights and switches in a single
 * shape. gatewayDeviceId is text here but a long in FentevelDevice.
 */
package com.fentevel.ap.common.entity;

/**
 * 网关信息行，type：1 场景，2 分组，3 按键绑定，4 灯，5 开关
 */
public class GatewayInfoEntity {

    public long id;
    public String gatewayDeviceId;
    public String gatewayDeviceMac;
    public String targetId;
    public String name;
    public String param;
    public long placeGatewayId;
    public int flag;
    public int type;
    public String mac;
    public String productKey;
    public String iconUrl;
    public int subType;
    public int enValue;
    public int keyType;
    public String keyId;
    public String subDeviceType;
}
