/*
 * A draggable floating ball, held in a window through WindowManager layout params that the caller
 * supplies with setParams. Touch down stops running animations and the hide timer, move drags the
 * ball, and up either opens the big window on a tap or bounces the ball to the nearer side edge.
 * After 3 s idle, a timer rotates the ball, slides it half past the edge and makes it half
 * transparent. A presenter request reports unread state through onPresentSuccess, which shows a
 * red dot on the side facing the screen. The isAttachedToWindow flag and finish stop late updates
 * once the view is gone.
 */
package com.callaren.sdk.view.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseRedDotData;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.present.floatingwindow.FloatingWindowPresenter;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.ResourceUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.utils.notch.NotchScreenAdapter;
import com.callaren.sdk.view.MrBaseView;
import com.callaren.sdk.windowmanager.FloatingWindowManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮动窗口小窗口
 */
@SuppressLint("ViewConstructor")
public class FloatingWindowSmallView extends LinearLayout implements MrBaseView {
	/**
	 * Static, so the size of the last view created is shared by every instance; it is taken from
	 * the icon's layout params.
	 */
	public static int viewWidth;
	public static int viewHeight;
	private static int statusBarHeight;
	/**
	 * Set by callers rather than by the framework; hide-animation updates and presenter results
	 * are ignored while it is false.
	 */
	private boolean isAttachedToWindow;
	private Activity mAct;
	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	/**
	 * Touch point inside the view at ACTION_DOWN; subtracting it keeps the ball from jumping so
	 * its corner sits under the finger.
	 */
	private float xInView;
	private float yInView;
	/**
	 * Raw screen point at ACTION_DOWN, kept to measure how far the finger travelled before
	 * ACTION_UP.
	 */
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private ImageView noNewGiftsIv,redDotToLeftIv, redDotToRightIv;

	private Timer timer;

	private NotchScreenAdapter notchScreenAdapter;
	/**
	 * Left and top offsets, indexes 0 and 1, that turn raw screen coordinates into window
	 * coordinates.
	 */
	private int[] screenOffset;
	/**
	 * Bounds used for vertical clamping, edge snapping and hiding, refreshed on every touch down
	 * and configuration change.
	 */
	private Rect windowSafeArea;

	private ValueAnimator mMoveToEdgeAnimator ;
	private AnimatorSet hiddenAnimator;
	private ObjectAnimator hiddenAnimatorStep01;
	private ValueAnimator hiddenAnimatorStep02;
	private ValueAnimator visibleAnimator;

	public FloatingWindowSmallView(Activity activity) {
		super(activity);
		this.mAct = activity;
        windowManager = (WindowManager) mAct.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int layoutId = ResourceUtil.getLayoutIdentifier(mAct, "mr_floating_window_small_view");
        LayoutInflater.from(mAct).inflate(layoutId, this);
		showNoNewGiftsIcon();

		// The adapter is created after showNoNewGiftsIcon, so the offsets are still null while
		// that method runs; only the delayed hide timer uses them afterwards.
		this.notchScreenAdapter = NotchScreenAdapter.create(this.mAct);
		this.screenOffset = notchScreenAdapter.getScreenOffset();
		this.windowSafeArea = notchScreenAdapter.getWindowSafeArea();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (null != mMoveToEdgeAnimator) {
					mMoveToEdgeAnimator.cancel();
					mMoveToEdgeAnimator = null;
				}
				if(null != hiddenAnimator){
					// end() on a running hide set fires its end listener, which sets alpha to 0.5,
					// so the alpha check below must come after it to restore full opacity.
					hiddenAnimator.end();
					hiddenAnimator = null;
				}

				if(null != visibleAnimator){
					visibleAnimator.cancel();
					visibleAnimator = null;
				}

				if(null != timer){
					timer.cancel();
					timer = null;
				}
				if(getAlpha() == 0.5f){//隐藏的时候点击 透明度改为1
					setAlpha(1f);//完全显示
				}
				// 手指按下时记录必要数据
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				// The offsets are recomputed before each drag in case the window insets have
				// changed since the last touch.
				this.screenOffset = notchScreenAdapter.getScreenOffset();
				this.windowSafeArea = notchScreenAdapter.getWindowSafeArea();
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				// 手指离开屏幕时，移动距离不超过5则视为触发了单击事件。
				float x = xInScreen - xDownInScreen;
				float y = yInScreen - yDownInScreen;
				if(Math.abs(x) <= 5 && Math.abs(y) <= 5 ){
                    openBigWindow();
				}else{
					moveViewToEdge();
				}
				break;
			default:
				break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes the following move and up
		// events reach this view.
		return true;
	}

