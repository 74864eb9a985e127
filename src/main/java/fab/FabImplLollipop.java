/*
 * Drives the button's shadow with the platform elevation and a StateListAnimator installed on the
 * ImageButton s. j builds one animator per state set, installs it on s, then calls s() when o() is
 * true; h calls s() directly. d and o test the same two conditions (compat padding on t, and q()),
 * so the padding d reports and the answer o gives stay in step. g, i, n and r are left empty here.
 */
package fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;

public class FabImplLollipop extends d_2 {

    /**
     * Reports padding in three cases: with compat padding on it defers to the superclass,
     * otherwise the rect is all zero when q() is true, or the shortfall split shown below.
     */
    @Override
    public void d(Rect rect) {
        if (this.t.isCompatPaddingEnabled()) {
            super.d(rect);
            return;
        }
        if (!q()) {
            // Half of what the size lacks of the minimum touch target on every side. A size of 40
            // with a target of 48 gives 4.
            int sizeDimension = (minTouchTargetSize() - sizeDimension()) / 2;
            rect.set(sizeDimension, sizeDimension, sizeDimension, sizeDimension);
            return;
        }
        rect.set(0, 0, 0, 0);
    }

    /**
     * Returns false only in the case where d sets zero padding itself: compat padding off and q()
     * true.
     */
    @Override
    public boolean o() {
        if (!this.t.isCompatPaddingEnabled() && q()) {
            return false;
        }
        return true;
    }

    public FabImplLollipop(FloatingActionButton floatingActionButton, ShadowViewDelegate viewDelegate) {
        super(floatingActionButton, viewDelegate);
    }

    @Override
    public float c() {
        return this.s.getElevation();
    }

    @Override
    public void g() {
    }

    @Override
    public void h() {
        s();
    }

    @Override
    public void i(int[] state) {
    }

    /**
     * StateListAnimator runs the animator of the first state set that matches, so the order of the
     * addState calls decides which animator wins when several sets match.
     */
    @Override
    public void j(float elevation, float translationZ, float alternateTranslationZ) {
        int sdkInt = Build.VERSION.SDK_INT;
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(d_2.y, createShadowAnimator(elevation, alternateTranslationZ));
        stateListAnimator.addState(d_2.z, createShadowAnimator(elevation, translationZ));
        stateListAnimator.addState(d_2.A, createShadowAnimator(elevation, translationZ));
        stateListAnimator.addState(d_2.B, createShadowAnimator(elevation, translationZ));
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList arrayList = new ArrayList();
        arrayList.add(ObjectAnimator.ofFloat(this.s, "elevation", elevation).setDuration(0L));
        // On SDK 24 and lower the sequence first holds translationZ at its current value for 100
        // ms before easing it to 0.
        if (sdkInt <= 24) {
            ImageButton imageButton = this.s;
            arrayList.add(ObjectAnimator.ofFloat(imageButton, View.TRANSLATION_Z, imageButton.getTranslationZ()).setDuration(100L));
        }
        arrayList.add(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, 0.0f).setDuration(100L));
        // The steps run one after another: elevation jumps at once, then translationZ moves.
        animatorSet.playSequentially((Animator[]) arrayList.toArray(new Animator[0]));
        animatorSet.setInterpolator(d_2.x);
        stateListAnimator.addState(d_2.C, animatorSet);
        stateListAnimator.addState(d_2.D, createShadowAnimator(0.0f, 0.0f));
        this.s.setStateListAnimator(stateListAnimator);
        if (o()) {
            s();
        }
    }

    @Override
    public void n(ColorStateList colorStateList) {
    }

    @Override
    public void r() {
    }

    /**
     * Sets elevation at once (duration 0) while translationZ animates over 100 ms, both sharing
     * the interpolator d_2.x.
     */
    public final Animator createShadowAnimator(float elevation, float translationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.s, "elevation", elevation).setDuration(0L)).with(ObjectAnimator.ofFloat(this.s, View.TRANSLATION_Z, translationZ).setDuration(100L));
        animatorSet.setInterpolator(d_2.x);
        return animatorSet;
    }
}
