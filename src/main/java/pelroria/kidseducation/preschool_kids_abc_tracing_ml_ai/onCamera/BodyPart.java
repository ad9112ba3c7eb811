/*
 * Shows a live camera preview and, for each analysed frame, runs face detection and moves eight
 * fixed text labels onto the detected face's landmarks. onCreate checks the camera and storage
 * permissions and either starts the camera or asks for them. startCamera waits for the camera
 * provider on the main thread and hands it to bindPreview. bindPreview builds the preview, capture
 * and analysis use cases, installs an analyzer on the single-thread executor, and binds them to
 * the activity's lifecycle. Detection results arrive asynchronously, and each frame is closed only
 * after its result, success or failure, has been handled.
 */
package pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.onCamera;

import a.c.a.i;
import a.c.a.j;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.Image;
import android.os.Bundle;
import android.util.Size;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.v1;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.R;
import pelroria.kidseducation.preschool_kids_abc_tracing_ml_ai.SelectorPage;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera screen that labels face parts over a live preview. Labels are moved to face landmarks on
 * every analysed frame.
 */
public class BodyPart extends AppCompatActivity {

    PreviewView previewView;
    /**
     * Runs the frame analyzer; with one thread, frames are analysed one at a time. It is shut down
     * in onDestroy.
     */
    private ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();