	/**
	 * 显示默认icon，并请求小红点数据
	 */
	private void showNoNewGiftsIcon() {

		int ivId = ResourceUtil.getIdIdentifier(mAct, "floating_small_vip");
		if(noNewGiftsIv==null) {
			noNewGiftsIv = (ImageView) findViewById(ivId);
		}

		redDotToLeftIv = (ImageView) findViewById(ResourceUtil.getIdIdentifier(mAct, "floating_small_new_msg_iv_left"));
		redDotToRightIv = (ImageView) findViewById(ResourceUtil.getIdIdentifier(mAct, "floating_small_new_msg_iv_right"));

		// The presenter answers asynchronously through onPresentSuccess, which stays silent until
		// a caller marks this view attached.
		FloatingWindowPresenter presenter = new FloatingWindowPresenter(mAct);
		presenter.attachView(this);
		String userId = SharedPreferenceUtil.getUserId(mAct);
		presenter.requestUnreadMessage(userId);


		noNewGiftsIv.setVisibility(VISIBLE);

		startTimer();

		String iconId = DataCacheHandler.getFloatingIconName();
		// An empty cached name falls back to the default icon, which is also the only case in
		// which startTimer schedules hiding.
		if(iconId.equals("")) iconId = "mr_vip_icon";
		int iconDrawable = ResourceUtil.getDrawableIdentifer(mAct, iconId);
		noNewGiftsIv.setBackgroundResource(iconDrawable);
		viewWidth = this.noNewGiftsIv.getLayoutParams().width;
		viewHeight = this.noNewGiftsIv.getLayoutParams().height;
		// When this runs from the constructor, setParams has not been called yet, so the block is
		// skipped and the window keeps whatever width its creator set.
		if(mParams != null) {
			mParams.width = viewWidth;
			mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowManager.updateViewLayout(this, mParams);
		}

		startTimer();
	}

