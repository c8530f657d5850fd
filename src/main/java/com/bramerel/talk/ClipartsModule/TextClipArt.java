/*
 * Builds a movable bubble from a centred TextView and two corner handles, and turns raw touches
 * into its position, rotation and scale. Each touch listener stores a start value and a start
 * touch measure on ACTION_DOWN and applies the change on each ACTION_MOVE. Turn and resize measure
 * the touch against the bubble's centre through fromCentre. The other fields are only stored and
 * returned.
 */
package com.bramerel.talk.ClipartsModule;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A speech bubble over the photo: its text (tv), a turn handle (btnrot) and a resize handle
 * (btnscl). Dragging the bubble moves it, dragging btnrot turns it, dragging btnscl resizes it,
 * and a tap reaches the bubble's click listener. It also keeps the style values the editor gives it.
 */
public class TextClipArt extends FrameLayout {
    public TextView tv;
    public ImageView btnrot;
    public ImageView btnscl;
    /**
     * setText stores this string only; it never changes what tv shows.
     */
    String text;
    int fontsize;
    int rotateX;
    int rotateY;
    int rotateZ;
    int txtalignment;
    int linespace;
    int letterspace;
    int fontValue;
    TextClipArt clipArt;
    private float downX, downY, startX, startY, startRotation, startScale, downAngle, downDistance;
    private boolean moved;

    public TextClipArt(Context context) {
        super(context);
        // 24 dp in pixels, e.g. 48 px at density 2. It is used as both the padding and the handle
        // size, so the handles sit in the padding beside the text.
        int handle = (int) (24 * getResources().getDisplayMetrics().density);
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(handle, handle, handle, handle);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        btnrot = addHandle(handle, Color.BLUE, Gravity.TOP | Gravity.START);
        btnscl = addHandle(handle, Color.RED, Gravity.BOTTOM | Gravity.END);
        // A touch that starts on a handle is consumed by that handle's listener, which returns
        // true, so it never moves the bubble.
        setOnTouchListener(this::move);
        btnrot.setOnTouchListener(this::turn);
        btnscl.setOnTouchListener(this::resize);
    }

    private ImageView addHandle(int size, int color, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setBackgroundColor(color);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    /**
     * A touch shows the handles; a drag past the touch slop moves the bubble, anything less is a tap.
     */
    private boolean move(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-local ones would shift with every
                // setX while the bubble follows the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                btnrot.setVisibility(VISIBLE);
                btnscl.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // The |= keeps the gesture a drag once it is past the slop, even if the finger
                // comes back; with a slop of 8 px, an offset of (6, 6) gives 8.49 and starts the
                // drag.
                moved |= Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved) {
                    // The position is the start plus the total offset since DOWN, so nothing
                    // accumulates: start (0, 0) and offset (50, 30) give (50, 30).
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        return true;
    }

    /**
     * Turns the bubble by the angle that the touch sweeps around the bubble's centre.
     */
    private boolean turn(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startRotation = getRotation();
            downAngle = angle(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Adds the angle swept since DOWN, so grabbing the handle does not snap the bubble:
            // pressed right of centre (0 degrees) and moved straight below gives plus 90.
            setRotation(startRotation + angle(event) - downAngle);
        }
        return true;
    }

    /**
     * Scales the bubble by how far the touch moves from, or towards, the bubble's centre.
     */
    private boolean resize(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startScale = getScaleX();
            downDistance = distance(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downDistance > 0) {
            // Scales by the ratio of distances from the centre: pressed 40 px out and moved to 80
            // px doubles the scale. The downDistance guard avoids dividing by zero.
            float scale = startScale * distance(event) / downDistance;
            setScaleX(scale);
            setScaleY(scale);
        }
        return true;
    }

    /**
     * The touch point relative to the bubble's centre, in screen coordinates.
     */
    private float[] fromCentre(MotionEvent event) {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        // getX and getY are relative to the parent, so the parent's screen position is added to
        // match getRawX. The default pivot is the centre, so rotation and scale leave that centre
        // in place.
        return new float[]{event.getRawX() - (parent[0] + getX() + getWidth() / 2f),
                event.getRawY() - (parent[1] + getY() + getHeight() / 2f)};
    }

    private float angle(MotionEvent event) {
        float[] point = fromCentre(event);
        // Screen y grows downward, so positive atan2 angles run clockwise, in the same direction
        // as View rotation.
        return (float) Math.toDegrees(Math.atan2(point[1], point[0]));
    }

    private float distance(MotionEvent event) {
        float[] point = fromCentre(event);
        return (float) Math.hypot(point[0], point[1]);
    }

    /**
     * Hides the turn and resize handles.
     */
    public void disableAll() {
        // They return on the next ACTION_DOWN on the bubble.
        btnrot.setVisibility(GONE);
        btnscl.setVisibility(GONE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getRotateX() {
        return rotateX;
    }

    public void setRotateX(int rotateX) {
        this.rotateX = rotateX;
    }

    public int getRotateY() {
        return rotateY;
    }

    public void setRotateY(int rotateY) {
        this.rotateY = rotateY;
    }

    public int getRotateZ() {
        return rotateZ;
    }

    public void setRotateZ(int rotateZ) {
        this.rotateZ = rotateZ;
    }

    public int getTxtalignment() {
        return txtalignment;
    }

    public void setTxtalignment(int txtalignment) {
        this.txtalignment = txtalignment;
    }

    public int getLinespace() {
        return linespace;
    }

    public void setLinespace(int linespace) {
        this.linespace = linespace;
    }

    public int getLetterspace() {
        return letterspace;
    }

    public void setLetterspace(int letterspace) {
        this.letterspace = letterspace;
    }

    public int getFontValue() {
        return fontValue;
    }

    public void setFontValue(int fontValue) {
        this.fontValue = fontValue;
    }

    public TextClipArt getClipArt() {
        return clipArt;
    }

    public void setClipArt(TextClipArt clipArt) {
        this.clipArt = clipArt;
    }
}
