// Stands in for the app's content server: a JDK HTTP server on 127.0.0.1 that serves the paths the
// app calls under "srv/m4/" and "newsfeed/" with real logic over what it holds (see Catalogue,
// Accounts, Paks, Annotations). Licence parts stay in force: PAK activation, reactivation and licence read
// rights always refuse, purchase verification answers unpaid unless the version bought is owned, and a
// version is owned only after a caller of grantOwnership (a plain Java method, not reachable over HTTP).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import server.Exchange.ServerError;

import unnamed.StreamCipher;

import static server.Exchange.obj;
import static server.Exchange.str;

public class ContentServer {

    /** Prefix of the app's versioned API (ServerConfig.ApiVersion.M4). */
    public static final String API = "srv/m4/";
    /**
     * Paths of requests whose request class the app does not have yet, named after the app's
     * other paths; the app's request classes can take them from here.
     */
    public static final String LIBRARY_LIST = "library/list";
    public static final String VERSION_INFOS = "information/infovers";
    public static final String TRIAL_DATA = "trialReading/data";
    public static final String READER_LOGIN = "reader/login";
    public static final String READER_LOGOUT = "reader/logout";
    public static final String CATEGORIES_SAVE = "synchro/save";
    public static final String PRINT_PRICE = "printshop/{id}/price";
    public static final String NEWS_ITEM = "newsfeed/news/{id}";
    /** Header of the installation token (the app's HttpTask.TOKEN_HEADER) and of the version token. */
    public static final String TOKEN_HEADER = "Lookup-Token";
    public static final String VERSION_HEADER = "Lookup-Version";
    /** Key the pages and search indexes are enciphered with unless another is given. */
    public static final String DEFAULT_CONTENT_KEY = "lookup-content";

    private static final String NO_READ_RIGHTS = "no.read.rights";

    /** An e-mail the server sent (activation, new password, annotation export). */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String text;
        public final Date sent = new Date();

        Mail(String to, String subject, String text) {
            this.to = to;
            this.subject = subject;
            this.text = text;
        }

