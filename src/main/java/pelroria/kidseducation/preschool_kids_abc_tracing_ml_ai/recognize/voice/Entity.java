/*
 * Runs a spoken quiz over a pager of picture cards chosen by the "category" intent extra: text to
 * speech describes each card, the recognizer then listens, and the child's answer is checked
 * against the card's name. Control moves through utterance ids. A card utterance (id is its
 * position) or a retry prompt (id is a timestamp) ends in onDone, which starts listening unless
 * the card is already answered. Results speak feedback under the id "slide", whose end advances
 * the pager, and onPageSelected then speaks the next card. The callbacks share currentPosition,
 * answered, retryCount and utteranceId; text to speech lives from onStart to onStop, while the
 * recognizer lives from onCreate to onDestroy.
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
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Entity extends AppCompatActivity {
    /**
     * Request code for the microphone permission; onRequestPermissionsResult reacts only when the
     * returned code matches it.
     */
    public static final Integer PERMISSION_REQUEST_CODE = 2;
    //list options
    private EntityAdapter pagerAdapter;
    /**
     * Cards for the chosen category, filled once in onCreate; pager positions index straight into
     * this list through items.get.
     */
    private ArrayList<EntityCard> items;
    /**
     * Card being graded, taken from items at currentPosition when recognition results arrive.
     */
    private EntityCard selectedItem;
    private ViewPager2 viewPager;

    //text to speech
    private TextToSpeech tts;
    /**
     * Fades the mic icon in and out while the recognizer listens; cleared when speech ends or a
     * no-match or timeout error arrives.
     */
    private Animation blinkAnimation;
    /**
     * Spoken for the shown card once text to speech finishes initializing: the category's prompt
     * for the first card, then the text of each card moved to.
     */
    private String prompt = "";

    //recoginization
    private TextView answerText;
    /**
     * Recognizer set up in onCreate and destroyed in onDestroy; startListening is called only from
     * the text to speech onDone callback.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Free-form request in the device locale, reused for every listening turn.
     */
    private Intent recognizerIntent;
    /**
     * Set when onDone starts listening and cleared by a retry prompt or results; onResults stops
     * the recognizer only while it is true.
     */
    private boolean listening = false;
    private ImageView micIcon;
    /**
     * Set when results arrive for the shown card and cleared by onPageSelected; while set, a
     * finished card or retry utterance no longer reopens the mic.
     */
    private boolean answered = false;
    private RelativeLayout micLayout;
    /**
     * Index of the shown card, set by onPageSelected. As text (for example "3"), it is also the
     * utterance id of that card's speech, and onDone moves to currentPosition + 1 after feedback.
     */
    private int currentPosition = 0;
    /**
     * Count of no-match or timeout errors for the shown card, reset to 0 on each page change.
     */
    private int retryCount = 0;
    /**
     * Id of the latest retry prompt, the millisecond clock as text, so it differs from "slide" and
     * from the small position ids.
     */
    private String utteranceId = "";

    private void requestRecordPermission() {
        // Runtime permission requests exist only from API 23; on older releases the install-time
        // grant applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
             ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * method to check if a list contains case insensitive text
     *
     * @param item - text to search for
     * @param list - list to search for
     * @return contains item or not
     */
    @SuppressLint("DefaultLocale")
    public boolean containsIgnoreCase(String item, List<String> list) {
        // Compares whole strings ignoring case, not substrings. With name "Cat", the list ["a
        // cat", "cat"] gives true from its second entry, while ["a cat"] alone gives false. An
        // empty list gives false.
        for (String m : list) if (m.equalsIgnoreCase(item)) return true;
        return false;
    }

    public void initTextToSpeech() {
        // The engine starts asynchronously and can speak only after onInit, which is why the first
        // prompt is spoken there rather than in onCreate.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // On a failed init, no progress listener or voice settings are applied and nothing
                // is spoken.
                if (i == TextToSpeech.ERROR) return;
                // Progress callbacks arrive off the main thread, so pager and view changes below
                // go through runOnUiThread.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // "slide" marks the feedback utterance; when it finishes, the pager
                        // advances on the main thread and onPageSelected speaks the next card.
                        if (utteranceId.equals("slide")) runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(currentPosition + 1);
                            }
                        });
                        // A finished card utterance or the latest retry prompt is the cue to
                        // listen; Entity.this is needed because the parameter hides the field. Ids
                        // of cards no longer shown do not match.
                        if (utteranceId.equals("" + currentPosition) || utteranceId.equals(Entity.this.utteranceId)) {
                            // Skipped once the shown card has results, so a late utterance does
                            // not reopen the mic.
                            if (!answered) runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    speechRecognizer.startListening(recognizerIntent);
                                    listening = true;
                                    micLayout.setVisibility(View.VISIBLE);
                                    micIcon.startAnimation(blinkAnimation);
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(String utteranceId) {

                    }

                    @Override
                    public void onStop(String utteranceId, boolean interrupted) {

                    }
                });
                tts.setLanguage(Locale.getDefault());
                // Pitch 1.4 and rate 0.7 are relative to the engine's normal 1.0, giving a higher
                // and slower voice.
                tts.setPitch(1.4f);
                tts.setSpeechRate(.7f);
                // Speaks prompt under the current position's id, so its onDone opens the mic like
                // any card utterance; QUEUE_FLUSH drops anything still queued.
                tts.speak(prompt, TextToSpeech.QUEUE_FLUSH, null, "" + currentPosition);
            }
        });
    }

    public void shutdownTextToSpeech() {
        // stop cuts the current speech before shutdown frees the engine; the next onStart builds a
        // new one.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens VoiceRecgniztionStarter explicitly and finishes this screen, so back always
        // lands on that screen.
        startActivity(new Intent(this, VoiceRecgniztionStarter.class));
        finish();
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity);
        viewPager = findViewById(R.id.viewPager);
        micLayout = findViewById(R.id.mic_view);
        answerText = findViewById(R.id.text);
        // Alpha 0 to 1 over 500 ms, reversed and repeated forever: after a 20 ms delay the icon
        // fades in for 500 ms, then out for 500 ms, a 1000 ms blink.
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setStartOffset(20);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        micIcon = findViewById(R.id.imageView);
        // The recognizer cannot hear without RECORD_AUDIO; the request is asynchronous, so setup
        // continues whether or not it is granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestRecordPermission();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // Binds to a named recognition service component; this instance replaces the one created
        // above and is the one that gets the listener.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                // Speech has ended, so the blinking mic is hidden before results or an error
                // arrive.
                micIcon.clearAnimation();
                micLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(int error) {
                speechRecognizer.stopListening();
                // Only no-match and speech-timeout errors ask the child again; other error codes
                // only stop the recognizer.
                if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    micIcon.clearAnimation();
                    micLayout.setVisibility(View.GONE);
                    final int position = currentPosition;
                    if (retryCount >= 0) {
                        long time = System.currentTimeMillis();
                        // Each retry gets a fresh id. When this prompt finishes, onDone matches it
                        // against the field and, with answered still false, listens again.
                        utteranceId = time + "";
                        listening = false;
                        tts.speak("Could you please say it again?", TextToSpeech.QUEUE_FLUSH, null, utteranceId);

                    }
                    retryCount++;
                }
            }

            @Override
            public void onResults(Bundle results) {
                if (listening) {
                    speechRecognizer.stopListening();
                    listening = false;
                }
                // Set even when matches is null, so a result without matches still ends listening
                // for this card.
                answered = true;
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {

                    float[] confidence = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
                    // The card is the shown one, with or without confidence scores.
                    selectedItem = items.get(currentPosition);
                    final String name = selectedItem.getName();
                    final String info = selectedItem.getDescription();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answerText.setText(name);
                            answerText.setVisibility(View.VISIBLE);
                        }
                    });
                    // Chooses praise or correction from containsIgnoreCase; both name and describe
                    // the card. For the card Cow and matches ["cow"], it yields "Very good! You
                    // said it correct. This is Cow and It gives us milk."
                    String text = containsIgnoreCase(name, matches) ? "Very good! You said it correct. This is " + name + " and " + info : "Oh Sorry! You said it incorrect. This is " + name + " and " + info;
                    String stage = "slide";

                    // Speaking under "slide" makes onDone move the pager to the next card once the
                    // feedback has finished.
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, stage);
                }
            }


            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        //fill items data

        String category = getIntent().getStringExtra("category");
        items = new ArrayList<>();
        // A category with no matching case leaves items empty and prompt unchanged.
        switch (category) {
            case "Animal":
                items.add(new EntityCard("Elephant", "It lives in Jungle.", R.drawable.a_elephant));
                items.add(new EntityCard("Cat", "It drinks milk.", R.drawable.a_cat));
                items.add(new EntityCard("lion", "It is king of Jungle.", R.drawable.a_lion));
                items.add(new EntityCard("Cow", "It gives us milk.", R.drawable.a_cow));
                items.add(new EntityCard("Tiger", "It also lives in Jungle.", R.drawable.a_tiger));
                items.add(new EntityCard("Deer", "It eats grass.", R.drawable.a_dear));
                items.add(new EntityCard("Horse", "It is used for rides.", R.drawable.a_horse));
                items.add(new EntityCard("Goat", "It also eats grass.", R.drawable.a_goat));
                items.add(new EntityCard("Giraffe", "It is the tallest animal.", R.drawable.a_ziraffe));
                items.add(new EntityCard("Dog", "They are faithful.", R.drawable.a_dog));
                // Each category sets the opening prompt that onInit speaks for its first card.
                prompt = "This is elephant and It lives in Jungle. \n Now, can you say, what is this?";
                break;

            case "Fruit":
                items.add(new EntityCard("Apple", "An apple a day keeps doctor away.", R.drawable.f_apple));
                items.add(new EntityCard("Banana", "Bananas contain around 75% water.", R.drawable.f_banana));
                items.add(new EntityCard("Mango", "Giving mango is considered a gesture of friendship.", R.drawable.f_mango));
                items.add(new EntityCard("Papaya", "It contains all vitamins.", R.drawable.f_papaya));
                items.add(new EntityCard("Grapes", "It can be eaten raw.", R.drawable.f_grapes));
                items.add(new EntityCard("Guava", "It is a kind of berry EntityList.", R.drawable.f_guava));
                items.add(new EntityCard("Pear", "It has green, red, yellow, or brown skin.", R.drawable.f_pear));
                items.add(new EntityCard("Litchi", "It has a sweet taste.", R.drawable.f_litchi));
                prompt = "This is an Apple and an apple a day keeps doctor away. \n Now, can you say, what is this?";
                break;

            case "Vegetable":
                items.add(new EntityCard("Onion", "It has a strong flavour, and a very distinctive smell.", R.drawable.v_onion));
                items.add(new EntityCard("Tomato", "It is very sour and it is good for you.", R.drawable.v_tomato));
                items.add(new EntityCard("Potato", "It is a small plant with large leaves.", R.drawable.v_potato));
                items.add(new EntityCard("Peas", "The pea plant is an annual plant, with a life cycle of one year.", R.drawable.v_peas));
                items.add(new EntityCard("Cabbage", "It is a multi-layered vegetable.", R.drawable.v_cabbage));
                items.add(new EntityCard("Ladyfinger", "It is valued for its edible green seed pods.", R.drawable.v_ladyfinger));
                items.add(new EntityCard("Carrot", "It is used in the preparation of salads.", R.drawable.v_carrot));
                items.add(new EntityCard("Cauliflower", "It is an annual plant that reproduces by seed.", R.drawable.v_cauliflower));
                prompt = "This is onion and It has a strong flavour, and a very distinctive smell. \n Now, can you say, what is this?";
                break;

            case "Bird":
                items.add(new EntityCard("Parrot", "Parrots are intelligent bird.", R.drawable.b_parrot));
                items.add(new EntityCard("Hen", "It is raised widely for its meat and eggs.", R.drawable.b_hen));
                items.add(new EntityCard("Duck", "Ducks are EntityLists in the family Anatidae.", R.drawable.b_duck));
                items.add(new EntityCard("Pigeon", "It is known as symbol of peace", R.drawable.b_pigeon));
                items.add(new EntityCard("Crow", "It is the world's most intelligent bird.", R.drawable.b_crow));
                items.add(new EntityCard("Sparrow", "Sparrows are social bird and they live in groups.", R.drawable.b_sparrow));
                items.add(new EntityCard("Owl", "Owls are specialists at night-time hunting.", R.drawable.b_owl));
                prompt = "This is parrot and Parrots are intelligent bird. \n Now, can you say, what is this?";
                break;

            case "Vehicle":
                items.add(new EntityCard("Jeep", "It is a brand of American automobile.", R.drawable.v_jeep));
                items.add(new EntityCard("Car", "It is a road automobile used to carry people.", R.drawable.v_car));
                items.add(new EntityCard("Bus", "It is larger than a car.", R.drawable.v_bus));
                items.add(new EntityCard("Truck", "It is used to transport heavy goods.", R.drawable.v_truck));
                items.add(new EntityCard("Train", "It is a set of vehicles on a railway.", R.drawable.v_train));
                items.add(new EntityCard("Helicopter", "It flies in air.", R.drawable.v_helicopter));
                items.add(new EntityCard("Motorbike", "It is used to transport people from one place to another.", R.drawable.v_motorbike));
                items.add(new EntityCard("Bicycle", "Riding bicycle is good for health.", R.drawable.v_bicycle));
                items.add(new EntityCard("Ship", "It is a large watercraft that travels the world's oceans.", R.drawable.v_ship));
                items.add(new EntityCard("Van", "A van can carry either goods or people.", R.drawable.v_van));
                items.add(new EntityCard("Aeroplane", "It flies in air.", R.drawable.v_aeroplane));
                prompt = "This is Jeep and It is a brand of American automobile. \n Now, can you say, what is this?";
                break;

            case "Profession":
                items.add(new EntityCard("Doctor", "A doctor is a person who do health checkup.", R.drawable.p_doctor));
                items.add(new EntityCard("Pilot", "A pilot is a person who flies an airplane.", R.drawable.p_pilot));
                items.add(new EntityCard("Carpenter", "A carpenter is a person who makes furniture.", R.drawable.p_carpenter));
                items.add(new EntityCard("Worker", "An worker is a person who works in factory.", R.drawable.p_labour));
                items.add(new EntityCard("Teacher", "A teacher is a person who helps people to learn.", R.drawable.p_teacher));
                items.add(new EntityCard("Driver", "A driver is a person who drives a vehicle.", R.drawable.p_driver));
                items.add(new EntityCard("Thief", "A thief is a person who steal things. ", R.drawable.p_thief));
                items.add(new EntityCard("Judge", "A judge is a person who give justice.", R.drawable.p_judge));
                items.add(new EntityCard("Tailor", "A tailor is a person whose makes clothes.", R.drawable.p_tailor));
                prompt = "This is Doctor and \"A doctor is a person who practices medicine to treat illness and injuries. \n Now, can you say, what is this?";
                break;

            case "Color":
                items.add(new EntityCard("Red", "The color of rose is red.", R.drawable.c_red));
                items.add(new EntityCard("Orange", "The color orange is in orange.", R.drawable.c_orange));
                items.add(new EntityCard("Yellow", "The color of sunflower is yellow.", R.drawable.c_yellow));
                items.add(new EntityCard("Green", "The color of grass is green.", R.drawable.c_green));
                items.add(new EntityCard("Blue", "The sky color is blue", R.drawable.c_blue));
                items.add(new EntityCard("Indigo", "Indigo is a greenish dark blue color", R.drawable.c_indigo));
                items.add(new EntityCard("Violet", "Wisteria blooms are a light violet color. ", R.drawable.c_violet));
                items.add(new EntityCard("White", "The color of daisy flower is white.", R.drawable.c_white));
                items.add(new EntityCard("Black", "The color of coal is black", R.drawable.c_black));
                prompt = "This is Red and The color of rose is red. \n Now, can you say, what is this?";
                break;
        }
        //structure viewpager
        pagerAdapter = new EntityAdapter(this, items, viewPager);
        // Keeps one page built on each side of the shown one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(new FadePageTransformer());
        // Page changes drive the quiz: each selection speaks the new card and resets the per-card
        // state that onDone and the recognizer read.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                final EntityCard item = items.get(position);
                // For the card Dog this gives "This is Dog. They are faithful. \n Now, can you
                // say, what is this??".
                final String data = "This is " + item.getName() + ". " + item.getDescription() + " \n Now, can you say, what is this??";
                // A card moved to is spoken again on a return to the screen; the first card shown
                // keeps the category's own prompt.
                if (position != currentPosition) prompt = data;
                currentPosition = position;
                // Spoken under the position's id so that onDone listens for this card; QUEUE_FLUSH
                // cuts off anything still speaking, such as a retry prompt when the child swipes.
                tts.speak(data, TextToSpeech.QUEUE_FLUSH, null, "" + position);
                // Cleared for the new card so that its finished utterance can open the mic, and
                // retries start again from 0.
                answered = false;
                retryCount = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answerText.setVisibility(View.GONE);
                        answerText.setText("");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer; text to speech is already freed in onStop.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a new engine on every start, and its onInit speaks prompt for the shown card.
        initTextToSpeech();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the engine whenever the screen stops; onStart builds a new one.
        shutdownTextToSpeech();
    }
}
