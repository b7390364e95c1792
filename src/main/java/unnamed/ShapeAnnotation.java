/*
 * Model for a text annotation: a rectangular box, its text, font size and color, fill color, and
 * frame thickness and color. Font size and frame thickness are clamped on set, colors are Android
 * ARGB ints, and toString renders everything as a JSON-like string. The nested Bounds keeps the
 * box as left-top and right-bottom corners and derives width and height from them.
 */
package unnamed;

import android.graphics.Color;

import com.cyvotra.mylbw.api.impl.dto.AnnotationsUpdateChangesDto;

import java.util.Locale;

public class ShapeAnnotation extends Annotation2 {
    /**
     * Starts as an all-zero Bounds, so toString can read it before setBounds is called.
     */
    private Bounds box = new Bounds();
    private String text;

    /**
     * Default 8 is the smallest size setFontSize allows.
     */
    private int fontSize = 8;
    private int fontColor = Color.BLACK;

    /**
     * Zero as an ARGB color int is fully transparent, so fill and frame colors start transparent.
     */
    private int fillColor = 0x00000000;

    private int frameThickness = 1;
    private int frameColor = 0x00000000;

    @Override
    public AnnotationType getType() {
        return AnnotationType.TEXT;
    }

    public Bounds getBounds() {
        return box;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getFrameThickness() {
        return frameThickness;
    }

    public String getText() {
        return text;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setBounds(Bounds box) {
        this.box = box;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontSize(int fontSize) {
        // Clamps to 8..48: 5 becomes 8, 60 becomes 48, 20 stays 20.
        this.fontSize = Math.min(Math.max(8, fontSize), 48);
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public void setFrameThickness(int frameThickness) {
        // Clamps to 1..15: 0 becomes 1, 20 becomes 15.
        this.frameThickness = Math.min(Math.max(1, frameThickness), 15);
    }

    @Override
    public String toString() {
        // Builds a JSON-like string by hand; colors are split into red, green and blue so alpha is
        // dropped, the box is written as left and top then width and height, and time goes through
        // the shared DATE_FORMAT.
        return "{" +
                "\"type\": \"" + getType() + "\"," +
                "\"box\": {{" + box.getLeft() + ", " + box.getTop() + "}, {" + box.getWidth() + ", " + box.getHeight() + "}}," +
                "\"font_size\": " + getFontSize() + ", " +
                "\"font_color\": [" + Color.red(fontColor) + ", " + Color.green(fontColor) + ", " + Color.blue(fontColor) + "], " +
                "\"fill_color\": [" + Color.red(fillColor) + ", " + Color.green(fillColor) + ", " + Color.blue(fillColor) + "], " +
                "\"frame_thickness\": " + getFrameThickness() + ", " +
                "\"frame_color\": [" + Color.red(frameColor) + ", " + Color.green(frameColor) + ", " + Color.blue(frameColor) + "], " +
                "\"time\": " + AnnotationsUpdateChangesDto.DATE_FORMAT.format(getTime()) + ", " +
                "\"text\": " + getText() +
                '}';
    }

    /**
     * Defines the position of the annotation.
     */
    public static class Bounds {

        private float left;
        private float top;
        private float right;
        private float bottom;

        /**
         * Locale.ENGLISH keeps a dot as decimal separator on any device locale; %f gives six
         * decimals, so 1.5f becomes 1.500000.
         */
        private String formatValue(float value) {
            return String.format(Locale.ENGLISH, "%f", value);
        }

        public Bounds() {
        }

        /**
         * Constructor, define all filed values
         *
         * @param left   X coordinate of left-top point
         * @param top    Y coordinate of left-top point
         * @param right  X coordinate of right-bottom point
         * @param bottom Y coordinate of right-bottom point
         */
        public Bounds(float left, float top, float right, float bottom) {
            // Goes through setBounds so all four fields are set through the individual setters.
            setBounds(left, top, right, bottom);
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public void setLeftTop(float left, float top) {
            setLeft(left);
            setTop(top);
        }

        public void setBounds(float left, float top, float right, float bottom) {
            setLeftTop(left, top);
            setRightBottom(right, bottom);
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setRightBottom(float right, float bottom) {
            setRight(right);
            setBottom(bottom);
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        /**
         * Derived from the corners rather than stored: top 10 and bottom 30 give 20, and swapped
         * corners give a negative value.
         */
        public float getHeight() {
            return bottom - top;
        }

        public float getWidth() {
            return right - left;
        }

        @Override
        public String toString() {
            // Writes the left-top point, then width and height, e.g. bounds (10, 20, 40, 60) give
            // {{10.000000,20.000000},{30.000000,40.000000}}.
            return "{{" + formatValue(getLeft()) + "," + formatValue(getTop()) + "},{" +
                    "" + formatValue(getWidth()) + "," + formatValue(getHeight()) + "}}";
        }
    }
}
