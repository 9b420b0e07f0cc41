/*
 * Draws a 3x3 unlock-pattern grid and turns a finger stroke across it into a string of point
 * indices. onMeasure lays out the nine PatternPoint cells. onTouchEvent selects points and chains
 * them through each point's next index, starting from head. onDraw walks that chain to draw the
 * lines, then draws the lock images and the selection indicators. On finger up the digit string
 * goes to the attached activity, and a stroke still marked finished is cleared by the next touch
 * event.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevik.product.app.proxy.portalproxy.LoginActivity;
import com.cyvevik.product.app.proxy.portalproxy.PwdPatternActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.settings.UpdatePwdActivity;

public class NinePointLineView extends View {

	Paint linePaint=new Paint();									//主要对线条进行设置
	Paint secondaryLinePaint=new Paint();							//次要对线条进行设置
	Paint textPaint=new Paint();									//对文字进行设置
	Bitmap lockBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.lock);		//加锁图像
	
	int lockRadius=lockBitmap.getWidth()/2;							//加锁图像的半径
	Bitmap indicatorBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.indicator_lock_area);	//选中时的指示图像
	int cellSize=indicatorBitmap.getWidth();						//单元大小
	int cellHalfSize=cellSize/2;									//半个单元大小
	PatternPoint[] points=new PatternPoint[9];						//所有的点
	PatternPoint head=null;											//头
	boolean finished=false;											//是否结束
	/**
	 * Holds the selected indices as the digits 0 to 8 in selection order; the last digit names the
	 * point to link from.
	 */
	StringBuilder passwordBuilder=new StringBuilder();						//密码的字符 
		
	private int lastCenterX = 0, lastCenterY = 0;			//最后选中点的中心坐标
	int lastX, lastY;
	private Activity activity;
	int viewWidth, viewHeight;
	
	public NinePointLineView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		initPaints();
	}
	
	public NinePointLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		initPaints();
	}
	
	/**
	 * Unlinks every point by pointing its next index at itself, which hasNext reads as the end of
	 * the chain; head is kept but no longer links anywhere.
	 */
	private void reset(){
		for( PatternPoint p : points){
			p.setSelected(false);
			p.setNextIndex(p.getIndex());
		}
		
		passwordBuilder.delete(0, passwordBuilder.length());
		finished = false;
		invalidate();
	}
	
	private void initPaints(){
		//绑定点之间的线
		linePaint.setColor(Color.rgb(0x00, 0xC0, 0xFF));
		linePaint.setStrokeWidth(15.0f);
		linePaint.setAntiAlias(true);//抗锯齿
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		
		//文字的Paint
		textPaint.setTextSize(30);//文字大小
		textPaint.setAntiAlias(true);//抗锯齿
		textPaint.setTypeface(Typeface.MONOSPACE);
		
		secondaryLinePaint.setColor(Color.rgb(0x00, 0xC0, 0xFF));
		secondaryLinePaint.setStrokeWidth(10.0f);
		secondaryLinePaint.setAntiAlias(true);//抗锯齿
		secondaryLinePaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if(head != null){
			
			
			PatternPoint p = head;
		
			//沿着已选中的点依次连线
			while(p.hasNext()){
				int next = p.getNextIndex();
				float x1 = p.getCenterX(), y1 = p.getCenterY(), x2 = points[next].getCenterX(), y2 = points[next].getCenterY();
				canvas.drawLine(x1, y1, x2, y2, linePaint);
				
				canvas.drawLine(x1, y1, x2, y2, secondaryLinePaint);
				p = points[next];
			}
		}
	
		for( PatternPoint p : points){
			// Entries stay null until onMeasure has created the points.
			if(p != null)
			{
				canvas.drawBitmap(lockBitmap, p.getDrawX(), p.getDrawY(), null);
				
				if(p.isSelected()){
					canvas.drawBitmap(indicatorBitmap,p.getLeft(), p.getTop(), null);
				}
					
			}
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w=MeasureSpec.getSize(widthMeasureSpec);
		int h=MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = w;
		// Height is three cells plus four paddings; e.g. width 480 and cellSize 100 give padding
		// (480-300)/4 = 45 and height 45*4 + 300 = 480, capped at the offered height.
		viewHeight = (viewWidth - cellSize * 3)/4*4 + (cellSize * 3);
		if(viewHeight > h) viewHeight=h;
		
		setMeasuredDimension(viewWidth, viewHeight);
		
		if(viewWidth == 0||viewHeight ==0) return;
		//九个点排成3x3，位于视图底部的正方形区域内
		int padding = (viewWidth - cellSize * 3)/4;
		int top = (viewHeight - viewWidth) + padding;
		int left = padding;
		int lx = padding + cellHalfSize - lockRadius, ly = top + cellHalfSize - lockRadius;
		for(int i=0;i<points.length;i++){
			// Points 3 and 6 start new rows, moving down one cell plus padding and back to the
			// left edge.
			if(i==3||i==6) {
				ly += cellSize + padding;
				top += cellSize + padding;
				lx = padding + cellHalfSize - lockRadius;
				left = padding;
			}
			points[i]=new PatternPoint(this, i, lx,ly,left, top);
			left += cellSize + padding;
			lx+=cellSize + padding;
		}
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finished stroke is cleared by the next event, which returns false without selecting
		// anything.
		if(finished){
			reset();
			return false;
		}
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN: {
			int x = (int)event.getX();
			int y = (int)event.getY();
			for( PatternPoint p : points){
				if(p.hitTest(x, y)){
					p.setSelected(true);
					head=p;			//p是一个坐标的点
					lastCenterX = p.getCenterX();
					lastCenterY = p.getCenterY();
					passwordBuilder.append(p.getIndex());
					break;
				}
			}
			// Only the bottom square that holds the grid is redrawn.
			invalidate(0, viewHeight - viewWidth, viewWidth, viewHeight);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			lastX = (int)event.getX();
			lastY = (int)event.getY();
			for( PatternPoint p : points){
				// Already selected points are skipped, so a stroke cannot revisit a point.
				if(p.hitTest(lastX, lastY) && !p.isSelected()){
					p.setSelected(true);
					lastCenterX = p.getCenterX();
					lastCenterY = p.getCenterY();
					// The previous point comes from the last digit, e.g. '4' - '0' = 4, and is
					// linked to the new one; with nothing selected yet, the new point becomes
					// head.
					if(passwordBuilder.length() != 0) {
						points[passwordBuilder.charAt(passwordBuilder.length() - 1) - '0'].setNextIndex(p.getIndex());
					} else {
						head=p;
					}
					passwordBuilder.append(p.getIndex());
					break;
				}
			}
			invalidate(0, viewHeight - viewWidth, viewWidth, viewHeight);
			break;
		}
		case MotionEvent.ACTION_UP: {
			lastY =0;
			lastX =0;
			lastCenterY = 0;
			lastCenterX = 0;
			finished=true;
			invalidate();
			if(activity == null) return true;
			
			// PwdPatternActivity gets the pattern as the "pwd" result extra and closes, with
			// finished left set. LoginActivity, and any other activity handled as
			// UpdatePwdActivity, receives the string, and the grid is reset at once.
			if (activity instanceof PwdPatternActivity) {
				Intent intent = new Intent();
				intent.putExtra("pwd", passwordBuilder.toString());
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (activity instanceof LoginActivity) {
				((LoginActivity) activity).onPhoneNumberEntered(passwordBuilder.toString());
				reset();
			} else {
				((UpdatePwdActivity) activity).onPatternInput(passwordBuilder.toString());
				reset();
			}
			break;
		}
		}
		return true;
	}
}
