/*
 * Checks DigitClassifier on Robolectric from end to end. Each test builds a classifier and waits
 * for initialize() to finish before any classifyAsync call. It draws a glyph as white anti-aliased
 * text on a black 500 by 400 bitmap and compares the awaited label. Letter mode and number mode
 * are chosen by the constructor's boolean. Failures are read from the returned future's exception
 * instead of being thrown.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DigitClassifierTest {
    /** White text on black, the way MainRecognize hands a drawing over. */
    private static Bitmap glyph(String text, float size, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    private static DigitClassifier ready(boolean isNumber) {
        DigitClassifier classifier = new DigitClassifier(RuntimeEnvironment.getApplication(), isNumber);
        // initialize() is asynchronous, so awaiting it here lets every test assume a ready
        // classifier, and the assertion catches a load that ended without becoming ready.
        TestSupport.await(classifier.initialize());
        assertTrue(classifier.isInitialized());
        return classifier;
    }

    @Test
    public void recognisesLettersAtOtherSizesAndPlaces() {
        DigitClassifier classifier = ready(false);
        String[] letters = {"A", "B", "L", "O", "T", "W", "X"};
        for (int i = 0; i < letters.length; i++) {
            // Size, x and baseline grow with the index, so no two letters are drawn alike: A is
            // 200 px at (40, 250) and X is 320 px at (190, 340), still inside the 500 by 400
            // frame.
            Bitmap drawn = glyph(letters[i], 200 + 20 * i, 40 + 25 * i, 250 + 15 * i);
            assertEquals(letters[i], TestSupport.await(classifier.classifyAsync(drawn)));
        }
        classifier.close();
    }

    @Test
    public void recognisesDigitsInNumberMode() {
        DigitClassifier classifier = ready(true);
        String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for (int i = 0; i < digits.length; i++) {
            Bitmap drawn = glyph(digits[i], 150 + 15 * i, 300 - 20 * i, 200 + 12 * i);
            assertEquals(digits[i], TestSupport.await(classifier.classifyAsync(drawn)));
        }
        classifier.close();
    }

    @Test
    public void blankBitmapAndClosedClassifierFail() {
        DigitClassifier classifier = ready(false);
        // Empty text leaves the bitmap all black, and classifyAsync rejects that with an
        // IllegalArgumentException in the returned future.
        assertTrue(TestSupport.failure(classifier.classifyAsync(glyph("", 10, 0, 0))) instanceof IllegalArgumentException);

        classifier.close();
        assertFalse(classifier.isInitialized());
        // Once closed, the classifier fails new work with IllegalStateException instead of
        // classifying.
        assertTrue(TestSupport.failure(classifier.classifyAsync(glyph("L", 300, 100, 330))) instanceof IllegalStateException);
    }
}
