/*
 * Lays out an array of text tags as rounded pills that wrap into rows, and reports which tag a tap
 * hits. setTags stores the array, flags a height reset and redraws; onDraw both places and paints
 * every pill, and on that first draw sets the layout height to the rows used. A press only records
 * its point and redraws, and the pill containing it is reported from inside onDraw.
 */
package com.welvavo.wnwxgjdz.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DeviceUtil;

import com.welvavo.wnwxgjdz.R;

public class FlowView extends View {

	public String[] tags;
	public Paint bgPaint;
	public Paint textPaint;
	public int itemHeight;
	public float touchX;
	public float touchY;
	/**
	 * False from setTags until onDraw has resized the view once.
	 */
	public boolean isResetHeight = true;
	
	public TagListener listener;
	
	public interface TagListener {
		void onTagChosen(String tag, int position);
	}
	
	public void setChoseListener(TagListener listener) {
		this.listener = listener;
	}

	public FlowView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		itemHeight = DeviceUtil.dpToPx(context, 19);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(context.getResources().getColor(R.color.lgrey));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(itemHeight * 0.6f);
		textPaint.setColor(context.getResources().getColor(R.color.lgrey2));
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (tags == null)
			return;
		
		int viewWidth = getWidth();
		float tempLeft = 0;
		int line = 0;
		int lineFirstNum = 0;

		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i];
			float tagLen = textPaint.measureText(tag);
			// 标签内左右各留 40，标签之间间隔 20
			float textLeft = 40 * (i + 1 - lineFirstNum) + tempLeft;
			RectF rect = new RectF();
			rect.left = 40 * (i - lineFirstNum) + tempLeft + 20 * (i - lineFirstNum + 1);
			rect.top = line * (this.itemHeight + 20f);
			rect.bottom = this.itemHeight + rect.top;
			tempLeft += tagLen + 40;
			rect.right = 40 * (i + 1 - lineFirstNum) + tempLeft + 20 * (i - lineFirstNum + 1);
			// When a pill would pass the right edge it starts a new row at x 20 sized by its own
			// text, e.g. a 60 px tag gets 20 to 160, the same span the first tag of the first row
			// gets.
			if (rect.right > viewWidth) {
				line++;
				rect.left = 20;
				rect.top = line * (this.itemHeight + 20f);
				rect.bottom = this.itemHeight + rect.top;
				tempLeft = tagLen + 40;
				rect.right = 40 + tempLeft + 20;
				lineFirstNum = i;
				textLeft = 40;
			}

			// Hit testing happens while drawing: ACTION_DOWN stores the point and redraws. touchX
			// is zeroed after the draw so one tap fires once, and an x of 0 means no pending tap.
			if (touchX != 0 && rect.contains(touchX, touchY)) {
				touchX = 0;
				if(listener != null) {
					listener.onTagChosen(tag, i);
				}
			}

			canvas.drawRoundRect(rect, this.itemHeight / 2, this.itemHeight / 2, bgPaint);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			// This offset shifts the baseline so the text box is centred on the row's middle,
			// itemHeight / 2 below the row top.
			float offset = fontHeight / 2 - fontMetrics.descent;
			canvas.drawText(tag, textLeft + 20 * (i - lineFirstNum + 1),
					this.itemHeight / 2 + offset + line * (this.itemHeight + 20f), textPaint);

		}
		// A tap that hit no tag is dropped too.
		touchX = 0;
		
		if (!isResetHeight) {
			// Height is rows times row pitch, e.g. 3 rows with itemHeight 57 give 3 * 77 = 231 px.
			FlowView.this.getLayoutParams().height = (int) ((line + 1) * (this.itemHeight + 20f));
			FlowView.this.requestLayout();
			isResetHeight = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
			invalidate();
		}
		return true;
	}
	
	public void setTags(String[] tags) {
		this.tags = tags;
		isResetHeight = false;
		invalidate();
	}
}
