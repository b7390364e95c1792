// Stands in for the app's content server: installations and their tokens, reader accounts with
// their gadgets (devices), version tokens, ownership of versions, the reader's categories state
// and the e-mails the server sends.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.Exchange.ServerError;

import static server.Exchange.child;
import static server.Exchange.obj;
import static server.Exchange.str;

final class Accounts {

    /** Devices one reader account may use at a time. */
    static final int MAX_READER_GADGETS = 3;
    static final String NOT_ASSOCIATED = "reader.is.not.associated.with.installation";

    static final class Installation {
        final String id;
        final String token = UUID.randomUUID().toString();
        final Date created = new Date();
        String bid;
        String ifv;
        String username;
        String gadgetType;
        String gadgetOs;
        String reader;
        String pushToken;
        boolean firebase;

        Installation(String id) {
            this.id = id;
        }
    }

    static final class Reader {
        final String login;
        String password;
        boolean activated;
        String activationCode;
        /** Installation id to the time of the first login there. */
        final Map<String, Date> gadgets = new LinkedHashMap<>();

        Reader(String login, String password) {
            this.login = login;
            this.password = password;
        }
    }

    static final class VersionToken {
        final long versionId;
        final boolean trial;
        final String installation;

        VersionToken(long versionId, boolean trial, String installation) {
            this.versionId = versionId;
            this.trial = trial;
            this.installation = installation;
        }
    }

    private final Map<String, Installation> installations = new HashMap<>();
    private final Map<String, Installation> byToken = new HashMap<>();
    /** Reader session token to installation id; ended sessions stay known so they answer "not associated". */
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> endedSessions = new HashSet<>();
    private final Map<String, Reader> readers = new HashMap<>();
    private final Map<String, VersionToken> versionTokens = new HashMap<>();
    private final Set<String> grants = new HashSet<>();
    private final Map<String, JsonObject> categoryStates = new HashMap<>();
    private final List<ContentServer.Mail> mails = new ArrayList<>();

    // ---- installations

    /** registration/{id}: RegisterInstallationDTOv2 to ResultRegistration; a known id answers installation.exists with its token. */
    synchronized JsonObject register(String id, JsonObject body) {
        if (id == null || id.isEmpty()) {
            throw new ServerError(400, "installation.id.missing");
        }
        Installation existing = installations.get(id);
        Installation installation = existing != null ? existing : new Installation(id);
        JsonObject device = child(body, "installation");
        JsonObject gadget = child(body, "gadget");
        if (device != null) {
            installation.bid = str(device, "bid");
            installation.ifv = str(device, "ifv");
        }
        if (gadget != null) {
            installation.username = str(gadget, "username");
            installation.gadgetType = str(gadget, "gadgettype");
            installation.gadgetOs = str(gadget, "gadgetos");
        }
        JsonObject result = existing != null ? Exchange.error("installation.exists") : Exchange.ok();
        if (existing == null) {
            installations.put(id, installation);
            byToken.put(installation.token, installation);
        }
        result.addProperty("token", installation.token);
        return result;
    }

    /** The installation of an installation token or of a reader session token, or null. */
    synchronized Installation byToken(String token) {
        Installation installation = byToken.get(token);
        if (installation == null && endedSessions.contains(token)) {
            throw new ServerError(403, NOT_ASSOCIATED);
        }
        if (installation == null && sessions.containsKey(token)) {
            installation = installations.get(sessions.get(token));
        }
        return installation;
    }

    synchronized String readerOf(Installation installation) {
        if (installation.reader == null) {
            throw new ServerError(403, NOT_ASSOCIATED);
        }
        return installation.reader;
    }

    synchronized JsonObject setPushToken(Installation installation, JsonObject body) {
        String token = str(body, "deviceToken");
        if (token == null) {
            throw new ServerError(400, "device.token.missing");
        }
        installation.pushToken = token;
        installation.firebase = !body.has("firebase") || Exchange.bool(body, "firebase");
        return Exchange.ok();
    }

    /** The push token each installation sent, by installation id. */
    synchronized Map<String, String> pushTokens() {
        Map<String, String> tokens = new HashMap<>();
        for (Installation installation : installations.values()) {
            if (installation.pushToken != null) {
                tokens.put(installation.id, installation.pushToken);
            }
        }
        return tokens;
    }

    // ---- reader accounts

    /** reader/registration: ReaderLocalizationDTO; a new account waits for activation through the mailed link. */
    synchronized JsonObject registerReader(JsonObject body, String baseUrl) {
        JsonObject reader = child(body, "reader");
        String login = str(reader, "login");
        String password = str(reader, "password");
        if (!isPlainLogin(reader)) {
            throw new ServerError(400, "reader.login.failed");
        }
        if (login == null || !login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ServerError(400, "email.is.invalid");
        }
        if (password == null || password.isEmpty()) {
            throw new ServerError(400, "password.is.invalid");
        }
        if (readers.containsKey(key(login))) {
            throw new ServerError(409, "reader.already.exists");
        }
        Reader account = new Reader(login, password);
        readers.put(key(login), account);
        sendActivation(account, baseUrl);
        return Exchange.ok();
    }

