/*
 * Holds a static, replaceable list of named config entries parsed from a JSON string, each with a
 * comma-separated key list and a value. load clears the list and parses every well-formed child
 * object into an entry. It then compares the parsed names with the keys registered in
 * ConfigRegistry and hands any missing ones back to it. Readers get copies of the list and of the
 * key lists, so callers cannot change the stored state through them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigEntry {
    /**
     * Shared by all calls; load replaces its content, not the list object.
     */
    private static List<ConfigEntry> entries = new ArrayList<>();
    private String name;
    private List<String> keys;
    private String value;

    private ConfigEntry(String name, List<String> keys, String value) {
        this.name = name;
        this.keys = keys;
        this.value = value;
    }

    static void load(String source) {
        try {
            // Clearing comes before parsing, so a source that is not valid JSON leaves the list
            // empty and skips the missing-key report.
            entries.clear();
            parseEntries(new JSONObject(source));
            reportMissingKeys();
        } catch (JSONException e) {
        }

    }

    private static void parseEntries(JSONObject object) {
        // A JSONException here stops the loop but keeps the entries already added.
        try {
            Iterator<String> it = object.keys();

            while (it.hasNext()) {
                String name = it.next();
                // Only object-valued members count; a member such as "x":5 is ignored.
                if (object.get(name) instanceof JSONObject) {
                    JSONObject o = object.getJSONObject(name);
                    // Example: {"a":{"k":"x,y","v":"1"}} gives entry a with keys [x, y] and value
                    // 1; an empty k or v drops the member.
                    if (o.has("k") && o.has("v") && !o.getString("k").isEmpty() && !o.getString("v").isEmpty()) {
                        entries.add(new ConfigEntry(name, Arrays.asList(o.getString("k").split(",")), o.getString("v")));
                    }
                }
            }
        } catch (JSONException e) {
        }

    }

    static List<ConfigEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    private static void reportMissingKeys() {
        Map<String, String> configKeys = ConfigRegistry.getRegisteredKeys();
        // With no registered keys there is nothing to compare, so no report is made.
        if (!configKeys.isEmpty()) {
            Set<String> entryNames = new HashSet<>();
            Iterator<ConfigEntry> it = entries.iterator();

            while (it.hasNext()) {
                entryNames.add(it.next().getName());
            }

            List<String> missingKeys = new ArrayList<>();
            Iterator<String> keyIterator = configKeys.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (!entryNames.contains(key)) {
                    missingKeys.add(key);
                }
            }

            // The handler is called only when at least one registered key has no entry of the same
            // name.
            if (!missingKeys.isEmpty()) {
                ConfigRegistry.handleMissingKeys(missingKeys);
            }
        }
    }

    List<String> getKeys() {
        return new ArrayList<>(this.keys);
    }

    String getName() {
        return this.name;
    }

    String getValue() {
        return this.value;
    }
}
