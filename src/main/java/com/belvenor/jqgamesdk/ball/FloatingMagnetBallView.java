/*
 * Overlay that holds a draggable floating icon on a transparent full-size frame. On touch down the
 * icon grows to its normal size under the finger and the hide timer stops. Moves follow the finger
 * with only the vertical position clamped. On release a gesture within touch slop counts as a
 * click, which hides the ball and opens the info panel. The icon then docks to the nearer side and
 * restarts the timer, which later shrinks it to a half-hidden edge image. The fields ballX, ballY,
 * dockedLeft and hideTimer are shared between the touch listener and the timer callback.
 */
package com.belvenor.jqgamesdk.ball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvenor.jqgamesdk.utils.DeviceInfo;
import com.belvenor.jqgamesdk.utils.AppContext;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingMagnetBallView extends FrameLayout {

    private Timer hideTimer;

    private ImageView ballIcon;
    /**
     * Raw screen coordinates at ACTION_DOWN, kept until ACTION_UP for the click test.
     */
    private int touchDownX, touchDownY;
    /**
     * Last position given to setX and setY; ballX also decides the docking side on release.
     */
    private int ballX, ballY;

    /**
     * Cleared by a click and set again after click_again_delay_duration, so repeated taps in that
     * window do nothing.
     */
    private boolean clickEnabled = true;

    /**
     * Side that the hide timer shrinks the icon to; it starts as true because showWhale sets it
     * during construction.
     */
    private boolean dockedLeft = true;

    @SuppressLint("ClickableViewAccessibility")
    public FloatingMagnetBallView(Context context) {
        this(context, null);
        // Inflation happens after the delegated constructors return, so showWhale has already run
        // with ballIcon still null.
        inflate(context, AppContext.getResourceId("floating_view", "layout"), this);
        ballIcon = (ImageView) findViewById(AppContext.getResourceId("floating_icon_iv", "id"));
        ballIcon.setOnTouchListener(new DragTouchListener());
    }

    public FloatingMagnetBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // On this path ballIcon is still null, so only the hide timer is scheduled; this also
        // guarantees hideTimer is non-null for onRelease and ACTION_DOWN.
        showWhale();
    }

    private void hideToLeft() {
        ballIcon.setImageResource(AppContext.getResourceId("iv_hide_left", "drawable"));

        ViewGroup.LayoutParams params = ballIcon.getLayoutParams();
        // The dimension is cast to int, so any fractional pixel is dropped.
        params.width = ((int) AppContext.getDimensionValue(AppContext.getResourceId("float_ball_hide_width", "dimen")));
        params.height = ((int) AppContext.getDimensionValue(AppContext.getResourceId("float_ball_hide_height", "dimen")));

        ballIcon.setLayoutParams(params);

        ballX = 0;
        ballIcon.setX(ballX);
    }

    private void hideToRight() {
        ballIcon.setImageResource(AppContext.getResourceId("iv_hide_right", "drawable"));

        ViewGroup.LayoutParams params = ballIcon.getLayoutParams();
        params.width = ((int) AppContext.getDimensionValue(AppContext.getResourceId("float_ball_hide_width", "dimen")));
        params.height = ((int) AppContext.getDimensionValue(AppContext.getResourceId("float_ball_hide_height", "dimen")));

        ballIcon.setLayoutParams(params);

        // Pins the narrow icon to the right edge of the root view, e.g. width 1080 minus hide
        // width 40 gives x = 1040.
        ballX = getRootView().getWidth() - params.width;
        ballIcon.setX(ballX);
    }

    private void showWhale() {
        dockedLeft = true;

        if (ballIcon != null) {
            ballIcon.setImageResource(AppContext.getResourceId("iv_float_whale", "drawable"));
        }

        scheduleHide();
    }

    private void dockLeft() {
        dockedLeft = true;

        ballX = 0;

        ballIcon.setX(ballX);

        scheduleHide();
    }

    private void dockRight() {
        dockedLeft = false;

        // For example, a screen 1080 wide and an icon 150 wide give x = 930.
        ballX = DeviceInfo.getScreenWidth() - ballIcon.getWidth();

        ballIcon.setX(ballX);

        scheduleHide();
    }

    /**
     * Hides the ball, opens the info panel on its default tab, and blocks further clicks for the
     * configured delay. postDelayed runs the re-enable step on this view's UI thread.
     */
    protected void onBallClick() {
        if (clickEnabled) {
            MagnetBallManager.getInstance().setBallVisible(false);
            MagnetInfoManager.getInstance().show(false);
            clickEnabled = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, AppContext.getIntegerRes(AppContext.getResourceId("click_again_delay_duration", "integer")));
        }
    }

    /**
     * 释放浮球
     */
    public void onRelease() {
        hideTimer.cancel();
    }

    /**
     * Each call cancels the pending Timer and creates a new one. The task runs on the timer
     * thread, so post moves the resize onto the UI thread.
     */
    public void scheduleHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is needed for each
        // call.
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // dockedLeft is read when the timer fires, so a dock that happens after
                        // scheduling decides the side.
                        if (dockedLeft) {
                            hideToLeft();
                        } else {
                            hideToRight();
                        }
                    }
                });
            }
        }, AppContext.getIntegerRes(AppContext.getResourceId("hide_float_ball_delay", "integer")));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false lets touches on the transparent frame outside the icon reach views
        // beneath it.
        return false;
    }

    private class DragTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    ballIcon.setImageResource(AppContext.getResourceId("iv_float_whale", "drawable"));

                    ViewGroup.LayoutParams params = ballIcon.getLayoutParams();
                    params.width = (int) AppContext.getDimensionValue(AppContext.getResourceId("float_ball_normal_width", "dimen"));
                    params.height = (int) AppContext.getDimensionValue(AppContext.getResourceId("float_ball_normal_height", "dimen"));
                    ballIcon.setLayoutParams(params);

                    // Centres the icon on the finger, e.g. touch x 500 with width 150 gives ballX
                    // 425.
                    ballX = touchDownX - ballIcon.getWidth() / 2;
                    ballY = touchDownY - ballIcon.getHeight() / 2;

                    // A finger above half the icon height pins the icon to the top edge.
                    if (touchDownY < ballIcon.getHeight() / 2) {
                        ballY = 0;
                    }

                    // For example, with screen height 1920 and icon height 150, a finger at y 1800
                    // is past 1770, so ballY becomes 1770.
                    if (touchDownY > DeviceInfo.getScreenHeight() - ballIcon.getHeight()) {
                        ballY = DeviceInfo.getScreenHeight() - ballIcon.getHeight();
                    }

                    ballIcon.setX(ballX);
                    ballIcon.setY(ballY);

                    // Stops the pending shrink while dragging; ACTION_UP schedules it again
                    // through dockLeft or dockRight.
                    hideTimer.cancel();

                    break;

                case MotionEvent.ACTION_UP:
                    int currentUpX = (int) event.getRawX();
                    int currentUpY = (int) event.getRawY();
                    // A click needs movement below touch slop on both axes, e.g. with slop 24,
                    // down at 500 and up at 510 counts.
                    if (Math.abs(currentUpX - touchDownX) < ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop() &&
                            Math.abs(currentUpY - touchDownY) < ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop()) {
                        onBallClick();
                    }

                    // The side is chosen by the icon centre against half the screen width, e.g.
                    // ballX 600 plus 75 is 675, which is more than 540, so it docks right. A click
                    // docks as well.
                    if (ballX + ballIcon.getWidth() / 2 > DeviceInfo.getScreenWidth() / 2) {
                        dockRight();
                    } else {
                        dockLeft();
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    int currentMoveX = (int) event.getRawX();
                    int currentMoveY = (int) event.getRawY();

                    // Only the vertical position is clamped during a move; the horizontal position
                    // may leave the screen until release.
                    ballX = currentMoveX - ballIcon.getWidth() / 2;
                    ballY = currentMoveY - ballIcon.getHeight() / 2;

                    if (currentMoveY < ballIcon.getHeight() / 2) {
                        ballY = 0;
                    }

                    if (currentMoveY > DeviceInfo.getScreenHeight() - ballIcon.getHeight()) {
                        ballY = DeviceInfo.getScreenHeight() - ballIcon.getHeight();
                    }

                    ballIcon.setX(ballX);
                    ballIcon.setY(ballY);

                    break;
            }

            // Consuming every event, ACTION_DOWN included, is what keeps MOVE and UP coming to
            // this listener.
            return true;
        }

    }

}
