/*
 * Exercises the app's voice screens on Robolectric: the category starter, the Entity quiz that
 * names a picture and checks what the child says back, the Numbers dictation screen, and the
 * TellMeaStory spoken calculator. Each test starts an activity, completes text-to-speech
 * initialisation by hand, and idles the main looper so spoken prompts finish and listening begins.
 * It then feeds recognition results or error codes into the latest SpeechRecognizer and checks
 * what is spoken, shown or started next. RECORD_AUDIO is granted before every test.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.MyService;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.TestSupport;

/**
 * Text to speech and speech recognition on the host's shadows: the engine reports an utterance done
 * through the main looper, and the test delivers recognition results and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Before
    public void grant() {
        // The permission is granted before each test, so the microphone permission is already held
        // when a screen starts listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static TextToSpeech readySpeech() {
        // The engine's init listener is called here by hand with SUCCESS; until then the activity
        // has not been told that speech is ready.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static Bundle heard(String... matches) {
        // The results use the keys SpeechRecognizer delivers: the list of matches, best first, and
        // a confidence of 0.5 for each match.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(matches)));
        float[] confidence = new float[matches.length];
        Arrays.fill(confidence, 0.5f);
        results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, confidence);
        return results;
    }

    private static Bundle heardWithoutConfidence(String... matches) {
        Bundle results = heard(matches);
        // These are the same matches without the confidence array, for code that must cope with
        // results that carry no scores.
        results.remove(SpeechRecognizer.CONFIDENCE_SCORES);
        return results;
    }

    private static void setField(Object owner, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void starterOpensEachCategory() {
        VoiceRecgniztionStarter starter = Robolectric.buildActivity(VoiceRecgniztionStarter.class).setup().get();
        // Creating the starter stops MyService.
        assertEquals(MyService.class.getName(), shadowOf(starter).getNextStoppedService().getComponent().getClassName());
        int[] tiles = {R.id.animals, R.id.birds, R.id.vegetables, R.id.fruits, R.id.colors, R.id.vehicles, R.id.professions};
        String[] categories = {"Animal", "Bird", "Vegetable", "Fruit", "Color", "Vehicle", "Profession"};
        // tiles and categories are parallel arrays. Each click must open Entity with the matching
        // category extra, read from the started-activity queue in click order.
        for (int i = 0; i < tiles.length; i++) {
            starter.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(starter).getNextStartedActivity();
            assertEquals(new ComponentName(starter, Entity.class), started.getComponent());
            assertEquals(categories[i], started.getStringExtra("category"));
        }
        starter.onBackPressed();
        assertEquals(new ComponentName(starter, SelectorPage.class), shadowOf(starter).getNextStartedActivity().getComponent());
    }

    @Test
    public void entityAsksListensAnswersAndMovesOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Entity.class).putExtra("category", "Animal");
        ActivityController<Entity> controller = Robolectric.buildActivity(Entity.class, intent).setup();
        Entity entity = controller.get();
        TestSupport.idle();
        ViewPager2 pager = entity.findViewById(R.id.viewPager);
        // The Animal category holds ten cards, and the first is Elephant with its picture.
        assertEquals(10, pager.getAdapter().getItemCount());
        View card = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
        assertEquals("Elephant", ((TextView) card.findViewById(R.id.Title)).getText().toString());
        assertEquals(R.drawable.a_elephant, shadowOf(((ImageView) card.findViewById(R.id.visual)).getDrawable()).getCreatedFromResId());

        TextToSpeech tts = readySpeech();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("This is elephant"));
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // There is no recognizer intent yet. Listening waits until the opening utterance reports
        // done, which the idle below delivers through the main looper.
        assertNull(shadowOf(recognizer).getLastRecognizerIntent());
        View mic = entity.findViewById(R.id.mic_view);
        TestSupport.idle();
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        assertEquals(View.VISIBLE, mic.getVisibility());

        // Neither match carries a score and the first is misspelt. The second matches the card
        // name when case is ignored, so the answer counts as correct.
        shadowOf(recognizer).triggerOnResults(heardWithoutConfidence("elefant", "ELEPHANT"));
        assertEquals("Very good! You said it correct. This is Elephant and It lives in Jungle.", shadowOf(tts).getLastSpokenText());
        // Idling lets the praise finish. The pager then moves to the next card, Cat, and speaks
        // it.
        TestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("This is Cat. It drinks milk."));
        assertEquals(View.VISIBLE, mic.getVisibility());

        // A no-match error speaks a request to repeat and hides the mic until that prompt
        // finishes, when listening starts again.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Could you please say it again?", shadowOf(tts).getLastSpokenText());
        assertEquals(View.GONE, mic.getVisibility());
        TestSupport.idle();
        assertEquals(View.VISIBLE, mic.getVisibility());

        // A wrong word is answered with the correct name, and the pager stays on Cat.
        shadowOf(recognizer).triggerOnResults(heard("dog"));
        assertEquals("Oh Sorry! You said it incorrect. This is Cat and It drinks milk.", shadowOf(tts).getLastSpokenText());
        assertEquals("Cat", ((TextView) entity.findViewById(R.id.text)).getText().toString());

        // Coming back to the screen speaks the shown card again.
        controller.stop().start();
        // After the restart, initialising the latest engine makes it speak the card on screen,
        // Cat, instead of starting over at Elephant.
        assertTrue(shadowOf(readySpeech()).getLastSpokenText().startsWith("This is Cat."));

        entity.onBackPressed();
        assertEquals(new ComponentName(entity, VoiceRecgniztionStarter.class), shadowOf(entity).getNextStartedActivity().getComponent());
    }

    @Test
    public void dictationShowsTheTopMatch() {
        Numbers numbers = Robolectric.buildActivity(Numbers.class).setup().get();
        AudioManager audio = (AudioManager) numbers.getSystemService(Context.AUDIO_SERVICE);
        // A known non-zero music volume lets the test see the screen mute it while listening and
        // restore it afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ImageView speaker = numbers.findViewById(R.id.button);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        speaker.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        // Of the two matches, only the first, best one is shown.
        shadowOf(recognizer).triggerOnResults(heardWithoutConfidence("twenty one", "21"));
        assertEquals("twenty one", ((TextView) numbers.findViewById(R.id.text)).getText().toString());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The speaker icon returns to its idle drawable once results arrive.
        assertEquals(R.drawable.ic_speaker, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        // The tap after results listens again; an error gives the volume back, and so does a tap
        // that stops listening before its results.
        speaker.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A timeout error ends listening and restores the saved volume of 7.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After the error, a tap starts listening again and mutes once more.
        speaker.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mathFriendAnswersSums() throws Exception {
        // Leaving the screen and coming back keeps the recognizer for the greeting's end.
        TellMeaStory friend = Robolectric.buildActivity(TellMeaStory.class).setup().pause().stop().start().resume().get();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertFalse(shadowOf(recognizer).isDestroyed());
        TextToSpeech tts = readySpeech();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Hello"));
        TestSupport.idle();
        // Listening starts only once the greeting has been spoken and the looper idled.
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());

        // Each pair is a phrase and its spoken answer. "x" and "into" both multiply, and "divided
        // by" gives 2.5 for 10 by 4 but 3, with no decimal, for 12 by 4.
        String[][] sums = {{"2 plus 3", "5"}, {"9 minus 4", "5"}, {"4 x 5", "20"}, {"4 into 5", "20"},
                {"10 divided by 4", "2.5"}, {"12 divided by 4", "3"}};
        for (String[] sum : sums) {
            shadowOf(recognizer).triggerOnResults(heard(sum[0]));
            TestSupport.idle();
            // Runs of whitespace are collapsed before comparing, so the spacing of the spoken
            // sentence does not matter. The phrase labels any failing assertion.
            assertEquals(sum[0], "It is equal to " + sum[1], shadowOf(tts).getLastSpokenText().replaceAll("\\s+", " "));
        }
        // Phrases that are not sums, even ones that sound like commands, get an apology.
        for (String phrase : new String[] {"tell me a story", "next baby"}) {
            shadowOf(recognizer).triggerOnResults(heard(phrase));
            TestSupport.idle();
            assertTrue(phrase, shadowOf(tts).getLastSpokenText().startsWith("Sorry"));
        }

        for (int error : new int[] {SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT}) {
            // A fresh Intent is put in the activity's recognizerIntent field. Seeing that same
            // object handed to the recognizer after the error shows that the error handler
            // restarts listening with the stored intent.
            Intent again = new Intent();
            setField(friend, "recognizerIntent", again);
            shadowOf(recognizer).triggerOnError(error);
            TestSupport.idle();
            assertSame(again, shadowOf(recognizer).getLastRecognizerIntent());
        }

        // Saying bye is answered aloud, returns to SelectorPage, starts MyService and finishes the
        // screen.
        shadowOf(recognizer).triggerOnResults(heard("okay bye"));
        TestSupport.idle();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Bye"));
        assertEquals(new ComponentName(friend, SelectorPage.class), shadowOf(friend).getNextStartedActivity().getComponent());
        assertEquals(MyService.class.getName(), shadowOf(friend).getNextStartedService().getComponent().getClassName());
        assertTrue(friend.isFinishing());
    }
}