    /**
     * Tag for the permission request; onRequestPermissionsResult acts only on results carrying
     * this value.
     */
    private int requestCode = 1001;

    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns false as soon as any listed permission is not granted, so true means every one of
     * them is granted.
     */
    private boolean hasPermissions(){
        for(String permission: permissions){
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the camera provider asynchronously; the listener runs on the main thread once the
     * provider is ready, so bindPreview and its view calls happen there.
     */
    private void startCamera(){
        final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);

        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = future.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                    // The camera stays unbound when the provider is unavailable
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Builds the preview, still-capture and analysis use cases and binds them to this activity. It
     * must run after onCreate has set previewView, because that view's surface provider feeds the
     * preview.
     */
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        ImageCapture.Builder builder = new ImageCapture.Builder();
        builder.d(0);
        final ImageCapture imageCapture = builder.build();
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Vertical shift for the labels, 10% of the display height: a 2000-pixel-tall display
        // gives 200 pixels, and the mouth label gets 1.5 times that, 300.
        final int offset = (int) (0.10*h);
        ImageAnalysis.Builder ib = new ImageAnalysis.Builder();
        // The target size puts the display height first, so a 1080 by 2340 display asks for
        // Size(2340, 1080).
        ib.setTargetResolution(new Size(h, w));
        ib.f(0);
        ImageAnalysis imageAnalysis=ib.build();

        j camera = i.g(new v1.d_2());
        if (camera.e(imageCapture)){
            camera.b(imageCapture);
        }
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        imageAnalysis.setAnalyzer(cameraExecutor, new ImageAnalysis.Analyzer() {
            @Override
            public void analyze(final ImageProxy imageProxy) {
                int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
                Image mediaImage = imageProxy.getImage();
                if (mediaImage != null) {
                    InputImage image = InputImage.fromMediaImage(mediaImage, rotationDegrees);
                    FaceDetectorOptions.Builder optionsBuilder = new FaceDetectorOptions.Builder();
                    optionsBuilder.b(2);
                    optionsBuilder.c(2);
                    FaceDetector detector = FaceDetection.getClient(optionsBuilder.build());
                    // Screen width, recomputed here as a final local that the listener can use;
                    // the label x positions are mirrored against it.
                    final int w = Resources.getSystem().getDisplayMetrics().widthPixels;
                    // process is asynchronous, so analyze returns before the listeners run and the
                    // frame stays open until one of them closes it. The listeners run on the main
                    // thread, which lets them move views.
                    Task<List<Face>> result = detector.process(image);
                    result.addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                        @Override
                        public void onSuccess(List<Face> results) {
                            // Every face in the list repositions the same eight views, so with
                            // several faces the last one wins.
                            for (Face face : results) {
                                face.getBoundingBox();

                                // Labels are placed at their landmarks, mirrored horizontally
                                TextView tvEye = findViewById(R.id.leftEye);
                                tvEye.setText("Left Eye");
                                tvEye.setTextColor(Color.WHITE);
                                // Mirroring example: with a 1080-pixel-wide screen and a landmark
                                // at x = 300, the label's x becomes 780, and its y is the
                                // landmark's y plus offset.
                                tvEye.setX(w-face.getLandmark(10).getPosition().x);
                                tvEye.setY(face.getLandmark(10).getPosition().y + offset);

                                TextView rEye = findViewById(R.id.rightEye);
                                rEye.setText("Right Eye");
                                rEye.setTextColor(Color.WHITE);
                                rEye.setX(w-face.getLandmark(4).getPosition().x);
                                rEye.setY(face.getLandmark(4).getPosition().y + offset);

                                TextView nose = findViewById(R.id.nose);
                                nose.setText("Nose");
                                nose.setTextColor(Color.WHITE);
                                nose.setX(w-face.getLandmark(6).getPosition().x);
                                nose.setY(face.getLandmark(6).getPosition().y + offset);

                                TextView mouth = findViewById(R.id.mouth);
                                mouth.setText("Mouth");
                                mouth.setTextColor(Color.WHITE);
                                mouth.setX(w-face.getLandmark(0).getPosition().x);
                                // The mouth label drops 1.5 times the offset, further than the
                                // other labels.
                                mouth.setY(face.getLandmark(0).getPosition().y + (int)(offset*1.5));

                                TextView LEar = findViewById(R.id.leftEar);
                                LEar.setText("Left Ear");
                                LEar.setTextColor(Color.WHITE);
                                // After mirroring, the left ear label moves a further 100 pixels
                                // left, so a landmark at x = 300 on a 1080-pixel screen places it
                                // at 680.
                                LEar.setX(w-face.getLandmark(9).getPosition().x - 100);
                                LEar.setY(face.getLandmark(9).getPosition().y + offset);

                                TextView REar = findViewById(R.id.rightEar);
                                REar.setText("Right Ear");
                                REar.setTextColor(Color.WHITE);
                                // The right ear label shifts 100 pixels right instead, so x = 300
                                // gives 880.
                                REar.setX(w-face.getLandmark(3).getPosition().x + 100);
                                REar.setY(face.getLandmark(3).getPosition().y + offset);

                                TextView LCheek = findViewById(R.id.leftCheek);
                                LCheek.setText("Left cheek");
                                LCheek.setTextColor(Color.WHITE);
                                // The cheek shifts are the reverse of the ears': the left cheek
                                // moves 100 pixels right, and the right cheek below moves 100
                                // pixels left.
                                LCheek.setX(w-face.getLandmark(1).getPosition().x + 100);
                                LCheek.setY(face.getLandmark(1).getPosition().y + offset);

                                TextView RCheek = findViewById(R.id.rightCheek);
                                RCheek.setText("Right cheek");
                                RCheek.setTextColor(Color.WHITE);
                                RCheek.setX(w-face.getLandmark(7).getPosition().x - 100);
                                RCheek.setY(face.getLandmark(7).getPosition().y + offset);
                            }
                            // The frame is closed only after all faces are placed. An empty list
                            // skips the loop, but the frame is still closed.
                            imageProxy.close();
                        }
                    });
                    result.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed detection moves no label; its frame is closed so the next
                            // one comes.
                            imageProxy.close();
                        }
                    });
                } else {
                    // A frame with no media image is closed at once, so the analyzer keeps
                    // receiving frames.
                    imageProxy.close();
                }

            }
        });
        // The analyzer is installed before this call. Frames reach it and the preview only once
        // the use cases are bound to this activity's lifecycle, and that binding also stops them
        // when the activity is destroyed.
        cameraProvider.bindToLifecycle(this,imageCapture,preview,imageAnalysis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the analyzer thread from taking new work; the camera itself is released
        // through the lifecycle binding.
        cameraExecutor.shutdown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(BodyPart.this, SelectorPage.class));
        finish();
    }

    /**
     * The layout must be set before previewView is looked up, and previewView must be set before
     * startCamera, since bindPreview reads its surface provider.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_part);

        previewView= findViewById(R.id.preview);
        TextView textView = findViewById(R.id.instruction);

        if(hasPermissions()){
            startCamera();
        }else{
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Results with another request code are ignored. Every permission is re-checked here rather
     * than read from grantResults, so a partial grant still closes the screen with a toast.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        if(requestCode == this.requestCode){
            if(hasPermissions()){
                startCamera();
            }else{
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
