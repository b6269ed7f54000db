/*
 * Raises the button's animating flag for the length of a snap-to-edge animation, so the button's
 * touch handler ignores touches until the animation ends.
 */
package com.taobao.appboard.core.fab;

import android.animation.Animator;

class FabAnimatorListener extends SimpleAnimatorListener{
	final FloatActionButton owner;
	FabAnimatorListener(FloatActionButton owner) {
		super();
		this.owner=owner;
	}
	

	@Override
	public void onAnimationEnd(Animator animation) {
		this.owner.animating = false;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		this.owner.animating = true;
	}
}
