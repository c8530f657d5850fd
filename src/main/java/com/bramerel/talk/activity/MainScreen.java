/*
 * Lets the user place speech-bubble text cliparts over an image passed in the launching intent,
 * style each one, and save or share the result as a PNG. Tapping a clipart records it in
 * pressedTxtClipart and shows a horizontal toolbar. onItemClick maps toolbar positions 0 to 5 to
 * edit, colour, font, 3D rotation, bubble shape and delete, and each acts on that recorded
 * clipart. Saving and sharing hide the panels, draw mainLayout into a bitmap with
 * getBitmapFromView, write it with createImage, then bring the add-bubble panel and toolbar back.
 * The lists and style values are public static, so they outlive an instance, but findViews
 * recreates the lists on every onCreate.
 */
package com.bramerel.talk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.talk.ClipartsModule.Holder;
import com.bramerel.talk.ClipartsModule.TextClipArt;
import com.bramerel.talk.R;
import com.bramerel.talk.adapter.TextAdapter;
import com.bramerel.talk.analytics.Analytics;
import com.bramerel.talk.classes.Constants;
import com.thebluealliance.spectrum.SpectrumDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives toolbar taps from TextAdapter through onItemClick. Every editing action then works on
 * whichever clipart was tapped last.
 */
public class MainScreen extends AppCompatActivity implements TextAdapter.OnItemClickListener {
    /**
     * Cliparts on mainLayout, in the order they were added. addClipart appends to it and
     * deleteTextclip removes from it. A clipart's index here is the Position sent to
     * InputActivity.
     */
    public static ArrayList<TextClipArt> clipArtList;
    /**
     * One Holder is appended per addClipart, so it starts index-aligned with clipArtList.
     * deleteTextclip does not remove entries, so after a delete the two lists no longer line up by
     * index.
     */
    public static ArrayList<Holder> colorInfoDMs;
    public static ArrayList<TextClipArt> mList;
    public static Typeface tf;
    /**
     * The most recently added clipart, set by addClipart. onActivityResult writes it back on
     * TEXT_EDIT, and mainLayoutClick reads it.
     */
    public static TextClipArt mainClipart;
    public static int ProgressZoom = 20;
    /**
     * These static style values are copied into every new clipart by addClipart. In this class
     * only the x and y rotation values change, through the rotation seek bars.
     */
    public static int ProgressZRotation;
    public static int FontValue;
    public static int ProgressLineSpace = 10;
    public static int ProgressLetterSpace = 1;
    public static int Alignment;
    /**
     * Screen size in pixels, captured once in findViews from the default display.
     */
    public static int height;
    public static int width;
    public static boolean editCheck;
    /**
     * Because these persist, a new clipart starts with the rotation last set on any clipart. For
     * example, x at 30 on one bubble means the next added bubble gets setRotateX(30).
     */
    public static int xRotationValue;
    public static int yRotationValue;
    /**
     * Not assigned in this class. Its value picks the colorInfoDMs slot that onActivityResult
     * replaces, so it must be a valid index whenever that list is non-empty.
     */
    public static int testPosition;
    public static String maintext;
    public static int Position;
    /**
     * TEXT_EDIT and TEXT_ADD route results in onActivityResult. PERMISSION_EXTERNAL_STORAGE,
     * SAVEIMAGE and SHAREIMAGE route grants in onRequestPermissionsResult.
     */
    public static final int TEXT_EDIT = 1000;
    public static final int TEXT_ADD = 1001;
    public static final int IMG_ADD = 1002;
    public static final int SHAREIMAGE = 1126;
    public static int PERMISSION_EXTERNAL_STORAGE = 1111;
    public static int SAVEIMAGE = 11235;
    Context context;
    Toolbar toolbar;
    RelativeLayout mainLayout;
    RelativeLayout layout_text_recyclerview;
    RecyclerView rv_textcomponents;
    ProgressBar pBar;
    SeekBar sb_xrotation;
    SeekBar sb_yrotation;
    /**
     * Set only by a clipart's click listener and read by every toolbar action. It stays null until
     * the first tap, and it still holds a clipart after deleteTextclip removes it.
     */
    TextClipArt pressedTxtClipart;
    ImageView bubbleStyle2;
    ImageView bubbleStyle14;
    ImageView bubbleStyle18;
    ImageView bubbleStyle19;
    ImageView bubbleStyle20;
    ImageView bubbleStyle21;
    ImageView bubbleStyle23;
    ImageView bubbleStyle26;
    ImageView bubbleStyle27;
    LinearLayout rotationLayout;
    int count = 0;
    ImageButton saveImg;
    TextAdapter textAdapter;
    public HorizontalScrollView bubblesLayout;
    public HorizontalScrollView fontsLayout;
    TextView fontOption1;
    TextView fontOption2;
    TextView fontOption3;
    TextView fontOption4;
    TextView fontOption5;
    TextView fontOption6;
    TextView fontOption7;
    TextView fontOption8;
    TextView fontOption9;
    private LinearLayout addStickerLayout;
    private SeekBar sb_textsize;
    private Analytics analytics;

