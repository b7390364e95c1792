// Stands in for the app's content server: the catalogue it serves, built at start from a few short
// texts of its own. Each page is a one-page PDF written here with its words JSON, zipped and
// enciphered as the app's page reader deciphers it; each version also has its document data file
// (with the pages' links: the running title leads to the first page, the heading to the next page or
// to the page's own URL or embedded media), a Lucene 4 index of its text and a plain cover; further
// the embedded media, categories, shop products and news.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import unnamed.StreamCipher;

final class Catalogue {

    /** Format byte of every enciphered file (the app's readers decipher with format 2). */
    static final int CONTENT_FORMAT = 2;
    /** Key of the document data file; the app's DocumentInfoLoader.ENCODING_KEY is the same "21". */
    static final String DATA_KEY = "21";

    private static final float PAGE_WIDTH = 420;
    private static final float PAGE_HEIGHT = 595;
    private static final float MARGIN = 40;
    private static final float FONT_SIZE = 11;
    private static final float HEADING_SIZE = 16;
    private static final float LEADING = 15;

    /** Helvetica advance widths (1/1000 em) of the characters 32..126 in WinAnsiEncoding. */
    private static final int[] HELVETICA = {
            278, 278, 355, 556, 556, 889, 667, 191, 333, 333, 389, 584, 278, 333, 278, 278,
            556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556,
            1015, 667, 667, 722, 722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778,
            667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 278, 278, 278, 469, 556,
            333, 556, 556, 500, 556, 556, 278, 556, 556, 222, 222, 500, 222, 833, 556, 556,
            556, 556, 333, 500, 278, 556, 500, 722, 500, 500, 500, 334, 260, 334, 584};

    static final class Category {
        final long id;
        final String name;
        final int order;

        Category(long id, String name, int order) {
            this.id = id;
            this.name = name;
            this.order = order;
        }
    }

    static final class Document {
        final long id;
        final String title;
        final String titleshort;
        final String authors;
        final String isbn;
        final String series;
        final String description;
        final boolean shop;
        final Long[] categories;
        final int sort;
        final List<Edition> versions = new ArrayList<>();

        Document(long id, String title, String titleshort, String authors, String isbn, String series,
                 String description, boolean shop, int sort, Long... categories) {
            this.id = id;
            this.title = title;
            this.titleshort = titleshort;
            this.authors = authors;
            this.isbn = isbn;
            this.series = series;
            this.description = description;
            this.shop = shop;
            this.sort = sort;
            this.categories = categories;
        }
    }

    /** A version of a document (named so apart from Lucene's Version). */
    static final class Edition {
        final long id;
        final Document document;
        final String edition;
        final List<Page> pages = new ArrayList<>();
        final List<Integer> trialPages;
        final boolean printShop;
        final boolean hasCover;
        byte[] data;
        byte[] trialData;
        byte[] index;
        byte[] trialIndex;
        byte[] cover;

        Edition(long id, Document document, String edition, boolean printShop, boolean hasCover, Integer... trialPages) {
            this.id = id;
            this.document = document;
            this.edition = edition;
            this.printShop = printShop;
            this.hasCover = hasCover;
            this.trialPages = Arrays.asList(trialPages);
        }

        boolean isTrialReading() {
            return !trialPages.isEmpty();
        }

        boolean isTrialPage(Page page) {
            return trialPages.contains(page.number);
        }

        List<Page> trialPageList() {
            List<Page> result = new ArrayList<>();
            for (Page page : pages) {
                if (isTrialPage(page)) {
                    result.add(page);
                }
            }
            return result;
        }

        Page page(long pageId) {
            for (Page page : pages) {
                if (page.id == pageId) {
                    return page;
                }
            }
            return null;
        }
    }

    static final class Page {
        final long id;
        final int number;
        final String heading;
        final String text;
        /** Where the page's heading links to instead of the next page: a web address or "media:{id}". */
        String url;
        byte[] file;

        Page(long id, int number, String heading, String text) {
            this.id = id;
            this.number = number;
            this.heading = heading;
            this.text = text;
        }

        String label() {
            return String.valueOf(number);
        }
    }

