package com.fentevel.ap.common.entity;

import java.io.Serializable;

/**
 * 网关定时：dpId 为属性 "40".."49"，repeat 位 6..0 为周一..周日，位 7 为单次
 */
public class Timer implements Serializable {

    public String dpId;
    public byte repeat;
    public byte hour;
    public byte min;
    public byte sceneId = -1;
}
