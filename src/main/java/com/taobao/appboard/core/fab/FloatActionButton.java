/*
 * A draggable view shown in its own window; touches move that window through FloatButtonManager. A
 * drag that passes a 10 dp slop ends with an animated slide to the nearer left or right edge, and
 * a touch without a drag counts as a click sent to FloatButtonManager.onButtonClicked. Icon
 * changes go through FabStateController, which the touch handler drives on down and up. A handler
 * message pair switches the icon to idle at once and to waiting four seconds later, and touches
 * are ignored while the snap animation runs.
 */
package com.taobao.appboard.core.fab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.appboard.R;
import com.taobao.appboard.util.ScreenUtils;

/**
 * Draggable floating button that snaps back to a screen edge and opens the float menu when clicked.
 */
class FloatActionButton extends FrameLayout implements View.OnClickListener {
	/**
	 * Set once the finger leaves the slop square around the down point and kept until up or
	 * cancel; it decides between snapping and clicking.
	 */
	private boolean moved = false;
	/**
	 * Position of the touch inside the button at down; subtracting it from the raw pointer
	 * position keeps the same point of the button under the finger while dragging.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	private float downRawX;
	private float downRawY;
	private int screenWidth;
	private float statusBarHeight;
	private float touchSlop;
	private ImageView icon;
	FabStateController stateController;
	boolean animating = false;
	
	final private Handler handler = new FabMessageHandler(this);
	
	public FloatActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public FloatActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FloatActionButton(Context context) {
		super(context);
		initView(context);
	}
	
	private void animateToEdge(final int x, final int y) {
		// With a width of 1080, x 400 is left of 540 and slides to 0, while x 600 slides to 1080;
		// y stays fixed for the whole 300 ms.
		final int toX = x < screenWidth / 2 ? 0 : screenWidth;
		ValueAnimator anim = ValueAnimator.ofInt(x, toX);
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addUpdateListener(new FabAnimatorUpdater(this,y));
		anim.addListener(new FabAnimatorListener(this));
		anim.start();
	}
	
	private void initView(Context context) {
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.prettyfish_fab, this);
		icon = (ImageView) rootView.findViewById(R.id.iv_fab);
		statusBarHeight = ScreenUtils.getStatusBarHeight(context);
		touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		screenWidth = ScreenUtils.getScreenSize(context)[0];
		this.stateController=new FabStateController(this);
		// The state controller's constructor already moved it to idle, so this toIdle is refused
		// and changes nothing.
		this.updateIconState(false);
	}
	private boolean hasMoved(float curRawX,float curRawY){
		float deltaX=Math.abs(curRawX - downRawX);
		float deltaY=Math.abs(curRawY - downRawY);
		// Either axis alone counts: at one pixel per dp, a move from (100, 500) to (105, 512)
		// passes because dy 12 exceeds 10.
		return deltaX>this.touchSlop|| deltaY>this.touchSlop; 
	}
	
	final void showNormalIcon(){
		icon.setBackgroundResource(R.drawable.pf_icon_fab);
	}
	
	final void showIdleIcon(){
		icon.setBackgroundResource(R.drawable.pf_icon_fab);
	}
	
	final void showCloseIcon(){
		icon.setBackgroundResource(R.drawable.pf_icon_fabclose);
	}
	
	final void onPressHold(){
		
	}
	
	final void onPressRelease(){
		
	}
	
	public void scheduleAutoHide() {
		// Dropping a pending waiting message first means each call restarts the 4000 ms wait
		// instead of stacking timers.
		handler.removeMessages(101);
		Message msg = handler.obtainMessage(100);
		handler.sendMessage(msg);
		handler.sendEmptyMessageDelayed(101, 4000);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public void updateIconState(boolean hasComponent) {
		if (hasComponent)
			this.stateController.toClose();
		else
			this.stateController.toIdle();
	}

	@Override
	public void onClick(View v) {
		FloatButtonManager.onButtonClicked(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.animating) {
			float curRawX = event.getRawX();
			// Raw y is measured from the top of the screen; subtracting the status bar height
			// gives the y handed to moveButton and the snap animation.
			float curRawY = event.getRawY() - this.statusBarHeight;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On up, the state changes before the click is handled, so a tap on the close icon
				// is already back at idle when onButtonClicked closes the component.
				this.stateController.releaseOrHold();
				this.moved = false;
				this.downRawX = curRawX;
				this.downRawY = curRawY;
				this.touchOffsetX = event.getX();
				this.touchOffsetY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.hasMoved(curRawX, curRawY)) {
					this.moved = true;
					FloatButtonManager.moveButton(
							(int) (curRawX - this.touchOffsetX),
							(int) (curRawY - this.touchOffsetY));
				}
				break;
			case MotionEvent.ACTION_UP:
				this.stateController.onTouchEnd(moved);
				if (this.moved) {
					this.animateToEdge((int) (curRawX - this.touchOffsetX),
							(int) (curRawY - this.touchOffsetY));
				} else {
					this.onClick(this);
				}
				this.moved = false;
				this.downRawX = 0;
				this.downRawY = 0;
				this.touchOffsetX = 0;
				this.touchOffsetY = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				this.stateController.onTouchEnd(moved);
				this.moved = false;
				this.downRawX = 0;
				this.downRawY = 0;
				this.touchOffsetX = 0;
				this.touchOffsetY = 0;
				break;

			}
		}
		// Every event is reported as handled, including those ignored while animating.
		return true;
	}
}