	/**
	 * 开启Timer
	 */
	private void startTimer(){
		if(DataCacheHandler.getFloatingIconName().equals("mr_vip_icon") || DataCacheHandler.getFloatingIconName().equals("")){ //其他类型不隐藏
			if(timer!=null){
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on a background thread, but the animations and window updates
					// must run on the UI thread.
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							small_window_hidden();
						}
					});

				}
			}, 3000);
		}
	}

	/**
	 * Snaps mParams.x to the nearer safe-area edge before the small window is replaced; with left
	 * 0 and right 1080 the middle is 540, so x 500 becomes 0 and x 600 becomes 1080 minus
	 * viewWidth.
	 */
	private void openBigWindow(){

		//将悬浮球位置吸附到边缘
		if (mParams.x <= windowSafeArea.left + (windowSafeArea.right - windowSafeArea.left) / 2) {
			mParams.x = windowSafeArea.left;
		} else {
			mParams.x = windowSafeArea.right - viewWidth;
		}
        FloatingWindowManager.removeSmallWindow(mAct);
        FloatingWindowManager.createBigWindow(mAct.getApplicationContext());
	}

	/**
	 * 将悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 *
	 * @param params 小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		mParams.x = (int) (xInScreen - screenOffset[0] - xInView);
		int y = (int) (yInScreen - screenOffset[1] - yInView);
		if (y < windowSafeArea.top) {
			y = windowSafeArea.top;
		} else if (y > windowSafeArea.bottom - viewHeight) {
			y = windowSafeArea.bottom - viewHeight;
		}
		mParams.y = y;
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 将小悬浮窗移动到屏幕较近的左边缘或右边缘。
	 */
	private void moveViewToEdge() {
		// The horizontal centre of the ball in window coordinates decides which edge is nearer.
		int middleOfXPos = (int) (xInScreen - screenOffset[0] - xInView) + viewWidth / 2;

		// The start value is the ball's current window position, as in the centre calculation above.
		final int xPos = (int) (xInScreen - screenOffset[0] - xInView);

		int endPos = 0;
		if (middleOfXPos <= windowSafeArea.left + (windowSafeArea.right - windowSafeArea.left) / 2) {
			endPos = windowSafeArea.left;
			// The chosen side is cached as 0 for left and 1 for right; the red dot logic reads it
			// to place the dot on the inner side.
			DataCacheHandler.setFloatingSide(0);
		} else {
			endPos = windowSafeArea.right - viewWidth;
			DataCacheHandler.setFloatingSide(1);
		}

		// 500 ms with a bounce interpolator, writing each value into mParams.x and pushing it to
		// the window manager.
		mMoveToEdgeAnimator = ValueAnimator.ofInt(xPos, endPos);
	    mMoveToEdgeAnimator.setDuration(500);
	    mMoveToEdgeAnimator.setInterpolator(new BounceInterpolator());
	    mMoveToEdgeAnimator.addUpdateListener(new AnimatorUpdateListener()
	    {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mParams.x = (Integer) animation.getAnimatedValue();
				windowManager.updateViewLayout(FloatingWindowSmallView.this, mParams);
			}
		});

	    mMoveToEdgeAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restarts the idle hide countdown that ACTION_DOWN cancelled.
				startTimer();
				if(DataCacheHandler.hasRedDot()){
                    // At the left edge the dot goes on the right and the reverse at the right
                    // edge, so it faces into the screen.
                    if(DataCacheHandler.getFloatingSide() == 0){
                        redDotToRightIv.setVisibility(VISIBLE);
                        redDotToLeftIv.setVisibility(GONE);
                    }else{
                        redDotToRightIv.setVisibility(GONE);
                        redDotToLeftIv.setVisibility(VISIBLE);
                    }
                }else{
                    redDotToLeftIv.setVisibility(GONE);
                    redDotToRightIv.setVisibility(GONE);
                }
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	    mMoveToEdgeAnimator.start();
	}

	/*
	 * 旋转并平移一半后，以半透明方式隐藏
	 * */
	private void small_window_hidden(){
		int startPos = 0;
		int endPos = 0;
		// Chooses the edge with the same safe-area middle test as openBigWindow. It then slides from
		// flush at the edge to half of the ball past it, for example from 0 to -60 when the ball
		// is 120 px wide.
		if (mParams.x <= windowSafeArea.left + (windowSafeArea.right - windowSafeArea.left) / 2) {
			startPos = windowSafeArea.left;
			endPos = windowSafeArea.left - viewWidth / 2;
		} else {
			startPos = windowSafeArea.right - viewWidth;
			endPos = windowSafeArea.right - viewWidth / 2;
		}
		hiddenAnimator = new AnimatorSet();

		// The rotation step is built once and reused, while the slide step is rebuilt because its
		// start and end depend on the current side.
		if(null == hiddenAnimatorStep01){
			hiddenAnimatorStep01 = ObjectAnimator.ofFloat(FloatingWindowSmallView.this, "rotation", 0f, 360f).setDuration(600);
		}
		hiddenAnimatorStep02 = ValueAnimator.ofInt(startPos, endPos);
		hiddenAnimatorStep02.setDuration(300);

		//监听平移动画更新 动画属性
		hiddenAnimatorStep02.addUpdateListener(new AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Without this check, a slide that is still running after the window is removed
				// would call updateViewLayout on a view that is no longer attached.
				if (!isAttachedToWindow) { //未附着到窗口时不更新位置
					return;
				}
				mParams.x = (Integer) animation.getAnimatedValue();
				windowManager.updateViewLayout(FloatingWindowSmallView.this, mParams);
			}});

		// Rotation runs first for 600 ms and then the 300 ms slide, so the whole hide takes 900 ms
		// before the alpha drop.
		hiddenAnimator.playSequentially(hiddenAnimatorStep01, hiddenAnimatorStep02);
		hiddenAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// ACTION_DOWN compares against exactly this value to tell that the ball is in its
				// hidden state.
				setAlpha(0.5f);//半透明 放到后面平移动画结束后赋值
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		hiddenAnimator.start();
	}

	/**
	 * Returns the field itself rather than a copy, so a caller that changes it also changes this
	 * view's bounds.
	 */
	public Rect getWindowSafeArea() {
		return windowSafeArea;
	}

	public void setAttachedToWindow(boolean isAttachedToWindow) {
		this.isAttachedToWindow = isAttachedToWindow;
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public void onPresentSuccess(int requestId, ResponseData data) {
		MrLogger.logDebug("smallWindowView is attached: " + isAttachedToWindow);
		// Results that arrive after finish, or from any other request, are dropped; the cast below
		// relies on API_HAS_NEWS returning red-dot data.
		if (!isAttachedToWindow || requestId != FloatingWindowPresenter.API_HAS_NEWS) {
			return;
		}
		ResponseRedDotData responseData = (ResponseRedDotData) data;

		// Flag 1 shows the dot on the inner side and caches that state; any other value hides both
		// dots and clears the cache.
		switch (responseData.getRedDotFlag()) {
			case 1: {
				//显示小红点
				DataCacheHandler.setHasRedDot(true);
				if(DataCacheHandler.getFloatingSide() == 0){
					redDotToLeftIv.setVisibility(GONE);
					redDotToRightIv.setVisibility(VISIBLE);
				}else{
					redDotToLeftIv.setVisibility(VISIBLE);
					redDotToRightIv.setVisibility(GONE);
				}
				break;
			}
			default: {
				DataCacheHandler.setHasRedDot(false);
				redDotToLeftIv.setVisibility(GONE);
				redDotToRightIv.setVisibility(GONE);
				break;
			}
		}
	}

	@Override
	public void onPresentError(int requestId, MrError error) {

	}

	/**
	 * finish时需要清除动画
	 */
	public void finish(){
		if(null != mMoveToEdgeAnimator){
            mMoveToEdgeAnimator.cancel();
        }

		if(null != hiddenAnimatorStep01){
            hiddenAnimatorStep01.cancel();
        }
		
		if(null != hiddenAnimatorStep02){
            hiddenAnimatorStep02.cancel();
        }
		
		if(null != hiddenAnimator){
            hiddenAnimator.cancel();
        }
		
		if(null != visibleAnimator){
            visibleAnimator.cancel();
        }

		if(null != timer){
			timer.cancel();
			timer = null;
		}

		setAttachedToWindow(false);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation changes the frame and cutout position, so offsets and the safe area are
		// recomputed for the new orientation.
		this.screenOffset = notchScreenAdapter.getScreenOffset();
		this.windowSafeArea = notchScreenAdapter.getWindowSafeArea();
	}

	/**
	 * 返回小悬浮窗的参数。
	 *
	 * @return 小悬浮窗的参数
	 */
	public WindowManager.LayoutParams getParams() {
		return mParams;
	}

}
