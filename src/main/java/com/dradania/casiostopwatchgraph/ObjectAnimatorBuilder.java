/*
 * Collects property animations for one target object and combines them into an AnimatorSet that
 * plays them together, each with its own start delay, duration and optional easing. Every add
 * method creates an ObjectAnimator on the target and passes it to addAnimator, which applies the
 * timing and appends it to a shared list. The fade methods also record the earliest fade's delay
 * and direction. build prepends an instant alpha-zero step when that earliest fade is a fade-in
 * starting after zero, then wraps the list. When other objects were given, it also plays a
 * retargeted clone for each of them. All add calls must precede build or start, since the list is
 * read only there.
 */
package com.dradania.casiostopwatchgraph;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 <pre>
 ObjectAnimatorを組み合わせてAnimatorSetを作成するクラス
 ほぼすべてのメゾットでアニメーションの開始時間と期間、イージングを指定できます
 build()で追加したアニメーションを同時に再生するAnimatorSetを作成します
 最初のアルファアニメーションがフェードインの場合は、開始時に非表示にするアニメーションを先頭に追加します
 othersを指定した場合は、同じアニメーションをそれぞれのオブジェクトにも適用します
 </pre>
 */
public class ObjectAnimatorBuilder {
	
	/** イージングの種類 */
	public enum Easing {
		/**
		 * Each call to getInterpolator returns a new interpolator instance, so animators never
		 * share one.
		 */
		LINEAR {
			@Override
			public Interpolator getInterpolator() {
				return new LinearInterpolator();
			}
		},
		EASE_IN {
			@Override
			public Interpolator getInterpolator() {
				return new AccelerateInterpolator();
			}
		},
		EASE_OUT {
			@Override
			public Interpolator getInterpolator() {
				return new DecelerateInterpolator();
			}
		},
		EASE_IN_OUT {
			@Override
			public Interpolator getInterpolator() {
				return new AccelerateDecelerateInterpolator();
			}
		};
		
		abstract Interpolator getInterpolator();
		
	}
	
	// フィールド -------------------------------------------------
	/** アニメーション対象オブジェクト */
	private final Object mTarget;
	/** 同じアニメーションを適用する他のオブジェクト */
	private final Object[] mOthers;
	/** アニメータリスト */
	private final List<Animator> mAnimatorList;
	/** 最初のアルファアニメーションの開始時間 */
	private long mSetAlphaFirstTime = Long.MAX_VALUE;
	/** 一番最初のアニメーションのときオブジェクトは見えるか */
	private boolean mIsShownAtFirst = true;
	/** 時間の倍率 */
	private static final int SPEED = 1;
	
	/**
	 * others may be empty or null; in that case build returns the set for the target alone. The
	 * varargs array is stored as passed.
	 */
	public ObjectAnimatorBuilder(Object target, Object... others) {
		mTarget = target;
		mOthers = others;
		mAnimatorList = new ArrayList<Animator>();
	}
	
	/** AnimatorSetの作成 */
	@SuppressLint("ObjectAnimatorBinding")
	public Animator build() {
		
		// mSetAlphaFirstTime stays at Long.MAX_VALUE, with mIsShownAtFirst true, until a fade is
		// added, so without fades nothing is prepended. When the earliest fade is a fade-in with a
		// positive delay, the target would show at its current alpha during that delay. The
		// zero-length alpha 0 animator at index 0 hides it from the set's start. A fade-in at
		// delay 0 needs no such step, as its own 0-to-1 run starts at once. The step is inserted
		// into the builder's own list.
		if (0 < this.mSetAlphaFirstTime && !this.mIsShownAtFirst) {
			Animator setAlpha = ObjectAnimator.ofFloat(this.mTarget, "alpha", 0f);
			setAlpha.setStartDelay(0L);
			setAlpha.setDuration(0L);
			this.mAnimatorList.add(0, setAlpha);
		}
		
		AnimatorSet as1 = new AnimatorSet();
		as1.playTogether(this.mAnimatorList);
		
		if (mOthers == null || mOthers.length == 0) {
			return as1;
		}
		
		List<Animator> list = new ArrayList<>(1 + this.mOthers.length);
		list.add(as1);
		
		for (Object other : this.mOthers) {
			// Cloning the whole set keeps every child's timing and easing. setTarget on the clone
			// points its object animators at the other object, so that object plays the same
			// steps.
			AnimatorSet as = as1.clone();
			as.setTarget(other);
			list.add(as);
		}
		as1 = new AnimatorSet();
		as1.playTogether(list);
		
		return as1;
	}
	
	/**
	 * Builds and starts in one call, so every animation must already have been added.
	 */
	public void start() {
		this.build().start();
	}
	
	/** 非表示から表示（addFadeInAnimationのdurationが0） */
	public void addCutInAnimation(long startDelay) {
		// A fade-in with zero duration jumps alpha from 0 to 1 at startDelay. Because no easing is
		// given, the animator keeps its default interpolator.
		this.addFadeInAnimation(startDelay, 0, null);
	}
	
	/** 表示から非表示（addFadeOutAnimationのdurationが0） */
	public void addCutOutAnimation(long startDelay) {
		this.addFadeOutAnimation(startDelay, 0, null);
	}
	
