/*
 * Holds a sub-device's fields with getters and setters, and nothing else. rMac and imgSmall can be
 * set but have no getter here.
 */
package com.fentevel.ap.common.entity;

/**
 * 网关下的子设备（灯、开关）
 */
public class SubDevice {

    /**
     * Numeric row id, separate from the three mac strings.
     */
    private long id;
    private String mac;
    private String rMac;
    private String deviceMac;
    private String name;
    private String imgSmall;
    private long placeGatewayId;
    private int flag;
    private int subType;
    private String productKey;
    /**
     * 按键绑定 JSON：{"keys":[{keyId,bindMode,bindId}]}
     */
    private String extendsParams;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setrMac(String rMac) {
        this.rMac = rMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public long getPlaceGatewayId() {
        return placeGatewayId;
    }

    public void setPlaceGatewayId(long placeGatewayId) {
        this.placeGatewayId = placeGatewayId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getExtendsParams() {
        return extendsParams;
    }

    /**
     * Stored as raw text; nothing in this class parses or checks the key-binding JSON.
     */
    public void setExtendsParams(String extendsParams) {
        this.extendsParams = extendsParams;
    }
}
