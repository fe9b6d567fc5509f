/*
 * Draws an animated line chart. onDraw derives a rounded Y scale from scaleValues, draws a grid
 * with numeric Y labels and writes each entry of scaleNames under its column. It then draws a
 * polyline from the origin through each value. onDraw ends by calling invalidate, so it runs again
 * every frame. The count and addCount fields carry progress between frames, so one more segment
 * appears every eight frames. Callers assign the public arrays and layout fields; initView seeds a
 * single zero value with the placeholder label, which makes onDraw skip the polyline.
 */
package com.ralrabex.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.example.elecarsandroid.R;

/**
 * 折线图
 *
 */
public class Geomark extends View {

    private Context mContext = null;

    public int[] scaleValues = null;

    public String[] scaleNames = null;
    /**
     * Holds the space-separated words of the label currently being drawn.
     */
    private String[] nameStrs = null;

    public int yLength = 270;// y轴总长

    public int yCount = 11;// y轴刻度数

    // 相邻两刻度之间的距离
    private float gapY = 20;

    /**
     * Width of one grid column in pixels; point i of the polyline sits at x = left + offsetX +
     * gapX * (i + 1).
     */
    public int gapX = 10;// 相邻两刻度之间的距离

    public int left = 38;

    public int top = 50;
    public int right = 0;

    /**
     * Top of the Y scale, recomputed on every draw from the largest value.
     */
    private int temMaxY = 1;
    private int spaceY = 0;

    private int offsetX = 10;// 与左边距的偏移量

    public int lineColor = R.color.geomark_line_color;
    public int xyColor = R.color.rain_line_color;
    public int kdColor = Color.BLUE;
    /**
     * Frame counter, advanced once per onDraw; it paces how fast count grows.
     */
    private int addCount = 1;
    /**
     * Number of polyline segments currently drawn; it rises by one whenever addCount is a multiple
     * of 8 and stops at scaleValues.length.
     */
    public int count = 0;//绘制第一条线段柱形,起点为0

    public Geomark(Context context) {
        super(context);
        initView(context);
    }

    public Geomark(Context context, AttributeSet atr) {
        super(context, atr);
        initView(context);
    }

