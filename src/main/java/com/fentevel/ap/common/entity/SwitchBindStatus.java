/*
 * Holds one switch key's binding as three strings.
 */
package com.fentevel.ap.common.entity;

/**
 * 开关按键绑定：bindMode 为 "scene" 或 "group"，bindId 为场景或分组 ID
 */
public class SwitchBindStatus {

    public String keyId;
    public String bindMode;
    public String bindId;

    /**
     * Stores the arguments as given, with no check of bindMode.
     */
    public SwitchBindStatus(String keyId, String bindMode, String bindId) {
        this.keyId = keyId;
        this.bindMode = bindMode;
        this.bindId = bindId;
    }
}
