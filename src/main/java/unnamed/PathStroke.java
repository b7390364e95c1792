/*
 * Models a drawn path annotation as a list of move, line and quadratic segments, with a stroke
 * style (thickness, opacity, color) and an offset matrix. Segments are parsed one at a time from
 * text such as "L 1.00 2.00", and their toString and joinSegments write them back in the same
 * form. normalize shifts every point so the smallest x and y sit at zero, adds that shift to the
 * matrix translation and records the resulting width and height. getPoints returns the points as
 * one flat list, and getSubPaths returns them as runs that each begin at a move segment.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.cyvotra.mylbw.api.impl.dto.AnnotationsUpdateChangesDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PathStroke extends Annotation2 {

    /**
     * Defaults to 1. setThickness keeps the value within 1 to 15.
     */
    private int thickness = 1;
    /**
     * Defaults to 100. setOpacity keeps the value within 10 to 100.
     */
    private int opacity = 100;
    private int color = Color.BLACK;

    /**
     * Width and height stay 0 until normalize sets them from the largest point coordinates.
     */
    private float width = 0;
    private float height = 0;

    private ScaleMatrix matrix = new ScaleMatrix();
    private List<PathSegment> segments = new ArrayList<>();

    public PathStroke() {
    }

    /**
     * Copies only time, page, id, style and matrix translation. The copy starts with no segments,
     * default scale and shear, and zero width and height.
     */
    public PathStroke(PathStroke other) {
        super();
        setTime(other.getTime());
        setPage(other.getPage());
        setId(other.getId());
        this.thickness = other.getThickness();
        this.opacity = other.getOpacity();
        this.color = other.getColor();
        getMatrix().setTranslateX(other.getMatrix().getTranslateX());
        getMatrix().setTranslateY(other.getMatrix().getTranslateY());
    }

    /**
     * Locale.ENGLISH makes the decimal separator a dot, e.g. 3.14159f gives "3.14" and 2f gives
     * "2.00".
     */
    public static String formatFloat(float t) {
        return String.format(Locale.ENGLISH, "%.2f", t);
    }

    public static String formatPoint(FloatPoint t) {
        return formatFloat(t.getX()) + " " + formatFloat(t.getY());
    }

    /**
     * Puts one space between segments and none at either end. The flag m is true only before the
     * first segment, so an empty list gives "".
     */
    public static String joinSegments(List<PathSegment> segments) {
        StringBuilder t = new StringBuilder();
        boolean m = true;
        for (PathSegment s : segments) {
            if (!m) t.append(" ");
            t.append(s);
            m = false;
        }
        return t.toString();
    }

    /**
     * Adds the offsets to the current translation. The matrix setters clamp at 0, so with
     * translateX 5 a shift of -8 leaves 0, not -3.
     */
    public void translate(float translationX, float translationY) {
        float m = getMatrix().getTranslateX();
        float x = getMatrix().getTranslateY();
        getMatrix().setTranslateX(m + translationX);
        getMatrix().setTranslateY(x + translationY);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOpacity(int opacity) {
        // Example: 150 becomes 100, and 0 becomes 10.
        this.opacity = Math.min(Math.max(10, opacity), 100);
    }

    public void setThickness(int thickness) {
        // Example: 20 becomes 15, and 0 becomes 1.
        this.thickness = Math.min(Math.max(1, thickness), 15);
    }

    @Override
    public AnnotationType getType() {
        return AnnotationType.PATH;
    }

    @Override
    public boolean isEmptyPath() {
        // Also counts as empty when the matrix or segment list is null or the list has no entries,
        // even if the superclass reports it non-empty.
        return super.isEmptyPath() || matrix == null || segments == null || segments.isEmpty();
    }

    public int getColor() {
        return color;
    }

    /**
     * A new run starts at each MOVE_TO and collects that segment's points and those of the
     * segments after it. Points of segments before the first MOVE_TO are dropped because no run
     * exists yet. For M, L, L, M, L the result is two runs.
     */
    public List<List<FloatPoint>> getSubPaths() {
        List<List<FloatPoint>> t = new ArrayList<>();
        for (PathSegment s : getSegments()) {
            if (s.getType() == PathSegment.SegmentType.MOVE_TO) {
                t.add(new ArrayList<>());
            }
            if (!t.isEmpty()) {
                t.get(t.size() - 1).addAll(s.getPoints());
            }
        }
        return t;
    }

    public float getHeight() {
        return height;
    }

    public ScaleMatrix getMatrix() {
        return matrix;
    }

    public int getOpacity() {
        return opacity;
    }

    public List<PathSegment> getSegments() {
        return segments;
    }

    /**
     * Flattens the points of all segments in order. The list is new, but it holds the same point
     * objects as the segments.
     */
    public List<FloatPoint> getPoints() {
        List<FloatPoint> t = new ArrayList<>();
        for (PathSegment s : getSegments()) {
            t.addAll(s.getPoints());
        }
        return t;
    }

    public int getThickness() {
        return thickness;
    }

    public float getWidth() {
        return width;
    }

    // Moves the points so that their minimum lies at the origin, shifts the matrix by the same amount
    // and recomputes width and height from the moved points.
    public void normalize() {
        // Both minimums start at Integer.MAX_VALUE so the first point sets them.
        float t = Integer.MAX_VALUE, m = Integer.MAX_VALUE;
        for (FloatPoint p : getPoints()) {
            t = p.getX() < t ? p.getX() : t;
            m = p.getY() < m ? p.getY() : m;
        }
        // Shifts each point by the negative minimum. With minimum (3, 7), the point (5, 9) becomes
        // (2, 2).
        Translation x = new Translation(-t, -m);
        for (PathSegment s : getSegments()) {
            s.transform(x);
        }
        // Adds the offset taken off the points to the matrix translation, so the shift is carried
        // there.
        getMatrix().setTranslateX(getMatrix().getTranslateX() + t);
        getMatrix().setTranslateY(getMatrix().getTranslateY() + m);
        // After the shift the minimum is 0, so the largest x and y become the width and height.
        height = 0;
        width = 0;
        for (FloatPoint p : getPoints()) {
            width = p.getX() > width ? p.getX() : width;
            height = p.getY() > height ? p.getY() : height;
        }
    }

    @Override
    public String toString() {
        // Prints the type in lower case and the color as its red, green and blue parts without
        // alpha. The time is formatted with the DTO's DATE_FORMAT.
        return "{type=" + getType().toString().toLowerCase() +
                ", thickness=" + getThickness() +
                ", opacity=" + getOpacity() +
                ", color=(" + Color.red(getColor()) + ", " + Color.green(getColor()) + ", " + Color.blue(getColor()) + ")" +
                ", matrix=" + getMatrix() +
                ", time=" + AnnotationsUpdateChangesDto.DATE_FORMAT.format(getTime()) +
                ", path='" + joinSegments(getSegments()) + '\'' +
                '}';
    }

    /**
     * Holds the placement of the stroke. The scale setters ignore values of 0 or below, the
     * translation setters clamp negative values to 0, and shear is stored as given.
     */
    public static class ScaleMatrix {

        private float scaleX = 1;
        private float scaleY = 1;

        private float shearX = 0;
        private float shearY = 0;

        private float translateX = 0;
        private float translateY = 0;

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            if (scaleX > 0) {
                this.scaleX = scaleX;
            }
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            if (scaleY > 0) {
                this.scaleY = scaleY;
            }
        }

        public float getShearX() {
            return shearX;
        }

        public void setShearX(float shearX) {
            this.shearX = shearX;
        }

        public float getShearY() {
            return shearY;
        }

        public void setShearY(float shearY) {
            this.shearY = shearY;
        }

        public float getTranslateX() {
            return translateX;
        }

        public void setTranslateX(float translateX) {
            this.translateX = Math.max(0, translateX);
        }

        public float getTranslateY() {
            return translateY;
        }

        public void setTranslateY(float translateY) {
            this.translateY = Math.max(0, translateY);
        }

        @Override
        public String toString() {
            // Shear values are left out of this text.
            return "{scaleX=" + getScaleX() + ", scaleY=" + getScaleY() + ", translateX=" + getTranslateX() + ", translateY=" + getTranslateY() + '}';
        }
    }

    /**
     * Represents one path command as a type plus its points: one point for move and line, two for
     * quadratic.
     */
    public static class PathSegment {

        private SegmentType type;
        private List<FloatPoint> points;

        public PathSegment(SegmentType type, FloatPoint... points) {
            this.type = type;
            // Arrays.asList gives a fixed-size list backed by the varargs array, so adding or
            // removing points throws.
            this.points = Arrays.asList(points);
        }

        /**
         * Returns null for null or empty input, and also for a malformed number after printing its
         * stack trace.
         */
        public static PathSegment parse(String input) {
            PathSegment t = null;
            try {
                if (!TextUtils.isEmpty(input)) {
                    SegmentType m;
                    // The first character picks the type. Any character other than M, L or Q is
                    // read as MOVE_TO.
                    switch (input.charAt(0)) {
                        case 'M':
                            m = SegmentType.MOVE_TO;
                            break;
                        case 'L':
                            m = SegmentType.LINE_TO;
                            break;
                        case 'Q':
                            m = SegmentType.QUAD_TO;
                            break;
                        default:
                            m = SegmentType.MOVE_TO;
                            break;
                    }
                    // Coordinates begin at index 2, after the type letter and one separator
                    // character.
                    String x = input.substring(2), y;
                    if (m == SegmentType.QUAD_TO) {
                        List<FloatPoint> points = new ArrayList<>(2);
                        y = x;
                        // Quadratic input splits on whitespace or commas and needs four numbers,
                        // e.g. "Q 1,2 3,4" gives the points (1, 2) and (3, 4).
                        String[] tx = y.split("\\s|,");
                        points.add(new FloatPoint(Float.valueOf(tx[0]), Float.valueOf(tx[1])));
                        points.add(new FloatPoint(Float.valueOf(tx[2]), Float.valueOf(tx[3])));
                        t = new PathSegment(m, points.get(0), points.get(1));
                    } else {
                        List<FloatPoint> points = new ArrayList<>(1);
                        y = x;
                        // Move and line input splits on whitespace only and uses the first two
                        // numbers, e.g. "L 5 6" gives the point (5, 6).
                        String[] tx = y.split("\\s");
                        points.add(new FloatPoint(Float.valueOf(tx[0]), Float.valueOf(tx[1])));
                        t = new PathSegment(m, points.get(0));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return t;
        }

        /**
         * normalize calls this to shift all points of the segment by the same offset.
         */
        private void transform(Translation t) {
            for (FloatPoint p : getPoints()) {
                p.translate(t);
            }
        }

        public List<FloatPoint> getPoints() {
            return points;
        }

        public SegmentType getType() {
            return type;
        }

        @Override
        public String toString() {
            // Writes the type letter followed by each point with two decimals, e.g. "L 1.00 2.00",
            // the same form parse reads.
            StringBuilder t = new StringBuilder();
            t.append(type.toString());
            for (FloatPoint p : getPoints()) {
                t.append(" ");
                t.append(formatPoint(p));
            }
            return t.toString();
        }

        /**
         * toString returns the letters M, L and Q, the same ones parse accepts.
         */
        public enum SegmentType {
            MOVE_TO, LINE_TO, QUAD_TO;

            @Override
            public String toString() {
                switch (this) {
                    case MOVE_TO:
                        return "M";
                    case LINE_TO:
                        return "L";
                    case QUAD_TO:
                        return "Q";
                    default:
                        return super.toString();
                }
            }
        }
    }
}
