/*
 * Shows the capital-letter selection screen: a horizontal train of 26 letter buttons over
 * endlessly scrolling background and grass images, with a looping train sound. Each letter's
 * lowercase key in the "access file" preferences gates its button: B to Z open their trace screen
 * only when the key holds 1, while A opens with no check. Whenever window focus changes, the code
 * walks the letters in order and marks each one whose key is 1 with a check icon. At the first
 * letter whose key is not 1, it scrolls the train there and blinks the status icon of the letter
 * before it. The sound player lives from onResume to onPause, and MyService is stopped in onCreate
 * and onResume and started again in onPause.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The fields are shared across callbacks, so the lifecycle order matters. preferences is read by
 * every click listener and by onWindowFocusChanged. trainSound exists only between onResume and
 * onPause. animator and animator1 are created in onCreate and cancelled in onDestroy. The status
 * images are rewritten on each focus change. The single blinkAnimation instance is started on
 * whichever status icon marks the current letter.
 */
public class CapitalLetter extends AppCompatActivity {

    //Sharedpreferences
    private SharedPreferences preferences;

    //Sound control
    MediaPlayer trainSound;

    //Autoscroll control
    HorizontalScrollView scrollView;

    //Moving background and grass, cancelled in onDestroy
    ValueAnimator animator, animator1;

    //Status images
    private ImageView statusA,statusB,statusC,statusD,statusE,statusF,statusG,statusH,statusI,statusJ,statusK,statusL,statusM,statusN,
            statusO,statusP,statusQ,statusR,statusS,statusT,statusU,statusV,statusW,statusX,statusY,statusZ;

