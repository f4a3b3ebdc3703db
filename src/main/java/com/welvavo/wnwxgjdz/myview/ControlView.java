/*
 * Draws a square, round direction pad from a bitmap and reports which of five zones a press lands
 * in. A press sets mode from the touch position, passes it to the listener and calls invalidate,
 * so onDraw then shades that zone; release or cancel resets mode to 0 and the pad redraws
 * unshaded. onMeasure keeps the view square, which the single centre and radius worked out from
 * the width in both onDraw and onTouchEvent rely on.
 */
package com.welvavo.wnwxgjdz.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.R;

public class ControlView extends View {

	public Paint strokePaint;
	public Paint fillPaint;
	public int strokeWidth;
	public Bitmap picBitmap;
	public Bitmap maskBitmap;
	/**
	 * Current zone: 1 centre, 2 top, 3 bottom, 4 right, 5 left, 0 none; onTouchEvent writes it and
	 * onDraw reads it.
	 */
	public int mode;
	public ControlListener listener;

	/**
	 * 1: 中心, 2: 上, 3: 下, 4: 右, 5: 左<br>
	 * 0: 无<br>
	 */
	public interface ControlListener {
		void onSelected(int mode);
	}

	public void setControlListener(ControlListener listener) {
		this.listener = listener;
	}


	public ControlView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(0xffdbdbdb);
		fillPaint.setColor(0x10000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokeWidth = DeviceUtil.dpToPx(context, 3);
		strokePaint.setStrokeWidth(strokeWidth);
		picBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.pic8);
		maskBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.mask);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int w = this.getWidth();
		int center = w / 2;
		// The outer radius leaves a 1% margin, e.g. w = 500 gives center 250 and r = 245, and the
		// inner circle then has radius r / 2.5 = 98.
		float r = w * 0.98f / 2;
		RectF rect = new RectF();
		rect.left = center - r;
		rect.top = center - r;
		rect.right = center + r;
		rect.bottom = center + r;
		canvas.drawBitmap(picBitmap, null, rect, strokePaint);

		canvas.save();
		// Rotating by 45 degrees turns the four axis-aligned segments into the diagonal borders
		// between sectors, each running from 0.4r, the inner circle's edge, out to r.
		canvas.rotate(45, center, center);
		canvas.drawLine(center - r, center, center - r * 0.4f, center,
				strokePaint);
		canvas.drawLine(center + r * 0.4f, center, center + r, center,
				strokePaint);
		canvas.drawLine(center, center - r, center, center - r * 0.4f,
				strokePaint);
		canvas.drawLine(center, center + r * 0.4f, center, center + r,
				strokePaint);
		canvas.restore();

		canvas.drawCircle(center, center, r / 2.5f, strokePaint);

		RectF arcRect = new RectF();
		arcRect.left = arcRect.top = center - r ;
		arcRect.right = arcRect.bottom = w - arcRect.left;

		RectF bRect = new RectF();
		// The mask square is the inner circle's square inset by the stroke width, so it covers the
		// centre that the wedge fill also paints while leaving the ring line visible.
		bRect.left = center - (r / 2.5f - strokeWidth);
		bRect.top = center - (r / 2.5f - strokeWidth);
		bRect.right = r / 2.5f - strokeWidth + center;
		bRect.bottom = r / 2.5f - strokeWidth + center;
		
		// 1: 中心, 2: 上, 3: 下, 4: 右, 5: 左
		switch (mode) {
		case 5:
			// Arc angles start at 3 o'clock and run clockwise, so 135 to 225 is the left quarter,
			// 225 to 315 the top, 45 to 135 the bottom and 315 to 405 the right.
			canvas.drawArc(arcRect, 45 + 90, 90, true, fillPaint);
			canvas.drawBitmap(maskBitmap, null, bRect, strokePaint);
			break;
		case 2:
			canvas.drawArc(arcRect, 225, 90, true, fillPaint);
			canvas.drawBitmap(maskBitmap, null, bRect, strokePaint);
			break;
		case 3:
			//  45 , 135
			canvas.drawArc(arcRect, 45, 90, true, fillPaint);
			canvas.drawBitmap(maskBitmap, null, bRect, strokePaint);
			break;
		case 4:
			canvas.drawArc(arcRect, 45 + 270, 90, true, fillPaint);
			canvas.drawBitmap(maskBitmap, null, bRect, strokePaint);
			break;
		case 1:
			canvas.drawCircle(center, center, r / 2.5f, fillPaint);
			break;
		}
	}
	
	

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = this.getMeasuredWidth();
		this.setMeasuredDimension(w, w);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			int w = this.getWidth();
			int center = w / 2;
			float r = w * 0.98f / 2;
			float x = event.getX();
			float y = event.getY();

			double distance = Math.sqrt(Math.pow(x - center, 2)
					+ Math.pow(y - center, 2));
			// Testing the centre first also means distance is above zero whenever it is used as a
			// divisor below.
			if (distance <= r / 2.5f) {
				mode = 1;
				if (listener != null) {
					listener.onSelected(mode);
				}
				invalidate();
				return true;
			}

			if (distance <= r) {
				// The angle comes from the vertical offset alone, -90 straight up and +90 straight
				// down; e.g. with w = 500 a press at (250, 100) gives distance 150, ratio -1,
				// angle -90, so mode 2, while between -45 and 45 the side of center picks right or
				// left.
				double angle = Math.asin((y - center) / distance) / (Math.PI / 180);

				if (angle < -45) {
					mode = 2;
					if(listener != null) {
						listener.onSelected(mode);
					}
					invalidate();
				} else if (angle > 45) {
					mode = 3;
					if(listener != null) {
						listener.onSelected(mode);
					}
					invalidate();
				} else {
					if (x > center) {
						mode = 4;
						if(listener != null) {
							listener.onSelected(mode);
						}
						invalidate();
						return true;
					} else {
						mode = 5;
						if(listener != null) {
							listener.onSelected(mode);
						}
						invalidate();
						return true;
					}
				}
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Release or a cancelled gesture clears the highlight without notifying the listener.
			// getAction() is unmasked, so secondary-pointer events match neither branch.
			mode = 0;
			invalidate();
		}

		// A press outside the outer circle changes nothing, yet the event is still consumed.
		return true;
	}

}
