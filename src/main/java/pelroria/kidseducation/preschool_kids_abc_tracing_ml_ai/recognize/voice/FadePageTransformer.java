/*
 * Gives ViewPager2 a fade-and-shrink page change. The page on screen or leaving to the left stays
 * at full size, while the page coming in from the right fades, sits behind it and shrinks.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class FadePageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1.0f) {
            page.setAlpha(0.0f);
        } else if (position <= 0.0f) {
            page.setAlpha(1.0f);
            page.setTranslationX(0.0f);
            page.setTranslationZ(0.0f);
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        } else if (position <= 1.0f) {
            page.setAlpha(1.0f - position);
            // Offsetting by -position times the width cancels the pager's own scroll, so the
            // incoming page stays put under the current one. At position 0.5 alpha is 0.5 and
            // scale is 0.5*0.25+0.75 = 0.875; at 1 they reach 0 and 0.75.
            page.setTranslationX(((float) pageWidth) * (-position));
            page.setTranslationZ(-1.0f);
            float scaleFactor = ((1.0f - Math.abs(position)) * 0.25f) + 0.75f;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            page.setAlpha(0.0f);
        }
    }
}
