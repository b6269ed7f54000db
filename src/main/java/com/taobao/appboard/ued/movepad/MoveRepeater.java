/*
 * Runnable that a held arrow button posts: each run moves the target one pixel in the stored
 * direction and reposts itself 50 ms later, so movement repeats about twenty steps a second until
 * stopped.
 */
package com.taobao.appboard.ued.movepad;

final class MoveRepeater implements Runnable {

    final MovepadView movepadView;
    // 0:无 1:左 2:右 3:上 4:下
    private int direction;

    MoveRepeater(MovepadView movepadView) {
        this.movepadView = movepadView;
        direction = 0;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void run() {
        if (movepadView.mMovableView != null) {
            if (movepadView.DIRECTION_LEFT == direction) {
                movepadView.moveLeft();
            } else if (movepadView.DIRECTION_RIGHT == direction) {
                movepadView.moveRight();
            } else if (movepadView.DIRECTION_UP == direction) {
                movepadView.moveUp();
            } else if (movepadView.DIRECTION_DOWN == direction) {
                movepadView.moveDown();
            } else {
                // Direction 0 or any unknown value ends the loop without reposting, which is how a
                // button release stops the repeat.
                return;
            }
            movepadView.postDelayed(this, 50);
        }
    }
}
