/*
 * Turns one spoken phrase into text: tapping the speaker button mutes the music stream and starts
 * the recognizer, and the first hypothesis of the results is written into the text field. The
 * click handler and the recognition callbacks share listening and savedVolume. The handler sets
 * them when it starts, and results or an error restore the volume and clear the flag. A tap while
 * listening only stops the recognizer, after which results or an error still arrive through the
 * same callbacks.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize.voice;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;

import java.util.ArrayList;
import java.util.Locale;

public class Numbers extends AppCompatActivity {
    /**
     * Request code for the microphone permission, matched in onRequestPermissionsResult.
     */
    public static final Integer PERMISSION_REQUEST_CODE = 1;
    private EditText inputText;
    private ImageView speakerButton;
    /**
     * True from a starting tap until a result, an error or a stopping tap.
     */
    private boolean listening = false;
    private SpeechRecognizer speechRecognizer;
    private AudioManager audioManager;
    /**
     * Music stream volume saved when listening starts and restored when results or an error
     * arrive.
     */
    private int savedVolume = 0;

    private void requestRecordPermission() {
        // Runtime permission requests exist only from API 23; on older releases the install-time
        // grant applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers2);
        // Asks for the microphone if it is not granted yet; setup carries on without waiting for
        // the answer.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestRecordPermission();
        }
        inputText = findViewById(R.id.text);
        speakerButton = findViewById(R.id.button);

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Free-form request in the device locale, built once and reused on each tap.
        final Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // Bound to a named recognition service component; this instance replaces the one created
        // above and is the one given the listener.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                // Clears earlier text so that the hint shows while the child speaks.
                inputText.setText("");
                inputText.setHint("Listening...");
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                // Puts back the volume saved at the tap, for example 7 after it was set to 0, and
                // restores the idle speaker icon.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                speakerButton.setImageResource(R.drawable.ic_speaker);
                listening = false;
            }

            @Override
            public void onResults(Bundle results) {
                // As in onError, the saved volume is put back and the next tap listens again.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                speakerButton.setImageResource(R.drawable.ic_speaker);
                listening = false;
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {
                    float[] confidence = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
                    // The recognizer lists hypotheses best first, so index 0 is the most likely
                    // phrase; a null list shows a prompt to speak again instead.
                    inputText.setText(matches.get(0));
                } else inputText.setText("Speak again :)");
            }


            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the flag; results and errors clear it, so the tap after them
                // listens again.
                if (listening) {
                    speechRecognizer.stopListening();
                } else {
                    // Saves the music volume, for example 7, then sets it to 0 before listening;
                    // flag 0 asks for no volume panel or sound.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    speechRecognizer.startListening(recognizerIntent);
                }
                listening = !listening;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer when the screen is destroyed.
        speechRecognizer.destroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only this screen's request code with a non-empty result array; a denied grant
        // shows nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0)
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
    }
}
