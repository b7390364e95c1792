// Stands in for the app's content server: annotation sync. Keeps each reader's annotations, places,
// contents (with their media) and groups by uuid, with a personal version per reader and a version
// per group; groups can be shared by a link and subscribed to by other readers.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.Exchange.ServerError;

import static server.Exchange.list;
import static server.Exchange.num;
import static server.Exchange.obj;
import static server.Exchange.str;
import static server.Exchange.time;

final class Annotations {

    /** The name the app gives the reader's annotations that are in no group; kept and given to the owner only. */
    static final String PERSONAL = "personal";

    static final class Group {
        final String uuid;
        final String owner;
        String name;
        String description;
        long version = 1;
        String shareUuid;
        String shareName;
        final Set<String> subscribers = new LinkedHashSet<>();

        Group(String uuid, String owner) {
            this.uuid = uuid;
            this.owner = owner;
        }
    }

    static final class Note {
        final String uuid;
        final String owner;
        int color;
        int type;
        long time;
        List<String> groups = new ArrayList<>();

        Note(String uuid, String owner) {
            this.uuid = uuid;
            this.owner = owner;
        }
    }

    static final class Place {
        final String uuid;
        final String owner;
        String annotationId;
        long versionId;
        long time;
        int startPage;
        int startWord;
        int endPage;
        int endWord;
        boolean point;

        Place(String uuid, String owner) {
            this.uuid = uuid;
            this.owner = owner;
        }
    }

    static final class Content {
        final String uuid;
        final String owner;
        String annotationId;
        String note;
        int type;
        long time;
        byte[] media;

