/*
 * Draws the same round pad split into two halves instead of four sectors: a press picks centre
 * (1), right (4) or left (5), passes it to the listener, and invalidate makes onDraw shade that
 * zone. Release or cancel resets mode to 0. onMeasure keeps the view square so drawing and hit
 * testing can derive one centre and radius from the width.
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

public class PicControlView extends View {

	public Paint strokePaint;
	public Paint fillPaint;
	public int strokeWidth;
	public Bitmap picBitmap;
	public Bitmap maskBitmap;
	/**
	 * Zone pressed, 1, 4 or 5, or 0 for none; only onTouchEvent writes it.
	 */
	public int mode;
	public PicListener listener;

	/**
	 * 1: 中心, 4: 右, 5: 左<br>
	 * 0: 无<br>
	 */
	public interface PicListener {
		void onSelected(int mode);
	}

	public void setControlListener(PicListener listener) {
		this.listener = listener;
	}


	public PicControlView(Context context, AttributeSet attributeSet) {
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
		// For w = 400 this gives center 200, outer radius 196 and inner radius 78.4.
		float r = w * 0.98f / 2;
		RectF rect = new RectF();
		rect.left = center - r;
		rect.top = center - r;
		rect.right = center + r;
		rect.bottom = center + r;
		canvas.drawBitmap(picBitmap, null, rect, strokePaint);

		// Two vertical segments from 0.4r, the inner circle's edge, out to r split the ring into
		// left and right halves.
		canvas.drawLine(center, center - r, center, center - r * 0.4f,
				strokePaint);
		canvas.drawLine(center, center + r * 0.4f, center, center + r,
				strokePaint);

		canvas.drawCircle(center, center, r / 2.5f, strokePaint);

		RectF arcRect = new RectF();
		arcRect.left = arcRect.top = center - r ;
		arcRect.right = arcRect.bottom = w - arcRect.left;

		RectF bRect = new RectF();
		// The mask square is inset by the stroke width so it sits inside the circle outline while
		// covering the wedge's share of the centre.
		bRect.left = center - (r / 2.5f - strokeWidth);
		bRect.top = center - (r / 2.5f - strokeWidth);
		bRect.right = r / 2.5f - strokeWidth + center;
		bRect.bottom = r / 2.5f - strokeWidth + center;
		
		// 1: 中心, 4: 右, 5: 左
		switch (mode) {
		case 5:
			// Angles run clockwise from 3 o'clock, so 90 to 270 is the left half and 270 to 450
			// the right.
			canvas.drawArc(arcRect, 90, 180, true, fillPaint);
			canvas.drawBitmap(maskBitmap, null, bRect, strokePaint);
			break;
		case 4:
			canvas.drawArc(arcRect, 270, 180, true, fillPaint);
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
			// The inner circle is tested before the halves, so it takes any press inside it.
			if (distance <= r / 2.5f) {
				mode = 1;
				if (listener != null) {
					listener.onSelected(mode);
				}
				invalidate();
				return true;
			}

			if (distance <= r) {
				// Only the x side picks the half, and x equal to center counts as left; e.g. with
				// w = 400 a press at (300, 200) gives distance 100, past 78.4 but within 196, so
				// mode 4.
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
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Release or a cancelled gesture clears the highlight without notifying the listener.
			// getAction() is unmasked, so secondary-pointer events match neither branch.
			mode = 0;
			invalidate();
		}

		// Presses outside the outer circle leave mode unchanged but still consume the event.
		return true;
	}

}
