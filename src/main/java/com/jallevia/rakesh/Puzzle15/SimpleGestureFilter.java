/*
 * Wraps a GestureDetector that calls back into this filter. The owner forwards each MotionEvent
 * through onTouchEvent, and the detector reports flings and double taps to the two overrides.
 * Those overrides pass a direction code or a double tap on to the listener, and a fling that is
 * too short or too slow is returned as unhandled.
 */
package com.jallevia.rakesh.Puzzle15;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events that the activity hands on into swipes (1 up, 2 down, 3 left, 4 right)
 * and double taps for its listener.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

   public static final int SWIPE_UP = 1;
   public static final int SWIPE_DOWN = 2;
   public static final int SWIPE_LEFT = 3;
   public static final int SWIPE_RIGHT = 4;

   /**
    * The distance is in pixels along the longer axis; the velocity is in the pixels per second
    * that GestureDetector reports.
    */
   private static final int SWIPE_MIN_DISTANCE = 50;
   private static final int SWIPE_MIN_VELOCITY = 100;

   public interface SimpleGestureListener {
      void onSwipe(int direction);

      void onDoubleTap();
   }

   private final GestureDetector detector;
   private final SimpleGestureListener listener;

   public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
      this.detector = new GestureDetector(context, this);
      this.listener = listener;
   }

   public void onTouchEvent(MotionEvent event) {
      detector.onTouchEvent(event);
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      float dx = e2.getX() - e1.getX();
      // Screen y grows downward, so a move from (100,300) to (110,200) has dx 10 and dy -100 and,
      // if fast enough, gives SWIPE_UP.
      float dy = e2.getY() - e1.getY();
      // The longer axis of the move decides between a horizontal and a vertical swipe.
      if (Math.abs(dx) >= Math.abs(dy)) {
         if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
            return false;
         }
         listener.onSwipe(dx > 0 ? SWIPE_RIGHT : SWIPE_LEFT);
      } else {
         if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
            return false;
         }
         listener.onSwipe(dy > 0 ? SWIPE_DOWN : SWIPE_UP);
      }
      return true;
   }

   @Override
   public boolean onDoubleTap(MotionEvent e) {
      listener.onDoubleTap();
      return true;
   }
}
