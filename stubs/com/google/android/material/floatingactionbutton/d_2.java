// Stand-in: the short name the code gives Material's FloatingActionButtonImpl. It sits in
// Material's package to reach that package-private class, and hands each short member on to the
// real one: s is the button, t its shadow delegate, m the rotation last seen, x the elevation
// interpolator and y to D the state sets.
package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Rect;

import com.google.android.material.shadow.ShadowViewDelegate;

public class d_2 extends FloatingActionButtonImpl {
    public static final TimeInterpolator x = ELEVATION_ANIM_INTERPOLATOR;
    public static final int[] y = PRESSED_ENABLED_STATE_SET;
    public static final int[] z = HOVERED_FOCUSED_ENABLED_STATE_SET;
    public static final int[] A = FOCUSED_ENABLED_STATE_SET;
    public static final int[] B = HOVERED_ENABLED_STATE_SET;
    public static final int[] C = ENABLED_STATE_SET;
    public static final int[] D = EMPTY_STATE_SET;

    public final FloatingActionButton s;
    public final ShadowViewDelegate t;
    /**
     * Nothing here updates m, so it stays 0 unless a caller writes it.
     */
    public float m;

    public d_2(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
        s = view;
        t = shadowViewDelegate;
    }

    /** The button's size in pixels. */
    public int sizeDimension() {
        return s.getSizeDimension();
    }

    /** The smallest touch target the button is to fill, in pixels. */
    public int minTouchTargetSize() {
        return minTouchTargetSize;
    }

    public void d(Rect rect) {
        super.getPadding(rect);
    }

    @Override
    void getPadding(Rect rect) {
        d(rect);
    }

    public boolean o() {
        return super.shouldAddPadding();
    }

    @Override
    boolean shouldAddPadding() {
        return o();
    }

    public boolean q() {
        return shouldExpandBoundsForA11y();
    }

    public float c() {
        return super.getElevation();
    }

    @Override
    float getElevation() {
        return c();
    }

    public void g() {
        super.jumpDrawableToCurrentState();
    }

    @Override
    void jumpDrawableToCurrentState() {
        g();
    }

    public void h() {
        super.onCompatShadowChanged();
    }

    @Override
    void onCompatShadowChanged() {
        h();
    }

    public void i(int[] state) {
        super.onDrawableStateChanged(state);
    }

    @Override
    void onDrawableStateChanged(int[] state) {
        i(state);
    }

    public void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        super.onElevationsChanged(elevation, hoveredFocusedTranslationZ, pressedTranslationZ);
    }

    @Override
    void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        j(elevation, hoveredFocusedTranslationZ, pressedTranslationZ);
    }

    public void n(ColorStateList rippleColor) {
        super.setRippleColor(rippleColor);
    }

    @Override
    void setRippleColor(ColorStateList rippleColor) {
        n(rippleColor);
    }

    public void r() {
        super.updateFromViewRotation();
    }

    @Override
    void updateFromViewRotation() {
        r();
    }

    /** Updates the button's padding. */
    public void s() {
        updatePadding();
    }
}
