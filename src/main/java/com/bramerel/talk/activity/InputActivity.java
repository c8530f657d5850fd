/*
 * Text-entry screen for creating or editing text clip art. On open in MainScreen's edit mode, it
 * copies the selected TextClipArt's settings into MainScreen's static fields and mirrors them on
 * the input field and the clip art's text view. On confirm, it returns the text (plus its position
 * when editing) with RESULT_OK. When editing, it also writes the current settings back into
 * MainScreen.clipArtList. State is shared through MainScreen statics and the static et_input, so
 * the static helpers work only after onCreate has bound et_input and MainScreen holds a
 * mainClipart. A banner ad loads only when a network is active.
 */
package com.bramerel.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.talk.ClipartsModule.TextClipArt;
import com.bramerel.talk.R;
import com.bramerel.talk.analytics.Analytics;
import com.bramerel.talk.classes.Constants;

public class InputActivity extends AppCompatActivity implements View.OnClickListener {

    InputActivity mActivity;
    /**
     * Static so the static saveTextInfor can read the typed text; it holds the view of the most
     * recently created instance.
     */
    public static EditText et_input;
    /**
     * Index of the clip art being edited, taken from the "position" extra; it stays 0 when no
     * extras arrive.
     */
    int position;
    Bundle bundle;
    Analytics analytics;
    ActionBar actionBar;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        analytics=new Analytics(this);
        analytics.sendScreenAnalytics(InputActivity.this,"Input Text Screen");
        initializeAds();
        ImageButton createClipart = findViewById(R.id.createClipart);
        createClipart.setOnClickListener(this);
        mActivity = this;
        et_input = findViewById(R.id.et_input);
        setText();

    }

    private void setText() {
        bundle = getIntent().getExtras();
        if (bundle!=null){
            position = bundle.getInt("position");
        }

        // Existing settings load only in edit mode with a non-empty list; otherwise the field
        // starts blank.
        if (MainScreen.editCheck){
            if (MainScreen.clipArtList == null || MainScreen.clipArtList.size() == 0) {

            }else {
                setTextValue(position);
            }

        }

    }
    /**
     * Copies every property of the selected TextClipArt into MainScreen's static editing state,
     * then mirrors size and rotations on the input field so it previews the clip art. position
     * must be a valid index into clipArtList.
     */
    private void setTextValue(int position) {
        TextClipArt txtcls = MainScreen.clipArtList.get(position);
        MainScreen.ProgressLetterSpace = txtcls.getLetterspace();
        MainScreen.ProgressLineSpace = txtcls.getLinespace();
        MainScreen.ProgressZoom = txtcls.getFontsize();
        MainScreen.xRotationValue = txtcls.getRotateX();
        MainScreen.yRotationValue = txtcls.getRotateY();
        MainScreen.ProgressZRotation = txtcls.getRotateZ();
        MainScreen.Alignment = txtcls.getTxtalignment();
        MainScreen.FontValue = txtcls.getFontValue();
        MainScreen.maintext = txtcls.getText();
        MainScreen.mainClipart = txtcls.getClipArt();
        // FontValue is passed as the style argument with no family; the typeface is then replaced
        // by MainScreen.tf a few lines below.
        et_input.setTypeface(null, MainScreen.FontValue);
        et_input.setTextSize(MainScreen.ProgressZoom);
        et_input.setRotationX(MainScreen.xRotationValue);
        et_input.setRotationY(MainScreen.yRotationValue);
        et_input.setRotation(MainScreen.ProgressZRotation);

        if (MainScreen.maintext.length()>=0) {
            MainScreen.mainClipart.tv.setText(MainScreen.maintext);
            et_input.setText(MainScreen.maintext);
            et_input.setTypeface(MainScreen.tf);
        }else {
            MainScreen.mainClipart.tv.setText("");
            et_input.setText("");

        }
        // Spacing runs last because mSpace rebuilds the clip art's text from maintext, which is
        // set just above.
        mSpace(MainScreen.ProgressLetterSpace);
        mLineSpace(MainScreen.ProgressLineSpace);
    }

    /**
     * Sets the clip art's line-spacing multiplier with no extra pixels. 0 maps to 0.08 and any
     * other step to 0.1 per step, so 5 gives 0.5 and 10 gives the normal 1.0.
     */
    public static void mLineSpace(int line) {

        if (line==0) {
            MainScreen.mainClipart.tv.setLineSpacing(0.0f,0.08f);
        }else {
            MainScreen.mainClipart.tv.setLineSpacing(0.0f,0.1f *line);
        }

    }
    // Letter spacing is simulated by replacing each space with text_space spaces
    public static void mSpace(int text_space) {
        // Entry i holds i spaces, from index 0 (empty) up to 20, so text_space must be 0–20 or the
        // lookup throws ArrayIndexOutOfBoundsException. With text_space 3, "a b" becomes "a   b";
        // with 0 the spaces are removed, giving "ab".
        String spaces[] = {"","\u0020","\u0020\u0020","\u0020\u0020\u0020","\u0020\u0020\u0020\u0020","\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020","\u0020\u0020\u0020\u0020\u0020\u0020\u0020","\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020","\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020",
                "\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020\u0020"};
        // Works from MainScreen.maintext, not the view's current text, so repeated calls replace
        // the spacing instead of compounding it.
        MainScreen.mainClipart.tv.setText(MainScreen.maintext.replace(" ",spaces[text_space]));
    }

    /**
     * Writes the current editing state into mainClipart and stores it back at MainScreen.Position.
     * This needs a non-empty clipArtList, a valid Position, a set mainClipart and an et_input
     * bound by onCreate.
     */
    public static void saveTextInfor() {
        // Reads the entry's inner clip art before its list slot is overwritten, so it can be
        // re-attached to mainClipart below.
        TextClipArt clipart = MainScreen.clipArtList.get(MainScreen.Position).getClipArt();

        MainScreen.mainClipart.setText(et_input.getText().toString());
        MainScreen.mainClipart.setFontsize(MainScreen.ProgressZoom);
        MainScreen.mainClipart.setRotateX(MainScreen.xRotationValue);
        MainScreen.mainClipart.setRotateY(MainScreen.yRotationValue);
        MainScreen.mainClipart.setRotateZ(MainScreen.ProgressZRotation);
        MainScreen.mainClipart.setTxtalignment(MainScreen.Alignment);
        MainScreen.mainClipart.setLinespace(MainScreen.ProgressLineSpace);
        MainScreen.mainClipart.setLetterspace(MainScreen.ProgressLetterSpace);
        MainScreen.mainClipart.setFontValue(MainScreen.FontValue);
        MainScreen.mainClipart.tv.setTypeface(MainScreen.tf);
        MainScreen.mainClipart.setClipArt(clipart);
        MainScreen.clipArtList.set(MainScreen.Position,MainScreen.mainClipart);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.createClipart:
                Intent intent = new Intent(mActivity,MainScreen.class);
                String s = et_input.getText().toString();
             // Empty text keeps the activity open with a toast; any non-empty text finishes it
             // with RESULT_OK.
             if (!s.equals("")) {
                 if (MainScreen.editCheck) {
                     // In edit mode, the position is returned with the text so MainScreen can tell
                     // which clip art changed.
                     intent.putExtra(Constants.INPUT_TEXT, s);
                     intent.putExtra(Constants.INPUT_TEXT_POSITION, position);
                     // Shared state is saved only when all of it exists and the list has entries;
                     // otherwise the text is still returned but nothing is written back.
                     if (MainScreen.mainClipart == null || MainScreen.clipArtList == null ||
                             MainScreen.maintext == null || MainScreen.mainClipart.tv == null) {

                     }else {
                         if (MainScreen.clipArtList.size() == 0) {

                         }else {
                             // maintext is updated before saveTextInfor, which takes the stored
                             // text from et_input and keeps the view in step with it.
                             MainScreen.maintext = s;
                             MainScreen.mainClipart.tv.setText(MainScreen.maintext);
                             saveTextInfor();
                         }
                     }
                     setResult(RESULT_OK, intent);
                     finish();
                 }else {
                     // For new clip art, only the text is returned.
                     intent.putExtra(Constants.INPUT_TEXT, s);
                     setResult(RESULT_OK, intent);
                     finish();

                 }

                }else {

                Toast.makeText(this, "Kindly! Enter your text..", Toast.LENGTH_SHORT).show();
            }
                break;
        }
    }
    private void initializeAds(){
        // Same banner logic as the picker screen: request an ad only when a network is active,
        // otherwise hide the banner.
        if(isNetworkConnected())
        {

            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load hides the banner so the layout keeps no blank slot.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connected means an active network exists, whatever its type.
        return cm.getActiveNetworkInfo() != null;
    }
}
