/*
 * Keeps the button's icon state and allows only the listed transitions. Each transition either
 * shows its icon and returns true, or returns false and changes nothing. Touch down calls
 * releaseOrHold, touch up calls onTouchEnd, and component changes call toClose or toIdle. For
 * example, with a component open (110) a press moves to 111; a tap then goes to idle 100, while a
 * drag goes back to 110 and keeps the close icon.
 */
package com.taobao.appboard.core.fab;

/**
 * Icon state machine of the floating button.
 * States: 0 initial, 100 idle, 101 normal, 103 holding, 110 close icon shown, 111 closing.
 */
class FabStateController {
	private int state;
	final FloatActionButton owner;
	
	public FabStateController(FloatActionButton owner) {
		this.owner=owner;
		this.state=0;
		// The state starts at 0 so that this first toIdle is allowed and shows the idle icon.
		this.toIdle();
	}
	
	private boolean beginHold() {
		if( 100 == this.state || 101 == this.state){
			this.state = 103;
			this.owner.onPressHold();
			return true;
		}
		return false;
	}

	private boolean endHold() {
		if( 110 == this.state){
			this.state = 111;
			this.owner.onPressRelease();
			return true;
		}
		return false;
	}
	
	public boolean toWaiting() {
		if( 100 == this.state){
			this.state = 101;
			this.owner.showNormalIcon();
			return true;
		}
		return false;
	}

	public boolean onTouchEnd(boolean moved) {
		if( this.state == 103 || this.state == 111){
			if(!moved)
				return this.toIdle();
			else{
				switch(this.state){
					case 103:
						this.toIdle();
						break;
					case 111:
						this.toClose();
						break;
				}
			}
		}
		return false;
	}

	public boolean toIdle() {
		if( 0 == this.state || 103 == this.state || 111 == this.state || 110 == this.state){
			this.state = 100;
			this.owner.showIdleIcon();
			return true;
		}
		return false;
	}

	public boolean toClose() {
		if( 100 == this.state || 101 == this.state || 111==this.state){
			this.state = 110;
			this.owner.showCloseIcon();
			return true;
		}
		return false;
	}

	public boolean releaseOrHold() {
		if( this.state == 110)
			return this.endHold();
		else
			return this.beginHold();
	}
}
