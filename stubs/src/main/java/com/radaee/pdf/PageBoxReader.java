// Part of the stand-in for the Radaee PDF library (com.radaee.pdf): a small reader of plain PDF files that
// finds the pages and their sizes. It reads the objects of the file (also those packed in object streams),
// walks the page tree from the catalogue (/Root -> /Pages -> /Kids) and takes each page's /MediaBox and
// /Rotate, inherited from its parents where the page has none. Files without a usable page tree fall back to
// the /Type /Page objects in object-number order. Page contents are not read.
package com.radaee.pdf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class PageBoxReader
{
    /** Size used for a page whose tree gives no /MediaBox (US Letter, in points). */
    private static final float[] DEFAULT_BOX = { 0, 0, 612, 792 };

    private static final Pattern OBJ_START = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+(\\d+)\\s+R\\b");
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)");

    /** Object number -> object text (the text between "obj" and "endobj"). */
    private final Map<Integer, String> objects = new TreeMap<>();
    private final String file;

    private PageBoxReader(String file)
    {
        this.file = file;
    }

    /**
     * Reads the page sizes of a PDF file.
     * @return one {width, height} pair in points per page, in page order; null when the data is no PDF or
     *         holds no page
     */
    static float[][] read(byte[] data)
    {
        if (data == null || data.length < 8)
            return null;
        // Latin-1 keeps one char per byte, so offsets and stream bytes survive the round trip.
        String file = new String(data, StandardCharsets.ISO_8859_1);
        int header = file.indexOf("%PDF-");
        if (header < 0 || header > 1024)
            return null;
        PageBoxReader reader = new PageBoxReader(file);
        reader.readObjects();
        List<float[]> sizes = reader.readPageTree();
        if (sizes.isEmpty())
            sizes = reader.readPageObjects();
        if (sizes.isEmpty())
            return null;
        return sizes.toArray(new float[0][]);
    }

    private void readObjects()
    {
        Matcher m = OBJ_START.matcher(file);
        int pos = 0;
        List<Integer> packed = new ArrayList<>();
        while (pos < file.length() && m.find(pos))
        {
            int num = Integer.parseInt(m.group(1));
            int start = m.end();
            int end = objectEnd(start);
            String body = file.substring(start, end);
            // A later definition of the same number (an incremental update) replaces the earlier one.
            objects.put(num, body);
            if ("ObjStm".equals(name(topLevel(body), "Type")))
                packed.add(num);
            pos = end;
        }
        for (int num : packed)
            readObjectStream(objects.get(num));
    }

    /** End of the object starting at start: its "endobj", skipping over the bytes of a stream. */
    private int objectEnd(int start)
    {
        int endobj = file.indexOf("endobj", start);
        int stream = file.indexOf("stream", start);
        if (stream >= 0 && (endobj < 0 || stream < endobj))
        {
            int endstream = file.indexOf("endstream", stream);
            if (endstream >= 0)
                endobj = file.indexOf("endobj", endstream);
        }
        return endobj < 0 ? file.length() : endobj;
    }

    /** Adds the objects packed in an object stream (/Type /ObjStm) that are not defined directly. */
    private void readObjectStream(String body)
    {
        String dict = topLevel(body);
        Integer count = integer(dict, "N");
        Integer first = integer(dict, "First");
        byte[] data = streamData(body, dict);
        if (count == null || first == null || data == null)
            return;
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (first > text.length())
            return;
        Matcher n = NUMBER.matcher(text.substring(0, first));
        int[] nums = new int[count];
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++)
        {
            if (!n.find())
                return;
            nums[i] = (int) Float.parseFloat(n.group());
            if (!n.find())
                return;
            offsets[i] = (int) Float.parseFloat(n.group());
        }
        for (int i = 0; i < count; i++)
        {
            int from = first + offsets[i];
            int to = i + 1 < count ? first + offsets[i + 1] : text.length();
            if (from < 0 || from > to || to > text.length())
                continue;
            if (!objects.containsKey(nums[i]))
                objects.put(nums[i], text.substring(from, to));
        }
    }

    /** The bytes of the object's stream, inflated when its filter is /FlateDecode; null when unreadable. */
    private byte[] streamData(String body, String dict)
    {
        Matcher keyword = Pattern.compile(">>\\s*stream(\r\n|\n|\r)").matcher(body);
        if (!keyword.find())
            return null;
        int start = keyword.end();
        int end = body.indexOf("endstream", start);
        if (end < 0)
            return null;
        Integer length = integer(dict, "Length");
        if (length != null && length >= 0 && start + length <= end)
            end = start + length;
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        String filter = name(dict, "Filter");
        if (filter == null)
        {
            // A filter array holding only FlateDecode is the other common form.
            Matcher a = Pattern.compile("/Filter\\s*\\[\\s*/FlateDecode\\s*\\]").matcher(dict);
            filter = a.find() ? "FlateDecode" : null;
        }
        if (filter == null)
            return raw;
        if (!"FlateDecode".equals(filter))
            return null;
        Inflater inflater = new Inflater();
        try
        {
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length * 4);
            byte[] buf = new byte[8192];
            while (!inflater.finished())
            {
                int got = inflater.inflate(buf);
                if (got == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                out.write(buf, 0, got);
            }
            return out.toByteArray();
        }
        catch (DataFormatException ex)
        {
            return null;
        }
        finally
        {
            inflater.end();
        }
    }

    /** Pages in tree order, starting from the catalogue named by the trailer's (or any) /Root. */
    private List<float[]> readPageTree()
    {
        List<float[]> sizes = new ArrayList<>();
        Integer catalog = null;
        Matcher root = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R\\b").matcher(file);
        while (root.find())
            catalog = Integer.parseInt(root.group(1));
        if (catalog == null || !"Catalog".equals(name(dict(catalog), "Type")))
        {
            catalog = null;
            for (Map.Entry<Integer, String> e : objects.entrySet())
                if ("Catalog".equals(name(topLevel(e.getValue()), "Type")))
                    catalog = e.getKey();
        }
        if (catalog == null)
            return sizes;
        Integer pages = ref(dict(catalog), "Pages");
        if (pages != null)
            walk(pages, null, 0, sizes, new HashSet<Integer>());
        return sizes;
    }

    private void walk(int num, float[] box, int rotate, List<float[]> sizes, Set<Integer> seen)
    {
        if (!seen.add(num))
            return;
        String dict = dict(num);
        if (dict == null)
            return;
        float[] ownBox = mediaBox(dict);
        if (ownBox != null)
            box = ownBox;
        Integer ownRotate = integer(dict, "Rotate");
        if (ownRotate != null)
            rotate = ownRotate;
        String type = name(dict, "Type");
        if ("Pages".equals(type) || (type == null && dict.contains("/Kids")))
        {
            Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(dict);
            if (!kids.find())
                return;
            Matcher r = REF.matcher(kids.group(1));
            while (r.find())
                walk(Integer.parseInt(r.group(1)), box, rotate, sizes, seen);
        }
        else if ("Page".equals(type))
            sizes.add(size(box, rotate));
    }

    /** Fallback: every /Type /Page object in object-number order, with its own or its parents' box. */
    private List<float[]> readPageObjects()
    {
        List<float[]> sizes = new ArrayList<>();
        for (Map.Entry<Integer, String> e : objects.entrySet())
        {
            String dict = topLevel(e.getValue());
            if (!"Page".equals(name(dict, "Type")))
                continue;
            float[] box = null;
            Integer rotate = null;
            Set<Integer> seen = new HashSet<>();
            for (String d = dict; d != null && (box == null || rotate == null); )
            {
                if (box == null)
                    box = mediaBox(d);
                if (rotate == null)
                    rotate = integer(d, "Rotate");
                Integer parent = ref(d, "Parent");
                d = parent != null && seen.add(parent) ? dict(parent) : null;
            }
            sizes.add(size(box, rotate == null ? 0 : rotate));
        }
        return sizes;
    }

    private static float[] size(float[] box, int rotate)
    {
        if (box == null)
            box = DEFAULT_BOX;
        float width = Math.abs(box[2] - box[0]);
        float height = Math.abs(box[3] - box[1]);
        // A page turned by a quarter is shown with its sides swapped.
        if (((rotate % 360) + 360) % 180 == 90)
            return new float[] { height, width };
        return new float[] { width, height };
    }

    /** The page's /MediaBox [llx lly urx ury], given directly or as a reference; null when absent. */
    private float[] mediaBox(String dict)
    {
        Matcher direct = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]").matcher(dict);
        String values = null;
        if (direct.find())
            values = direct.group(1);
        else
        {
            Integer num = ref(dict, "MediaBox");
            String body = num == null ? null : objects.get(num);
            if (body != null)
            {
                int open = body.indexOf('[');
                int close = body.indexOf(']', open + 1);
                if (open >= 0 && close > open)
                    values = body.substring(open + 1, close);
            }
        }
        if (values == null)
            return null;
        Matcher n = NUMBER.matcher(values);
        float[] box = new float[4];
        for (int i = 0; i < 4; i++)
        {
            if (!n.find())
                return null;
            box[i] = Float.parseFloat(n.group());
        }
        return box;
    }

    private String dict(int num)
    {
        String body = objects.get(num);
        return body == null ? null : topLevel(body);
    }

    /** Value of "/key /Name" at the dictionary's top level; null when absent. */
    private static String name(String dict, String key)
    {
        if (dict == null)
            return null;
        Matcher m = Pattern.compile("/" + key + "\\s*/([^\\s/<>\\[\\]()]+)").matcher(dict);
        return m.find() ? m.group(1) : null;
    }

    /** Value of "/key N" (a direct integer, or an integer object given by reference); null when absent. */
    private Integer integer(String dict, String key)
    {
        if (dict == null)
            return null;
        Integer num = ref(dict, key);
        if (num != null)
        {
            String body = objects.get(num);
            Matcher v = body == null ? null : NUMBER.matcher(body.trim());
            return v != null && v.lookingAt() ? (int) Float.parseFloat(v.group()) : null;
        }
        Matcher m = Pattern.compile("/" + key + "\\s+([-+]?\\d+)(?![\\d.])").matcher(dict);
        return m.find() ? Integer.parseInt(m.group(1)) : null;
    }

    /** Object number of "/key N G R"; null when absent. */
    private static Integer ref(String dict, String key)
    {
        if (dict == null)
            return null;
        Matcher m = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R\\b").matcher(dict);
        return m.find() ? Integer.parseInt(m.group(1)) : null;
    }

    /**
     * The text of the object's outermost dictionary with nested dictionaries, strings and the stream left
     * out, so that keys of nested dictionaries (a font's /Type, say) are not taken for the object's own.
     */
    static String topLevel(String body)
    {
        StringBuilder out = new StringBuilder();
        int depth = 0;
        int n = body.length();
        for (int i = 0; i < n; i++)
        {
            char c = body.charAt(i);
            if (c == '(')
            {
                // Literal string: balanced parentheses, backslash escapes.
                int level = 1;
                for (i++; i < n && level > 0; i++)
                {
                    char s = body.charAt(i);
                    if (s == '\\')
                        i++;
                    else if (s == '(')
                        level++;
                    else if (s == ')')
                        level--;
                }
                i--;
                out.append(' ');
            }
            else if (c == '%')
            {
                while (i < n && body.charAt(i) != '\n' && body.charAt(i) != '\r')
                    i++;
            }
            else if (c == '<' && i + 1 < n && body.charAt(i + 1) == '<')
            {
                depth++;
                i++;
                if (depth > 1)
                    out.append(' ');
            }
            else if (c == '>' && i + 1 < n && body.charAt(i + 1) == '>')
            {
                depth--;
                i++;
                if (depth == 0)
                    break;
            }
            else if (c == '<')
            {
                // Hex string.
                int close = body.indexOf('>', i);
                i = close < 0 ? n : close;
                out.append(' ');
            }
            else if (depth == 1)
                out.append(c);
            else if (depth == 0 && body.startsWith("stream", i))
                break;
        }
        return out.toString();
    }
}
