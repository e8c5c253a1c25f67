/*
 * Converts an angle in degrees into the point it reaches on a circle around a centre, for drawing
 * chart arcs on an Android canvas. Angles grow clockwise because screen y points down. Each
 * quadrant is worked out from a reference angle below 90 degrees plus signs on the offsets.
 */
package com.fentevel.ap.common.utils;

import android.graphics.PointF;

public class ChartUtils {

    /**
     * 根据角度求弧线终点X、Y值
     *
     * @param angle 角度
     */
    public static PointF calcArcEndPointXY(float cX, float cY, float radius, float angle) {
        float x;
        float y;
        //弧度
        float radians = (float) (angle * Math.PI / 180);
        //顺时针画圆
        if (angle < 90) {
            //获取圆弧终点X
            x = cX + radius * (float) Math.cos(radians);
            //获取圆弧终点y
            y = cY + radius * (float) Math.sin(radians);
        } else if (angle == 90) {
            //获取圆弧终点X
            x = cX;
            //获取圆弧终点y
            y = cY + radius;
        } else if (angle > 90 && angle < 180) {
            //获取圆弧终点X
            radians = (float) ((180 - angle) * Math.PI / 180);
            // Angle 120 uses a reference angle of 60, so x = -5 and y ≈ 8.66.
            x = cX - radius * (float) Math.cos(radians);
            //获取圆弧终点y
            y = cY + radius * (float) Math.sin(radians);
        } else if (angle == 180) {
            //获取圆弧终点X
            x = cX - radius;
            //获取圆弧终点y
            y = cY;
        } else if (angle > 180 && angle < 270) {
            //获取圆弧终点X
            radians = (float) ((angle - 180) * Math.PI / 180);
            // In the third quadrant both offsets point left and up.
            x = cX - radius * (float) Math.cos(radians);
            //获取圆弧终点y
            y = cY - radius * (float) Math.sin(radians);
        } else if (angle == 270) {
            //获取圆弧终点X
            x = cX;
            //获取圆弧终点y
            y = cY - radius;
        } else {
            //获取圆弧终点X
            radians = (float) ((360 - angle) * Math.PI / 180);
            // Angles above 270 land here, including 360 and over; negative angles take the first
            // branch instead.
            x = cX + radius * (float) Math.cos(radians);
            //获取圆弧终点y
            y = cY - radius * (float) Math.sin(radians);
        }
        return new PointF(x, y);
    }


    public static PointF calcArcEndPointXY(float centerX, float centerY, float maxRadius, float start, float stop) {
        // The end is taken at (start + stop) mod 360, so start 300 and stop 90 give 30.
        return calcArcEndPointXY(centerX, centerY, maxRadius, (start + stop) % 360);
    }
}
