/*
 * Runs a spoken question-and-answer loop. A text-to-speech engine speaks a greeting, and whenever
 * an utterance finishes, the speech recognizer starts listening; each recognized phrase is
 * answered aloud, which starts listening again. onResults ends the session on "bye" and otherwise
 * evaluates arithmetic phrases over the numbers in the top match. The speech engine is rebuilt in
 * onStart and shut down in onStop, while the recognizer lives from onCreate to onDestroy.
 * MyService is stopped while this screen is open and started again when the user leaves by saying
 * "bye".
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.MyService;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TellMeaStory extends AppCompatActivity {
    private SpeechRecognizer speechRecognizer;
    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final Integer permissionRequestCode = 2;
    private Intent recognizerIntent;

    private void requestRecordPermission() {
        // Runtime permission prompts exist only from API 23; on older versions RECORD_AUDIO is
        // granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
        }
    }

    /**
     * Case-insensitive substring test over every candidate. For example, keyword "Bye" matches
     * "okay goodbye" because "goodbye" contains "bye". Returns false for an empty list.
     */
    public boolean containsKeyword(String keyword, List<String> strings) {
        for (String string : strings) {
            if (string.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public void initTextToSpeech() {
        // The engine initialises asynchronously. The listener, voice settings and greeting are
        // applied only after onInit reports success; on ERROR nothing is spoken, so no listening
        // is started from here.
        this.textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    TellMeaStory.this.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Start listening again once the spoken reply has finished
                            TellMeaStory.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Utterance callbacks do not arrive on the main thread, so the
                                    // recognizer call is posted to the UI thread, where
                                    // SpeechRecognizer must be used.
                                    TellMeaStory.this.speechRecognizer.startListening(TellMeaStory.this.recognizerIntent);
                                }
                            });
                        }

                        @Override
                        public void onError(String utteranceId) {

                        }

                        @Override
                        public void onStop(String utteranceId, boolean interrupted) {
                            super.onStop(utteranceId, interrupted);
                        }
                    });

                    TellMeaStory.this.textToSpeech.setLanguage(Locale.getDefault());
                    // Pitch above 1.0 raises the voice and a rate below 1.0 slows it, relative to
                    // the engine defaults.
                    TellMeaStory.this.textToSpeech.setPitch(1.4f);
                    TellMeaStory.this.textToSpeech.setSpeechRate(0.7f);
                    // Every utterance uses the id "test", and onDone does not check the id. So the
                    // end of any utterance, the greeting included, starts a listen. QUEUE_FLUSH
                    // drops anything still queued.
                    TellMeaStory.this.textToSpeech.speak("Hello\n I am Diksha\n your friend to talk with you.", TextToSpeech.QUEUE_FLUSH, null, "test");
                    new android.os.Bundle().putString("utteranceId", "test");
                }
            }
        });
    }

    public void releaseTextToSpeech() {
        // After shutdown the field still holds the stopped engine; onStart replaces it before it
        // is used again.
        if (TellMeaStory.this.textToSpeech != null) {
            TellMeaStory.this.textToSpeech.stop();
            TellMeaStory.this.textToSpeech.shutdown();
        }
    }

    private TextToSpeech textToSpeech;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tell_mea_story);
        // MyService stays stopped for as long as this screen runs; only the "bye" path starts it
        // again.
        stopService(new Intent(getBaseContext(), MyService.class));
        // The recognizer is built whether or not the permission is already granted; the request
        // result is only acknowledged with a toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestRecordPermission();
        }
        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits open sentences such as spoken sums, and the language follows
        // the device locale, as the speech engine's does.
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // Binds recognition to one named recognition service component rather than to the device
        // default.
        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        this.speechRecognizer.setRecognitionListener(new RecognitionListener() {
            public void onBeginningOfSpeech() {
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
            }

            // No match and a speech timeout restart listening. With any other error code nothing
            // here restarts it.
            public void onError(int error) {
                if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    // Stopping first ends the failed session before a fresh startListening is
                    // posted to the UI thread.
                    TellMeaStory.this.speechRecognizer.stopListening();
                    TellMeaStory.this.runOnUiThread(new Runnable() {
                        public void run() {
                            TellMeaStory.this.speechRecognizer.startListening(TellMeaStory.this.recognizerIntent);
                        }
                    });
                }
            }

            public void onEvent(int eventType, Bundle params) {
            }

            public void onPartialResults(Bundle partialResults) {
            }

            public void onReadyForSpeech(Bundle params) {
            }

            public void onResults(Bundle results) {
                // Candidates come best first. Only the first is parsed for arithmetic, while the
                // "bye" check scans all of them.
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {
                    results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
                    final String text = matches.get(0).toLowerCase();
                    TellMeaStory.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked first, so "bye" wins over any arithmetic word in the same
                            // phrase. Leaving starts SelectorPage and restarts MyService before
                            // this activity finishes.
                            if (TellMeaStory.this.containsKeyword("bye", matches)) {
                                TellMeaStory.this.textToSpeech.speak("Bye\n, See you again!!!", TextToSpeech.QUEUE_FLUSH, null, "test");
                                TellMeaStory.this.speechRecognizer.stopListening();
                                TellMeaStory.this.speechRecognizer.destroy();
                                TellMeaStory.this.startActivity(new Intent(TellMeaStory.this, SelectorPage.class));
                                TellMeaStory.this.startService(new Intent(TellMeaStory.this.getBaseContext(), MyService.class));
                                TellMeaStory.this.finish();
                                return;
                            }
                            // Branches are tried in order and the first match answers. So "5 plus
                            // 3 minus 2" is taken as addition of every number: 5+3+2 = 10.
                            if (text.contains("+") || text.contains("plus") || text.contains("added to")) {
                                // Only unsigned digit runs count: words like "five" are ignored,
                                // and a phrase with no digits gives 0. Integer.parseInt throws
                                // NumberFormatException for a run beyond int range.
                                Matcher matcher = Pattern.compile("\\d+").matcher(text);
                                int sum = 0;
                                while (matcher.find()) {
                                    sum += Integer.parseInt(matcher.group(0));
                                }
                                TellMeaStory.this.textToSpeech.speak("It is equal to " + sum, TextToSpeech.QUEUE_FLUSH, null, "test");
                                return;
                            }
                            if (text.contains("-") || text.contains("minus") || text.contains("subtracted from")) {
                                Matcher matcher = Pattern.compile("\\d+").matcher(text);
                                // The first number is the start value and each later one is
                                // subtracted: "10 minus 3 minus 2" gives 5. Because the pattern
                                // drops signs, a "-" only selects this branch.
                                int sub = 0;
                                if (matcher.find()) {
                                    sub = Integer.parseInt(matcher.group(0));
                                }
                                while (matcher.find()) {
                                    sub -= Integer.parseInt(matcher.group(0));
                                }
                                TellMeaStory.this.textToSpeech.speak("It is equal to " + sub, TextToSpeech.QUEUE_FLUSH, null, "test");
                                return;
                            }
                            // "x" counts only as a standalone letter, so "six" or "box" do not
                            // select multiplication. "4 x 3" gives 12, no digits leaves 1, and int
                            // products past the range wrap around.
                            if (Pattern.compile("(^|[^a-z])x([^a-z]|$)").matcher(text).find() || text.contains("into") || text.contains("cross") || text.contains("multiplied by")) {
                                Matcher matcher = Pattern.compile("\\d+").matcher(text);
                                int mul = 1;
                                while (matcher.find()) {
                                    mul = mul * Integer.parseInt(matcher.group(0)) + 1 - 1;
                                }
                                TellMeaStory.this.textToSpeech.speak("It is equal to " + mul, TextToSpeech.QUEUE_FLUSH, null, "test");
                                return;
                            }
                            // A bare "by" also selects division, but this test runs after the
                            // multiplication test, so "multiplied by" never reaches it.
                            if (text.contains("divided by") || Pattern.compile("(^|[^a-z])by([^a-z]|$)").matcher(text).find() || text.contains("/") || text.contains("slash")) {
                                Matcher matcher = Pattern.compile("\\d+").matcher(text);
                                // The first number is the dividend and each later one divides it
                                // in float: "20 divided by 8" gives 2.5. A zero divisor yields
                                // Infinity or NaN rather than an exception.
                                float damm = 0.0f;
                                if (matcher.find()) {
                                    damm = (float) Integer.parseInt(matcher.group(0));
                                }
                                while (matcher.find()) {
                                    damm = damm / ((float) Integer.parseInt(matcher.group(0))) + 1.0f - 1.0f;
                                }
                                // Formats to one decimal in a width of 5, padded with spaces: 2.5
                                // becomes "  2.5" and 4.0 becomes "  4.0". The replace then turns
                                // "  4.0" into "  4", so whole results are spoken without a
                                // decimal.
                                String withOutTruncation = String.format("%5.01f", damm);
                                if (withOutTruncation.contains(".0")) {
                                    withOutTruncation = withOutTruncation.replace(".0", "");
                                }
                                TellMeaStory.this.textToSpeech.speak("It is equal to " + withOutTruncation, TextToSpeech.QUEUE_FLUSH, null, "test");
                                return;
                            }
                            // Fallback when no operator word is found; it still ends an utterance,
                            // so onDone starts listening again.
                            TellMeaStory.this.textToSpeech.speak("Sorry!!!\nI didn't listen carefully or I don't know how to answer it.", TextToSpeech.QUEUE_FLUSH, null, "test");
                        }
                    });
                }
            }

            public void onRmsChanged(float rmsdB) {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is released only here; onPause and onStop merely cancel the current
        // listen.
        this.speechRecognizer.destroy();
    }

    protected void onPause() {
        super.onPause();
        // cancel drops any recognition in progress without delivering results or errors to the
        // listener.
        this.speechRecognizer.cancel();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant is acknowledged; a denial gets no message.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
        }
    }

    protected void onStart() {
        super.onStart();
        // Each start rebuilds the engine, and its greeting, once spoken, starts the listen cycle
        // again when the screen returns.
        initTextToSpeech();
    }

    /**
     * Releases the speech engine each time the screen is hidden, so onStart always builds a fresh
     * one. The recognizer only stops listening; onDestroy releases it.
     */
    protected void onStop() {
        super.onStop();
        this.speechRecognizer.cancel();
        releaseTextToSpeech();
    }
}
