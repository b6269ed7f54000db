package com.taobao.appboard.ued.movepad;

import android.view.MotionEvent;
import android.view.View;

final class DownTouchListener implements View.OnTouchListener {

    final MovepadView movepadView;

    DownTouchListener(MovepadView movepadView) {
        this.movepadView = movepadView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press moves one step at once, then repeats after 500 ms. Release, or a cancelled
        // gesture, stops the repeat and resets the direction to 0.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                movepadView.moveDown();
                // 4: 向下
                movepadView.mRepeater.setDirection(movepadView.DIRECTION_DOWN);
                movepadView.postDelayed(movepadView.mRepeater, 500);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                movepadView.removeCallbacks(movepadView.mRepeater);
                movepadView.mRepeater.setDirection(movepadView.DIRECTION_NONE);
                break;
            }
        }
        // Returning true keeps the UP event coming to this listener.
        return true;
    }
}