    /**
     * TextAdapter is built from these icons, and their order must match the cases in onItemClick:
     * 0 edit, 1 colour, 2 font, 3 rotation, 4 shape, 5 delete.
     */
    int[] txtimageIcons = {R.drawable.ic_edit, R.drawable.ic_color, R.drawable.ic_font, R.drawable.ic_3d, R.drawable.ic_shape, R.drawable.ic_delete};

    /**
     * Views and lists must exist before any handler runs, so findViews is called here before the
     * activity handles input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texton_photo);
        analytics = new Analytics(this);
        analytics.sendScreenAnalytics(this, "Main Screen");
        hideKeyboard();
        findViews();
        this.context = this;
    }

    /**
     * Looks up every view, shows the image Uri read from the "picture object" extra, and records
     * the screen size. It also wires the toolbar adapter and starts the three static lists afresh,
     * dropping whatever an earlier instance left in them.
     */
    private void findViews() {
        addStickerLayout = findViewById(R.id.addStickerLayout);
        bubblesLayout = findViewById(R.id.bubblesLayout);
        fontsLayout = findViewById(R.id.fontsLayout);
        ImageView pickedImage = findViewById(R.id.pickedImage);

        toolbar = findViewById(R.id.toolbar);
        sb_textsize = findViewById(R.id.textsize);
        pBar = findViewById(R.id.pBar);
        saveImg = findViewById(R.id.saveImg);
        Intent i = getIntent();
        Uri uri = i.getParcelableExtra("picture object");
        pickedImage.setImageURI(uri);
        mainLayout = findViewById(R.id.mainLayout);
        layout_text_recyclerview = findViewById(R.id.layout_text_recyclerview);
        rv_textcomponents = findViewById(R.id.rv_textcomponents);
        bubbleStyle2 = findViewById(R.id.b2);
        bubbleStyle14 = findViewById(R.id.b14);
        bubbleStyle18 = findViewById(R.id.b18);
        bubbleStyle19 = findViewById(R.id.b19);
        bubbleStyle20 = findViewById(R.id.b20);
        bubbleStyle21 = findViewById(R.id.b21);
        bubbleStyle23 = findViewById(R.id.b23);
        bubbleStyle26 = findViewById(R.id.b26);
        bubbleStyle27 = findViewById(R.id.b27);

        fontOption1 = findViewById(R.id.f1);
        fontOption2 = findViewById(R.id.f2);
        fontOption3 = findViewById(R.id.f3);
        fontOption4 = findViewById(R.id.f4);
        fontOption5 = findViewById(R.id.f5);
        fontOption6 = findViewById(R.id.f6);
        fontOption7 = findViewById(R.id.f7);
        fontOption8 = findViewById(R.id.f8);
        fontOption9 = findViewById(R.id.f9);

        sb_xrotation = findViewById(R.id.sb_xrotation);
        sb_yrotation = findViewById(R.id.sb_yrotation);
        rotationLayout = findViewById(R.id.rotationLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // A horizontal LinearLayoutManager lays the icons out in one row. Registering this
        // activity as listener routes each tap to onItemClick with the icon's index.
        textAdapter = new TextAdapter(MainScreen.this, txtimageIcons);
        rv_textcomponents.setLayoutManager(new LinearLayoutManager(MainScreen.this, LinearLayoutManager.HORIZONTAL, false));
        rv_textcomponents.setAdapter(textAdapter);
        textAdapter.setOnItemClickListener(this);

        // The lists are recreated rather than cleared, so a new instance always starts with no
        // cliparts.
        clipArtList = new ArrayList<TextClipArt>();
        colorInfoDMs = new ArrayList<Holder>();
        mList = new ArrayList<>();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sharing only starts when external storage is mounted. Any failure while rendering or writing
     * the image shows the same storage toast. The controls come back however it ends.
     */
    private void shareMethod() {
        File file;
        String extState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extState)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            try {
                // sharePost has already called disableTextclipart and disableViews, so the capture
                // is taken after those calls.
                file = createImage(getBitmapFromView(mainLayout));
                Uri uri = Uri.fromFile(file);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share photo"));
            } catch (Exception e) {
                Toast.makeText(MainScreen.this, "No External Storage...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MainScreen.this, "No External Storage...", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including both toast branches.
        enableViews();
    }

    /**
     * Creates a clipart with the given text and adds it to mainLayout, clipArtList and
     * colorInfoDMs. It applies the shared static style values and installs the click handlers that
     * switch between add mode and edit mode.
     */
    private void addClipart(String maintext) {
        final TextClipArt clipart = new TextClipArt(this);
        // Ids are 1-based, taken from the list size before the add; the first clipart gets id 1.
        count = clipArtList.size() + 1;
        clipart.setId(count);
        clipart.tv.setText(maintext);
        clipart.tv.setTextColor(Color.BLACK);
        // New bubbles start with the ic_bubble2 shape, the same drawable the first option in
        // changeBackground applies.
        clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble2));
        clipArtList.add(clipart);
        mainLayout.addView(clipart);
        mainClipart = clipart;
        MainScreen.maintext = maintext;
        // A default style record for this clipart: text size 15, white text, and zero for the
        // background, stroke and shadow colours.
        Holder colorInfoDM = new Holder();
        colorInfoDM.setText(maintext);
        colorInfoDM.setTextsize(15);
        colorInfoDM.setTxtColor(Color.WHITE);
        colorInfoDM.setClipBgcolor(0);
        colorInfoDM.setStrokeColor(0);
        colorInfoDM.setStrokeWidth(1);
        colorInfoDM.setShadowColor(0);
        colorInfoDM.setShadowRadius(1);
        colorInfoDM.setShadowX(1);
        colorInfoDM.setShadowY(1);
        colorInfoDMs.add(colorInfoDM);
        clipart.setFontsize(25);
        clipart.setText(maintext);
        clipart.setRotateX(xRotationValue);
        clipart.setRotateY(yRotationValue);
        clipart.setRotateZ(ProgressZRotation);
        clipart.setTxtalignment(Gravity.CENTER);
        clipart.setLinespace(ProgressLineSpace);
        clipart.setLetterspace(ProgressLetterSpace);
        clipart.setFontValue(FontValue);
        // Passes the clipart itself, since mainClipart was set to it a few lines earlier.
        clipart.setClipArt(mainClipart);

        // Installed again on each add, replacing the previous listener with an identical one. The
        // background therefore reacts only after the first add, and by then mainClipart, which
        // mainLayoutClick reads, is non-null.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clicked", "" + v.getTag());

                mainLayoutClick();
            }
        });

        // A tap makes this clipart the target of all toolbar actions and calls disableAll on every
        // clipart, this one included. It then hides the style panels and shows the toolbar in
        // place of the add-bubble panel.
        clipart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clicked", "" + v.getTag());
                pressedTxtClipart = clipart;
                disableTextclipart();
                rotationLayout.setVisibility(View.GONE);

                bubblesLayout.setVisibility(View.GONE);
                fontsLayout.setVisibility(View.GONE);

                layout_text_recyclerview.setVisibility(View.VISIBLE);
                addStickerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the clipart from the layout and the list by identity, so duplicates are not a
     * concern. An empty list makes it a no-op.
     */
    private void deleteTextclip(TextClipArt clipart
    ) {
        if (clipArtList.size() > 0) {
            Log.e("testPosition", "" + testPosition);
            mainLayout.removeView(clipart);
            clipArtList.remove(clipart);
            Log.e("mListSize", "" + mList.size());

            // Deleting the last bubble leaves nothing to edit, so the screen goes back to add
            // mode.
            if (clipArtList.size() == 0) {
                layout_text_recyclerview.setVisibility(View.GONE);
                addStickerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call replaces the previous listener, so only the clipart passed last follows the bar.
     * Progress runs 0 to 60 and goes straight to setTextSize; at 0 the text size becomes 0.
     */
    private void textsizeSeekbarSetting(final TextClipArt clipart) {
        sb_textsize.setMax(60);
        sb_textsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                clipart.tv.setTextSize(progress);
                clipart.tv.invalidate();
            }
        });
    }

    @SuppressLint("ResourceType")
    private void editTextclipart(TextClipArt pressedTxtClipart) {
        // editCheck is true only on this path; addtextclipart and the storage-permission grant set
        // it to false. The new text comes back through onActivityResult with TEXT_EDIT.
        if (pressedTxtClipart != null) {
            editCheck = true;
            // The tapped bubble's list index: ids stop matching it once a bubble is deleted.
            Position = clipArtList.indexOf(pressedTxtClipart);
            // InputActivity shows the bubble's font and gives it back with the new text.
            tf = pressedTxtClipart.tv.getTypeface();
            Intent txtintent = new Intent(this, InputActivity.class);
            txtintent.putExtra("position", Position);
            startActivityForResult(txtintent, TEXT_EDIT);
        } else {
            Toast.makeText(context, "No Textclip fount!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets to add mode: hides every editing panel and the toolbar, hides the btnrot of the
     * newest clipart only, and calls disableAll on all cliparts.
     */
    private void mainLayoutClick() {
        rotationLayout.setVisibility(View.GONE);
        bubblesLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.GONE);
        layout_text_recyclerview.setVisibility(View.GONE);

        addStickerLayout.setVisibility(View.VISIBLE);
        mainClipart.btnrot.setVisibility(View.GONE);
        disableTextclipart();
    }

    /**
     * Does nothing when no view has focus.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks every child of mainLayout but acts only on TextClipArt children, so the picked image
     * and other views are skipped.
     */
    private void disableTextclipart() {
        for (int index = 0; index < mainLayout.getChildCount(); index++) {
            if (mainLayout.getChildAt(index) instanceof TextClipArt) {
                ((TextClipArt) mainLayout.getChildAt(index)).disableAll();
            }
        }
    }

    /**
     * Both branches need RESULT_OK. The final colorInfoDMs replacement runs for every request and
     * result code, cancels included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Holder colorInfoDM = new Holder();
        if (resultCode == RESULT_OK) {
            if (requestCode == TEXT_EDIT) {
                // Defaults to index 0 when the extra is absent. The slot at that index then holds
                // mainClipart, the most recently added clipart.
                int position = data.getIntExtra(Constants.INPUT_TEXT_POSITION, 0);
                clipArtList.set(position, mainClipart);
            } else if (requestCode == TEXT_ADD) {
                String stringExtra = data.getStringExtra(Constants.INPUT_TEXT);
                addClipart(stringExtra);
            }
        }

        // Overwrites slot testPosition with a fresh Holder holding default values. If testPosition
        // is not below the list size, set throws IndexOutOfBoundsException.
        if (colorInfoDMs.size() > 0) {
            colorInfoDMs.set(testPosition, colorInfoDM);
        }
    }

    /**
     * Shows the rotation panel for this clipart and ties the text size bar and both rotation bars
     * to it. Each call replaces the bars' earlier listeners.
     */
    private void txtRotationSettings(final TextClipArt mClipart) {
        mClipart.btnrot.setVisibility(View.VISIBLE);
        mClipart.btnscl.setVisibility(View.GONE);

        rotationLayout.setVisibility(View.VISIBLE);
        bubblesLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.GONE);

        textsizeSeekbarSetting(mClipart);

        sb_xrotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Both listeners apply both static values, so the view always shows the current
                // pair. For example, x set to 30 and then y moved to 15 gives rotationX 30 and
                // rotationY 15. Because the values are shared, moving one bar on a different
                // clipart also applies the other stored angle to it.
                xRotationValue = progress;
                mClipart.tv.setRotationX(xRotationValue);
                mClipart.tv.setRotationY(yRotationValue);
            }
        });

        sb_yrotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                yRotationValue = progress;
                mClipart.tv.setRotationX(xRotationValue);
                mClipart.tv.setRotationY(yRotationValue);
            }
        });
    }

    /**
     * Each option sets one bubble drawable as the clipart's background. Listeners are re-bound on
     * every call, so they always target the clipart passed most recently.
     */
    private void changeBackground(TextClipArt clipart) {
        clipart.btnrot.setVisibility(View.VISIBLE);
        bubblesLayout.setVisibility(View.VISIBLE);
        rotationLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.GONE);
        bubbleStyle2.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble2));
        });
        bubbleStyle14.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble14));
        });
        bubbleStyle18.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble18));
        });
        bubbleStyle19.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble19));
        });
        bubbleStyle20.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble20));
        });

        bubbleStyle21.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble21));
        });
        bubbleStyle23.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble23));
        });
        bubbleStyle26.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble26));
        });
        bubbleStyle27.setOnClickListener(v -> {
            clipart.setBackground(getResources().getDrawable(R.drawable.ic_bubble27));
        });
    }

    /**
     * Each option loads a bundled font resource with ResourcesCompat.getFont and applies it when
     * tv is non-null. Like the shape options, these listeners are re-bound on every call.
     */
    private void changeFont(TextClipArt clipart) {
        clipart.btnrot.setVisibility(View.VISIBLE);
        bubblesLayout.setVisibility(View.GONE);
        rotationLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.VISIBLE);
        fontOption1.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.agency_regular);
                clipart.tv.setTypeface(font);
            }
        });
        fontOption2.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.brlnsr_regular);
                clipart.tv.setTypeface(font);
            }
        });

        fontOption3.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.century_regular);
                clipart.tv.setTypeface(font);
            }
        });
        fontOption4.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.gothic);
                clipart.tv.setTypeface(font);
            }
        });
        fontOption5.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.gothicbold);
                clipart.tv.setTypeface(font);
            }
        });
        fontOption6.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.imprisha);
                clipart.tv.setTypeface(font);
            }
        });

        fontOption7.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.infoman);
                clipart.tv.setTypeface(font);
            }
        });
        fontOption8.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.jokerman);
                clipart.tv.setTypeface(font);
            }
        });


        fontOption9.setOnClickListener(v -> {
            if (clipart.tv != null) {
                Typeface font = ResourcesCompat.getFont(MainScreen.this, R.font.roboto_regular);
                clipart.tv.setTypeface(font);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The three request codes are checked independently, and only the first grant result
        // counts. An empty result array counts as a denial.
        if (requestCode == PERMISSION_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                editCheck = false;
                // On a grant, the gallery picker opens with IMG_ADD as the request code.
                Intent imgintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imgintent, IMG_ADD);
            } else {
                Toast.makeText(MainScreen.this, "Need your location!", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == SAVEIMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveDialog();
            } else {
                Toast.makeText(MainScreen.this, "The app was not allowed to write to your storage.", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == SHAREIMAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareMethod();
            } else {
                Toast.makeText(MainScreen.this, "The app was not allowed to write to your storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * enableViews runs at once, but the progress bar only disappears and the save button is only
     * re-enabled 2000 ms later. On an exception, all three happen at once with the storage toast.
     */
    public void saveDialog() {
        // The returned File is not needed here. Any exception from rendering or writing lands in
        // the catch.
        try {
            createImage(getBitmapFromView(mainLayout));
            final Handler handler = new Handler();
            // The Handler is built on the calling thread, which for these UI callbacks is the main
            // thread, so the delayed block runs there and may touch the views.
            handler.postDelayed(() -> {
                this.pBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Image Saved into " + getResources().getString(R.string.app_name) + " folder", Toast.LENGTH_SHORT).show();
                this.saveImg.setEnabled(true);
            }, 2000);

        } catch (Exception e) {
            this.pBar.setVisibility(View.GONE);
            this.saveImg.setEnabled(true);
            Toast.makeText(MainScreen.this, "No External Storage...", Toast.LENGTH_SHORT).show();
        }
        enableViews();
    }

    /**
     * Needs a laid-out layout. A width or height of 0 makes createBitmap throw
     * IllegalArgumentException, which saveDialog and shareMethod report as the storage toast.
     */
    public Bitmap getBitmapFromView(RelativeLayout layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows only where the layout has no background drawable. layout.draw then
        // paints the layout and all its children on top.
        Drawable drawable = layout.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        layout.draw(canvas);

        return bitmap;
    }

    private void addtextclipart() {
        editCheck = false;
        addClipart("Text");
    }

    /**
     * Writes the bitmap as a PNG in the APPNAME folder at the root of external storage, asks the
     * media scanner to index it, and returns the file. Any write failure is printed and rethrown
     * to the caller.
     */
    public File createImage(Bitmap finalBitmap) throws Exception {
        Calendar c = Calendar.getInstance();
        // The time in milliseconds goes into the name, for example APPNAME + "1765780000437" + ".png".
        long millisec = c.getTimeInMillis();

        File myDir = new File(Environment.getExternalStorageDirectory(), Constants.APPNAME);
        if (!myDir.exists()) {
            // If the folder still doesn't exist afterwards, the FileOutputStream constructor
            // throws and the outer catch rethrows that.
            myDir.mkdirs();
        }

        // Two saves in the same millisecond produce the same name, and the second overwrites the
        // first.
        File file = new File(myDir.getAbsolutePath() + File.separator + Constants.APPNAME + millisec + ".png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 10 does not reduce quality. The
                // finally block closes the stream even when compress or flush throws.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                out.flush();
            } finally {
                out.close();
            }

            // The scan is asynchronous and its completion callback does nothing, so the method
            // returns without waiting for the file to be indexed.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return file;
    }

    @Override
    public void onItemClick(TextAdapter.ItemHolder itemHolder, int position) {
        // Only edit and delete log analytics. Positions outside 0 to 5 do nothing.
        switch (position) {
            case 0:
                analytics.sendEventAnalytics("Edit Bubble Button", "Tapped");
                editTextclipart(pressedTxtClipart);
                break;
            case 1:
                editTextColor(pressedTxtClipart);
                break;
            case 2:
                changeFont(pressedTxtClipart);
                break;
            case 3:
                txtRotationSettings(pressedTxtClipart);
                break;
            case 4:
                changeBackground(pressedTxtClipart);
                break;
            case 5:
                analytics.sendEventAnalytics("Delete Bubble Button", "Tapped");
                deleteTextclip(pressedTxtClipart);
                break;
        }
    }

    private void editTextColor(TextClipArt pressedTxtClipart) {
        bubblesLayout.setVisibility(View.GONE);
        rotationLayout.setVisibility(View.GONE);

        // The palette comes from R.array.demo_colors with md_blue_500 preselected, and the dialog
        // closes as soon as a colour is picked.
        SpectrumDialog.Builder builder = new SpectrumDialog.Builder(this)
                .setColors(R.array.demo_colors)
                .setSelectedColorRes(R.color.md_blue_500)
                .setDismissOnColorSelected(true)
                .setOutlineWidth(2)
                .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(boolean positiveResult, @ColorInt int color) {
                        if (positiveResult) {
                            pressedTxtClipart.tv.setTextColor(color);
                            // The counter cycles 1, 2, 3. It starts from 0 and goes to 1, then to
                            // 2, then to 3; at 3 it is reset to 0 and increments to 1 again.
                            if (Constants.mColorAdCount == 0 || Constants.mColorAdCount == 3) {
                                Constants.mColorAdCount = 0;
                            }
                            Constants.mColorAdCount++;
                        } else {
                            Toast.makeText(getApplicationContext(), "Dialog cancelled", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        SpectrumDialog spectrumDialog = builder.build();
        spectrumDialog.show(getSupportFragmentManager(), "dialog_demo_1");
    }

    /**
     * Disables the save button and shows the progress bar first so a second tap can't start
     * another save. Then it hides overlays and cliparts' state before capturing. saveDialog
     * restores the button and bar.
     */
    public void savePost(View view) {
        analytics.sendEventAnalytics("Save Button", "Tapped");
        saveImg.setEnabled(false);
        pBar.setVisibility(View.VISIBLE);
        disableTextclipart();
        disableViews();
        saveDialog();

    }

    /**
     * Same preparation as savePost without the progress bar or button lock. shareMethod restores
     * the panels when it finishes.
     */
    public void sharePost(View view) {
        analytics.sendEventAnalytics("Share Button", "Tapped");
        disableTextclipart();
        disableViews();
        shareMethod();
    }

    /**
     * Hides every panel and the toolbar so none of them is showing when mainLayout is drawn to the
     * bitmap.
     */
    private void disableViews() {
        bubblesLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.GONE);
        rotationLayout.setVisibility(View.GONE);
        addStickerLayout.setVisibility(View.GONE);
        layout_text_recyclerview.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Brings back only the add-bubble panel and the toolbar. The editing panels stay hidden until
     * a clipart is tapped again.
     */
    private void enableViews() {
        addStickerLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a bubble with the fixed text "Text" directly, without opening InputActivity. The
     * TEXT_ADD branch of onActivityResult is a separate path that adds the returned text.
     */
    public void AddBubble(View view) {
        analytics.sendEventAnalytics("Add Bubble Button", "Tapped");
        addtextclipart();
    }
}