        Content(String uuid, String owner) {
            this.uuid = uuid;
            this.owner = owner;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Note> notes = new LinkedHashMap<>();
    private final Map<String, Place> places = new LinkedHashMap<>();
    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final Map<String, Integer> personalVersions = new HashMap<>();

    // ---- visibility

    private static boolean sees(String reader, Group group) {
        return group.owner.equals(reader) || group.subscribers.contains(reader);
    }

    private boolean sees(String reader, Note note) {
        if (note.owner.equals(reader)) {
            return true;
        }
        for (String uuid : note.groups) {
            Group group = groups.get(uuid);
            if (group != null && sees(reader, group)) {
                return true;
            }
        }
        return false;
    }

    private boolean sees(String reader, String annotationId, String owner) {
        Note note = notes.get(annotationId);
        return note != null ? sees(reader, note) : owner.equals(reader);
    }

    /** Marks a note's owner's data and the note's groups as changed. */
    private void touch(Note note) {
        personalVersions.merge(note.owner, 1, Integer::sum);
        for (String uuid : note.groups) {
            Group group = groups.get(uuid);
            if (group != null) {
                group.version++;
            }
        }
    }

    synchronized void recolor(String uuid, int color) {
        Note note = notes.get(uuid);
        note.color = color;
        note.time = System.currentTimeMillis();
        touch(note);
    }

    private Note ownNote(String reader, String annotationId) {
        Note note = annotationId == null ? null : notes.get(annotationId);
        return note != null && note.owner.equals(reader) ? note : null;
    }

    // ---- annotations/annotationsVersion and annotations/updateAnnotations

    /** AnnotationsVersionResponse{personalVersion, groups[{uuid, version}]}. */
    synchronized JsonObject version(String reader) {
        JsonObject result = Exchange.ok();
        result.addProperty("personalVersion", personalVersions.getOrDefault(reader, 0));
        result.add("groups", Exchange.array(groupVersions(reader)));
        return result;
    }

    private List<JsonElement> groupVersions(String reader) {
        List<JsonElement> result = new ArrayList<>();
        for (Group group : groups.values()) {
            if (sees(reader, group)) {
                result.add(obj("uuid", group.uuid, "version", group.version));
            }
        }
        return result;
    }

    /**
     * Applies an AnnotationsUpdateChangesDto: new, modified and deleted groups, annotations, places and
     * contents (media of new contents come as attachments); answers ResultUpdateAnnotations with every
     * item the reader sees (uuid and time) and the versions.
     */
    synchronized JsonObject update(String reader, JsonObject changes, Exchange exchange) throws java.io.IOException {
        for (JsonElement item : list(changes, "newGroups")) {
            JsonObject dto = item.getAsJsonObject();
            String uuid = str(dto, "uuid");
            Group group = groups.get(uuid);
            if (uuid == null || group != null && !group.owner.equals(reader)) {
                continue;
            }
            if (group == null) {
                group = new Group(uuid, reader);
                groups.put(uuid, group);
            } else {
                group.version++;
            }
            group.name = str(dto, "name");
        }
        for (JsonElement item : list(changes, "modifiedGroups")) {
            JsonObject dto = item.getAsJsonObject();
            Group group = groups.get(str(dto, "uuid"));
            if (group != null && group.owner.equals(reader)) {
                group.name = str(dto, "name") != null ? str(dto, "name") : group.name;
                group.version++;
            }
        }
        for (String uuid : Exchange.strings(changes.get("deletedGroups"))) {
            Group group = groups.get(uuid);
            if (group != null && group.owner.equals(reader)) {
                groups.remove(uuid);
                for (Note note : notes.values()) {
                    if (note.groups.remove(uuid)) {
                        touch(note);
                    }
                }
            } else if (group != null) {
                group.subscribers.remove(reader);
            }
        }
        for (JsonElement item : list(changes, "newAnnotations")) {
            saveNote(reader, item.getAsJsonObject(), true);
        }
        for (JsonElement item : list(changes, "modifiedAnnotations")) {
            saveNote(reader, item.getAsJsonObject(), false);
        }
        for (String uuid : Exchange.strings(changes.get("deletedAnnotations"))) {
            Note note = ownNote(reader, uuid);
            if (note != null) {
                touch(note);
                notes.remove(uuid);
                places.values().removeIf(place -> uuid.equals(place.annotationId));
                contents.values().removeIf(content -> uuid.equals(content.annotationId));
            }
        }
        for (JsonElement item : list(changes, "newPlaces")) {
            JsonObject dto = item.getAsJsonObject();
            Note note = ownNote(reader, str(dto, "annotationId"));
            Place place = places.get(str(dto, "uuid"));
            if (note == null || str(dto, "uuid") == null || place != null && !place.owner.equals(reader)) {
                continue;
            }
            if (place == null) {
                place = new Place(str(dto, "uuid"), reader);
                places.put(place.uuid, place);
            }
            place.annotationId = note.uuid;
            place.versionId = num(dto, "versionId", 0);
            fillPlace(place, dto);
            touch(note);
        }
        for (JsonElement item : list(changes, "modifiedPlaces")) {
            JsonObject dto = item.getAsJsonObject();
            Place place = places.get(str(dto, "uuid"));
            if (place != null && place.owner.equals(reader)) {
                fillPlace(place, dto);
                place.point = Exchange.bool(dto, "point");
                touchNoteOf(place.annotationId, reader);
            }
        }
        for (String uuid : Exchange.strings(changes.get("deletedPlaces"))) {
            Place place = places.get(uuid);
            if (place != null && place.owner.equals(reader)) {
                places.remove(uuid);
                touchNoteOf(place.annotationId, reader);
            }
        }
        for (JsonElement item : list(changes, "newContents")) {
            JsonObject dto = item.getAsJsonObject();
            Note note = ownNote(reader, str(dto, "annotationId"));
            Content content = contents.get(str(dto, "uuid"));
            if (note == null || str(dto, "uuid") == null || content != null && !content.owner.equals(reader)) {
                continue;
            }
            if (content == null) {
                content = new Content(str(dto, "uuid"), reader);
                contents.put(content.uuid, content);
            }
            content.annotationId = note.uuid;
            content.note = str(dto, "note");
            content.type = (int) num(dto, "type", 0);
            content.time = time(dto, "updateTime", System.currentTimeMillis());
            int attachment = (int) num(dto, "attachmentIndex", -1);
            if (attachment >= 0) {
                content.media = exchange.attachment(attachment);
                if (content.media == null) {
                    throw new ServerError(400, "attachment.missing");
                }
            }
            touch(note);
        }
        for (JsonElement item : list(changes, "modifiedContents")) {
            JsonObject dto = item.getAsJsonObject();
            Content content = contents.get(str(dto, "uuid"));
            if (content != null && content.owner.equals(reader)) {
                content.note = str(dto, "note");
                content.time = time(dto, "updateTime", System.currentTimeMillis());
                touchNoteOf(content.annotationId, reader);
            }
        }
        for (String uuid : Exchange.strings(changes.get("deletedContents"))) {
            Content content = contents.get(uuid);
            if (content != null && content.owner.equals(reader)) {
                contents.remove(uuid);
                touchNoteOf(content.annotationId, reader);
            }
        }
        return summary(reader);
    }

    private void saveNote(String reader, JsonObject dto, boolean create) {
        String uuid = str(dto, "uuid");
        Note note = uuid == null ? null : notes.get(uuid);
        if (uuid == null || note != null && !note.owner.equals(reader) || note == null && !create) {
            return;
        }
        if (note == null) {
            note = new Note(uuid, reader);
            notes.put(uuid, note);
        } else {
            touch(note);
        }
        note.color = (int) num(dto, "color", 0);
        note.type = (int) num(dto, "type", 0);
        note.time = time(dto, "updateTime", System.currentTimeMillis());
        List<String> visible = new ArrayList<>();
        for (String group : Exchange.strings(dto.get("groups"))) {
            if (PERSONAL.equals(group) || groups.containsKey(group) && sees(reader, groups.get(group))) {
                visible.add(group);
            }
        }
        note.groups = visible;
        touch(note);
    }

    private static void fillPlace(Place place, JsonObject dto) {
        place.time = time(dto, "updateTime", System.currentTimeMillis());
        place.startPage = (int) num(dto, "startPage", 0);
        place.startWord = (int) num(dto, "startWord", 0);
        place.endPage = (int) num(dto, "endPage", 0);
        place.endWord = (int) num(dto, "endWord", 0);
    }

    private void touchNoteOf(String annotationId, String reader) {
        Note note = notes.get(annotationId);
        if (note != null) {
            touch(note);
        } else {
            personalVersions.merge(reader, 1, Integer::sum);
        }
    }

    private JsonObject summary(String reader) {
        List<JsonElement> annotations = new ArrayList<>();
        for (Note note : notes.values()) {
            if (sees(reader, note)) {
                annotations.add(obj("uuid", note.uuid, "time", new Date(note.time)));
            }
        }
        List<JsonElement> placeInfos = new ArrayList<>();
        for (Place place : places.values()) {
            if (sees(reader, place.annotationId, place.owner)) {
                placeInfos.add(obj("uuid", place.uuid, "time", new Date(place.time)));
            }
        }
        List<JsonElement> contentInfos = new ArrayList<>();
        for (Content content : contents.values()) {
            if (sees(reader, content.annotationId, content.owner)) {
                contentInfos.add(obj("uuid", content.uuid, "time", new Date(content.time)));
            }
        }
        JsonObject result = Exchange.ok();
        result.add("annotations", Exchange.array(annotations));
        result.add("places", Exchange.array(placeInfos));
        result.add("contents", Exchange.array(contentInfos));
        result.add("groups", Exchange.array(groupVersions(reader)));
        result.addProperty("annotationsVersion", personalVersions.getOrDefault(reader, 0));
        return result;
    }

    // ---- annotations/getGroups, getAnnotations, getPlaces, getContents, getMedia

    /** ResultGroups{groups[GroupDto]} of the given uuids the reader sees. */
    synchronized JsonObject groups(String reader, List<String> uuids) {
        List<JsonElement> result = new ArrayList<>();
        for (String uuid : uuids) {
            Group group = groups.get(uuid);
            if (group != null && sees(reader, group)) {
                result.add(obj("uuid", group.uuid, "name", group.name, "description", group.description,
                        "shareName", group.shareName, "shared", group.shareUuid != null, "master", group.owner.equals(reader)));
            }
        }
        return withArray("groups", result);
    }

    /** ResultAnnotations{annotations[AnnotationDto{uuid, color, type, time, groups}]}. */
    synchronized JsonObject annotations(String reader, List<String> uuids) {
        List<JsonElement> result = new ArrayList<>();
        for (String uuid : uuids) {
            Note note = notes.get(uuid);
            if (note != null && sees(reader, note)) {
                List<String> visible = new ArrayList<>();
                for (String group : note.groups) {
                    if (PERSONAL.equals(group) ? note.owner.equals(reader) : groups.containsKey(group) && sees(reader, groups.get(group))) {
                        visible.add(group);
                    }
                }
                result.add(obj("uuid", note.uuid, "color", note.color, "type", note.type, "time", new Date(note.time), "groups", visible));
            }
        }
        return withArray("annotations", result);
    }

    /** ResultPlaces{places[PlaceDto]}. */
    synchronized JsonObject places(String reader, List<String> uuids) {
        List<JsonElement> result = new ArrayList<>();
        for (String uuid : uuids) {
            Place place = places.get(uuid);
            if (place != null && sees(reader, place.annotationId, place.owner)) {
                result.add(obj("uuid", place.uuid, "annotationId", place.annotationId, "versionId", place.versionId,
                        "startPage", place.startPage, "startWord", place.startWord, "endPage", place.endPage,
                        "endWord", place.endWord, "point", place.point, "updatetime", new Date(place.time)));
            }
        }
        return withArray("places", result);
    }

    /** ResultContents{contents[ContentDto{uuid, annotationId, note, type, updatetime}]}. */
    synchronized JsonObject contents(String reader, List<String> uuids) {
        List<JsonElement> result = new ArrayList<>();
        for (String uuid : uuids) {
            Content content = contents.get(uuid);
            if (content != null && sees(reader, content.annotationId, content.owner)) {
                result.add(obj("uuid", content.uuid, "annotationId", content.annotationId, "note", content.note,
                        "type", content.type, "updatetime", new Date(content.time)));
            }
        }
        return withArray("contents", result);
    }

    private static JsonObject withArray(String name, List<JsonElement> items) {
        JsonObject result = Exchange.ok();
        result.add(name, Exchange.array(items));
        return result;
    }

    /** The media bytes of a content (AnnotationMediaDto{contentUUID}). */
    synchronized byte[] media(String reader, String contentUuid) {
        Content content = contentUuid == null ? null : contents.get(contentUuid);
        if (content == null || content.media == null || !sees(reader, content.annotationId, content.owner)) {
            throw new ServerError(404, "media.not.found");
        }
        return content.media;
    }

    /** annotations/transferAnnotations: copies the reader's places on the base version onto each target version. */
    synchronized JsonObject transfer(String reader, long baseVersion, List<Long> targets) {
        List<Place> copies = new ArrayList<>();
        for (Place place : places.values()) {
            if (place.owner.equals(reader) && place.versionId == baseVersion) {
                for (long target : targets) {
                    Place copy = new Place(UUID.randomUUID().toString(), reader);
                    copy.annotationId = place.annotationId;
                    copy.versionId = target;
                    copy.time = System.currentTimeMillis();
                    copy.startPage = place.startPage;
                    copy.startWord = place.startWord;
                    copy.endPage = place.endPage;
                    copy.endWord = place.endWord;
                    copy.point = place.point;
                    copies.add(copy);
                }
            }
        }
        for (Place copy : copies) {
            places.put(copy.uuid, copy);
            touchNoteOf(copy.annotationId, reader);
        }
        return Exchange.ok();
    }

    /** The text of an export mail: the reader's visible annotations of the groups asked for ("personal": those in no group). */
    synchronized String export(String reader, List<String> groupUuids) {
        StringBuilder text = new StringBuilder();
        for (Note note : notes.values()) {
            List<String> shared = new ArrayList<>(note.groups);
            shared.remove(PERSONAL);
            boolean wanted = groupUuids.isEmpty()
                    || shared.stream().anyMatch(groupUuids::contains)
                    || shared.isEmpty() && note.owner.equals(reader) && groupUuids.contains(PERSONAL);
            if (!wanted || !sees(reader, note)) {
                continue;
            }
            for (Place place : places.values()) {
                if (note.uuid.equals(place.annotationId)) {
                    text.append("Version ").append(place.versionId).append(", page ").append(place.startPage)
                            .append(" to ").append(place.endPage).append('\n');
                }
            }
            for (Content content : contents.values()) {
                if (note.uuid.equals(content.annotationId) && content.note != null) {
                    text.append("  ").append(content.note).append('\n');
                }
            }
        }
        return text.length() == 0 ? "No annotations." : text.toString();
    }

    // ---- annotations/groups/...

    private Group ownGroup(String reader, String uuid) {
        Group group = uuid == null ? null : groups.get(uuid);
        if (group == null || !sees(reader, group)) {
            throw new ServerError(404, "group.not.found");
        }
        if (!group.owner.equals(reader)) {
            throw new ServerError(403, "group.is.not.own");
        }
        return group;
    }

    private static String shareLink(Group group, String baseUrl) {
        return group.shareUuid == null ? null : baseUrl + "srv/m4/annotations/groups/link?agsu=" + group.shareUuid;
    }

    /** shareInfo: GroupUuidDto to ResultShareGroupInfo{share{shareLink, shareName}} (no link while not shared). */
    synchronized JsonObject shareInfo(String reader, String uuid, String baseUrl) {
        Group group = ownGroup(reader, uuid);
        JsonObject result = Exchange.ok();
        result.add("share", obj("shareLink", shareLink(group, baseUrl), "shareName", group.shareName));
        return result;
    }

    /** share: GroupShareDto{uuid, shareName} to ResultShareGroup{shareLink}. */
    synchronized JsonObject share(String reader, String uuid, String shareName, String baseUrl) {
        Group group = ownGroup(reader, uuid);
        if (group.shareUuid == null) {
            group.shareUuid = UUID.randomUUID().toString();
        }
        group.shareName = shareName != null && !shareName.isEmpty() ? shareName : group.name;
        group.version++;
        JsonObject result = Exchange.ok();
        result.addProperty("shareLink", shareLink(group, baseUrl));
        return result;
    }

    /** stopShare: GroupUuidDto; the link stops working, readers who subscribed keep the group. */
    synchronized JsonObject stopShare(String reader, String uuid) {
        Group group = ownGroup(reader, uuid);
        group.shareUuid = null;
        group.shareName = null;
        group.version++;
        return Exchange.ok();
    }

    private Group sharedGroup(String shareUuid) {
        for (Group group : groups.values()) {
            if (shareUuid != null && shareUuid.equals(group.shareUuid)) {
                return group;
            }
        }
        throw new ServerError(404, "group.share.not.found");
    }

    /** subscribeInfo: GroupShareUuidDto to ResultGroupSubscribeInfo{subscribe{groupName, shareName}}. */
    synchronized JsonObject subscribeInfo(String shareUuid) {
        Group group = sharedGroup(shareUuid);
        JsonObject result = Exchange.ok();
        result.add("subscribe", obj("groupName", group.name, "shareName", group.shareName));
        return result;
    }

    synchronized JsonObject subscribe(String reader, String shareUuid) {
        Group group = sharedGroup(shareUuid);
        if (group.owner.equals(reader)) {
            throw new ServerError(409, "group.is.own");
        }
        group.subscribers.add(reader);
        return subscribeInfo(shareUuid);
    }

    synchronized JsonObject unsubscribe(String reader, String uuid) {
        Group group = uuid == null ? null : groups.get(uuid);
        if (group == null || !group.subscribers.remove(reader)) {
            throw new ServerError(404, "group.not.subscribed");
        }
        return Exchange.ok();
    }

    /** The name of a shared group, for the page its link opens. */
    synchronized String sharedGroupName(String shareUuid) {
        return sharedGroup(shareUuid).name;
    }
}