	/** 非表示から表示 */
	@SuppressLint("ObjectAnimatorBinding")
	public void addFadeInAnimation(long startDelay, long duration, Easing easing) {
		// Only a strictly earlier delay replaces the recorded one. Among fades with equal delays,
		// the first one added decides whether the target starts hidden.
		if (startDelay < this.mSetAlphaFirstTime) {
			this.mSetAlphaFirstTime = startDelay;
			this.mIsShownAtFirst = false;
		}
		
		Animator animator = ObjectAnimator.ofFloat(this.mTarget, "alpha", 0f, 1f);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** 表示から非表示 */
	@SuppressLint("ObjectAnimatorBinding")
	public void addFadeOutAnimation(long startDelay, long duration, Easing easing) {
		// A fade-out recorded as the earliest fade marks the target as visible at first, so build
		// adds no hiding step.
		if (startDelay < this.mSetAlphaFirstTime) {
			this.mSetAlphaFirstTime = startDelay;
			this.mIsShownAtFirst = true;
		}
		
		Animator animator = ObjectAnimator.ofFloat(this.mTarget, "alpha", 1f, 0f);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** X方向の移動（0からendXまで） */
	@SuppressLint("ObjectAnimatorBinding")
	public void addTranslateXAnimation(long startDelay, long duration, Easing easing, float endX) {
		// This overload always starts from translationX 0, whatever the current offset is.
		Animator animator = ObjectAnimator.ofFloat(this.mTarget, "translationX", 0f, endX);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** X方向の移動 */
	@SuppressLint("ObjectAnimatorBinding")
	public void addTranslateXAnimation(
			long startDelay, long duration, Easing easing, float startX, float endX
	) {
		Animator animator = ObjectAnimator.ofFloat(this.mTarget, "translationX", startX, endX);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** Y方向の移動（0からendYまで） */
	@SuppressLint("ObjectAnimatorBinding")
	public void addTranslateYAnimation(long startDelay, long duration, Easing easing, float endY) {
		Animator animator = ObjectAnimator.ofFloat(this.mTarget, "translationY", 0f, endY);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** Y方向の移動 */
	@SuppressLint("ObjectAnimatorBinding")
	public void addTranslateYAnimation(
			long startDelay, long duration, Easing easing, float startY, float endY
	) {
		Animator animator = ObjectAnimator.ofFloat(this.mTarget, "translationY", startY, endY);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** 拡大縮小 */
	@SuppressLint("ObjectAnimatorBinding")
	public void addScaleAnimation(
			long startDelay,
			long duration,
			Easing easing,
			float startScale,
			float endScale
	) {
		// Both axes share one animator through two property holders, so X and Y scale stay in step
		// under one timing and easing.
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(
				"scaleX",
				startScale,
				endScale
		);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(
				"scaleY",
				startScale,
				endScale
		);
		Animator animator = ObjectAnimator.ofPropertyValuesHolder(
				this.mTarget,
				holderX,
				holderY
		);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/**
	 <pre>
	 float で定義しているプロパティへのアニメーション
	 </pre>
	 */
	public void addFloatAnimation(
			long startDelay,
			long duration,
			Easing easing,
			String api,
			float startValue,
			float endValue
	) {
		// ObjectAnimator resolves the property name at run time to a float setter on the target;
		// for example, "rotation" maps to setRotation.
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(api, startValue, endValue);
		Animator animator = ObjectAnimator.ofPropertyValuesHolder(this.mTarget, holderX);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** 上記のIntバージョン */
	public void addIntAnimation(
			long startDelay,
			long duration,
			Easing easing,
			String api,
			int startValue,
			int endValue
	) {
		PropertyValuesHolder holderX = PropertyValuesHolder.ofInt(api, startValue, endValue);
		Animator animator = ObjectAnimator.ofPropertyValuesHolder(this.mTarget, holderX);
		this.addAnimator(animator, startDelay, duration, easing);
	}
	
	/** アニメータのタイミングとイージングを設定してリストに追加 */
	@SuppressLint("ObjectAnimatorBinding")
	private void addAnimator(Animator animator, long startDelay, long duration, Easing easing) {
		
		// Only the first animator added with a positive delay gets a companion. It is a no-op int
		// animation on a new DummyObject, with the same delay, duration and easing, placed ahead
		// of it in the list.
		if (this.mAnimatorList.size() == 0 && 0L < startDelay) {
			// 最初のアニメータの前に同じタイミングのダミーを追加
			Animator dumyAnimator = ObjectAnimator.ofInt(
					new DummyObject(),
					DummyObject.EMPTY,
					0,
					0
			);
			// SPEED is 1, so delays and durations pass through unchanged. Raising it would scale
			// every timing, the dummy's included.
			dumyAnimator.setStartDelay(SPEED * startDelay);
			dumyAnimator.setDuration(SPEED * duration);
			if (easing != null) {
				dumyAnimator.setInterpolator(easing.getInterpolator());
			}
			this.mAnimatorList.add(dumyAnimator);
		}
		animator.setStartDelay(SPEED * startDelay);
		animator.setDuration(SPEED * duration);
		if (easing != null) {
			animator.setInterpolator(easing.getInterpolator());
		}
		
		this.mAnimatorList.add(animator);
	}
	
	/**
	 * This is the target of the dummy animator. ObjectAnimator turns the property name "empty"
	 * into calls to setEmpty(int), which does nothing.
	 */
	private static class DummyObject {
		
		public static final String EMPTY = "empty";
		
		public void setEmpty(int empty) {
		}
	}
	
}
