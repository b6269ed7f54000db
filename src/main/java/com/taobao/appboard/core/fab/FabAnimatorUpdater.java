/*
 * Moves the floating button on every frame of its snap animation. The animated integer is the new
 * x, while targetPosition is passed unchanged as y, so the button slides only horizontally.
 */
package com.taobao.appboard.core.fab;

import android.animation.ValueAnimator;

 class FabAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener{
	final FloatActionButton owner;
	final int targetPosition;
	FabAnimatorUpdater(FloatActionButton owner,int targetPosition) {
		this.owner=owner;
		this.targetPosition=targetPosition;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int value = ((Integer) animation.getAnimatedValue()).intValue();
		FloatButtonManager.moveButton(value, targetPosition);
	}

}