    static final class Product {
        final long productId;
        final long versionId;
        /** The product's id in the app store (ShopProduct.appleProductId). */
        final String storeId;
        final String title;
        final String description;
        final int type;

        Product(long productId, long versionId, String storeId, String title, String description, int type) {
            this.productId = productId;
            this.versionId = versionId;
            this.storeId = storeId;
            this.title = title;
            this.description = description;
            this.type = type;
        }
    }

    static final class News {
        final long id;
        final String title;
        final String text;
        final Date date;
        final Long filterVersion;
        final String bid;

        News(long id, String title, String text, Date date, Long filterVersion, String bid) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.date = date;
            this.filterVersion = filterVersion;
            this.bid = bid;
        }

        boolean isFor(String clientBid) {
            return bid == null || bid.equals(clientBid);
        }
    }

    final Map<Long, Category> categories = new LinkedHashMap<>();
    final Map<Long, Document> documents = new LinkedHashMap<>();
    final Map<Long, Edition> versions = new LinkedHashMap<>();
    final List<Product> products = new ArrayList<>();
    /** The files of the embedded media, by media id. */
    final Map<Long, byte[]> media = new LinkedHashMap<>();
    private final List<News> news = new ArrayList<>();
    private final String contentKey;

    Catalogue(String contentKey) throws IOException {
        this.contentKey = contentKey;
        category(1, "Home and Garden");
        category(2, "Science");
        category(3, "Cooking");
        category(4, "Outdoors");

        Document garden = document(new Document(1001, "Gardening Basics", "Gardening", "Mara Lindqvist",
                "978-3-00-000101-1", "Practical Handbooks",
                "A short handbook on soil, water and planting for a first garden.", false, 1, 1L));
        String[][] gardenPages = {
                {"Soil", "Good soil is the start of every garden. Loose, dark soil holds water and air in balance. "
                        + "Before planting, dig the bed to the depth of a spade and take out stones and roots. "
                        + "Mix in compost each spring to feed the plants for the season."},
                {"Watering", "Water in the early morning, when the air is cool and less water is lost. "
                        + "Give each bed a deep soak twice a week rather than a little every day. "
                        + "Deep watering sends the roots down, where the soil stays moist in summer.", "media:7001"},
                {"Planting", "Set young plants at the same depth as they grew in their pots. "
                        + "Firm the soil gently around the stem and water at once. Leave enough space between "
                        + "plants so that air can move and the leaves dry quickly after rain."},
                {"Mulch", "A layer of mulch keeps weeds down and the soil cool. Straw, bark and dry leaves all "
                        + "work well. Spread the mulch after the soil has warmed in late spring, and keep it a "
                        + "hand width away from the stems.", "https://example.org/mulch"}};
        media.put(7001L, tone());
        version(new Edition(2001, garden, "1st edition 2023", true, true, 1), Arrays.copyOf(gardenPages, 3));
        version(new Edition(2002, garden, "2nd edition 2024", true, true, 1, 3), gardenPages);

        Document tides = document(new Document(1002, "Tides and the Moon", "Tides", "Jonas Okafor",
                "978-3-00-000102-8", "Small Science",
                "Why the sea rises and falls twice a day, and how to read a tide table.", false, 2, 2L));
        version(new Edition(2003, tides, "2022", false, true), new String[][]{
                {"Two bulges", "The Moon pulls on the oceans, and the water gathers in two bulges: one facing the "
                        + "Moon and one on the far side of the Earth. As the Earth turns, each coast passes "
                        + "through both bulges, which gives most places two high tides a day."},
                {"Spring and neap tides", "When the Sun and the Moon line up, at new moon and full moon, their "
                        + "pulls add together and the tides run high. These are spring tides. At half moon the "
                        + "pulls work against each other, and the smaller neap tides follow."},
                {"Tide tables", "Harbours publish tide tables that list the times and heights of high and low "
                        + "water. Sailors read them to know when a channel is deep enough to pass. Wind and air "
                        + "pressure can still move the water away from the table."}});

        Document bread = document(new Document(1003, "Bread at Home", "Bread", "Ines Marchetti",
                "978-3-00-000103-5", "Kitchen Basics",
                "Flour, water, salt and yeast: a first loaf in three steps.", true, 3, 1L, 3L));
        version(new Edition(2004, bread, "2024", true, true, 1), new String[][]{
                {"Flour and water", "Bread needs only flour, water, salt and yeast. Strong wheat flour forms "
                        + "gluten, the stretchy web that traps the gas made by the yeast. Start with five hundred "
                        + "grams of flour and three hundred grams of water."},
                {"Kneading", "Knead the dough for ten minutes until it is smooth and springs back when pressed. "
                        + "Let it rise in a covered bowl until it has doubled in size. A warm kitchen makes it "
                        + "rise faster, a cool one gives more flavour."},
                {"Baking", "Shape the loaf, let it rise once more and bake it in a hot oven. A tray of water on "
                        + "the lowest shelf makes steam and a crisp crust. The bread is done when it sounds "
                        + "hollow as you tap the bottom."}});
        products.add(new Product(9001, 2004, "bread_at_home_2024", "Bread at Home (2024)", "Read the whole book on this device.", 3));

        Document knots = document(new Document(1004, "Knots for Sailors", "Knots", "Per Halvorsen",
                "978-3-00-000104-2", null,
                "Two knots every sailor should tie without looking.", false, 4, 4L));
        version(new Edition(2005, knots, "2021", false, false, 1), new String[][]{
                {"The bowline", "The bowline makes a fixed loop at the end of a rope that will not slip or jam. "
                        + "Form a small eye in the standing part, pass the end up through the eye, around the "
                        + "standing part and back down through the eye."},
                {"The clove hitch", "The clove hitch ties a rope quickly to a post or rail. Take two turns "
                        + "around the post so that the second turn crosses the first, and tuck the end under the "
                        + "crossing. It holds well under a steady load."}});

        addNews("New in the library", "The second edition of Gardening Basics has a new chapter on mulch.", 2002L, null);
        addNews("Bread at Home", "Bread at Home is now in the shop. Read the first chapter free of charge.", 2004L, null);
    }

    private void category(long id, String name) {
        categories.put(id, new Category(id, name, categories.size() + 1));
    }

    private Document document(Document document) {
        documents.put(document.id, document);
        return document;
    }

    private void version(Edition version, String[][] pages) throws IOException {
        for (int i = 0; i < pages.length; i++) {
            Page page = new Page(version.id * 10 + i + 1, i + 1, pages[i][0], pages[i][1]);
            page.url = pages[i].length > 2 ? pages[i][2] : null;
            page.file = encipher(pageArchive(version, page), contentKey, page.id);
            version.pages.add(page);
        }
        version.data = encipher(documentData(version, version.pages), DATA_KEY, 0);
        version.trialData = encipher(documentData(version, version.trialPageList()), DATA_KEY, 0);
        version.index = encipher(index(version, version.pages), contentKey, version.id);
        version.trialIndex = encipher(index(version, version.trialPageList()), contentKey, version.id);
        version.cover = version.hasCover ? cover(version) : null;
        version.document.versions.add(version);
        versions.put(version.id, version);
    }

    // ---- enciphering through the project's content cipher

    private static byte[] encipher(byte[] plain, String key, long id) throws IOException {
        return StreamCipher.encrypt(new ByteArrayInputStream(plain), CONTENT_FORMAT, key, id);
    }

    // ---- pages: a one-page PDF and its words with boxes, zipped

    /** A zip with "{pageId}.pdf" and "{pageId}-words.json", stored so each entry's size is in its header. */
    private static byte[] pageArchive(Edition version, Page page) throws IOException {
        List<PlacedWord> words = layout(version, page);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            stored(zip, page.id + ".pdf", pdf(words));
            stored(zip, page.id + "-words.json", wordsJson(words).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCompressedSize(data.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    private static final class PlacedWord {
        final String word;
        final float x;
        final float baseline;
        final float size;
        final float width;

        PlacedWord(String word, float x, float baseline, float size) {
            this.word = word;
            this.x = x;
            this.baseline = baseline;
            this.size = size;
            this.width = width(word, size);
        }
    }

    private static float width(String text, float size) {
        float width = 0;
        for (char c : text.toCharArray()) {
            width += (c >= 32 && c <= 126 ? HELVETICA[c - 32] : 556) * size / 1000f;
        }
        return width;
    }

    /** The words of the page joined by single spaces: the text the app counts search hit offsets in. */
    static String searchText(Edition version, Page page) {
        StringBuilder text = new StringBuilder();
        for (PlacedWord word : layout(version, page)) {
            text.append(text.length() > 0 ? " " : "").append(word.word);
        }
        return text.toString();
    }

    /** Places the words of the running title, the heading and the text on the page, line by line. */
    private static List<PlacedWord> layout(Edition version, Page page) {
        List<PlacedWord> result = new ArrayList<>();
        float y = PAGE_HEIGHT - MARGIN;
        y = place(result, version.document.title + " - " + page.number, 8, y);
        y -= LEADING;
        y = place(result, page.heading, HEADING_SIZE, y - HEADING_SIZE);
        y -= LEADING / 2;
        place(result, page.text, FONT_SIZE, y);
        return result;
    }

    private static float place(List<PlacedWord> result, String text, float size, float top) {
        float baseline = top - size;
        float x = MARGIN;
        float space = width(" ", size);
        for (String word : text.split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            float w = width(word, size);
            if (x > MARGIN && x + w > PAGE_WIDTH - MARGIN) {
                x = MARGIN;
                baseline -= size * LEADING / FONT_SIZE;
            }
            result.add(new PlacedWord(word, x, baseline, size));
            x += w + space;
        }
        return baseline;
    }

    /** A minimal valid one-page PDF (Helvetica, each word placed where its box says). */
    private static byte[] pdf(List<PlacedWord> words) {
        StringBuilder content = new StringBuilder("BT\n");
        for (PlacedWord word : words) {
            content.append("/F1 ").append(fmt(word.size)).append(" Tf 1 0 0 1 ").append(fmt(word.x)).append(' ')
                    .append(fmt(word.baseline)).append(" Tm (").append(word.word.replace("\\", "\\\\")
                            .replace("(", "\\(").replace(")", "\\)")).append(") Tj\n");
        }
        content.append("ET\n");
        byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + fmt(PAGE_WIDTH) + " " + fmt(PAGE_HEIGHT)
                        + "] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String fmt(float value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** The words JSON as the app's Word/PageData read it: [{word, boxes:[{llx,lly,urx,ury}]}]. */
    private static String wordsJson(List<PlacedWord> words) {
        JsonArray result = new JsonArray();
        for (PlacedWord word : words) {
            JsonArray boxes = new JsonArray();
            boxes.add(box(word.x, word.baseline - 0.207f * word.size, word.x + word.width, word.baseline + 0.718f * word.size));
            result.add(Exchange.obj("word", word.word, "boxes", boxes));
        }
        return Exchange.GSON.toJson(result);
    }

    private static JsonObject box(float llx, float lly, float urx, float ury) {
        return Exchange.obj("llx", llx, "lly", lly, "urx", urx, "ury", ury);
    }

    // ---- document data: ClientDocInfo{pagesInfo, linkInfoList, tocElements, firstPage, authorExists}

    private static byte[] documentData(Edition version, List<Page> pages) {
        JsonArray pagesInfo = new JsonArray();
        JsonArray inners = new JsonArray();
        JsonArray links = new JsonArray();
        for (Page page : pages) {
            pagesInfo.add(Exchange.obj("id", page.id, "box", box(0, 0, PAGE_WIDTH, PAGE_HEIGHT), "label", page.label()));
            inners.add(Exchange.obj("caption", page.heading, "pageDst", page.number, "inners", new JsonArray()));
            links(version, page, links);
        }
        JsonArray toc = new JsonArray();
        toc.add(Exchange.obj("caption", version.document.title, "pageDst", 1, "inners", inners));
        JsonObject info = Exchange.obj("pagesInfo", pagesInfo, "linkInfoList", links, "tocElements", toc,
                "firstPage", 1, "authorExists", version.document.authors != null);
        return Exchange.GSON.toJson(info).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * LinkInfo{src, dst, url, box}, pages 0-based: the running title and the heading of the page. A link's
     * box counts y from the top of the page (lly its top edge, ury its bottom edge), as the app's page view
     * hit-tests links.
     */
    private static void links(Edition version, Page page, JsonArray links) {
        List<PlacedWord> title = new ArrayList<>();
        List<PlacedWord> heading = new ArrayList<>();
        for (PlacedWord word : layout(version, page)) {
            if (word.size == 8) {
                title.add(word);
            } else if (word.size == HEADING_SIZE) {
                heading.add(word);
            }
        }
        int src = page.number - 1;
        if (page.number > 1) {
            links.add(Exchange.obj("src", src, "dst", 0, "box", box(title)));
        }
        if (page.url != null) {
            links.add(Exchange.obj("src", src, "dst", src, "url", page.url, "box", box(heading)));
        } else if (page.number < version.pages.size()) {
            links.add(Exchange.obj("src", src, "dst", page.number, "box", box(heading)));
        }
    }

    private static JsonObject box(List<PlacedWord> words) {
        PlacedWord first = words.get(0);
        PlacedWord last = words.get(words.size() - 1);
        return box(first.x, PAGE_HEIGHT - (first.baseline + 0.718f * first.size), last.x + last.width,
                PAGE_HEIGHT - (first.baseline - 0.207f * first.size));
    }

    // ---- embedded media: a short tone, 8 kHz 8-bit mono WAV

    private static byte[] tone() {
        int rate = 8000;
        byte[] samples = new byte[rate / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length).put(samples);
        return wav.array();
    }

    // ---- search index: one Lucene document per page, TEXT (the page's words, stored, positions and offsets) and PATH (page number)

    private static byte[] index(Edition version, List<Page> pages) throws IOException {
        RAMDirectory directory = new RAMDirectory();
        FieldType textType = new FieldType(TextField.TYPE_STORED);
        textType.setIndexOptions(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS);
        textType.setStoreTermVectors(true);
        textType.setStoreTermVectorPositions(true);
        textType.setStoreTermVectorOffsets(true);
        textType.freeze();
        IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_40, new GermanAnalyzer(Version.LUCENE_40));
        try (IndexWriter writer = new IndexWriter(directory, config)) {
            for (Page page : pages) {
                org.apache.lucene.document.Document doc = new org.apache.lucene.document.Document();
                doc.add(new Field("TEXT", searchText(version, page), textType));
                doc.add(new StringField("PATH", String.valueOf(page.number), Field.Store.YES));
                writer.addDocument(doc);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : directory.listAll()) {
                try (IndexInput input = directory.openInput(name, IOContext.READONCE)) {
                    byte[] data = new byte[(int) input.length()];
                    input.readBytes(data, 0, data.length);
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(data);
                    zip.closeEntry();
                }
            }
        }
        directory.close();
        return bytes.toByteArray();
    }

    // ---- cover: a plain PNG in the document's colour

    private static byte[] cover(Edition version) throws IOException {
        Color[] colours = {new Color(0x4E7D3A), new Color(0x2F5D8A), new Color(0xB5703A), new Color(0x7A3E6D)};
        Color colour = colours[(int) (version.document.id % colours.length)];
        BufferedImage image = new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 120, 170);
        g.setColor(Color.WHITE);
        g.fillRect(10, 30, 100, 24);
        g.setColor(colour.darker());
        g.fillRect(0, 150, 120, 20);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    // ---- news

    synchronized long addNews(String title, String text, Long filterVersion, String bid) {
        long id = 501 + news.size();
        news.add(new News(id, title, text, new Date(), filterVersion, bid));
        return id;
    }

    /** News for a client id, newest first. */
    synchronized List<News> newsFor(String bid) {
        List<News> result = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            if (news.get(i).isFor(bid)) {
                result.add(news.get(i));
            }
        }
        return result;
    }

    synchronized News news(long id) {
        for (News item : news) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** The news content as the app unpacks it: a zip with index.html. */
    static byte[] newsArchive(News item) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Exchange.escape(item.title)
                + "</title></head><body><h1>" + Exchange.escape(item.title) + "</h1><p>" + Exchange.escape(item.text)
                + "</p></body></html>";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