    /** reader/resend: LoginLocalizationDTO; mails the activation link again, or a new password to an active account. */
    synchronized JsonObject resend(JsonObject body, String baseUrl) {
        Reader account = readers.get(key(str(body, "login")));
        if (account == null) {
            throw new ServerError(404, "reader.not.found");
        }
        if (!account.activated) {
            sendActivation(account, baseUrl);
        } else {
            account.password = UUID.randomUUID().toString().substring(0, 10);
            mail(account.login, "Your new password", "Your new password is " + account.password);
        }
        return Exchange.ok();
    }

    private void sendActivation(Reader account, String baseUrl) {
        account.activationCode = UUID.randomUUID().toString();
        mail(account.login, "Activate your reader account",
                "Open " + baseUrl + "srv/m4/reader/activate?code=" + account.activationCode + " to activate your account.");
    }

    /** The activation link of the mail; true when the code was known. */
    synchronized boolean activate(String code) {
        for (Reader account : readers.values()) {
            if (code != null && code.equals(account.activationCode)) {
                account.activated = true;
                account.activationCode = null;
                return true;
            }
        }
        return false;
    }

    /** reader/login: ReaderLoginDTO to ResultProfile{readerProfile} plus the session token; binds the reader to the installation. */
    synchronized JsonObject login(Installation installation, JsonObject body) {
        Reader account = check(body);
        if (!account.gadgets.containsKey(installation.id) && account.gadgets.size() >= MAX_READER_GADGETS) {
            throw new ServerError(403, "exceeded.limit.of.readers.gadget");
        }
        account.gadgets.putIfAbsent(installation.id, new Date());
        endSessions(installation);
        installation.reader = account.login;
        String token = UUID.randomUUID().toString();
        sessions.put(token, installation.id);
        JsonObject result = Exchange.ok();
        result.add("readerProfile", obj("email", account.login));
        result.addProperty("token", token);
        return result;
    }

    /** reader/logout: ends the reader's session on this installation; the gadget stays listed. */
    synchronized JsonObject logout(Installation installation) {
        readerOf(installation);
        endSessions(installation);
        installation.reader = null;
        return Exchange.ok();
    }

