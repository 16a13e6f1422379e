/*
 * Stateless easing helpers: callers pass an elapsed time, a start, a change and a duration, and
 * use the result each frame as a distance, angle, scale or alpha, so calls may come in any order.
 */
package com.jallevio.diamondblast;

/**
 * Easing functions. Each takes the elapsed time t, the start value b, the change c and the
 * duration d, and gives b at t = 0 and b + c at t = d.
 */
public class Animation {

	/**
	 * Sets how far easeInBack dips below b before it rises; a larger value dips deeper.
	 */
	private static final double BACK = 1.70158;

	public static void init() {
	}

	public static double easeLinear(double t, double b, double c, double d) {
		return c * t / d + b;
	}

	public static double easeInQuad(double t, double b, double c, double d) {
		t /= d;
		return c * t * t + b;
	}

	public static double easeOutQuad(double t, double b, double c, double d) {
		t /= d;
		// With t scaled to 0..1, -t(t - 2) is 2t - t², so halfway already gives 0.75 of c.
		return -c * t * (t - 2) + b;
	}

	/**
	 * Pulls back below b first, then speeds up towards b + c.
	 */
	public static double easeInBack(double t, double b, double c, double d) {
		t /= d;
		return c * t * t * ((BACK + 1) * t - BACK) + b;
	}

	/**
	 * Swings around b, then around b + c, settling there at t = d.
	 */
	public static double easeInOutElastic(double t, double b, double c, double d) {
		if (t <= 0) {
			return b;
		}
		t /= d / 2;
		if (t >= 2) {
			return b + c;
		}
		double p = d * 0.45;
		double s = p / 4;
		// After this shift both halves meet at b + c/2 when t is 0, since the sine there is -1.
		t -= 1;
		if (t < 0) {
			return -0.5 * c * Math.pow(2, 10 * t) * Math.sin((t * d - s) * 2 * Math.PI / p) + b;
		}
		return 0.5 * c * Math.pow(2, -10 * t) * Math.sin((t * d - s) * 2 * Math.PI / p) + c + b;
	}

	/**
	 * Goes from b up to b + c and back to b over d.
	 */
	public static double easeInOutZoom(double t, double b, double c, double d) {
		return easeInOutZoom(t, b, c, d, 1);
	}

	/**
	 * n such pulses, each from b up to b + c and back, within d.
	 */
	public static double easeInOutZoom(double t, double b, double c, double d, int n) {
		// With n = 1 it peaks at d/2 and is back at b at d; with n = 2 it peaks at d/4 and 3d/4.
		return b + c * Math.abs(Math.sin(Math.PI * n * t / d));
	}
}
