/*
 * Checks NinePointLineView's touch handling on a view measured 720 pixels wide. A press at (1,1),
 * away from every point, followed by moves through the centres of points 0, 1 and 2 must record
 * "012". It must also link the points as a chain that starts at point 0, not at the press.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NinePointLineViewTest {

	/** a gesture that starts between points draws its lines from the first point it reaches */
	@Test
	public void gestureStartedBetweenPointsChainsFromItsFirstPoint() {
		NinePointLineView view = new NinePointLineView(RuntimeEnvironment.getApplication());
		// Only measure is called before the point centres are read, so the point positions must
		// come from measuring.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (int i = 0; i < 3; i++) {
			PatternPoint p = view.points[i];
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p.getCenterX(), p.getCenterY(), 0));
		}
		assertEquals("012", view.passwordBuilder.toString());
		// head is the first point reached, and each point's next index names the point drawn after
		// it: 0 to 1, then 1 to 2.
		assertSame(view.points[0], view.head);
		assertEquals(1, view.head.getNextIndex());
		assertEquals(2, view.points[1].getNextIndex());
	}
}