    private void endSessions(Installation installation) {
        for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> session = it.next();
            if (session.getValue().equals(installation.id)) {
                endedSessions.add(session.getKey());
                it.remove();
            }
        }
    }

    /** reader/savepassword: PasswordDTO{newpassword} for the reader of this installation. */
    synchronized JsonObject savePassword(Installation installation, JsonObject body) {
        Reader account = readers.get(key(readerOf(installation)));
        String password = str(body, "newpassword");
        if (password == null || password.isEmpty()) {
            throw new ServerError(400, "password.is.invalid");
        }
        account.password = password;
        return Exchange.ok();
    }

    /** reader/getgadgets: ReaderLoginDTO to ResultListGadget. */
    synchronized JsonObject gadgets(JsonObject body) {
        Reader account = check(body);
        List<JsonElement> gadgets = new ArrayList<>();
        for (Map.Entry<String, Date> gadget : account.gadgets.entrySet()) {
            Installation installation = installations.get(gadget.getKey());
            gadgets.add(obj("ifv", installation.ifv, "username", installation.username, "gadgettype", installation.gadgetType,
                    "gadgetos", installation.gadgetOs, "typePlatformName", "Android", "creationDate", gadget.getValue()));
        }
        JsonObject result = Exchange.ok();
        result.add("gadgets", Exchange.array(gadgets));
        return result;
    }

    /** reader/disassociategadget: ReaderDisassociateGadgetDTO{ifvDis, reader}; the device loses the reader's session. */
    synchronized JsonObject disassociate(JsonObject body) {
        Reader account = check(child(body, "reader"));
        String ifv = str(body, "ifvDis");
        for (Iterator<String> it = account.gadgets.keySet().iterator(); it.hasNext(); ) {
            Installation installation = installations.get(it.next());
            if (ifv != null && ifv.equals(installation.ifv)) {
                it.remove();
                if (account.login.equals(installation.reader)) {
                    endSessions(installation);
                    installation.reader = null;
                }
                return Exchange.ok();
            }
        }
        throw new ServerError(404, "gadget.not.found");
    }

    /** An activated account already in use on the named other devices (their device ids). */
    synchronized void addReader(String login, String password, String... devices) {
        Reader account = new Reader(login, password);
        account.activated = true;
        for (String device : devices) {
            Installation installation = new Installation(UUID.randomUUID().toString());
            installation.ifv = device;
            installation.username = device;
            installation.gadgetType = "Android Phone";
            installations.put(installation.id, installation);
            account.gadgets.put(installation.id, new Date());
        }
        readers.put(key(login), account);
    }

    /** The device ids the reader's account is in use on. */
    synchronized List<String> readerDevices(String login) {
        List<String> devices = new ArrayList<>();
        for (String id : readers.get(key(login)).gadgets.keySet()) {
            devices.add(installations.get(id).ifv);
        }
        return devices;
    }

    /** Checks reader credentials (ReaderLoginDTO); only accounts of this server, no social or partner provider. */
    private Reader check(JsonObject credentials) {
        Reader account = readers.get(key(str(credentials, "login")));
        if (!isPlainLogin(credentials) || account == null || !account.password.equals(str(credentials, "password"))) {
            throw new ServerError(401, "reader.login.failed");
        }
        if (!account.activated) {
            throw new ServerError(403, "reader.is.not.activated");
        }
        return account;
    }

    private static boolean isPlainLogin(JsonObject credentials) {
        String socnet = str(credentials, "socnet");
        return socnet == null || socnet.equals("NONE");
    }

    private static String key(String login) {
        return login == null ? "" : login.trim().toLowerCase(Locale.ROOT);
    }

    // ---- ownership and version tokens

    synchronized void grant(String loginOrInstallation, long versionId) {
        grants.add(key(loginOrInstallation) + "#" + versionId);
    }

    synchronized void revoke(String loginOrInstallation, long versionId) {
        grants.remove(key(loginOrInstallation) + "#" + versionId);
    }

    synchronized boolean owns(Installation installation, long versionId) {
        return grants.contains(key(installation.id) + "#" + versionId)
                || installation.reader != null && grants.contains(key(installation.reader) + "#" + versionId);
    }

    /** A version token for an owned version, or, when asked and the version has trial reading, a trial token. */
    synchronized String versionToken(Installation installation, Catalogue.Edition version, boolean trialWanted) {
        boolean trial;
        if (owns(installation, version.id)) {
            trial = false;
        } else if (trialWanted && version.isTrialReading()) {
            trial = true;
        } else {
            throw new ServerError(403, "access.denied");
        }
        String token = UUID.randomUUID().toString();
        versionTokens.put(token, new VersionToken(version.id, trial, installation.id));
        return token;
    }

    synchronized void expireVersionTokens() {
        versionTokens.clear();
    }

    /** The token of the Lookup-Version header, checked again against ownership on each use. */
    synchronized VersionToken checkVersionToken(Installation installation, String token) {
        if (token == null) {
            throw new ServerError(401, "no.token");
        }
        VersionToken versionToken = versionTokens.get(token);
        if (versionToken == null || !versionToken.installation.equals(installation.id)) {
            throw new ServerError(401, "invalid.version.token");
        }
        if (!versionToken.trial && !owns(installation, versionToken.versionId)) {
            versionTokens.remove(token);
            throw new ServerError(403, "access.denied");
        }
        return versionToken;
    }

    // ---- the reader's (else the installation's) own categories

    private static String accountKey(Installation installation) {
        return installation.reader != null ? "reader:" + key(installation.reader) : "installation:" + installation.id;
    }

    /** synchro/synchronization: TimestampDTO to ResultCategoriesState{timestamp, state}; timestamp 0 when nothing is kept. */
    synchronized JsonObject categories(Installation installation) {
        JsonObject kept = categoryStates.get(accountKey(installation));
        JsonObject result = Exchange.ok();
        result.addProperty("timestamp", kept == null ? 0 : kept.get("timestamp").getAsLong());
        result.add("state", kept == null ? null : kept.get("state"));
        return result;
    }

    /** Keeps the UserCategoriesDTO of a full sync; answers ResultCategoriesTimestamp{timestamp}. */
    synchronized JsonObject saveCategories(Installation installation, JsonObject body) {
        if (!body.has("userCategories")) {
            throw new ServerError(400, "invalid.request");
        }
        JsonObject kept = categoryStates.get(accountKey(installation));
        long timestamp = Math.max(System.currentTimeMillis(), kept == null ? 0 : kept.get("timestamp").getAsLong() + 1);
        categoryStates.put(accountKey(installation), obj("timestamp", timestamp, "state", Exchange.GSON.toJson(body)));
        JsonObject result = Exchange.ok();
        result.addProperty("timestamp", timestamp);
        return result;
    }

    // ---- mails

    synchronized void mail(String to, String subject, String text) {
        mails.add(new ContentServer.Mail(to, subject, text));
    }

    synchronized List<ContentServer.Mail> mails() {
        return new ArrayList<>(mails);
    }
}
