/*
 * Lets the user draw on a canvas and shows a classifier's answer each time a stroke ends. onCreate
 * picks the classifier and the visible scroll from the boolean "isNumber" extra, wires the drawing
 * and paint controls, and starts classifier setup. recognizeDrawing turns the canvas into a
 * white-on-black bitmap. Once the classifier is initialized, it shows the asynchronous result or
 * "error". The lifecycle callbacks pause, resume and close that same classifier.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.recognize;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.divyanshu.draw.widget.DrawView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;

public final class MainRecognize extends AppCompatActivity {
    /**
     * onCreate replaces this on both branches, so the lifecycle callbacks act on the instance
     * created there.
     */
    private DigitClassifier classifier = new DigitClassifier(this, false);

    private ImageView clearButton;

    private TextView predictedText;

    private DrawView drawView;

    /**
     * Run the recognition of current drawing area.
     */
    private void recognizeDrawing() {
        Bitmap bitmap = drawView != null ? drawView.getBitmap() : null;
        // Pixel count; for example, a 500 by 400 bitmap gives 200000 entries.
        int l = bitmap.getHeight() * bitmap.getWidth();
        int[] pix = new int[l];
        // A stride equal to the width packs the rows back to back, so index i is row i / width,
        // column i % width.
        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Invert the drawing: white background becomes black, every other pixel white
        for (int i = 0; i < l; i++) {
            // Only exact white counts as background. Every stroke pixel, whatever the paint
            // colour, and any pixel that is not exactly white becomes white, so the chosen colour
            // does not change what is classified.
            if (pix[i] == Color.WHITE) {
                pix[i] = Color.BLACK;
            } else {
                pix[i] = Color.WHITE;
            }
        }
        // The inverted pixels are written back into the same bitmap that is then classified.
        bitmap.setPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // While isInitialized is false, the stroke is ignored and predictedText keeps its old
        // text.
        if (this.classifier.isInitialized()) {
            // Classification is asynchronous; the text is set by whichever listener the task
            // completes with.
            Task<String> task = this.classifier.classifyAsync(bitmap);
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public final void onSuccess(String text) {
                    if (predictedText != null) {
                        predictedText.setText(text);
                    }

                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception e) {
                    if (predictedText != null) {
                        predictedText.setText("error");
                    }

                }
            });
        }

    }

    /**
     * Undo and redo only change the drawing and do not re-run recognition, so the shown guess can
     * be stale until the next stroke ends.
     */
    private void redo() {
        if (drawView != null) {
            drawView.redo();
        }
    }

    private void undo() {
        if (drawView != null) {
            drawView.undo();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pauses the classifier, then returns to SelectorPage and finishes this screen.
        classifier.pause();
        startActivity(new Intent(MainRecognize.this, SelectorPage.class));
        finish();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_recognize);
        Intent intent= this.getIntent();
        Bundle extras = intent.getExtras();
        HorizontalScrollView scroll;
        // true builds the classifier with true and shows the number scroll; false or a missing key
        // builds it with false and shows the letter scroll.
        if (extras.getBoolean("isNumber")) {
            classifier = new DigitClassifier(this, true);
            scroll = this.findViewById(R.id.number_scroll);
        } else {
            classifier = new DigitClassifier(this, false);
            scroll = this.findViewById(R.id.letter_scroll);
        }

        // Only the chosen scroll is made visible here.
        scroll.setVisibility(View.VISIBLE);
        this.drawView = this.findViewById(R.id.draw_view);
        if (drawView != null) {
            drawView.setStrokeWidth(50.0F);
        }

        if (drawView != null) {
            drawView.setColor(Color.GREEN);
        }

        if (drawView != null) {
            // The inversion in recognizeDrawing relies on this background being exactly white.
            drawView.setBackgroundColor(Color.WHITE);
        }

        this.clearButton = this.findViewById(R.id.clear_button);
        this.predictedText = this.findViewById(R.id.predicted_text);
        if (clearButton != null) {
            // Clearing resets the text to the ". . ." placeholder without running recognition.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (drawView != null) {
                        drawView.clearCanvas();
                    }

                    if (predictedText != null) {
                        predictedText.setText(". . .");
                    }

                }
            });
        }

        this.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                undo();
            }
        });
        this.findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                redo();
            }
        });
        // The paint buttons change only the stroke colour; recognizeDrawing maps every non-white
        // pixel to white, so they do not affect the result.
        this.findViewById(R.id.black_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (drawView != null) {
                    drawView.setColor(Color.BLACK);
                }

            }
        });
        this.findViewById(R.id.red_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (drawView != null) {
                    drawView.setColor(Color.RED);
                }

            }
        });
        this.findViewById(R.id.yellow_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (drawView != null) {
                    drawView.setColor(Color.YELLOW);
                }

            }
        });
        this.findViewById(R.id.green_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (drawView != null) {
                    drawView.setColor(Color.GREEN);
                }

            }
        });
        this.findViewById(R.id.blue_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (drawView != null) {
                    drawView.setColor(Color.BLUE);
                }

            }
        });
        this.findViewById(R.id.purple_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Purple and brown are parsed from hex strings. The other paints use Color's
                // constants.
                int color = Color.parseColor("#EE82EE");
                if (drawView != null) {
                    drawView.setColor(color);
                }

            }
        });
        this.findViewById(R.id.brown_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int color = Color.parseColor("#A52A2A");
                if (drawView != null) {
                    drawView.setColor(color);
                }

            }
        });
        if (drawView != null) {
            // Forward touches to the drawing view and recognize when a stroke ends
            drawView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View touched, MotionEvent event) {
                    // The listener forwards each event itself and consumes it by returning true
                    // below, so the view's own onTouchEvent is not called a second time.
                    if (drawView != null) {
                        drawView.onTouchEvent(event);
                    }

                    // Recognition runs once per lifted stroke, not during drawing.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        recognizeDrawing();
                    }

                    return true;
                }
            });
        }
        // Setup runs asynchronously, and only failures are handled, by logging. Strokes finished
        // before setup completes are not recognized.
        classifier.initialize().addOnFailureListener(ErrorLogger.instance);
    }

    @Override
    protected void onDestroy() {
        // The classifier is closed before the activity's own teardown.
        classifier.close();
        super.onDestroy();
    }

    /**
     * onPause and onStop both pause the classifier, so it is paused twice when the activity stops;
     * onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        classifier.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        classifier.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        classifier.pause();
    }
}
