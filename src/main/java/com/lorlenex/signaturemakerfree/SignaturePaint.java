/*
 * Runs the signature drawing screen. It picks a tablet or phone layout, then sends every toolbar
 * image tap through one onClick that switches on the view id: clear, brush-size dialog, eraser,
 * color picker or save dialog. Saving grabs the signature layout's drawing cache as a bitmap,
 * writes it as a PNG named by the user in an external storage folder, asks the media scanner to
 * index it, then clears the canvas. Half a second later it shows the interstitial ad if one is
 * loaded and starts loading the next one. customView, layoutSignature, mInterstitialAd and
 * adRequest are shared across these steps, and the options menu offers four links and actions.
 */
package com.lorlenex.signaturemakerfree;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the click listener for the toolbar images and as a color-selection listener, though the
 * picker in onClick passes its own anonymous listener that does the same thing.
 */
public class SignaturePaint extends ActionBarActivity implements OnClickListener, ColorPickerDialog.OnColorSelectedListener {
    LinearLayout layoutSignature;
    CustomView customView;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    AdView mAdView;
    /**
     * Menu item ids added in onCreateOptionsMenu and compared in onOptionsItemSelected; they must
     * stay distinct for the if-chain to tell items apart.
     */
    int RATE_APP=0; int SHARE_APP=1; int MORE_APP=2; int QUIT=3;
    int color = Color.YELLOW;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define the same view ids, since the casts below assume every one
        // exists with the expected type.
        if (isTablet(this)){
            setContentView(R.layout.signature_paint_tablet);
        }else {
            setContentView(R.layout.signature_paint);
        }
        layoutSignature=(LinearLayout)findViewById(R.id.signature_layout);
        customView = (CustomView) findViewById(R.id.signature_canvas);
        ImageView imageViewNewSignature =(ImageView)findViewById(R.id.imageView_new_signature);
        ImageView imageViewBrushSize =(ImageView)findViewById(R.id.imageView_brush_size);
        ImageView imageViewRaser =(ImageView)findViewById(R.id.imageView_raser);
        ImageView imageViewSave =(ImageView)findViewById(R.id.imageView_Save);
        ImageView imageViewColorPicker = (ImageView)findViewById(R.id.imageView_color_picker);

