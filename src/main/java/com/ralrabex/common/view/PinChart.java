/*
 * Draws an animated pie chart with a colour legend. On the first draw after isCount is set,
 * scaleValues is rewritten in place from raw values to whole degrees that total 360. Each frame
 * then draws every slice at its final start angle, with a sweep from mSweep that grows toward its
 * target. It also draws a coloured square and the wrapped label for each slice. onDraw ends with
 * invalidate, so frames repeat continuously.
 */
package com.ralrabex.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.elecarsandroid.R;

/**
 * 饼状图
 *
 */
@SuppressLint("DrawAllocation")
public class PinChart extends View {

    private Context mContext = null;

    /**
     * Current sweep of each slice in degrees; onDraw indexes it by slice, so it must be at least
     * as long as scaleValues.
     */
    public float[] mSweep = {0};
    public int[] scaleValues = null;

    public String[] scaleNames = null;
    private Paint[] mPaints = null;
    private Paint mTextPaint = null;
    private RectF mBigOval = null;

    private final float SWEEP_INC = 2;

    public int left = 40;
    public int top = 50;
    /**
     * Used as the right edge of the pie's bounding box, not as a width; arcHeight is likewise the
     * bottom edge.
     */
    public int arcWidth = 500;
    public int arcHeight = 500;

    public int rectRadius = 40;
    public int rectSpacing = 150;
    /**
     * When true, the next draw converts scaleValues to degrees and then clears the flag; set it
     * again after assigning new values, or they are drawn as if already in degrees.
     */
    public boolean isCount = true;
    /**
     * Total of the raw values, used as the divisor when converting to degrees.
     */
    public int sum = 360;

    public PinChart(Context context) {
        super(context);
        initView(context);
    }

    public PinChart(Context context, AttributeSet atr) {
        super(context, atr);
        initView(context);
    }

    public void initView(final Context context) {
        mContext = context;
        scaleValues = new int[1];
        scaleValues[0] = 360;
        scaleNames = new String[1];
        scaleNames[0] = mContext.getString(R.string.scale_null_data_ts);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // 准备颜色值
        mPaints = new Paint[scaleValues.length];
        for (int k = 0; k < scaleValues.length; k++) {
            mPaints[k] = new Paint();
            mPaints[k].setAntiAlias(true);
            mPaints[k].setStyle(android.graphics.Paint.Style.FILL);
            // Each slice's colour is offset from the previous one by a fixed ARGB step.
            mPaints[k].setColor(0x880CCAAA + 0x019E8860 * k);
        }
        // 画图的原始矩形
        mBigOval = new RectF(left, top, arcWidth, arcHeight);
        // 画图的颜色矩形字体
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(20);

        // 计算每个的度数
        float start = 0;
        // Running total of the converted degrees, used to size the last slice.
        int temp = 0;
        if (isCount) {
            for (int j = 0; j < scaleValues.length; j++) {
                if (j == scaleValues.length - 1) {
                    // The last slice takes the remainder, so integer truncation still totals 360;
                    // e.g. sum 100 and values 30, 30, 40 give 108, 108 and 144.
                    scaleValues[j] = 360 - temp;
                } else {
                    scaleValues[j] = scaleValues[j] * 360 / sum;
                    temp += scaleValues[j];
                }
            }
            isCount = false;
        }

        for (int i = 0; i < scaleValues.length; i++) {
            canvas.drawArc(mBigOval, start, mSweep[i], true, mPaints[i]);
            // start advances by the full target angle, so each slice keeps its final position
            // while its sweep grows.
            start += scaleValues[i];
            if (mSweep[i] < scaleValues[i]) {
                // Charts with three or fewer labels grow 10 degrees per frame, others 2.
                if (scaleNames.length <= 3) {
                    mSweep[i] += SWEEP_INC * 5;
                } else {
                    mSweep[i] += SWEEP_INC;
                }
            } else {// 防止数据过小，而出现扇形大于原值
                mSweep[i] = scaleValues[i];
            }

            // 颜色提示块
            canvas.drawRect(new RectF(left / 2 + rectSpacing * (i % 2), top + arcHeight + i / 2 * 80, left / 2 + rectRadius + rectSpacing * (i % 2), top + arcHeight + rectRadius + i / 2
                    * 80), mPaints[i]);
            // 颜色提示语
            for (int k = 0; k < scaleNames[i].length(); k++) {
                // Legend squares sit in two columns rectSpacing apart and rows 80 pixels apart, so
                // entry 3 goes in column 1, row 1; label text wraps every 12 characters and is
                // lifted 12 pixels per line to stay beside its square.
                canvas.drawText(scaleNames[i].substring(k, k + 1), left / 2 + rectRadius + rectSpacing * (i % 2) + 10 + (k % 12) * 20, top + arcHeight + rectRadius + i / 2 * 80 + k / 12
                        * 20
                        - (scaleNames[i].length() / 12 + 1) * 12, mTextPaint);
            }

        }

        // 循环调用重绘

        invalidate();
    }
}
