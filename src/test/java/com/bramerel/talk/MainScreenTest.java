/*
 * Drives MainScreen through Robolectric the way a user would. It opens with a real PNG passed as a
 * pick would pass it, adds bubbles, selects them by tapping, opens the tool panels, and saves or
 * shares to external storage. The helpers share state through the activity and its static
 * clipArtList: addBubble and select create views, tool clicks a row in the tool list, and editTo
 * runs the InputActivity round trip by hand. Native graphics mode makes bitmaps hold real pixels,
 * so decoding, sameAs and compress work on actual images.
 */
package com.bramerel.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bramerel.talk.ClipartsModule.TextClipArt;
import com.bramerel.talk.activity.InputActivity;
import com.bramerel.talk.activity.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The editor as a pick opens it, with a real photo file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private MainScreen main;
    private RelativeLayout mainLayout;

    @Before
    public void openWithAPhoto() throws IOException {
        // Save and share write to external storage, which must report mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 PNG, so MainScreen has an image to decode from the Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same extra key the picker uses to hand over the picked Uri.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MainScreen.class).putExtra("picture object", Uri.fromFile(photo));
        main = Robolectric.buildActivity(MainScreen.class, pick).setup().get();
        mainLayout = main.findViewById(R.id.mainLayout);
    }

    private TextClipArt addBubble() {
        main.AddBubble(null);
        // Idles so posted work runs and the bubble is laid out with a size before any touch; the
        // newest bubble is the last child of mainLayout.
        ShadowLooper.idleMainLooper();
        return (TextClipArt) mainLayout.getChildAt(mainLayout.getChildCount() - 1);
    }

    /**
     * Taps the bubble in its middle, away from its handles.
     */
    private static void tap(TextClipArt bubble) {
        // Coordinates are local to the bubble; the middle is away from the corner handles.
        touch(bubble, MotionEvent.ACTION_DOWN, bubble.getWidth() / 2f, bubble.getHeight() / 2f);
        touch(bubble, MotionEvent.ACTION_UP, bubble.getWidth() / 2f, bubble.getHeight() / 2f);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // An event made by obtain has raw coordinates equal to x and y, which is why gestures on
        // the handles pass screen coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private TextClipArt select() {
        TextClipArt bubble = addBubble();
        tap(bubble);
        return bubble;
    }

    /**
     * Taps tool 0 edit, 1 colour, 2 font, 3 tilt and size, 4 shape or 5 delete in the tool row.
     */
    private void tool(int position) {
        // Idles before the click so the list has laid out its rows, and after it so the click's
        // posted work has run.
        ShadowLooper.idleMainLooper();
        RecyclerView tools = main.findViewById(R.id.rv_textcomponents);
        tools.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private Bitmap drawable(int id) {
        // The bitmap of a drawable resource, compared pixel by pixel with sameAs against a
        // bubble's background.
        return ((BitmapDrawable) main.getResources().getDrawable(id)).getBitmap();
    }

    @Test
    public void addBubble_putsATextBubbleOverThePhoto() {
        TextClipArt bubble = addBubble();
        assertEquals("Text", bubble.tv.getText().toString());
        assertTrue(((BitmapDrawable) bubble.getBackground()).getBitmap().sameAs(drawable(R.drawable.ic_bubble2)));
    }

    @Test
    public void tapSelectsTheBubble_tapOnThePhotoAreaDeselects() {
        TextClipArt bubble = select();
        // Selecting a bubble shows the text tool row and hides the add row.
        assertEquals(View.VISIBLE, visibility(R.id.layout_text_recyclerview));
        assertEquals(View.GONE, visibility(R.id.addStickerLayout));
        tool(2);
        // A click on the photo area deselects: the tool row and the open font panel go, the add
        // row returns, and the handles are hidden.
        mainLayout.performClick();
        assertEquals(View.GONE, visibility(R.id.layout_text_recyclerview));
        assertEquals(View.GONE, visibility(R.id.fontsLayout));
        assertEquals(View.VISIBLE, visibility(R.id.addStickerLayout));
        assertEquals(View.GONE, bubble.btnrot.getVisibility());
    }

    /**
     * Tool 0 opens InputActivity as MainScreen asks for it, and createClipart sends this text back.
     * Returns the text that InputActivity showed.
     */
    private String editTo(String text) {
        tool(0);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        InputActivity input = Robolectric.buildActivity(InputActivity.class, edit).setup().get();
        EditText field = input.findViewById(R.id.et_input);
        String shown = field.getText().toString();
        field.setText(text);
        input.findViewById(R.id.createClipart).performClick();
        // A result is handed back only when InputActivity has finished; with empty text it stays
        // open.
        if (input.isFinishing()) {
            shadowOf(main).receiveResult(edit, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        }
        return shown;
    }

    @Test
    public void editText_goesThroughInputActivityAndBack() {
        TextClipArt bubble = select();
        // InputActivity opens with the bubble's current text, and empty text is refused with a
        // toast and no change.
        assertEquals("Text", editTo(""));
        assertEquals("Kindly! Enter your text..", ShadowToast.getTextOfLatestToast());
        assertEquals("Text", bubble.tv.getText().toString());

        editTo("Hello there");
        assertEquals("Hello there", bubble.tv.getText().toString());
        // The edited bubble is the very object stored first in the static clipArtList.
        assertSame(bubble, MainScreen.clipArtList.get(0));

        // With clipArtList null, an InputActivity opened without an intent still finishes when
        // text is submitted.
        MainScreen.clipArtList = null;
        InputActivity input = Robolectric.buildActivity(InputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("Again");
        input.findViewById(R.id.createClipart).performClick();
        assertTrue(input.isFinishing());
    }

    @Test
    public void editAfterADelete_editsTheTappedBubbleAndKeepsItsFont() {
        TextClipArt first = select();
        TextClipArt second = addBubble();
        // Deleting the first bubble moves the second to the front of clipArtList; the edit must
        // still reach the tapped bubble and keep the font chosen before it.
        tap(first);
        tool(5);
        tap(second);
        tool(2);
        main.findViewById(R.id.f3).performClick();
        editTo("Second");
        assertEquals("Second", second.tv.getText().toString());
        assertSame(ResourcesCompat.getFont(main, R.font.century_regular), second.tv.getTypeface());
    }

    @Test
    public void textColour_fromTheSpectrumDialog_orCancelled() {
        TextClipArt bubble = select();
        tool(1);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_demo_1");
        // The first swatch in the first row of the palette is md_red_500.
        ViewGroup palette = dialog.getDialog().findViewById(R.id.palette);
        ((ViewGroup) palette.getChildAt(0)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getResources().getColor(R.color.md_red_500), bubble.tv.getCurrentTextColor());

        tool(1);
        dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_demo_1");
        // Cancelling shows a toast and leaves the earlier colour on the text.
        dialog.getDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("Dialog cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getResources().getColor(R.color.md_red_500), bubble.tv.getCurrentTextColor());
    }

    @Test
    public void font_f3GivesTheBubbleThatFont() {
        TextClipArt bubble = select();
        tool(2);
        assertEquals(View.VISIBLE, visibility(R.id.fontsLayout));
        main.findViewById(R.id.f3).performClick();
        assertSame(ResourcesCompat.getFont(main, R.font.century_regular), bubble.tv.getTypeface());
    }

    @Test
    public void tiltAndSize_followTheSliders() {
        TextClipArt bubble = select();
        tool(3);
        assertEquals(View.VISIBLE, visibility(R.id.rotationLayout));
        ((SeekBar) main.findViewById(R.id.sb_xrotation)).setProgress(30);
        ((SeekBar) main.findViewById(R.id.sb_yrotation)).setProgress(20);
        ((SeekBar) main.findViewById(R.id.textsize)).setProgress(40);
        // X and Y tilt go to the TextView, not the bubble, at one degree per step.
        assertEquals(30f, bubble.tv.getRotationX(), 0f);
        assertEquals(20f, bubble.tv.getRotationY(), 0f);
        // Size progress is taken as sp, so the expected value is 40 sp turned into pixels by the
        // display metrics.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, main.getResources().getDisplayMetrics());
        assertEquals(px, bubble.tv.getTextSize(), 0.01f);
    }

    @Test
    public void bubbleShape_b18GivesThatBackground() {
        TextClipArt bubble = select();
        tool(4);
        assertEquals(View.VISIBLE, visibility(R.id.bubblesLayout));
        main.findViewById(R.id.b18).performClick();
        assertTrue(((BitmapDrawable) bubble.getBackground()).getBitmap().sameAs(drawable(R.drawable.ic_bubble18)));
    }

    @Test
    public void delete_removesTheBubble_andTheLastOneBringsTheAddRowBack() {
        TextClipArt first = addBubble();
        select();
        tool(5);
        // Deleting the selected bubble leaves one, and the add row stays hidden until none are
        // left.
        assertEquals(1, MainScreen.clipArtList.size());
        assertEquals(View.GONE, visibility(R.id.addStickerLayout));
        tap(first);
        tool(5);
        assertEquals(0, MainScreen.clipArtList.size());
        // Only one child remains in mainLayout once both bubbles are gone.
        assertEquals(1, mainLayout.getChildCount());
        assertEquals(View.VISIBLE, visibility(R.id.addStickerLayout));
        assertEquals(View.GONE, visibility(R.id.layout_text_recyclerview));
    }

    @Test
    public void dragMovesTheBubble_btnrotTurnsIt_btnsclResizesIt() {
        TextClipArt bubble = addBubble();
        float middleX = bubble.getWidth() / 2f, middleY = bubble.getHeight() / 2f;
        touch(bubble, MotionEvent.ACTION_DOWN, middleX, middleY);
        touch(bubble, MotionEvent.ACTION_MOVE, middleX + 50, middleY + 30);
        touch(bubble, MotionEvent.ACTION_UP, middleX + 50, middleY + 30);
        // The bubble starts at (0, 0), so a drag of (50, 30), well past the slop, puts it at (50,
        // 30). No click fires, so the tool row stays hidden.
        assertEquals(50f, bubble.getX(), 0f);
        assertEquals(30f, bubble.getY(), 0f);
        assertEquals(View.GONE, visibility(R.id.layout_text_recyclerview));

        int[] parent = new int[2];
        mainLayout.getLocationOnScreen(parent);
        float centreX = parent[0] + bubble.getX() + bubble.getWidth() / 2f;
        float centreY = parent[1] + bubble.getY() + bubble.getHeight() / 2f;
        // Pressed 40 px right of the centre (0 degrees) and moved 40 px below it: atan2(40, 0) is
        // 90 degrees.
        touch(bubble.btnrot, MotionEvent.ACTION_DOWN, centreX + 40, centreY);
        touch(bubble.btnrot, MotionEvent.ACTION_MOVE, centreX, centreY + 40);
        assertEquals(90f, bubble.getRotation(), 0.01f);
        // Pressed 40 px from the centre and moved to 80 px: 80 / 40 doubles the scale on both
        // axes.
        touch(bubble.btnscl, MotionEvent.ACTION_DOWN, centreX + 40, centreY);
        touch(bubble.btnscl, MotionEvent.ACTION_MOVE, centreX + 80, centreY);
        assertEquals(2f, bubble.getScaleX(), 0.01f);
        assertEquals(2f, bubble.getScaleY(), 0.01f);

        bubble.disableAll();
        assertEquals(View.GONE, bubble.btnrot.getVisibility());
        assertEquals(View.GONE, bubble.btnscl.getVisibility());
    }

    private static File photoTalkFolder() {
        // The folder MainScreen saves into, under the external storage directory.
        return new File(Environment.getExternalStorageDirectory(), "Photo Talk");
    }

    private static File savedPng() {
        File[] files = photoTalkFolder().listFiles();
        // Exactly one PNG, which must decode to a real image.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        assertTrue(BitmapFactory.decodeFile(files[0].getPath()).getWidth() > 0);
        return files[0];
    }

    @Test
    public void save_writesAPngIntoThePhotoTalkFolder() {
        addBubble();
        main.savePost(null);
        File png = savedPng();
        // The saved file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.toString()));
        // Idles two seconds of main-looper time before the toast and the save button are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Image Saved into Photo Talk folder", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.saveImg).isEnabled());
    }

    @Test
    public void save_keepsEveryEarlierImage() throws IOException {
        File folder = photoTalkFolder();
        folder.mkdirs();
        // Files for every suffix from 0 to 999 already exist; a new save must add a file rather
        // than overwrite one, giving 1001.
        for (int millisecond = 0; millisecond < 1000; millisecond++) {
            new File(folder, "Photo Talk" + millisecond + ".png").createNewFile();
        }
        main.savePost(null);
        assertEquals(1001, folder.list().length);
    }

    @Test
    public void saveAndShare_reportAFailedWrite_andBringTheControlsBack() throws IOException {
        // A file where the folder belongs makes the write fail.
        File folder = photoTalkFolder();
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        main.savePost(null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A failed write is reported, and the save button and progress bar return to their idle
        // state.
        assertEquals("No External Storage...", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.saveImg).isEnabled());
        assertEquals(View.GONE, visibility(R.id.pBar));

        main.sharePost(null);
        // A share whose write fails starts nothing and brings back the toolbar and the add row.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(R.id.toolbar));
        assertEquals(View.VISIBLE, visibility(R.id.addStickerLayout));
    }

    @Test
    public void share_handsThePngToAChooser() {
        main.sharePost(null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing also writes the PNG into the folder and sends its file Uri.
        assertEquals(Uri.fromFile(savedPng()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void permissionAnswers() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Each request code gets its own answer. A granted storage request opens the gallery pick
        // and a granted share request shares. A denied save request and an empty result each show
        // a toast.
        main.onRequestPermissionsResult(MainScreen.PERMISSION_EXTERNAL_STORAGE, storage, granted);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        main.onRequestPermissionsResult(MainScreen.SHAREIMAGE, storage, granted);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        main.onRequestPermissionsResult(MainScreen.SAVEIMAGE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The app was not allowed to write to your storage.", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(MainScreen.PERMISSION_EXTERNAL_STORAGE, storage, new int[0]);
        assertEquals("Need your location!", ShadowToast.getTextOfLatestToast());
    }
}
