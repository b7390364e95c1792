// Stands in for the app's content server: PAKs (licence codes) and the devices and reader accounts
// they are bound to. The licence check stays in force: no activation is ever granted; each refusal
// names what stands in the way, as far as the server knows it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Exchange.ServerError;

import static server.Exchange.child;
import static server.Exchange.obj;
import static server.Exchange.str;

final class Paks {

    /** Devices one PAK may be used on at a time. */
    static final int MAX_PAK_GADGETS = 2;
    static final String INVALID = "pak.is.invalid";
    static final String REFUSED = "pak.activation.refused";

    private static final class Pak {
        final String password;
        final String reader;
        /** Device id (ifv) to its gadget entry. */
        final Map<String, JsonObject> gadgets = new LinkedHashMap<>();

        Pak(String password, String reader) {
            this.password = password;
            this.reader = reader;
        }
    }

    private final Map<String, Pak> paks = new LinkedHashMap<>();

    /** A PAK issued elsewhere, bound to a reader account (or null) and in use on the named devices. */
    synchronized void add(String login, String password, String reader, String... devices) {
        Pak pak = new Pak(password, reader);
        for (String device : devices) {
            pak.gadgets.put(device, obj("ifv", device, "username", device, "gadgettype", "Tablet", "gadgetos", "Android",
                    "typePlatformName", device, "creationDate", new Date()));
        }
        paks.put(login, pak);
    }

    synchronized List<String> gadgetIds(String login) {
        return new ArrayList<>(pak(login).gadgets.keySet());
    }

    private Pak pak(String login) {
        Pak pak = login == null ? null : paks.get(login);
        if (pak == null) {
            throw new ServerError(400, INVALID);
        }
        return pak;
    }

    /** The PAK of PakLogin{login, password}; without a password only for the reader it is bound to. */
    private Pak check(JsonObject pakLogin, Accounts.Installation installation) {
        Pak pak = pak(str(pakLogin, "login"));
        String password = str(pakLogin, "password");
        boolean byReader = password == null && pak.reader != null && pak.reader.equalsIgnoreCase(installation.reader);
        if (!byReader && !pak.password.equals(password)) {
            throw new ServerError(401, INVALID);
        }
        return pak;
    }

    /** pak/activate and its reader and token forms: always refused, with the reason that applies first. */
    synchronized JsonObject activate(Accounts.Installation installation, JsonObject pakLogin) {
        Pak pak = check(pakLogin, installation);
        if (pak.reader != null && !pak.reader.equalsIgnoreCase(installation.reader)) {
            throw new ServerError(403, "pak.is.bound.to.other.reader.account");
        }
        if (!pak.gadgets.containsKey(installation.ifv) && pak.gadgets.size() >= MAX_PAK_GADGETS) {
            throw new ServerError(403, "limit.of.mac.was.exceeded");
        }
        throw new ServerError(403, REFUSED);
    }

    /** pak/deassociate: this device leaves the PAK. */
    synchronized JsonObject deassociate(Accounts.Installation installation, JsonObject pakLogin) {
        if (pak(str(pakLogin, "login")).gadgets.remove(installation.ifv) == null) {
            throw new ServerError(404, "pak.is.not.associated.with.installation");
        }
        return Exchange.ok();
    }

    /** pak/readers: PakLogin{login} to ReadersPakResponseBody{pakLogin, readers}. */
    synchronized JsonObject readers(JsonObject pakLogin) {
        String login = str(pakLogin, "login");
        Pak pak = pak(login);
        JsonArray readers = new JsonArray();
        if (pak.reader != null) {
            readers.add(pak.reader);
        }
        JsonObject result = Exchange.ok();
        result.addProperty("pakLogin", login);
        result.add("readers", readers);
        return result;
    }

    /** pak/gadgets and pak/gadgetswithreader: PakLogin to ResultListGadget. */
    synchronized JsonObject gadgets(Accounts.Installation installation, JsonObject pakLogin) {
        JsonObject result = Exchange.ok();
        result.add("gadgets", Exchange.array(new ArrayList<JsonElement>(check(pakLogin, installation).gadgets.values())));
        return result;
    }

    /** pak/disassociategadget: PakDisassociateGadgetDTO{ifvDis, pakLogin}. */
    synchronized JsonObject disassociate(Accounts.Installation installation, JsonObject body) {
        if (check(child(body, "pakLogin"), installation).gadgets.remove(str(body, "ifvDis")) == null) {
            throw new ServerError(404, "gadget.not.found");
        }
        return Exchange.ok();
    }

    /** pak/diagnostic: DiagnosticDTO{pakLogins} to ResultPakDiagnosticDTO{loginErrors}; no PAK is active here. */
    synchronized JsonObject diagnostic(JsonObject body) {
        List<JsonElement> errors = new ArrayList<>();
        for (String login : Exchange.strings(body.get("pakLogins"))) {
            errors.add(obj("login", login, "error", paks.containsKey(login) ? "pak.is.not.associated.with.installation" : INVALID));
        }
        JsonObject result = Exchange.ok();
        result.add("loginErrors", Exchange.array(errors));
        return result;
    }
}
