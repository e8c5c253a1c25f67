/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, 3.x layout): what a
 * WheelView shows. Written from the callers in this project.
 */
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
