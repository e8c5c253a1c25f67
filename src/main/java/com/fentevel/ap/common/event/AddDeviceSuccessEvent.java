/*
 * Carries no data; posting its type alone is the signal.
 */
package com.fentevel.ap.common.event;

public class AddDeviceSuccessEvent {
}