    /**
     * onDraw recognises the placeholder by comparing text, so a real label equal to that string is
     * also treated as having no data.
     */
    public void initView(final Context context) {
        mContext = context;
        scaleValues = new int[1];
        scaleValues[0] = 0;
        scaleNames = new String[1];
        scaleNames[0] = mContext.getString(R.string.scale_null_data_ts);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {

		/*---确定最大刻度---*/
        float max = scaleValues[0];
        float min = scaleValues[0];
        for (int i = 0; i < scaleValues.length; i++) {
            if (max < scaleValues[i]) {
                max = scaleValues[i];
            }
            if (min > scaleValues[i]) {
                min = scaleValues[i];
            }

            // Assigned on every pass, so after the loop it holds the overall maximum.
            temMaxY = (int) max;

        }
        // 增加 20% 坐标
        temMaxY = (int) (temMaxY * 1.2);
        // 最大坐标为10的整数倍
        if (temMaxY % 10 != 0) {
            temMaxY = (int) (Math.ceil((double) temMaxY / 10) * 10);
        }
        // Example: a maximum of 47 becomes 56 after the 20 percent margin and 60 after rounding
        // up; with yCount 11 the labels step by 6 and each row is 270 / 10 = 27 pixels tall.
        spaceY = temMaxY / (yCount - 1);
        gapY = (float) yLength / (yCount - 1);

        // 绘制XY线
        Paint mbackLinePaint = new Paint();
        mbackLinePaint.setColor(xyColor);
        mbackLinePaint.setAntiAlias(true);
        mbackLinePaint.setStrokeWidth(1);
        mbackLinePaint.setStyle(android.graphics.Paint.Style.FILL);

        // 绘制XY刻度
        Paint mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(kdColor);
        mTextPaint.setTextSize(20);
        // X轴 ，根据实际值个数为基准
        int vCount = scaleNames.length;
        // The grid is always at least 8 columns wide, even with fewer labels.
        if (vCount < 8) {// 最少绘制8个格子
            vCount = 8;
        }
        // Y轴刻度和横向网格线
        for (int i = 0; i < yCount; i++) {
            canvas.drawLine(left + offsetX, top + gapY * i, left + gapX * vCount + offsetX, top + gapY * i, mbackLinePaint);
            // 纵坐标刻度
            mTextPaint.setTextAlign(Align.RIGHT);// 右对齐
            // Labels are placed from the bottom up, so the label for i = 0 sits on the baseline at
            // top + yLength.
            canvas.drawText(spaceY * i + "", left - 2 + offsetX, top + yLength - gapY * i, mTextPaint);

        }
        // 绘制纵向网格线
        for (int i = 0; i < vCount + 1; i++) {
            canvas.drawLine(left + gapX * i + offsetX, top, left + gapX * i + offsetX, top + yLength, mbackLinePaint);
        }
        // 居中对齐绘制文字
        for (int i = 0; i < scaleValues.length; i++) {
            mTextPaint.setTextAlign(Align.CENTER);
            // scaleNames is indexed by the position in scaleValues, so it must have at least as
            // many entries.
            if (scaleNames.length == 1 && scaleNames[0].equals(mContext.getString(R.string.scale_null_data_ts))) {
                canvas.drawText(scaleNames[i], left + gapX + offsetX, top + yLength + 25, mTextPaint);
            } else {
                //多行显示,每隔4个字换行
                nameStrs = scaleNames[i].split(" ");
                int addLine = 0;
                for (int k = 0; k < nameStrs.length; k++) {
                    // Words are stacked vertically and wrap every 4 characters; addLine holds the
                    // extra rows used by earlier words, so a 9-character word adds (9 - 1) / 4 = 2
                    // rows and pushes the next word down by two.
                    if (k > 0) {
                        // 计算累计换行的行数
                        addLine += (int) Math.ceil((nameStrs[k - 1].length() - 1) / 4);
                    }
                    // Character j of word k goes to column j % 4 and row j / 4 + k + 1 + addLine,
                    // with each cell 20 pixels wide and tall.
                    for (int j = 0; j < nameStrs[k].length(); j++) {
                        // 20 代表一个文字的高度加上间距
                        canvas.drawText(nameStrs[k].substring(j, j + 1), left  + (int) (gapX * (i + 0.25)) + gapX / 3 * 2 + (j % 4) * 20, top + yLength + (j / 4 + k + 1 + addLine) * 20
                                + 5, mTextPaint);
                    }
                }
            }

        }

        // 绘制z曲线
        Paint mLinePaint = new Paint();
        mLinePaint.setColor(lineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setStyle(android.graphics.Paint.Style.FILL);

        Paint circlePaint = new Paint();
        circlePaint.setColor(lineColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(2);
        circlePaint.setStyle(android.graphics.Paint.Style.FILL);

        // Pixels per data unit, e.g. 270 / 60 = 4.5; Math.max keeps the divisor at least 1 when
        // all values are zero.
        float spacePX = (float) yLength / Math.max(temMaxY, 1);// 单个像素
        float cx = 0;
        float cy = 0;
        float dx = 0;
        float dy = 0;

        // Because addCount starts at 1, count first reaches 1 on the eighth frame and 2 on the
        // sixteenth.
        if (count < scaleValues.length
                && addCount % 8 == 0) {
            count++;
        }
        addCount++;
        // Data that is only the placeholder label draws no polyline.
        if (scaleNames.length >= 1 && !scaleNames[0].equals(mContext.getString(R.string.scale_null_data_ts))) {
            // 起点位置重新计算，由于gapX可能发生变化
            for (int i = 0; i < count; i++) {
                // Segment 0 runs from the origin at the left edge of the baseline up to the first
                // value; each later segment joins value i - 1 to value i, and positions are
                // recomputed from gapX on every frame.
                if (i == 0) {
                    cx = left + offsetX;
                    cy = top + yLength;
                    dx = left + gapX * 1 + offsetX;
                    dy = yLength - scaleValues[0] * spacePX + top;

                } else if (i < scaleValues.length) {
                    cx = left + gapX * (i) + offsetX;
                    cy = yLength - scaleValues[i - 1] * spacePX + top;
                    dx = left + gapX * (i + 1) + offsetX;
                    dy = yLength - scaleValues[i] * spacePX + top;
                }

                // 绘制线的起点,跳过起点
                if (i > 0) {
                    // Dots mark every joint except the origin, plus the far end of the final
                    // segment.
                    canvas.drawCircle(cx, cy, 4, circlePaint);
                }
                if (i == scaleValues.length - 1) {
                    canvas.drawCircle(dx, dy, 4, circlePaint);
                }
                canvas.drawLine(cx, cy, dx, dy, mLinePaint);
            }
        }
        // 循环调用重绘

        invalidate();
    }

}
