/*
 * One group's on flag, brightness and temperature within a scene.
 */
package com.fentevel.ap.common.entity;

/**
 * 场景中一个分组的设定
 */
public class SceneGroupData {

    public String id;
    /**
     * 十进制文本
     */
    public String groupAddress;
    public boolean isTurnOn;
    public int brightness;
    public int temperature;
}