        // Kept in a field so the reload after each save can reuse the same request.
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts here so the ad may be ready by the first save; showInterstitial simply
        // skips it if not.
        mInterstitialAd.loadAd(adRequest);
        imageViewNewSignature.setOnClickListener(this);
        imageViewBrushSize.setOnClickListener(this);
        imageViewRaser.setOnClickListener(this);
        imageViewSave.setOnClickListener(this);
        imageViewColorPicker.setOnClickListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, RATE_APP, 0, "Rate App");
        menu.add(0, SHARE_APP, 0, "Share App");
        menu.add(0, MORE_APP, 0, "More App");
        menu.add(0,QUIT,0, "Quit");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch handles one item, and control then always falls through to the super call.
        if (id ==RATE_APP ) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(android.net.Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
            startActivity(intent);
        }else if(id==SHARE_APP){
            String sharingText = "Hi, I am sharing useful signature app.\n: ";
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    sharingText+"\n\n Using: https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sendIntent, "Share link!"));
        }else if(id==MORE_APP){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(android.net.Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            startActivity(intent);
        }else if(id==QUIT){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        // Only the five ImageViews registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.imageView_new_signature:
                customView.clearCanvas();
                break;
            case R.id.imageView_brush_size:
                final Dialog dialogBrush= new Dialog(this);
                dialogBrush.setTitle("Select the brush size");
                dialogBrush. setCancelable(true);
                dialogBrush. setContentView(R.layout.brush_size);
                // The ink returns to black as soon as the dialog opens, even if it is then
                // cancelled, so picking a size after the eraser goes back to black.
                customView.setColor(Color.BLACK);
                ImageView imageViewSmallBrush=(ImageView)dialogBrush.findViewById(R.id.small_brush);
                imageViewSmallBrush.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sizes 7, 15 and 25 map to the small, medium and large choices; each
                        // choice closes the dialog.
                        customView.setStrokeWidth(7);
                        dialogBrush.dismiss();
                    }
                });
                ImageView imageViewMediumBrush=(ImageView)dialogBrush.findViewById(R.id.medium_brush);
                imageViewMediumBrush.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customView.setStrokeWidth(15);
                        dialogBrush.dismiss();
                    }
                });
                ImageView imageViewLargeBrush=(ImageView)dialogBrush.findViewById(R.id.large_brush);
                imageViewLargeBrush.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customView.setStrokeWidth(25);
                        dialogBrush.dismiss();
                    }
                });
                dialogBrush.show();
                break;


            case R.id.imageView_Save:
                // Built up front and declared final so the anonymous save listener can show them.
                final Toast toast = Toast.makeText(this, "Signature name must required", Toast.LENGTH_LONG);
                final Toast toastEmptySignature = Toast.makeText(this, "Empty Signature cannot save", Toast.LENGTH_LONG);
                final Dialog dialogSave= new Dialog(this);
                dialogSave.setTitle("Write the name to save this signature!");
                dialogSave.setContentView(R.layout.dialog_save);
                dialogSave. setCancelable(true);

                final EditText editTextImageName =(EditText)dialogSave.findViewById(R.id.edittext_image_name);
                ImageView imageViewSave =(ImageView)dialogSave.findViewById(R.id.imageView_save_image);

                imageViewSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SignatureMust.sign is checked before the name, so a false flag always
                        // gives the empty-signature toast, even when a name was typed; with the
                        // flag true and an empty name, the name toast shows.
                        if(SignatureMust.sign){
                            if(editTextImageName.getText().toString().length()>0){
                                // Captures the whole container layout rather than the canvas view
                                // alone; if the bitmap is null, the dialog stays open with no
                                // message.
                                Bitmap bitmap = screenShot(layoutSignature);
                                if(bitmap!=null){
                                    // The typed text is used unchanged as the file name.
                                    saveBitmap(bitmap, editTextImageName.getText().toString());
                                    dialogSave.dismiss();
                                    hideKeyboard();
                                }
                            }else{
                                toast.show();
                            }
                        }else{
                            toastEmptySignature.show();
                        }
                    }
                });
                ImageView imageViewCancel =(ImageView)dialogSave.findViewById(R.id.imageView_cancel);
                imageViewCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSave.dismiss();
                        hideKeyboard();
                    }
                });
                dialogSave.show();

                break;
            case R.id.imageView_raser:
                // Set the eraser color and stroke width on the paint object
                customView.setColor(Color.parseColor("#d96466"));
                // Erasing paints over strokes with a fixed color at width 18, between the medium
                // and large brush sizes.
                customView.setStrokeWidth(18);
                break;

            case R.id.imageView_color_picker:
                // The picker always opens with black, not the current ink color.
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, Color.BLACK, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        customView.setColor(color);
                    }
                });
                colorPickerDialog.show();
                break;
            default:


                break;
        }

    }
    @TargetApi(11)
    // method to get device is tablet or mobile.
    public static boolean isTablet(Context context) {
        // Size values rise from small to xlarge, so both large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Method to capture screenshot.
    Bitmap screenShot(View v) {
        // The returned bitmap is the view's own cache, and the platform returns null when the view
        // has no size to draw.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        return v.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap, String signatureName)  //to save image
    {
        // mkdir creates only this last folder and its result is not checked, so a failure shows up
        // as the FileNotFoundException handled below.
        String path = Environment.getExternalStorageDirectory() + "/Signature Maker/";
        File file = new File(path);
        if(!file.exists())
        {
            file.mkdir();
        }
        // For example, the name "john" gives "<external storage>/Signature Maker/john.png"; an
        // existing file with that name is overwritten.
        File imagePath=new File(path+signatureName+".png");
        FileOutputStream fos;
        try
        {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            Toast.makeText(this,"Signature saved to" +imagePath,Toast.LENGTH_LONG).show();
            // Makes the new file visible to gallery and media apps; the callback only logs the
            // scanned path and uri.
            MediaScannerConnection.scanFile(this, new String[]{imagePath.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
            fos.flush();
            fos.close();
            // The Handler posts to this thread's looper; after 500 ms it shows a loaded ad and
            // then requests the next one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showInterstitial();
                    mInterstitialAd.loadAd(adRequest);
                }
            }, 500);

            // The canvas is cleared only after the write and close succeed, since any exception
            // jumps past this line.
            customView.clearCanvas();


        }


        catch(FileNotFoundException ex)
        {
            // Raised when the folder could not be created or external storage cannot be written.
            Toast.makeText(this, "May be problem on your SDCard", Toast.LENGTH_LONG).show();
            Log.e("GREC", ex.getMessage(), ex);

        }

        catch (IOException ex) {
            Log.e("GREC", ex.getMessage(), ex);
        }
    }

    private void showInterstitial() {
        // The null check guards against calls before onCreate; an ad that has not loaded yet is
        // skipped silently.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    public void onColorSelected(int color) {
        customView.setColor(color);
    }

    public void hideKeyboard() {
        // Only hide the keyboard if a view has focus:
        View view = this.getCurrentFocus();
        // getCurrentFocus is null when no view is focused, and then there is no window token to
        // hide the keyboard from.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
