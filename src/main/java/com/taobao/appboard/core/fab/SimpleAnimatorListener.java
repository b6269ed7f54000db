/*
 * Subclasses override only the callbacks they need, and every other animation event falls through
 * to an empty body.
 */
package com.taobao.appboard.core.fab;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener that does nothing, for listeners that need only some of the events.
 */
class SimpleAnimatorListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