    //Blink animation for next step
    Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);

    //Device back button
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; SelectorPage is then started
        // explicitly, so back always leads there rather than to whatever screen opened this one.
        super.onBackPressed();
        startActivity(new Intent(this, SelectorPage.class));
        // Calling finish again after super is harmless and keeps this screen out of the back
        // stack.
        finish();
    }

    /**
     * Setup runs in a fixed order: layout, service stop, preferences, views, listeners, and
     * finally the two animators. The preferences and status views must be assigned before the
     * first focus change reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_letter);
        // MyService is stopped as soon as the screen is created. onResume stops it again, because
        // onPause restarts it each time the screen leaves the foreground.
        stopService(new Intent(getBaseContext(), MyService.class));

        //Shared Preferences
        preferences = getSharedPreferences("access file", MODE_PRIVATE);
        preferences.edit();

        //Scroll horizontally
        scrollView = findViewById(R.id.train_scroll);

        //Blink animation settings
        blinkAnimation.setDuration(500);
        // The 20 ms start offset delays the first fade-in slightly. Each pass fades alpha from 0
        // to 1 over 500 ms.
        blinkAnimation.setStartOffset(20);
        // REVERSE makes every second pass run 1 to 0. One full visible-to-hidden-to-visible blink
        // therefore takes about 1000 ms.
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        // With an infinite repeat, the icon keeps blinking until its animation is replaced or
        // cleared; nothing in this class stops it.
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        //Letter Buttons
        LinearLayout A = findViewById(R.id.A);
        // Each letter's clickable container is found by its id; these are locals used only to
        // attach the listeners below.
        LinearLayout B = findViewById(R.id.B);
        LinearLayout C = findViewById(R.id.C);
        LinearLayout D = findViewById(R.id.D);
        LinearLayout E = findViewById(R.id.E);
        LinearLayout F = findViewById(R.id.F);
        LinearLayout G = findViewById(R.id.G);
        LinearLayout H = findViewById(R.id.H);
        LinearLayout I = findViewById(R.id.I);
        LinearLayout J = findViewById(R.id.J);
        LinearLayout K = findViewById(R.id.K);
        LinearLayout L = findViewById(R.id.L);
        LinearLayout M = findViewById(R.id.M);
        LinearLayout N = findViewById(R.id.N);
        LinearLayout O = findViewById(R.id.O);
        LinearLayout P = findViewById(R.id.P);
        LinearLayout Q = findViewById(R.id.Q);
        // Naming this local R would shadow the generated R class, and every R.id lookup after it
        // would stop compiling. It is therefore called letterR.
        LinearLayout letterR = findViewById(R.id.R);
        LinearLayout S = findViewById(R.id.S);
        LinearLayout T = findViewById(R.id.T);
        LinearLayout U = findViewById(R.id.U);
        LinearLayout V = findViewById(R.id.V);
        LinearLayout W = findViewById(R.id.W);
        LinearLayout X = findViewById(R.id.X);
        LinearLayout Y = findViewById(R.id.Y);
        LinearLayout Z = findViewById(R.id.Z);

        //Status Images
        statusA = findViewById(R.id.status_a);
        // These status icons start with whatever the layout gives them, and only
        // onWindowFocusChanged changes them to the check or unlock drawable.
        statusB = findViewById(R.id.status_b);
        statusC = findViewById(R.id.status_c);
        statusD = findViewById(R.id.status_d);
        statusE = findViewById(R.id.status_e);
        statusF = findViewById(R.id.status_f);
        statusG = findViewById(R.id.status_g);
        statusH = findViewById(R.id.status_h);
        statusI = findViewById(R.id.status_i);
        statusJ = findViewById(R.id.status_j);
        statusK = findViewById(R.id.status_k);
        statusL = findViewById(R.id.status_l);
        statusM = findViewById(R.id.status_m);
        statusN = findViewById(R.id.status_n);
        statusO = findViewById(R.id.status_o);
        statusP = findViewById(R.id.status_p);
        statusQ = findViewById(R.id.status_q);
        statusR = findViewById(R.id.status_r);
        statusS = findViewById(R.id.status_s);
        statusT = findViewById(R.id.status_t);
        statusU = findViewById(R.id.status_u);
        statusV = findViewById(R.id.status_v);
        statusW = findViewById(R.id.status_w);
        statusX = findViewById(R.id.status_x);
        statusY = findViewById(R.id.status_y);
        statusZ = findViewById(R.id.status_z);

        // A is the only letter with no preference check, so the first trace screen can always be
        // reached even when no keys have been written yet.
        A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CapitalLetter.this, Atrace.class);
                startActivity(intent);
                // finish closes this selection screen after launching the trace screen. Coming
                // back therefore depends on that screen starting a new instance.
                finish();
            }
        });

        B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is read with a default of 2, so a missing key counts as locked. Only an
                // exact 1 opens Btrace; any other value makes the tap do nothing, with no
                // feedback.
                if (preferences.getInt("b", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Btrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as B. Each letter checks its own lowercase key ("c" here) before
                // opening its trace class.
                if (preferences.getInt("c", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, ctrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("d", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, dtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        E.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("e", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Etrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        F.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("f", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ftrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        G.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("g", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Gtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        H.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("h", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Htrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        I.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("i", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Itrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        J.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("j", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Jtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        K.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("k", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ktrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        L.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("l", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ltrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("m", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Mtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        N.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("n", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ntrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        O.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("o", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Otrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        P.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("p", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ptrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("q", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Qtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // The R button uses the renamed local letterR but the same "r" key and gate as the other
        // letters.
        letterR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("r", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Rtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("s", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Strace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        T.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("t", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ttrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        U.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("u", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Utrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("v", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Vtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        W.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("w", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Wtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        X.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("x", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Xtrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getInt("y", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ytrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        Z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Z follows the same rule as B to Y. Its status icon, by contrast, also depends on
                // the separate "finished" key in onWindowFocusChanged.
                if (preferences.getInt("z", 2) == 1) {
                    Intent intent = new Intent(CapitalLetter.this, Ztrace.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        //Scroll the image horizontally

        ImageView movingBackground = findViewById(R.id.moving_background);
        // The two background images are placed side by side. While one slides out of view, the
        // other slides in behind it, and together they cover the full width.
        final ImageView movingBackgroundTwo = findViewById(R.id.moving_background_two);
        // The animated value runs from 0 to 1 and is used as the fraction of the image width to
        // shift, not as a pixel amount.
        animator = ValueAnimator.ofFloat(0.0f,1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // One full width is travelled every 6000 ms. With the linear interpolator the speed is
        // constant, e.g. a 1200-pixel-wide image moves 0.2 pixels per millisecond.
        animator.setDuration(6000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                // The width is read on every frame rather than once, so the shift follows the
                // view's laid-out size. Before layout the width is 0 and both images stay at
                // translation 0.
                final float width = movingBackground.getWidth();
                // Example with width 1200 and progress 0.25: translationX is 300, so the first
                // image sits 300 px right and the second sits at 300 - 1200 = -900.
                final float translationX = width * progress;
                movingBackground.setTranslationX(translationX);
                // The second image always trails the first by exactly one width. When progress
                // wraps from 1 back to 0, the second image has reached 0, where the first one
                // restarts, so the loop shows no jump.
                movingBackgroundTwo.setTranslationX(translationX - width);
            }
        });
        // The animator repeats forever and is only stopped by onDestroy.
        animator.start();

        // The grass uses the same two-image scheme on its own animator. Its speed is its own width
        // per 6000 ms, so it matches the background only when the widths match.
        ImageView movingGrass = findViewById(R.id.moving_grass);
        final ImageView movingGrassTwo = findViewById(R.id.moving_grass_two);
        animator1 = ValueAnimator.ofFloat(0.0f,1.0f);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(6000);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                final float width = movingGrass.getWidth();
                final float translationX = width * progress;
                movingGrass.setTranslationX(translationX);
                movingGrassTwo.setTranslationX(translationX - width);
            }
        });
        // Both animators start in onCreate, before the activity is visible; their listeners only
        // set translations and do not depend on the focus logic.
        animator1.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the infinite repeats; otherwise the update listeners would keep moving
        // these views after the activity is destroyed.
        animator.cancel();
        animator1.cancel();
    }

    @Override
    public void onPause() {
        // Pause releases the sound and hands control back to MyService. onResume reverses both
        // steps in the opposite order.
        super.onPause();
        // The train sound is stopped and released before the service starts again; onResume
        // creates a new one.
        trainSound.stop();
        // A released MediaPlayer cannot be restarted, which is why onResume always builds a fresh
        // player instead of reusing this one.
        trainSound.release();
        // MyService runs whenever this screen is not in the foreground, including while a trace
        // screen opened from here is shown.
        startService(new Intent(getBaseContext(), MyService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new player is created on every resume and loops until onPause stops it. The
        // service that onPause started is stopped again.
        stopService(new Intent(getBaseContext(), MyService.class));
        // MediaPlayer.create returns a player that is already prepared, so start can be called
        // right after it.
        trainSound = MediaPlayer.create(this,R.raw.train_sound);
        trainSound.start();
        // Looping is set after start; playback continues without pause from the end of the clip
        // back to its beginning until onPause stops it.
        trainSound.setLooping(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on both gaining and losing focus, since hasFocus is not checked. Each run
        // re-reads every key, resets the icons it reaches and starts a new scroll animation.
        super.onWindowFocusChanged(hasFocus);
        //scroll and set lock icons; stops at the first letter that is not finished yet
        int scrollMaxAmount = scrollView.getChildAt(0).getWidth();
        // The loop walks letters from A onward, and the first letter whose key is not 1 returns
        // from the method. Index 26 matches no case, so a run that reaches it only recomputes the
        // locals and ends.
        for (int i = 0; i <= 26; i++) {
            // One letter's share of the scroll content is the child width divided by 27, using
            // integer division. For example, a width of 5400 gives 200 px per letter, so letter
            // index 3 is 600 px from the start.
            int scrollX = i * (scrollMaxAmount / 27);
            // The base duration grows by 4000 ms per letter. Index 1 keeps this undivided value,
            // 4000 ms, while later indexes have it divided below.
            int duration = i * 4000;
            //Conditions for scrolling
            if (i != 1) {
                // For every index except 1, the target is the start of the previous letter's
                // share, (i - 1) * share. With share 200 and i = 4 this gives 600. For i = 0 the
                // result is negative but unused, because case 0 sets its own target. Index 1
                // instead targets share - 200, e.g. 0 for share 200.
                scrollX = i * (scrollMaxAmount / 27) - (scrollMaxAmount / 27);
                // The divisor grows with distance, so far letters do not take proportionally
                // longer to reach. Examples: i = 3 gives 12000 / 3 = 4000 ms; i = 10 gives 40000 /
                // 5 = 8000 ms; i = 20 gives 80000 / 7 = 11428 ms.
                if (i <= 5) {
                    duration = duration / 3;
                } else if (i <= 15) {
                    duration = duration / 5;
                } else {
                    duration = duration / 7;
                }
            } else scrollX = i * (scrollMaxAmount / 27) - 200;
            //Check the status of letters
            switch (i) {
                // Case 0 is the only case that blinks its own letter. When "a" is not 1, A itself
                // is marked as the letter to work on.
                case 0:
                    if (preferences.getInt("a", 2) != 1) {
                        // A has a fixed target of share - 400 and a fixed 3000 ms. For example,
                        // share 200 gives -200; the loop's scrollX and duration are not used here.
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollMaxAmount / 27 - 400).setDuration(3000).start();
                        statusA.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusA.startAnimation(blinkAnimation);
                        // Returning here leaves every later status icon as the layout defined it,
                        // since the loop never reaches them.
                        return;
                    } else {
                        // A's check icon is provisional: case 1 replaces it with the blinking
                        // unlock icon if "b" is not 1.
                        statusA.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    }
                    break;
                // From here on, each case tests the next letter's key but marks the previous
                // letter's icon. For example, with "a" = 1 and "b" missing, A first gets a check,
                // then is switched to the blinking unlock icon, and B keeps its layout icon.
                case 1:
                    if (preferences.getInt("b", 2) != 1) {
                        // Uses the special index-1 values: target share - 200 and 4000 ms.
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusA.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusA.startAnimation(blinkAnimation);
                        return;
                    } else statusB.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                // Same pattern as case 1, but now with the general target (i - 1) * share. With
                // share 200 and "c" not 1, the train scrolls to 200 over 8000 / 3 = 2666 ms and B
                // blinks.
                case 2:
                    if (preferences.getInt("c", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusB.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusB.startAnimation(blinkAnimation);
                        return;
                    } else statusC.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 3:
                    if (preferences.getInt("d", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusC.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusC.startAnimation(blinkAnimation);
                        return;
                    } else statusD.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 4:
                    if (preferences.getInt("e", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusD.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusD.startAnimation(blinkAnimation);
                        return;
                    } else statusE.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 5:
                    if (preferences.getInt("f", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusE.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusE.startAnimation(blinkAnimation);
                        return;
                    } else statusF.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                // Index 6 is the first case that uses the divide-by-5 duration: 24000 / 5 = 4800
                // ms. That is shorter than index 5, which takes 20000 / 3 = 6666 ms.
                case 6:
                    if (preferences.getInt("g", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusF.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusF.startAnimation(blinkAnimation);
                        return;
                    } else statusG.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 7:
                    if (preferences.getInt("h", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusG.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusG.startAnimation(blinkAnimation);
                        return;
                    } else statusH.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 8:
                    if (preferences.getInt("i", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusH.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusH.startAnimation(blinkAnimation);
                        return;
                    } else statusI.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 9:
                    if (preferences.getInt("j", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusI.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusI.startAnimation(blinkAnimation);
                        return;
                    } else statusJ.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 10:
                    if (preferences.getInt("k", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusJ.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusJ.startAnimation(blinkAnimation);
                        return;
                    } else statusK.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 11:
                    if (preferences.getInt("l", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusK.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusK.startAnimation(blinkAnimation);
                        return;
                    } else statusL.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 12:
                    if (preferences.getInt("m", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusL.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusL.startAnimation(blinkAnimation);
                        return;
                    } else statusM.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 13:
                    if (preferences.getInt("n", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusM.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusM.startAnimation(blinkAnimation);
                        return;
                    } else statusN.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 14:
                    if (preferences.getInt("o", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusN.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusN.startAnimation(blinkAnimation);
                        return;
                    } else statusO.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 15:
                    if (preferences.getInt("p", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusO.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusO.startAnimation(blinkAnimation);
                        return;
                    } else statusP.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                // Index 16 is the first case that uses the divide-by-7 duration: 64000 / 7 = 9142
                // ms, again shorter than index 15's 60000 / 5 = 12000 ms.
                case 16:
                    if (preferences.getInt("q", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusP.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusP.startAnimation(blinkAnimation);
                        return;
                    } else statusQ.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 17:
                    if (preferences.getInt("r", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusQ.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusQ.startAnimation(blinkAnimation);
                        return;
                    } else statusR.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 18:
                    if (preferences.getInt("s", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusR.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusR.startAnimation(blinkAnimation);
                        return;
                    } else statusS.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 19:
                    if (preferences.getInt("t", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusS.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusS.startAnimation(blinkAnimation);
                        return;
                    } else statusT.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 20:
                    if (preferences.getInt("u", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusT.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusT.startAnimation(blinkAnimation);
                        return;
                    } else statusU.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 21:
                    if (preferences.getInt("v", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusU.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusU.startAnimation(blinkAnimation);
                        return;
                    } else statusV.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 22:
                    if (preferences.getInt("w", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusV.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusV.startAnimation(blinkAnimation);
                        return;
                    } else statusW.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 23:
                    if (preferences.getInt("x", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusW.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusW.startAnimation(blinkAnimation);
                        return;
                    } else statusX.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                case 24:
                    if (preferences.getInt("y", 2) != 1) {
                        ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                        statusX.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusX.startAnimation(blinkAnimation);
                        return;
                    } else statusY.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    break;
                // Unlike the other cases, the scroll here starts before the key is tested. When
                // every key through "z" is 1, the train still moves to (25 - 1) * share, e.g. 4800
                // with share 200, over 100000 / 7 = 14285 ms.
                case 25:
                    ObjectAnimator.ofInt(scrollView, "scrollX", scrollX).setDuration(duration).start();
                    // If "z" is not 1, Y is the letter left blinking, exactly as in the earlier
                    // cases.
                    if (preferences.getInt("z", 2) != 1) {
                        statusY.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusY.startAnimation(blinkAnimation);
                        return;
                    } else if (preferences.getInt("finished", 2) == 3) {
                        statusZ.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked));
                    } else {
                        // With "z" set to 1 but "finished" not 3, Z itself blinks with the unlock
                        // icon, much like A does in case 0.
                        statusZ.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlock));
                        statusZ.startAnimation(blinkAnimation);
                    }
                    // This break is the only way the loop gets past index 25. The final pass with
                    // index 26 matches nothing, so the icons set so far stay as they are.
                    break;
            }
        }
    }
}
