package com.fentevel.ap.common.entity;

/**
 * EventBus 事件：设备状态变化
 */
public class DeviceStatusUpdate {
}
