/*
 * Works as the list's touch listener and keeps one gesture's state in fields. ACTION_DOWN picks
 * the row under the finger and starts a VelocityTracker only if that row may be dismissed.
 * ACTION_MOVE turns into a swipe once the finger passes the touch slop. ACTION_UP or ACTION_CANCEL
 * measures the speed, slides the row out or snaps it back, and clears the state. A non-null
 * tracker marks a gesture in progress. Pausing works only if the listener from makeScrollListener
 * is set on the same list, since only that listener changes paused.
 */
package com.fentavan.calculator;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped away. A row dragged sideways by more than half its width,
 * or flung sideways faster than its width a second, slides out and its position goes to
 * DismissCallbacks.onDismiss; a shorter, slower drag puts the row back. No swipe starts while the
 * list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * The dismissed positions, highest first.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * Pixels the finger must move sideways before a drag counts as a swipe, scaled to the screen
     * density.
     */
    private final int slop;
    /**
     * Milliseconds for the slide-out and snap-back animations: the platform's short animation
     * time.
     */
    private final long animationTime;
    private boolean paused;
    /**
     * Set once the drag passes slop, and cleared only on up or cancel; moving back under the slop
     * does not end a swipe.
     */
    private boolean swiping;
    private float downX;
    private int downPosition;
    private View downView;
    /**
     * Non-null only between a down on a dismissable row and the next up or cancel; the move and up
     * branches ignore events while it is null.
     */
    private VelocityTracker velocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        animationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * For ListView.setOnScrollListener: pauses swiping while the list is scrolled by touch.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch-driven scroll pauses; a fling or the idle state turns swiping back
                // on.
                paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An adapter position, or INVALID_POSITION when the touch is not over a row.
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (paused || downPosition == ListView.INVALID_POSITION
                        || !callbacks.canDismiss(downPosition)) {
                    return false;
                }
                // getChildAt counts from the first visible row, so the adapter position is made
                // relative to it: position 7 with first visible position 5 is child 2.
                downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                // Raw screen coordinates, so the row moving under the finger does not change the
                // delta.
                downX = event.getRawX();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // The down is not consumed, so the list still sees it and can click or scroll if
                // no swipe follows.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                if (!swiping && Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Keeps the list's parents from taking the rest of the gesture.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list lets go of this touch, so no click, long press or scroll follows.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Alpha falls linearly with distance: a 400 px row dragged 100 px gets 0.75,
                    // and at or past its full width it gets 0.
                    downView.setAlpha(1 - Math.min(1, Math.abs(deltaX) / downView.getWidth()));
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                // 1000 gives pixels per second, so the fling test below compares the speed with
                // the row width taken as px per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float endX = event.getRawX() - downX;
                // Copied for the end action, since the next gesture reuses the fields.
                final View row = downView;
                final int position = downPosition;
                boolean wasSwiping = swiping;
                velocityTracker.recycle();
                velocityTracker = null;
                swiping = false;
                // Cancel never dismisses. For a 400 px row, a 250 px drag passes half the width. A
                // 100 px drag passes only if flung faster than 400 px/s in the direction of the
                // drag; velocityX * endX > 0 means the two have the same sign.
                if (wasSwiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(endX) > row.getWidth() / 2
                        || Math.abs(velocityX) > row.getWidth() && velocityX * endX > 0)) {
                    // Slides one full width off the side it was dragged toward while fading out.
                    row.animate().translationX(endX > 0 ? row.getWidth() : -row.getWidth()).alpha(0)
                            .setDuration(animationTime).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The row view is used again for other entries.
                                    row.setTranslationX(0);
                                    row.setAlpha(1);
                                    // Runs only after the animation ends, so the data changes
                                    // after the row has slid away.
                                    callbacks.onDismiss(listView, new int[]{position});
                                }
                            });
                } else if (wasSwiping) {
                    // Snaps back when the drag did not qualify or the gesture was cancelled.
                    row.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                // Up or cancel is consumed only after a swipe, so a plain tap still reaches the
                // list.
                return wasSwiping;
        }
        return false;
    }
}
