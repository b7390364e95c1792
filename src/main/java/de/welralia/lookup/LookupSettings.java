/*
 * Holds the annotation tool settings for two drawing tools and a text tool in one shared instance,
 * created by init and fetched through getInstance. init builds defaults from color resources, then
 * overwrites each value that exists in a private SharedPreferences file, and save writes the same
 * keys back. The color, opacity and thickness accessors route to the fields of whichever tool
 * currentDrawing selects. Most public setters send an ACTION_GA_CHANGED intent through the local
 * broadcaster after storing the value.
 */
package de.welralia.lookup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import unnamed.GaAnnotationController;
import unnamed.LocalBroadcaster;

/**
 * Provides access to the annotation settings as singleton.
 */

public class LookupSettings {

    /**
     * Set by init before loadPreferences runs, and read again by save, so both depend on init
     * having been called first.
     */
    private static String prefsName;

    //Annotations
    private int drawing1Color;
    /**
     * Per-tool values, one of each pair picked through currentDrawing; opacity starts at 100 and
     * thickness at 1 until preferences override them.
     */
    private int drawing2Color;
    private int drawing2Thickness;
    private int drawing1Thickness;
    private int drawing2Opacity;
    private int drawing1Opacity;
    /**
     * Selects the tool that getColor, setColor, getOpacity, setOpacity, getThickness and
     * setThickness act on; it is never written to preferences, so every init starts again at
     * DRAWING_1.
     */
    private GaAnnotationController.GaToolType currentDrawing = GaAnnotationController.GaToolType.DRAWING_1;
    /**
     * Obtained once in the constructor and used by every setter that announces a change.
     */
    private LocalBroadcaster broadcaster;
    //text
    private int textFontSize;
    /**
     * Text tool values are single fields that ignore currentDrawing.
     */
    private int textFontColor;
    private int textFillColor;
    private int textFrameThickness;
    private int textFrameColor;
    /**
     * Persisted by save, but setVisible changes it without a broadcast.
     */
    private boolean visible;

    /**
     * Replaced on each init call; stays null until the first one.
     */
    private static LookupSettings instance;     //Singleton

    /**
     * Only sets defaults. loadPreferences passes these values as the getInt fallbacks, so a key
     * missing from the file keeps the value set here; for example, a fresh install reports opacity
     * 100 for both drawing tools.
     */
    private LookupSettings(Context context) {
        broadcaster = LocalBroadcaster.getInstance(context);
        drawing1Color = ContextCompat.getColor(context, R.color.ga_orange);
        drawing2Color = ContextCompat.getColor(context, R.color.ga_turquoise);
        drawing2Thickness = 1;
        drawing1Thickness = 1;
        drawing2Opacity = 100;
        drawing1Opacity = 100;
        textFontSize = 10;
        textFontColor = ContextCompat.getColor(context, R.color.ga_orange);
        textFillColor = Color.TRANSPARENT;
        textFrameColor = ContextCompat.getColor(context, R.color.ga_gray);
        textFrameThickness = 1;
        visible = true;
    }

    /**
     * Order matters: both the instance and prefsName must exist before loadPreferences reads the
     * file named by prefsName. For a package name a.b the file is a.bGA_PREFERENCES_FILE_KEY, with
     * no separator. Calling init again discards the old instance, including its current tool and
     * any unsaved changes.
     */
    public static void init(Context context) {
        instance = new LookupSettings(context);
        prefsName = context.getPackageName() + "GA_PREFERENCES_FILE_KEY";
        instance.loadPreferences(context);
    }