        @Override
        public String toString() {
            return "Mail[" + to + ": " + subject + "]";
        }
    }

    private interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean file;
        final Handler handler;

        Route(String method, String pattern, boolean file, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.file = file;
            this.handler = handler;
        }

        /** The wildcard segments when the path matches, else null. */
        String[] match(String[] path) {
            if (path.length != pattern.length) {
                return null;
            }
            List<String> params = new ArrayList<>();
            for (int i = 0; i < path.length; i++) {
                if (pattern[i].equals("*")) {
                    params.add(path[i]);
                } else if (!pattern[i].equals(path[i])) {
                    return null;
                }
            }
            return params.toArray(new String[0]);
        }
    }

    private final String contentKey;
    private final Catalogue catalogue;
    private final Accounts accounts = new Accounts();
    private final Paks paks = new Paks();
    private final Annotations annotations = new Annotations();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> printOrders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonObject> pageShares = Collections.synchronizedMap(new HashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile Semaphore pageGate;
    private volatile boolean mediaRefused;
    private HttpServer server;
    private ExecutorService executor;

    public ContentServer() throws IOException {
        this(DEFAULT_CONTENT_KEY);
    }

    public ContentServer(String contentKey) throws IOException {
        this.contentKey = contentKey;
        this.catalogue = new Catalogue(contentKey);
        routes();
    }

    // ---- lifecycle

    /** Starts listening on 127.0.0.1 at the port (0: any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL the app's server setting points at, e.g. "http://127.0.0.1:8080/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String getContentKey() {
        return contentKey;
    }

    // ---- calls for tests (plain Java, not reachable over HTTP)

    /** Makes a version owned by a reader login or an installation id. */
    public void grantOwnership(String loginOrInstallation, long versionId) {
        accounts.grant(loginOrInstallation, versionId);
    }

    public void revokeOwnership(String loginOrInstallation, long versionId) {
        accounts.revoke(loginOrInstallation, versionId);
    }

    /** Adds an activated reader account already in use on the named other devices. */
    public void addReader(String login, String password, String... devices) {
        accounts.addReader(login, password, devices);
    }

    /** The device ids a reader account is in use on. */
    public List<String> getReaderDevices(String login) {
        return accounts.readerDevices(login);
    }

    /** Adds a PAK issued elsewhere, bound to a reader login (or null) and in use on the named devices. */
    public void addPak(String login, String password, String reader, String... devices) {
        paks.add(login, password, reader, devices);
    }

    /** The device ids a PAK is in use on. */
    public List<String> getPakDevices(String login) {
        return paks.gadgetIds(login);
    }

    /** The e-mails sent so far (activation links, new passwords, exports). */
    public List<Mail> getMails() {
        return accounts.mails();
    }

    /** Adds a news item for every client; returns its id. */
    public long addNews(String title, String text) {
        return catalogue.addNews(title, text, null, null);
    }

    /** Adds a news item for the readers of one version; returns its id. */
    public long addNews(String title, String text, long filterVersion) {
        return catalogue.addNews(title, text, filterVersion, null);
    }

    /** The push token each installation sent, by installation id. */
    public Map<String, String> getPushTokens() {
        return accounts.pushTokens();
    }

    /** The requests received so far, each "METHOD path", with " pageId=N" for a page. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Serves the given number of page downloads more, then holds the next ones until releasePages. */
    public void holdPagesAfter(int pages) {
        pageGate = new Semaphore(pages);
    }

    public void releasePages() {
        Semaphore gate = pageGate;
        pageGate = null;
        if (gate != null) {
            gate.release(1000);
        }
    }

    /** Answers media downloads with 404 while refused, as when the media file is missing. */
    public void refuseMedia(boolean refused) {
        mediaRefused = refused;
    }

    /** Forgets every version token given out, as when they expire. */
    public void expireVersionTokens() {
        accounts.expireVersionTokens();
    }

    /** Changes an annotation's colour as another device of its reader does. */
    public void recolorAnnotation(String uuid, int color) {
        annotations.recolor(uuid, color);
    }

    /** The statistics received, each the deciphered JSON of one upload. */
    public List<String> getStatistics() {
        return new ArrayList<>(statistics);
    }

    // ---- routing

    private void get(String pattern, boolean file, Handler handler) {
        routes.add(new Route("GET", pattern, file, handler));
    }

    private void post(String pattern, boolean file, Handler handler) {
        routes.add(new Route("POST", pattern, file, handler));
    }

    private void dispatch(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath().replaceAll("/{2,}", "/");
        path = path.replaceAll("^/|/$", "");
        String[] segments = path.split("/");
        Route found = null;
        String[] params = null;
        boolean otherMethod = false;
        for (Route route : routes) {
            String[] match = route.match(segments);
            if (match != null && route.method.equals(http.getRequestMethod())) {
                found = route;
                params = match;
                break;
            }
            otherMethod |= match != null;
        }
        Exchange exchange = new Exchange(http, params);
        String pageId = exchange.header("pageId");
        requests.add(http.getRequestMethod() + " " + path + (pageId != null ? " pageId=" + pageId : ""));
        try {
            if (found == null) {
                throw new ServerError(otherMethod ? 405 : 404, otherMethod ? "method.not.allowed" : "not.found");
            }
            found.handler.handle(exchange);
        } catch (ServerError e) {
            if (!exchange.isReplied()) {
                byte[] body = Exchange.GSON.toJson(Exchange.error(e.getMessage())).getBytes(StandardCharsets.UTF_8);
                exchange.reply(found != null && !found.file ? 200 : e.status, "application/json; charset=UTF-8", body);
            }
        } catch (RuntimeException e) {
            if (!exchange.isReplied()) {
                byte[] body = Exchange.GSON.toJson(Exchange.error("server.error")).getBytes(StandardCharsets.UTF_8);
                exchange.reply(500, "application/json; charset=UTF-8", body);
            }
            throw e;
        } finally {
            http.close();
        }
    }

    private Accounts.Installation installation(Exchange exchange) {
        String token = exchange.header(TOKEN_HEADER);
        if (token == null) {
            throw new ServerError(401, "installation.not.registered");
        }
        Accounts.Installation installation = accounts.byToken(token);
        if (installation == null) {
            throw new ServerError(401, "invalid.installation.token");
        }
        return installation;
    }

    private String reader(Exchange exchange) {
        return accounts.readerOf(installation(exchange));
    }

    private Catalogue.Edition version(long versionId) {
        Catalogue.Edition version = catalogue.versions.get(versionId);
        if (version == null) {
            throw new ServerError(404, "version.not.found");
        }
        return version;
    }

    /** The version of the request's version token; a trial token only where trial reading is asked for. */
    private Catalogue.Edition tokenVersion(Exchange exchange, boolean trialReading) {
        Accounts.VersionToken token = accounts.checkVersionToken(installation(exchange), exchange.header(VERSION_HEADER));
        if (token.trial && !trialReading) {
            throw new ServerError(403, "access.denied");
        }
        return version(token.versionId);
    }

    private void routes() {
        String p = API;
        post(p + "registration/*", false, ex -> ex.reply(accounts.register(ex.param(0), ex.object())));

        // version tokens and downloads
        post(p + "security/version", false, ex -> {
            JsonObject body = ex.object();
            String token = accounts.versionToken(installation(ex), version(Exchange.num(body, "id", -1)), Exchange.bool(body, "trial"));
            ex.reply(tokenResult(token));
        });
        post(p + "download/version", false, ex -> {
            String token = accounts.versionToken(installation(ex), version(Exchange.num(ex.object(), "id", -1)), false);
            ex.reply(tokenResult(token));
        });
        get(p + "download/description", false, ex -> ex.reply(description(tokenVersion(ex, false), false, null)));
        get(p + "download/data", true, ex -> ex.reply("application/octet-stream", tokenVersion(ex, false).data));
        get(p + "download/page", true, ex -> ex.reply("application/octet-stream", page(tokenVersion(ex, false), ex, false).file));
        get(p + "download/index", true, ex -> ex.reply("application/octet-stream", tokenVersion(ex, false).index));
        get(p + "download/media", true, ex -> ex.reply("application/octet-stream", media(tokenVersion(ex, true), ex)));
        get(p + "download/epub", true, ex -> {
            tokenVersion(ex, false);
            throw new ServerError(404, "epub.not.available");
        });
        get(p + "trialReading/description", false, ex -> {
            Long versionId = ex.idOf("versionId");
            Catalogue.Edition version = version(versionId == null ? -1 : versionId);
            if (!version.isTrialReading()) {
                throw new ServerError(403, "access.denied");
            }
            String token = accounts.versionToken(installation(ex), version, true);
            ex.reply(description(version, true, token));
        });
        get(p + TRIAL_DATA, true, ex -> ex.reply("application/octet-stream", tokenVersion(ex, true).trialData));
        get(p + "trialReading/page", true, ex -> ex.reply("application/octet-stream", page(tokenVersion(ex, true), ex, true).file));
        get(p + "trialReading/index", true, ex -> ex.reply("application/octet-stream", tokenVersion(ex, true).trialIndex));
        for (String epub : new String[]{"trialReading/epub", "trialReading/epubindex"}) {
            get(p + epub, true, ex -> {
                tokenVersion(ex, true);
                throw new ServerError(404, "epub.not.available");
            });
        }

        // catalogue information and the library
        get(p + "information/coverver/*", true, ex -> {
            installation(ex);
            Catalogue.Edition version = version(ex.paramId(0));
            if (version.cover == null) {
                ex.reply("text/plain", "no.picture".getBytes(StandardCharsets.US_ASCII));
            } else {
                ex.reply("image/png", version.cover);
            }
        });
        post(p + "information/infodocs", false, ex -> {
            installation(ex);
            ex.reply(documentDescriptions(Exchange.ids(ex.json())));
        });
        post(p + VERSION_INFOS, false, ex -> {
            installation(ex);
            ex.reply(versionInfos(Exchange.ids(ex.json())));
        });
        post(p + LIBRARY_LIST, false, ex -> ex.reply(library(installation(ex), ex.object())));
        post(p + "search/library", false, ex -> {
            installation(ex);
            JsonObject body = ex.object();
            ex.reply(librarySearch(str(body, "query"), Exchange.ids(body)));
        });
        post(p + "synchro/synchronization", false, ex -> ex.reply(accounts.categories(installation(ex))));
        post(p + CATEGORIES_SAVE, false, ex -> ex.reply(accounts.saveCategories(installation(ex), ex.object())));

        // licences: always refused
        get(p + "license/readrights", false, ex -> refuseReadRights(ex));
        get(p + "xam/readrights", false, ex -> refuseReadRights(ex));
        get(p + "weka/readrights", false, ex -> refuseReadRights(ex));
        for (String activate : new String[]{"activate", "activatewithreader", "reactivatewithreader", "activatewithtoken"}) {
            post(p + "pak/" + activate, false, ex -> ex.reply(paks.activate(installation(ex), ex.object())));
        }
        post(p + "pak/deassociate", false, ex -> ex.reply(paks.deassociate(installation(ex), ex.object())));
        post(p + "pak/readers", false, ex -> {
            installation(ex);
            ex.reply(paks.readers(ex.object()));
        });
        for (String gadgets : new String[]{"gadgets", "gadgetswithreader"}) {
            post(p + "pak/" + gadgets, false, ex -> ex.reply(paks.gadgets(installation(ex), ex.object())));
        }
        post(p + "pak/disassociategadget", false, ex -> ex.reply(paks.disassociate(installation(ex), ex.object())));
        post(p + "pak/diagnostic", false, ex -> {
            installation(ex);
            ex.reply(paks.diagnostic(ex.object()));
        });
        post(p + "reconnect", false, ex -> {
            accounts.readerOf(installation(ex));
            JsonObject result = Exchange.ok();
            result.add("pakLogins", new JsonArray());
            ex.reply(result);
        });

        // reader accounts
        post(p + "reader/registration", false, ex -> {
            installation(ex);
            ex.reply(accounts.registerReader(ex.object(), getBaseUrl()));
        });
        post(p + "reader/resend", false, ex -> {
            installation(ex);
            ex.reply(accounts.resend(ex.object(), getBaseUrl()));
        });
        get(p + "reader/activate", true, ex -> {
            if (!accounts.activate(ex.query("code"))) {
                throw new ServerError(404, "activation.code.unknown");
            }
            ex.html("Account activated", "Your reader account is active. You can log in in the app now.");
        });
        post(p + READER_LOGIN, false, ex -> ex.reply(accounts.login(installation(ex), ex.object())));
        post(p + READER_LOGOUT, false, ex -> ex.reply(accounts.logout(installation(ex))));
        post(p + "reader/savepassword", false, ex -> ex.reply(accounts.savePassword(installation(ex), ex.object())));
        post(p + "reader/getgadgets", false, ex -> {
            installation(ex);
            ex.reply(accounts.gadgets(ex.object()));
        });
        post(p + "reader/disassociategadget", false, ex -> {
            installation(ex);
            ex.reply(accounts.disassociate(ex.object()));
        });
        post(p + "reader/partnerregistration", false, ex -> {
            installation(ex);
            throw new ServerError(401, "partner.token.invalid");
        });
        // the partner's sign-in page (setting oauth_url): partner sign-in is not rebuilt, so the page only says so
        get("oauth/authorize", true, ex -> ex.html("Library sign-in",
                "Partner sign-in is not available here. Close this page to go back to the app."));
        for (String endpoint : new String[]{"xam", "weka"}) {
            post(p + endpoint + "/authAndroid", false, ex -> {
                installation(ex);
                String redirect = str(ex.object(), "redirect");
                JsonObject result = Exchange.ok();
                result.addProperty("link", getBaseUrl() + p + endpoint + "/signin?redirect="
                        + java.net.URLEncoder.encode(redirect == null ? "" : redirect, StandardCharsets.UTF_8));
                ex.reply(result);
            });
            get(p + endpoint + "/signin", true, ex -> ex.html("Library sign-in",
                    "Sign in with your library card; you are sent back to " + ex.query("redirect") + "."));
        }
        post(p + "openid/oicpinfo", false, ex -> {
            installation(ex);
            if (str(ex.object(), "application") == null) {
                throw new ServerError(400, "application.missing");
            }
            JsonArray providers = new JsonArray();
            providers.add(obj("id", "partner-library", "name", "Partner library", "hint", "Your library card number"));
            JsonObject result = Exchange.ok();
            result.add("provider", providers);
            ex.reply(result);
        });

        // annotation sync
        get(p + "annotations/annotationsVersion", false, ex -> ex.reply(annotations.version(reader(ex))));
        post(p + "annotations/updateAnnotations", false, ex -> ex.reply(annotations.update(reader(ex), ex.object(), ex)));
        post(p + "annotations/getGroups", false, ex -> ex.reply(annotations.groups(reader(ex), Exchange.strings(ex.json()))));
        post(p + "annotations/getAnnotations", false, ex -> ex.reply(annotations.annotations(reader(ex), Exchange.strings(ex.json()))));
        post(p + "annotations/getPlaces", false, ex -> ex.reply(annotations.places(reader(ex), Exchange.strings(ex.json()))));
        post(p + "annotations/getContents", false, ex -> ex.reply(annotations.contents(reader(ex), Exchange.strings(ex.json()))));
        post(p + "annotations/getMedia", true, ex ->
                ex.reply("application/octet-stream", annotations.media(reader(ex), str(ex.object(), "contentUUID"))));
        post(p + "annotations/transferAnnotations", false, ex -> {
            String reader = reader(ex);
            JsonObject body = ex.object();
            Catalogue.Edition base = version(Exchange.num(body, "baseVersion", -1));
            List<Long> targets = Exchange.ids(body.get("targetVersions"));
            for (long target : targets) {
                if (version(target).document != base.document) {
                    throw new ServerError(400, "versions.of.different.documents");
                }
            }
            ex.reply(annotations.transfer(reader, base.id, targets));
        });
        post(p + "annotations/export", false, ex -> {
            String reader = reader(ex);
            JsonObject body = ex.object();
            String email = str(body, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ServerError(400, "email.is.invalid");
            }
            accounts.mail(email, "Annotations of " + reader, annotations.export(reader, Exchange.strings(body.get("groups"))));
            ex.reply(Exchange.ok());
        });
        String groups = p + "annotations/groups/";
        post(groups + "shareInfo", false, ex -> ex.reply(annotations.shareInfo(reader(ex), str(ex.object(), "uuid"), getBaseUrl())));
        post(groups + "share", false, ex -> {
            JsonObject body = ex.object();
            ex.reply(annotations.share(reader(ex), str(body, "uuid"), str(body, "shareName"), getBaseUrl()));
        });
        post(groups + "stopShare", false, ex -> ex.reply(annotations.stopShare(reader(ex), str(ex.object(), "uuid"))));
        post(groups + "subscribeInfo", false, ex -> {
            installation(ex);
            ex.reply(annotations.subscribeInfo(str(ex.object(), "shareUuid")));
        });
        post(groups + "subscribe", false, ex -> ex.reply(annotations.subscribe(reader(ex), str(ex.object(), "shareUuid"))));
        post(groups + "unsubscribe", false, ex -> ex.reply(annotations.unsubscribe(reader(ex), str(ex.object(), "uuid"))));
        get(groups + "link", true, ex -> ex.html(annotations.sharedGroupName(ex.query("agsu")),
                "Open this link on a device with the app to subscribe to the annotation group."));

        // page share links, shop, print shop, statistics, push
        post(p + "share", false, ex -> ex.reply(pageShareLink(installation(ex), ex.object())));
        get(p + "share/page/*", true, ex -> {
            JsonObject share = pageShares.get(ex.param(0));
            if (share == null) {
                throw new ServerError(404, "share.not.found");
            }
            ex.html(str(share, "title"), "Page " + str(share, "pageNumber") + ". Open this link on a device with the app to read the page.");
        });
        post(p + "googleplay/productlistversion", false, ex -> {
            installation(ex);
            Catalogue.Edition version = version(Exchange.num(ex.object(), "versionId", -1));
            List<JsonElement> products = new ArrayList<>();
            for (Catalogue.Product product : catalogue.products) {
                if (product.versionId == version.id) {
                    products.add(obj("productId", product.productId, "appleProductId", product.storeId, "title", product.title,
                            "description", product.description, "type", product.type));
                }
            }
            JsonObject result = Exchange.ok();
            result.add("products", Exchange.array(products));
            ex.reply(result);
        });
        post(p + "googleplay/buy", false, ex -> {
            Accounts.Installation installation = installation(ex);
            String receipt = str(ex.object(), "recieptData");
            if (receipt == null) {
                throw new ServerError(400, "receipt.missing");
            }
            if (!paid(installation, receipt)) {
                throw new ServerError(402, "purchase.not.paid");
            }
            ex.reply(Exchange.ok());
        });
        get(p + "printshop/*/price", false, ex -> {
            installation(ex);
            Catalogue.Edition version = printable(ex.paramId(0));
            JsonObject result = Exchange.ok();
            result.addProperty("price", printPrice(version));
            result.addProperty("currency", "EUR");
            result.addProperty("taxes", "incl. 7% VAT");
            ex.reply(result);
        });
        get(p + "printshop/*/landingpage", false, ex -> {
            Accounts.Installation installation = installation(ex);
            Catalogue.Edition version = printable(ex.paramId(0));
            String order = UUID.randomUUID().toString();
            printOrders.put(order, obj("versionId", version.id, "installation", installation.id, "price", printPrice(version),
                    "title", version.document.title));
            JsonObject result = Exchange.ok();
            result.addProperty("info", getBaseUrl() + API + "printshop/" + version.id + "/order/" + order);
            ex.reply(result);
        });
        get(p + "printshop/*/order/*", true, ex -> {
            JsonObject order = printOrders.get(ex.param(1));
            if (order == null || Exchange.num(order, "versionId", -1) != ex.paramId(0)) {
                throw new ServerError(404, "order.not.found");
            }
            ex.html("Print order: " + str(order, "title"), String.format(java.util.Locale.ROOT,
                    "A printed copy costs %.2f EUR including tax.", order.get("price").getAsDouble()));
        });
        post(p + "statistics/info", false, ex -> {
            installation(ex);
            statistics.add(decipherStatistics(str(ex.object(), "info")));
            ex.reply(Exchange.ok());
        });
        post(p + "pushNotifications/setdevicetoken", false, ex -> ex.reply(accounts.setPushToken(installation(ex), ex.object())));

        // news (unversioned)
        get("newsfeed/news/client/*/number", false, ex -> {
            Long after = ex.idOf("id");
            int count = 0;
            for (Catalogue.News item : catalogue.newsFor(ex.param(0))) {
                if (after == null || item.id > after) {
                    count++;
                }
            }
            ex.reply(new JsonPrimitive(count));
        });
        get("newsfeed/news/client/*/last", false, ex -> {
            Long number = ex.idOf("number");
            JsonArray ids = new JsonArray();
            for (Catalogue.News item : catalogue.newsFor(ex.param(0))) {
                if (number == null || ids.size() < number) {
                    ids.add(item.id);
                }
            }
            ex.reply(ids);
        });
        get("newsfeed/news/*/zip", true, ex -> ex.reply("application/zip", Catalogue.newsArchive(news(ex.paramId(0)))));
        get("newsfeed/news/*", false, ex -> {
            Catalogue.News item = news(ex.paramId(0));
            ex.reply(obj("id", item.id, "title", item.title, "date", item.date, "shortContent", item.text,
                    "filterVersion", item.filterVersion));
        });
    }

    // ---- answers

    private static JsonObject tokenResult(String token) {
        JsonObject result = Exchange.ok();
        result.addProperty("token", token);
        return result;
    }

    private void refuseReadRights(Exchange exchange) throws IOException {
        installation(exchange);
        exchange.reply(Exchange.error(NO_READ_RIGHTS));
    }

    private Catalogue.Page page(Catalogue.Edition version, Exchange exchange, boolean trialReading) {
        Long pageId = exchange.idOf("pageId");
        Catalogue.Page page = pageId == null ? null : version.page(pageId);
        if (page == null) {
            throw new ServerError(404, "page.not.found");
        }
        if (trialReading && !version.isTrialPage(page) && !accounts.owns(installation(exchange), version.id)) {
            throw new ServerError(403, "access.denied");
        }
        Semaphore gate = pageGate;
        if (gate != null) {
            gate.acquireUninterruptibly();
        }
        return page;
    }

    /** The file of the embedded media (header mediaId) that a page of the version links to. */
    private byte[] media(Catalogue.Edition version, Exchange exchange) {
        Long mediaId = exchange.idOf("mediaId");
        for (Catalogue.Page page : version.pages) {
            if (mediaId != null && ("media:" + mediaId).equals(page.url) && catalogue.media.containsKey(mediaId) && !mediaRefused) {
                if (!version.isTrialPage(page) && !accounts.owns(installation(exchange), version.id)) {
                    throw new ServerError(403, "access.denied");
                }
                return catalogue.media.get(mediaId);
            }
        }
        throw new ServerError(404, "media.not.found");
    }

    /** OwnedVersionDescriptionResult, or TrialVersionDescriptionResult with the trial pages, their numbers and the token. */
    private static JsonObject description(Catalogue.Edition version, boolean trial, String token) {
        List<Catalogue.Page> pages = trial ? version.trialPageList() : version.pages;
        List<Long> pageIds = new ArrayList<>();
        List<Integer> pageNumbers = new ArrayList<>();
        for (Catalogue.Page page : pages) {
            pageIds.add(page.id);
            pageNumbers.add(page.number);
        }
        Catalogue.Document document = version.document;
        JsonObject description = obj("versionId", version.id, "listPageId", pageIds, "title", document.title,
                "titleshort", document.titleshort, "authors", document.authors, "isbn", document.isbn,
                "description", document.description);
        JsonObject result = Exchange.ok();
        if (trial) {
            description.add("listPageNumber", Exchange.tree(pageNumbers));
            result.addProperty("token", token);
        }
        result.add("description", description);
        return result;
    }

    /** DocumentDescriptionListResult (its array is named "description"). */
    private JsonObject documentDescriptions(List<Long> ids) {
        List<JsonElement> descriptions = new ArrayList<>();
        for (long id : ids) {
            Catalogue.Document document = catalogue.documents.get(id);
            if (document != null) {
                descriptions.add(obj("id", document.id, "title", document.title, "titleshort", document.titleshort,
                        "description", document.description, "authors", document.authors, "isbn", document.isbn,
                        "extension", "pdf", "series", document.series, "format", "PDF", "typeDoc", 4,
                        "archive", false, "singleCover", false));
            }
        }
        JsonObject result = Exchange.ok();
        result.add("description", Exchange.array(descriptions));
        return result;
    }

    /** VersionInfoListResult{description[VersionInfo]}. */
    private JsonObject versionInfos(List<Long> ids) {
        List<JsonElement> infos = new ArrayList<>();
        for (long id : ids) {
            Catalogue.Edition version = catalogue.versions.get(id);
            if (version != null) {
                Catalogue.Document document = version.document;
                infos.add(obj("id", version.id, "title", document.title, "titleshort", document.titleshort,
                        "authors", document.authors, "isbn", document.isbn, "description1", document.description,
                        "edition", version.edition, "editionShort", version.edition, "glyphVersion", 0,
                        "language", "en", "numberOfPages", version.pages.size(), "printShop", version.printShop,
                        "publicationTypeName", "Book", "publicationTypeNumber", 4, "publisherName", "Example Press",
                        "series", document.series, "trialReading", version.isTrialReading()));
            }
        }
        JsonObject result = Exchange.ok();
        result.add("description", Exchange.array(infos));
        return result;
    }

    /**
     * The library list (LibraryDTO, CredentialsDTO or ParamForReadRights to DocListUpdateResult):
     * every document with its versions the installation or its reader owns, may read on trial, or
     * can buy; PAK logins sent along are reported as not verified.
     */
    private JsonObject library(Accounts.Installation installation, JsonObject body) {
        List<JsonElement> readRights = new ArrayList<>();
        for (Catalogue.Document document : catalogue.documents.values()) {
            List<JsonElement> versions = new ArrayList<>();
            for (Catalogue.Edition version : document.versions) {
                boolean owner = accounts.owns(installation, version.id);
                boolean product = catalogue.products.stream().anyMatch(item -> item.versionId == version.id);
                if (owner || product || version.isTrialReading()) {
                    versions.add(obj("vers", version.id, "owner", owner, "product", product, "update", 1));
                }
            }
            if (!versions.isEmpty()) {
                readRights.add(obj("doc", document.id, "versions", Exchange.array(versions), "categories", document.categories,
                        "product", document.shop, "sort", document.sort, "update", 1));
            }
        }
        List<JsonElement> categories = new ArrayList<>();
        for (Catalogue.Category category : catalogue.categories.values()) {
            categories.add(obj("id", category.id, "name", category.name, "orderliness", category.order));
        }
        List<JsonElement> verifications = new ArrayList<>();
        List<JsonElement> paks = Exchange.list(body, "pakLogins");
        paks.addAll(Exchange.list(body, "paks"));
        for (JsonElement pak : paks) {
            verifications.add(obj("login", str(pak.getAsJsonObject(), "login"), "success", false, "readright", false));
        }
        JsonObject update = obj("categories", Exchange.array(categories), "readrights", Exchange.array(readRights),
                "verificationList", Exchange.array(verifications), "verificationReader", installation.reader != null);
        JsonObject result = Exchange.ok();
        result.add("pakListDocVersAllUpdateDTO", update);
        return result;
    }

    /**
     * search/library: LibrarySearchQueryDTO{query, versionList} to LibrarySearchResult{result[SearchResult]}: the pages
     * of the listed versions that hold every word of the query (operators are ignored), each with the offsets of the
     * words in the page's words joined by spaces.
     */
    private JsonObject librarySearch(String query, List<Long> versionIds) {
        List<String> words = new ArrayList<>();
        for (String word : (query == null ? "" : query).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<JsonElement> results = new ArrayList<>();
        for (Long versionId : versionIds) {
            Catalogue.Edition version = catalogue.versions.get(versionId);
            for (Catalogue.Page page : version == null || words.isEmpty() ? Collections.<Catalogue.Page>emptyList() : version.pages) {
                String text = Catalogue.searchText(version, page);
                String lower = text.toLowerCase(Locale.ROOT);
                JsonArray offsets = new JsonArray();
                int missing = 0;
                for (String word : words) {
                    int count = offsets.size();
                    for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
                        offsets.add(obj("position", i, "length", word.length()));
                    }
                    missing += offsets.size() == count ? 1 : 0;
                }
                if (missing == 0) {
                    int at = offsets.get(0).getAsJsonObject().get("position").getAsInt();
                    int end = at + words.get(0).length();
                    String fragment = text.substring(Math.max(0, at - 40), at) + "\u25BA" + text.substring(at, end) + "\u25C4"
                            + text.substring(end, Math.min(text.length(), end + 120));
                    results.add(obj("versionId", version.id, "documentId", version.document.id, "pageNumber", page.number,
                            "resultsCount", offsets.size(), "score", offsets.size(), "bestFragment", fragment, "offsets", offsets));
                }
            }
        }
        JsonObject result = Exchange.ok();
        result.add("result", Exchange.array(results));
        return result;
    }

    /** share/: VersionPageNumberDTO{versionId, pageNumber} to GetPageShareLinkResult{link}; the link opens #doc/{version}/{page}. */
    private JsonObject pageShareLink(Accounts.Installation installation, JsonObject body) {
        Catalogue.Edition version = version(Exchange.num(body, "versionId", -1));
        long pageNumber = Exchange.num(body, "pageNumber", -1);
        if (pageNumber < 1 || pageNumber > version.pages.size()) {
            throw new ServerError(404, "page.not.found");
        }
        String id = UUID.randomUUID().toString();
        pageShares.put(id, obj("title", version.document.title, "versionId", version.id, "pageNumber", pageNumber,
                "installation", installation.id));
        JsonObject result = Exchange.ok();
        result.addProperty("link", getBaseUrl() + API + "share/page/" + id + "#doc/" + version.id + "/" + pageNumber);
        return result;
    }

    /**
     * A receipt (the store's purchase data) is paid only when the installation or its reader owns the version of the
     * receipt's product; no payment is ever taken here, so only a grantOwnership call makes it so.
     */
    private boolean paid(Accounts.Installation installation, String receipt) {
        JsonElement data;
        try {
            data = com.google.gson.JsonParser.parseString(receipt);
        } catch (RuntimeException e) {
            throw new ServerError(400, "receipt.invalid");
        }
        String storeId = data.isJsonObject() ? str(data.getAsJsonObject(), "productId") : null;
        for (Catalogue.Product product : catalogue.products) {
            if (product.storeId.equalsIgnoreCase(String.valueOf(storeId))) {
                return accounts.owns(installation, product.versionId);
            }
        }
        return false;
    }

    private Catalogue.Edition printable(long versionId) {
        Catalogue.Edition version = version(versionId);
        if (!version.printShop) {
            throw new ServerError(404, "print.shop.not.available");
        }
        return version;
    }

    /** A printed copy: 4.90 EUR plus 0.12 EUR a page. */
    private static double printPrice(Catalogue.Edition version) {
        return Math.round((4.90 + 0.12 * version.pages.size()) * 100) / 100.0;
    }

    private Catalogue.News news(long id) {
        Catalogue.News item = catalogue.news(id);
        if (item == null) {
            throw new ServerError(404, "news.not.found");
        }
        return item;
    }

    /** StatisticsDTO.info: hex of the Base64 of the JSON enciphered with format 1, the key and id 0. */
    private String decipherStatistics(String info) {
        try {
            if (info == null || info.length() % 2 != 0) {
                throw new IllegalArgumentException("odd hex length");
            }
            byte[] base64 = new byte[info.length() / 2];
            for (int i = 0; i < base64.length; i++) {
                base64[i] = (byte) Integer.parseInt(info.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] enciphered = Base64.getMimeDecoder().decode(base64);
            try (InputStream plain = StreamCipher.decrypt(new ByteArrayInputStream(enciphered), 1, contentKey, 0L)) {
                String json = new String(plain.readAllBytes(), StandardCharsets.UTF_8);
                com.google.gson.JsonParser.parseString(json);
                return json;
            }
        } catch (IOException | RuntimeException e) {
            throw new ServerError(400, "statistics.invalid");
        }
    }

    /** Starts the server: {@code ContentServer <port> [contentKey]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer contentServer = new ContentServer(args.length > 1 ? args[1] : DEFAULT_CONTENT_KEY);
        contentServer.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(contentServer::stop));
        System.out.println("content server listening on " + contentServer.getBaseUrl());
    }
}
