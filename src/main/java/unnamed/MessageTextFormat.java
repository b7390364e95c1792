/*
 * Builds a text dump of a generated message by reflection. appendFields finds the no-argument get
 * methods declared on the message's class, decides which name each field prints under and whether
 * it is set, and passes each value to appendField. appendField prints scalars as name: value lines
 * indented by a count of spaces, expands lists and maps into repeated entries, and recurses into
 * nested messages two spaces deeper. Unknown fields follow the named ones, and toDebugString
 * starts the whole dump with a header line at indentation zero.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class MessageTextFormat {
    // Turns a camel-case name into a snake-case one.
    private static final String toSnakeCase(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            // Each capital gets an underscore before it, so pageCount becomes page_count, and a
            // leading capital, as in Name, gives _name.
            if (Character.isUpperCase(charAt)) {
                stringBuilder.append("_");
            }
            stringBuilder.append(Character.toLowerCase(charAt));
        }
        return stringBuilder.toString();
    }

    static String toDebugString(MessageLite messageLite, String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("# ").append(str);
        appendFields(messageLite, stringBuilder, 0);
        return stringBuilder.toString();
    }

    static final void appendField(StringBuilder stringBuilder, int i, String str, Object obj) {
        // Each list element, and each map entry, is printed as a separate field under the same
        // name, so an empty list or map prints nothing.
        if (obj instanceof List) {
            for (Object item : (List) obj) {
                appendField(stringBuilder, i, str, item);
            }
        } else if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                appendField(stringBuilder, i, str, entry);
            }
        } else {
            // A printed field starts on a new line indented by i spaces.
            stringBuilder.append('\n');
            for (int j = 0; j < i; j++) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(str);
            if (obj instanceof String) {
                // Strings go through their UTF-8 bytes so they are escaped by the same routine as
                // ByteString values, then quoted.
                stringBuilder.append(": \"").append(StringEscaper.escape(ByteString.copyFromUtf8((String) obj))).append('\"');
            } else if (obj instanceof ByteString) {
                stringBuilder.append(": \"").append(StringEscaper.escape((ByteString) obj)).append('\"');
            } else if (obj instanceof GeneratedMessage) {
                // Nested messages open a brace, print their fields at i + 2 and close the brace on
                // its own line at i.
                stringBuilder.append(" {");
                GeneratedMessage generatedMessage = (GeneratedMessage) obj;
                appendFields(generatedMessage, stringBuilder, i + 2);
                stringBuilder.append("\n");
                for (int j = 0; j < i; j++) {
                    stringBuilder.append(' ');
                }
                stringBuilder.append("}");
            } else if (obj instanceof Map.Entry) {
                stringBuilder.append(" {");
                Map.Entry entry = (Map.Entry) obj;
                int nestedIndent = i + 2;
                appendField(stringBuilder, nestedIndent, "key", entry.getKey());
                appendField(stringBuilder, nestedIndent, "value", entry.getValue());
                stringBuilder.append("\n");
                for (int j = 0; j < i; j++) {
                    stringBuilder.append(' ');
                }
                stringBuilder.append("}");
            } else {
                stringBuilder.append(": ").append(obj.toString());
            }
        }
    }

    private static void appendFields(MessageLite messageLite, StringBuilder stringBuilder, int i) {
        // Only methods declared on the message's own class are seen; the maps are keyed by name,
        // so of overloaded methods the last one listed is kept.
        Map noArgMethods = new HashMap();
        Method[] declaredMethods = messageLite.getClass().getDeclaredMethods();
        Map allMethods = new HashMap();
        // The TreeSet sorts getter names, so fields print in alphabetical order of their getters,
        // not in declaration order.
        Set getterNames = new TreeSet();
        for (Method method : declaredMethods) {
            allMethods.put(method.getName(), method);
            if (method.getParameterTypes().length == 0) {
                noArgMethods.put(method.getName(), method);
                if (method.getName().startsWith("get")) {
                    getterNames.add(method.getName());
                }
            }
        }
        for (String getterName : (Set<String>) getterNames) {
            String name;
            if (getterName.startsWith("get")) {
                // Strips the get prefix: getTagsList gives TagsList.
                name = getterName.substring(3);
            } else {
                name = getterName;
            }
            boolean print = true;
            // List fields: getTagsList, if its return type is exactly List, prints each element
            // under the name tags; names ending in OrBuilderList and a bare getList are excluded
            // here.
            if (name.endsWith("List") && !name.endsWith("OrBuilderList") && !name.equals("List")) {
                String first = String.valueOf(name.substring(0, 1).toLowerCase());
                String rest = String.valueOf(name.substring(1, name.length() - 4));
                String listName = rest.length() != 0 ? first.concat(rest) : new String(first);
                Method method = (Method) noArgMethods.get(getterName);
                if (method != null && method.getReturnType().equals(List.class)) {
                    appendField(stringBuilder, i, toSnakeCase(listName), GeneratedMessage.invokeMethod(method, messageLite));
                    continue;
                }
            }
            // Map fields follow the same rule with the Map suffix, but the getter must also be
            // public and not deprecated, so getLabelsMap prints as labels.
            if (name.endsWith("Map") && !name.equals("Map")) {
                String first = String.valueOf(name.substring(0, 1).toLowerCase());
                String rest = String.valueOf(name.substring(1, name.length() - 3));
                String mapName = rest.length() != 0 ? first.concat(rest) : new String(first);
                Method method = (Method) noArgMethods.get(getterName);
                if (method != null && method.getReturnType().equals(Map.class)
                        && !method.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(method.getModifiers())) {
                    appendField(stringBuilder, i, toSnakeCase(mapName), GeneratedMessage.invokeMethod(method, messageLite));
                    continue;
                }
            }
            String setterSuffix = String.valueOf(name);
            // Any other getter is printed only if the class also declares a set method for the
            // same name, with any number of parameters.
            if (((Method) allMethods.get(setterSuffix.length() != 0 ? "set".concat(setterSuffix) : new String("set"))) != null) {
                // A getNameBytes getter is skipped when getName exists, so a string field is not
                // printed a second time as bytes.
                if (name.endsWith("Bytes")) {
                    String baseName = String.valueOf(name.substring(0, name.length() - 5));
                    if (noArgMethods.containsKey(baseName.length() != 0 ? "get".concat(baseName) : new String("get"))) {
                        continue;
                    }
                }
                String first = String.valueOf(name.substring(0, 1).toLowerCase());
                String rest = String.valueOf(name.substring(1));
                // Lower-cases the first letter, so PageCount becomes pageCount and then
                // page_count.
                String fieldName = rest.length() != 0 ? first.concat(rest) : new String(first);
                String getterSuffix = String.valueOf(name);
                Method getter = (Method) noArgMethods.get(getterSuffix.length() != 0 ? "get".concat(getterSuffix) : new String("get"));
                String hasSuffix = String.valueOf(name);
                Method hasMethod = (Method) noArgMethods.get(hasSuffix.length() != 0 ? "has".concat(hasSuffix) : new String("has"));
                // Without a no-argument get method for this name, nothing is printed.
                if (getter != null) {
                    Object value = GeneratedMessage.invokeMethod(getter, messageLite);
                    if (hasMethod == null) {
                        // Fields without a "has" method are printed only when they differ from the default value.
                        boolean isDefault = (value instanceof Boolean) ? !((Boolean) value).booleanValue() : (value instanceof Integer) ? ((Integer) value).intValue() == 0 : (value instanceof Float) ? ((Float) value).floatValue() == 0.0f : (value instanceof Double) ? ((Double) value).doubleValue() == 0.0d : (value instanceof String) ? value.equals("") : value instanceof ByteString ? value.equals(ByteString.EMPTY) : value instanceof MessageLite ? value == ((MessageLite) value).getMessage() : value instanceof Enum ? ((Enum) value).ordinal() == 0 : false;
                        // Long and any type not tested above never count as default, so such
                        // values print even when zero; a message counts as default when it is the
                        // object its getMessage returns.
                        if (isDefault) {
                            print = false;
                        }
                    } else {
                        // With a has method, its result alone decides printing, so a set field
                        // equal to its default still prints.
                        print = (Boolean) GeneratedMessage.invokeMethod(hasMethod, messageLite);
                    }
                    if (print) {
                        appendField(stringBuilder, i, toSnakeCase(fieldName), value);
                    }
                }
            }
        }
        if (messageLite instanceof GeneratedMessage.ExtendableMessage) {
            Iterator iterator = ((GeneratedMessage.ExtendableMessage) messageLite).extensions.iterator();
            if (iterator.hasNext()) {
                GeneratedMessage.FieldDescriptor fieldDescriptor = (GeneratedMessage.FieldDescriptor) ((Map.Entry) iterator.next()).getKey();
                throw new NoSuchMethodError();
            }
        }
        // Unknown fields are appended last, at the same indentation as the named fields.
        UnknownFieldSet unknownFieldSet = ((GeneratedMessage) messageLite).unknownFields;
        if (unknownFieldSet != null) {
            unknownFieldSet.printTo(stringBuilder, i);
        }
    }
}