    /**
     * Each key here must match the key written in save; a stored value under any other key is
     * ignored and the constructor default stays.
     */
    private void loadPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        drawing1Color = preferences.getInt("GA_PREFS_DRAWING1_COLOR", drawing1Color);
        drawing2Color = preferences.getInt("GA_PREFS_DRAWING2_COLOR", drawing2Color);
        drawing1Thickness = preferences.getInt("GA_PREFS_DRAWING1_THICKNESS", drawing1Thickness);
        drawing2Thickness = preferences.getInt("GA_PREFS_DRAWING2_THICKNESS", drawing2Thickness);
        drawing1Opacity = preferences.getInt("GA_PREFS_DRAWING1_OPACITY", drawing1Opacity);
        drawing2Opacity = preferences.getInt("GA_PREFS_DRAWING2_OPACITY", drawing2Opacity);
        textFontColor = preferences.getInt("GA_PREFS_TEXT_FONT_COLOR", textFontColor);
        textFontSize = preferences.getInt("GA_PREFS_TEXT_FONT_SIZE", textFontSize);
        textFillColor = preferences.getInt("GA_PREFS_TEXT_FILL_COLOR", textFillColor);
        textFrameThickness = preferences.getInt("GA_PREFS_TEXT_FRAME_THICKNESS", textFrameThickness);
        textFrameColor = preferences.getInt("GA_PREFS_TEXT_FRAME_COLOR", textFrameColor);
        visible = preferences.getBoolean("GA_PREFS_IS_VISIBLE", visible);
    }

    /**
     * Private per-tool accessors; outside code reaches them only through the public methods that
     * switch on currentDrawing.
     */
    private void setDrawing1Color(int mDrawing1Color) {
        this.drawing1Color = mDrawing1Color;
    }

    private void setDrawing1Opacity(int mDrawing1Opacity) {
        this.drawing1Opacity = mDrawing1Opacity;
    }

    private int getDrawing1Color() {
        return drawing1Color;
    }

    private void setDrawing1Thickness(int mDrawing1Thickness) {
        this.drawing1Thickness = mDrawing1Thickness;
    }

    private int getDrawing1Opacity() {
        return drawing1Opacity;
    }

    private void setDrawing2Color(int mDrawing2Color) {
        this.drawing2Color = mDrawing2Color;
    }

    private int getDrawing1Thickness() {
        return drawing1Thickness;
    }

    private void setDrawing2Opacity(int mDrawing2Opacity) {
        this.drawing2Opacity = mDrawing2Opacity;
    }


    private int getDrawing2Color() {
        return drawing2Color;
    }

    private void setDrawing2Thickness(int mDrawing2Thickness) {
        this.drawing2Thickness = mDrawing2Thickness;
    }

    private int getDrawing2Opacity() {
        return drawing2Opacity;
    }


    private int getDrawing2Thickness() {
        return drawing2Thickness;
    }

    /**
     * Returns null until init has run.
     */
    public static LookupSettings getInstance() {
        return instance;
    }

    /**
     * Gets color for currently selected drawing tool
     * @return color for currently selected drawing tool
     */
    public int getColor() {
        // Any tool type other than the two drawing tools reads as transparent.
        switch (currentDrawing) {
            case DRAWING_1:
                return getDrawing1Color();
            case DRAWING_2:
                return getDrawing2Color();
            default:
                return Color.TRANSPARENT;
        }
    }

    /**
     * Sets color for currently selected drawing tool
     * @param mColor Color to set
     */
    public void setColor(int mColor) {
        // For any other tool type no field changes, but the broadcast below is still sent.
        switch (currentDrawing) {
            case DRAWING_1:
                setDrawing1Color(mColor);
                break;
            case DRAWING_2:
                setDrawing2Color(mColor);
                break;
        }
        // Sent after the field update, so anything reading the settings on receipt sees the new
        // value.
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Writes every persisted value regardless of the selected tool; currentDrawing is not written.
     * apply updates the in-memory preferences at once and writes the file in the background, so no
     * success result comes back.
     */
    public void save(Context context) {
        //save to file
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //save all stuff
        editor.putInt("GA_PREFS_DRAWING1_COLOR", drawing1Color);
        editor.putInt("GA_PREFS_DRAWING2_COLOR", drawing2Color);
        editor.putInt("GA_PREFS_DRAWING1_THICKNESS", drawing1Thickness);
        editor.putInt("GA_PREFS_DRAWING2_THICKNESS", drawing2Thickness);
        editor.putInt("GA_PREFS_DRAWING1_OPACITY", drawing1Opacity);
        editor.putInt("GA_PREFS_DRAWING2_OPACITY", drawing2Opacity);
        editor.putInt("GA_PREFS_TEXT_FONT_COLOR", textFontColor);
        editor.putInt("GA_PREFS_TEXT_FONT_SIZE", textFontSize);
        editor.putInt("GA_PREFS_TEXT_FILL_COLOR", textFillColor);
        editor.putInt("GA_PREFS_TEXT_FRAME_THICKNESS", textFrameThickness);
        editor.putInt("GA_PREFS_TEXT_FRAME_COLOR", textFrameColor);
        editor.putBoolean("GA_PREFS_IS_VISIBLE", visible);
        editor.apply();
    }

    /**
     * Sets currently selected drawing tool
     * @param mCurrentDrawing type of selected tool
     */
    public void setCurrentDrawing(GaAnnotationController.GaToolType mCurrentDrawing) {
        // Only changes which fields the tool-based accessors use; no broadcast is sent and nothing
        // is saved.
        this.currentDrawing = mCurrentDrawing;
    }

    /**
     * Sets annotation layer visibility
     * @param mVisible annotation visibility status
     */
    public void setVisible(boolean mVisible) {
        // Changes only the in-memory flag; it reaches the file only on the next save.
        this.visible = mVisible;
    }

    /**
     * Gets opacity for currently selected tool
     * @return current opacity
     */
    public int getOpacity() {
        // Unknown tools report 0 here, as in getThickness, while getColor reports transparent
        // instead.
        switch (currentDrawing) {
            case DRAWING_1:
                return getDrawing1Opacity();
            case DRAWING_2:
                return getDrawing2Opacity();
            default:
                return 0;
        }
    }

    /**
     * Sets opacity for currently selected tool
     * @param mOpacity new opacity
     */
    public void setOpacity(int mOpacity) {
        // Stores the value as given, with no range check; for example, setOpacity(150) while
        // DRAWING_2 is selected stores 150 in drawing2Opacity.
        switch (currentDrawing) {
            case DRAWING_1:
                setDrawing1Opacity(mOpacity);
                break;
            case DRAWING_2:
                setDrawing2Opacity(mOpacity);
                break;
        }
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Gets thickness for currently selected tool
     * @return current thickness of tool
     */
    public int getThickness() {
        switch (currentDrawing) {
            case DRAWING_1:
                return getDrawing1Thickness();
            case DRAWING_2:
                return getDrawing2Thickness();
            default:
                return 0;
        }
    }

    /**
     * Sets thickness for currently selected tool
     * @param mThickness new thickness
     */
    public void setThickness(int mThickness) {
        // Same routing as setOpacity: a tool other than the two drawing tools changes nothing but
        // still triggers the broadcast.
        switch (currentDrawing) {
            case DRAWING_1:
                setDrawing1Thickness(mThickness);
                break;
            case DRAWING_2:
                setDrawing2Thickness(mThickness);
                break;
        }
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Gets current drawing type
     * @return current drawing type
     */
    public GaAnnotationController.GaToolType getCurrentDrawing() {
        return currentDrawing;
    }

    /**
     * Each text setter stores its value and broadcasts without saving; persisting it needs a later
     * save call.
     */
    public void setTextFillColor(int mTextFillColor) {
        this.textFillColor = mTextFillColor;
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    public int getTextFillColor() {
        return textFillColor;
    }

    public void setTextFontColor(int mTextFontColor) {
        this.textFontColor = mTextFontColor;
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    public int getTextFontColor() {
        return textFontColor;
    }

    public void setTextFontSize(int mTextFontSize) {
        this.textFontSize = mTextFontSize;
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFrameColor(int mTextFrameColor) {
        this.textFrameColor = mTextFrameColor;
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    public int getTextFrameColor() {
        return textFrameColor;
    }

    public void setTextFrameThickness(int mTextFrameThickness) {
        this.textFrameThickness = mTextFrameThickness;
        broadcaster.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    public int getTextFrameThickness() {
        return textFrameThickness;
    }

    public boolean isVisible() {
        return visible;
    }


}
