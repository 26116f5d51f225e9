/*
 * Lets the user type a name, preview it in one of the font assets f1.ttf to f140.ttf, and save the
 * preview area as a PNG image. onCreate wires up the views and starts the banner and interstitial
 * ad loads. From then on onClick drives everything: create resets to font 1, next and prev step
 * the shared count through the fonts with wrap-around, and save opens a dialog that captures the
 * display layout with screenShot and hands the bitmap to saveBitmap. saveBitmap writes the file
 * and asks the media scanner to index it, then shortly after shows the interstitial and reloads
 * it.
 */
package com.lorlenex.signaturemakerfree;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureMaker extends ActionBarActivity implements View.OnClickListener {
    /**
     * Built once in onCreate and reused for the banner load, the first interstitial load and every
     * interstitial reload after a save.
     */
    AdRequest adRequest;
    /**
     * Index of the font currently shown. The next and prev handlers keep it between 1 and 140, and
     * it forms the asset name "f" + count + ".ttf".
     */
    int count;
    EditText editTextName;
    ImageView imageViewCreate, imageViewNext, imageViewPrev, imageViewSaveAuto;
    LinearLayout layoutDisplaySignature;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private String path;
    TextView textViewDisplay;
    private Typeface typeface;

    /**
     * Menu item ids, used both when adding items in onCreateOptionsMenu and when matching them in
     * onOptionsItemSelected, so they must stay distinct.
     */
    int RATE_APP=0;
    int SHARE_APP=1;
    int MORE_APP=2;
    int QUIT=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_maker);
        mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        editTextName = (EditText) findViewById(R.id.edittext_name);
        imageViewCreate = (ImageView) findViewById(R.id.imageview_create);
        imageViewNext = (ImageView) findViewById(R.id.imageView_next);
        imageViewPrev = (ImageView) findViewById(R.id.imageView_prev);
        textViewDisplay = (TextView) findViewById(R.id.textview_display_signature);
        imageViewSaveAuto = (ImageView) findViewById(R.id.imageview_save_auto);
        layoutDisplaySignature = (LinearLayout) findViewById(R.id.display);
        // Starts at font 1, so the first next press loads f2.ttf and the first prev press wraps to
        // f140.ttf.
        this.count = 1;
        this.imageViewPrev.setOnClickListener(this);
        this.imageViewNext.setOnClickListener(this);
        this.imageViewCreate.setOnClickListener(this);
        this.imageViewSaveAuto.setOnClickListener(this);
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loaded up front so that it can already be ready when saveBitmap tries to show it after
        // the first save.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0,RATE_APP,0,"Rate App");
        menu.add(0,SHARE_APP,0,"Share App");
        menu.add(0,MORE_APP,0,"More App");
        menu.add(0,QUIT,0,"Quit");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == RATE_APP){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else if (id == SHARE_APP){
            String shareMessage = "Hi, I am sharing useful signature app.\n: ";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + "\n\n Using: https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sendIntent, "Share link!"));

        } else if (id == MORE_APP){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
            startActivity(intent);
        } else if (id == QUIT){
            finish();
        }
        // After handling any of the four items, this still returns the superclass result rather
        // than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_save_auto:
                // Both toasts are created before the dialog so the save listener below can show
                // them without rebuilding them. A new dialog is built on each tap of the save
                // icon.
                final Toast toast = Toast.makeText(this, "Signature name must required", Toast.LENGTH_LONG);
                final Toast toastEmptySignature = Toast.makeText(this, "Empty Signature cannot save", Toast.LENGTH_LONG);

                final Dialog dialogSave = new Dialog(this);
                dialogSave.setTitle("Write the name to save this signature!");
                dialogSave.setContentView(R.layout.dialog_save);
                dialogSave.setCancelable(true);

                final EditText editTextImageName = (EditText) dialogSave.findViewById(R.id.edittext_image_name);

                ImageView imageViewSave = (ImageView) dialogSave.findViewById(R.id.imageView_save_image);
                imageViewSave.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The preview text is checked first, so an empty signature is reported
                        // even when a file name was typed.
                        if (SignatureMaker.this.textViewDisplay.getText().toString().length() > 0) {
                            if (editTextImageName.getText().toString().length() > 0) {
                                // Captures the display layout. If the drawing cache yields null,
                                // nothing is saved and the dialog stays open.
                                Bitmap bmp = SignatureMaker.this.screenShot(SignatureMaker.this.layoutDisplaySignature);
                                if (bmp != null) {
                                    SignatureMaker.this.saveBitmap(bmp, editTextImageName.getText().toString());
                                    dialogSave.dismiss();
                                    hideKeyboard();
                                }
                            } else {
                                toast.show();
                            }
                        } else {
                            toastEmptySignature.show();
                        }
                    }
                });

                ImageView imageViewCancel = (ImageView) dialogSave.findViewById(R.id.imageView_cancel);
                imageViewCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialogSave.dismiss();
                        hideKeyboard();
                    }
                });
                dialogSave.show();
                break;
            case R.id.imageview_create:
                // Only an entered name resets the font to f1.ttf; with an empty field nothing
                // changes.
                if (this.editTextName.getText().length() > 0) {
                    this.count = 1;
                    this.typeface = Typeface.createFromAsset(getAssets(),
                            "f1.ttf");
                    this.textViewDisplay.setTypeface(this.typeface);
                    this.textViewDisplay.setText(this.editTextName.getText()
                            .toString());
                    break;
                }
                break;
            case R.id.imageView_prev:
                // Steps back one font, e.g. count 5 becomes 4 and loads f4.ttf. Unlike next, this
                // branch does not require a name to be entered.
                if (this.count > 0 && this.count != 1) {
                    this.count--;
                    this.typeface = Typeface.createFromAsset(
                            getAssets(),
                            "f" + this.count + ".ttf");
                    this.textViewDisplay.setTypeface(this.typeface);
                    this.textViewDisplay.setText(this.editTextName.getText()
                            .toString());
                    break;
                } else if (this.count == 1) {
                    // wrap around to the last font
                    this.count = 140;
                    this.typeface = Typeface.createFromAsset(getAssets(),
                            "f140.ttf");
                    this.textViewDisplay.setTypeface(this.typeface);
                    this.textViewDisplay.setText(this.editTextName.getText()
                            .toString());
                    break;
                }
                break;
            case R.id.imageView_next:
                // Advances only below 140 and only with a non-empty name, e.g. count 7 becomes 8
                // and loads f8.ttf. At 140 the branch below wraps to f1.ttf whether or not a name
                // is entered.
                if (this.count >= 0 && this.count < 140 && this.editTextName.getText().toString().length() > 0) {
                    this.count++;
                    Log.e("SignatureMaker", String.valueOf(this.count));
                    this.typeface = Typeface.createFromAsset(getAssets(),
                            "f" + this.count + ".ttf");
                    this.textViewDisplay.setTypeface(this.typeface);
                    this.textViewDisplay.setText(this.editTextName.getText().toString());

                } else if (this.count == 140) {
                    this.count = 1;
                    this.typeface = Typeface.createFromAsset(getAssets(),
                            "f1.ttf");
                    this.textViewDisplay.setTypeface(this.typeface);
                    this.textViewDisplay.setText(this.editTextName.getText().toString());
                    break;
                }
                break;

        }
    }

    private void showInterstitial() {
        // Does nothing when the ad has not finished loading, so no save waits on it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Masks the size bits of screenLayout; both large and xlarge layouts pass the >= LARGE
     * comparison.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the view's drawing-cache bitmap for the save handler to compress. The cache stays
     * enabled after the call.
     */
    Bitmap screenShot(View layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache(true);
        return layout.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap, String filename) {
        // Files go in a "Signature Maker" folder at the external storage root. A name of abc
        // becomes .../Signature Maker/abc.png, and any file of that name is overwritten.
        final String path = Environment.getExternalStorageDirectory()
                + "/Signature Maker/";
        File dir = new File(path);
        // mkdir creates only this last directory level, not any missing parents.
        if (!dir.exists())
            dir.mkdir();
        final File file = new File(path + filename + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            Toast.makeText(this, "Signature saved to" + file, Toast.LENGTH_LONG).show();
            // Asks the media scanner to index the new file so it appears to gallery apps. The
            // callback only logs the scanned path and the resulting uri.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            fos.flush();
            fos.close();

            // Half a second after the save, the interstitial is shown if it is loaded, and a fresh
            // one is requested so that a later save can show another.
            Handler mHandle = new Handler();
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                    mInterstitialAd.loadAd(adRequest);

                }
            }, 500);

        } catch (FileNotFoundException e) {
            // Raised when the PNG file cannot be opened for writing, for example if the folder
            // could not be created. Other IO errors are only logged.
            Toast.makeText(this, "May be problem on your SDCard", Toast.LENGTH_LONG).show();
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
