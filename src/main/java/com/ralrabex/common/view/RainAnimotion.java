/*
 * Draws a bar chart whose bars grow up from the baseline. onDraw computes a rounded Y scale from
 * scaleValues and draws horizontal grid lines with numeric labels and one vertical axis. It writes
 * each label under its bar, then raises each bar's stored height in mSweep a step toward its
 * value. onDraw ends with invalidate, so it runs every frame and the stored heights carry the
 * animation forward. Callers set the public arrays and layout fields; initView seeds one zero
 * value with the placeholder label.
 */
package com.ralrabex.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.elecarsandroid.R;

/**
 * 带有动画效果的柱形
 *
 */
public class RainAnimotion extends View {

	private Context mContext = null;
	
	/**
	 * Current height of each bar in data units; onDraw indexes it by bar, so it must have at least
	 * as many entries as scaleValues.
	 */
	public float[] mSweep = { 0 };
	
	public int[] scaleValues = null;

	public String[] scaleNames = null;
	/**
	 * Holds the space-separated words of the label currently being drawn.
	 */
	private String[] nameStrs = null;

	public int height = 200;

	public int yLength = 270;// y轴总长
	
	public int yCount = 11;// y轴刻度数

	// 相邻两刻度之间的距离
	private float gapY = 20;

	/**
	 * Width of each bar's slot in pixels.
	 */
	public int gapX = 50;// 相邻两刻度之间的距离

	public int top = 50;

	public int right = 0;

	public int left = 38;
	
	/**
	 * Top of the Y scale, recomputed on every draw from the largest value.
	 */
	private int temMaxY = 0;
	private int spaceY = 0;
	/**
	 * 偏移量
	 */
	public int offsetX = 10;
	/**
	 * 左右边距
	 */
	public int margginX = 10;
	/**
	 * 柱形颜色
	 */
	public int zzColor = Color.BLUE;

	/**
	 * 刻度颜色
	 */
	public int kdColor = Color.BLUE;
	/**
	 * 刻度线颜色
	 */
	public int xyColor = R.color.rain_line_color;

	// 增加值
	private float SWEEP_INC = 0.1f;

	public RainAnimotion(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public RainAnimotion(Context context, AttributeSet atr) {
		super(context, atr);
		mContext = context;
		initView(context);
	}

	/**
	 * onDraw recognises the placeholder by comparing text, so a real label equal to it also counts
	 * as no data.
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
			if(max < scaleValues[i]){
				max = scaleValues[i];
			}
			if(min > scaleValues[i]){
				min = scaleValues[i];
			}
			
				// Assigned on every pass, so after the loop it holds the overall maximum.
				temMaxY = (int) max;
			
		}
		// 增加 20% 坐标
		temMaxY = (int)(temMaxY * 1.2);
		// 最大坐标为10的整数倍
		if(temMaxY%10 != 0){
			temMaxY = (int)(Math.ceil((double)temMaxY / 10) * 10);
		}
		// Example: a maximum of 47 becomes 56, then 60 after rounding up; with yCount 11, spaceY
		// is 6 and each row is 27 pixels tall.
		spaceY = temMaxY / (yCount - 1);
		gapY = (float) yLength / (yCount -1);
		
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
		
		// Y轴刻度和刻度线
		for (int i = 0; i < yCount; i++) {
			// Grid lines end at right plus 1.5 times left, whatever the number of bars.
			canvas.drawLine(left + offsetX, top + gapY * i, right + (int)(left * 1.5), top + gapY * i, mbackLinePaint);
			// 纵坐标刻度
			mTextPaint.setTextAlign(Align.RIGHT);// 右对齐
			canvas.drawText(spaceY * i + "", left - 2 + offsetX, top + yLength - gapY * i, mTextPaint);
		}
		// 绘制Y轴线
		for (int i = 0; i < 1; i++) {
			// The loop runs once, drawing only the Y axis at the left edge.
			canvas.drawLine(left + gapX * i + offsetX, top, left + gapX * i + offsetX, top + yLength, mbackLinePaint);
		}
		// 居中对齐绘制文字
		for (int i = 0; i < scaleValues.length; i++) {
			mTextPaint.setTextAlign(Align.CENTER);
			// scaleNames is indexed by the position in scaleValues, so it needs at least as many
			// entries.
			if (scaleNames.length == 1 && scaleNames[0].equals(mContext.getString(R.string.scale_null_data_ts))) {
				canvas.drawText(scaleNames[i], left + gapX + offsetX, top + yLength + 25, mTextPaint);
			} else {
				// 多行显示,每隔4个字换行
				nameStrs = scaleNames[i].split(" ");
				int addLine = 0;
				for (int k = 0; k < nameStrs.length; k++) {

					// Each word wraps every 4 characters, and addLine pushes later words below the
					// extra rows of earlier ones; a 9-character word adds 2 rows.
					if (k > 0) {
						// 计算累计换行的行数
						addLine += (int) Math.ceil((nameStrs[k - 1].length() - 1) / 4);
					}
					// Characters start two thirds of the way into the bar's slot, less 12 pixels,
					// in 20-pixel cells.
					for (int j = 0; j < nameStrs[k].length(); j++) {
						// 20 代表一个文字的高度加上间距
						canvas.drawText(nameStrs[k].substring(j, j + 1), left + gapX * i + gapX / 3 * 2 + (j % 4) * 20 - 12, top + yLength + (j / 4 + k + 1 + addLine) * 20 + 5, mTextPaint);
					}
				}
			}

		}

		// 绘制柱形
		Paint mLinePaint = new Paint();
		mLinePaint.setColor(zzColor);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(2);
		mLinePaint.setStyle(android.graphics.Paint.Style.FILL);

		// Pixels per data unit, e.g. 270 / 60 = 4.5.
		float spacePX = (float) yLength / (temMaxY);//单个像素
		// spaceY / 10 is integer division, so any step below 10 gives 0 and falls back to 0.1
		// units per frame; spaceY 30 grows bars 3 units per frame.
		SWEEP_INC = spaceY/10;
		if (SWEEP_INC <= 0) {
			SWEEP_INC = 0.1f;
		}
		float cx = 0;
		float cy = 0;
		float dx = 0;
		float dy = 0;
		// Each bar covers the right half of its slot; with left 38 and gapX 50, bar 0 spans x 63
		// to 88.
		for (int i = 0; i < scaleValues.length; i++) {
			// 起点位置重新计算，由于gapX可能发生变化
			cx = left + gapX * i + gapX / 2;
			dx = left + gapX * (i + 1);
			cy = top + yLength;
			// 矩形的宽不受动画影响
			if (mSweep[i] < scaleValues[i]) {
				if (scaleNames.length == 1 && scaleNames[0].equals(mContext.getString(R.string.scale_null_data_ts))) {
					// Placeholder data grows 10 units per frame.
					mSweep[i] += 10f;
				} else {
					mSweep[i] += SWEEP_INC;
				}
			} else {// 防止数据过小，而出现柱形高于原值
				// Snaps the height to the exact value once it is reached, removing any overshoot
				// from the last step.
				mSweep[i] = scaleValues[i];
			}

			// The bar's top rises above the baseline top + yLength by mSweep times the pixels per
			// unit.
			dy = yLength + top - mSweep[i] * spacePX;
			canvas.drawRect(new RectF(cx, dy, dx, cy), mLinePaint);
			
		}
		// 循环调用重绘

		invalidate();
	}

}
