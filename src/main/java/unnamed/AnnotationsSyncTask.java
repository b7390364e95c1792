/*
 * Uploads the device's pending annotation data in one request and reconciles the local stores with
 * the server's reply. buildRequest collects all version ids plus new, modified and deleted
 * annotations, places, contents and groups, turning model objects into request DTOs and attaching
 * file streams for contents with media. onParsed then syncs groups, annotations, places and
 * contents in that order. It matches local rows to the server's lists by uuid, and finally stores
 * the reply's annotations version in the login session. The repositories reached through the
 * context are the only state the steps share.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.AnnotationInfoDto;
import com.cyvotra.mylbw.api.impl.dto.AnnotationsUpdateChangesDto;
import com.cyvotra.mylbw.api.impl.dto.ContentInfoDto;
import com.cyvotra.mylbw.api.impl.dto.GroupInfoDto;
import com.cyvotra.mylbw.api.impl.dto.ModifiedAnnotationDto;
import com.cyvotra.mylbw.api.impl.dto.ModifiedContentDto;
import com.cyvotra.mylbw.api.impl.dto.GroupDto;
import com.cyvotra.mylbw.api.impl.dto.ModifiedPlaceDto;
import com.cyvotra.mylbw.api.impl.dto.NewAnnotationDto;
import com.cyvotra.mylbw.api.impl.dto.NewContentDto;
import com.cyvotra.mylbw.api.impl.dto.NewPlaceDto;
import com.cyvotra.mylbw.api.impl.dto.PlaceInfoDto;
import com.cyvotra.mylbw.api.impl.dto.ResultUpdateAnnotations;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.Group;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationsSyncTask extends ResponseTask<ResultUpdateAnnotations> {

    /**
     * Every request from this task is built for API version M4, set once at construction.
     */
    AnnotationsSyncTask(ApiContext application) {
        super(application);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    /**
     * Uuids the annotation store lists as deleted; syncAnnotations purges a deleted row only once
     * the server's reply no longer contains its uuid.
     */
    private String[] getDeletedAnnotationIds() {
        return getContext().getAnnotationRepository().getDeletedUuids().toArray(new String[0]);
    }

    /**
     * toArray with a zero-length seed returns an array sized to the set, which is empty when
     * nothing was deleted.
     */
    private String[] getDeletedContentIds() {
        return getContext().getAnnotationContentStore().getDeletedUuids().toArray(new String[0]);
    }

    private String[] getDeletedGroupIds() {
        return getContext().getGroupRepository().getDeletedIds().toArray(new String[0]);
    }

    private String[] getDeletedPlaceIds() {
        return getContext().getPlaceRepository().getDeletedIds().toArray(new String[0]);
    }

    /**
     * All version ids in the version store are sent, copied through a list so the collection
     * converts to a Long array.
     */
    private Long[] getVersionIds() {
        VersionRepository versionStore = getContext().getVersionRepository();
        return new ArrayList<>(versionStore.getAllIds()).toArray(new Long[0]);
    }

    /**
     * One DTO per modified annotation, each carrying the uuids of its groups from a separate store
     * query, so n annotations cost n extra lookups.
     */
    private ModifiedAnnotationDto[] getModifiedAnnotations() {
        AnnotationStore annotationRepository = getContext().getAnnotationRepository();
        List<Annotation> modifiedAnnotations = annotationRepository.getModifiedAnnotations();
        int size = modifiedAnnotations.size();
        ModifiedAnnotationDto[] result = new ModifiedAnnotationDto[size];
        for (int i = 0; i < size; i++) {
            Annotation annotation = modifiedAnnotations.get(i);
            result[i] = toModifiedAnnotationDto(annotation, annotationRepository.getGroupUuidsForAnnotation(annotation.getUuid()));
        }
        return result;
    }

    /**
     * Modified contents carry only uuid, update time and note; type and annotation id are sent
     * only with new contents.
     */
    private ModifiedContentDto[] getModifiedContents() {
        List<AnnotationContent> modifiedContents = getContext().getAnnotationContentStore().getModifiedContents();
        int size = modifiedContents.size();
        ModifiedContentDto[] result = new ModifiedContentDto[size];
        for (int i = 0; i < size; i++) {
            result[i] = toModifiedContentDto(modifiedContents.get(i));
        }
        return result;
    }

    /**
     * Group changes carry just uuid and name; the version is used only when reconciling the reply.
     */
    private GroupDto[] getModifiedGroups() {
        List<Group> modifiedGroups = getContext().getGroupRepository().getModifiedGroups();
        int size = modifiedGroups.size();
        GroupDto[] result = new GroupDto[size];
        for (int i = 0; i < size; i++) {
            result[i] = toModifiedGroupDto(modifiedGroups.get(i));
        }
        return result;
    }

    /**
     * Modified places send page and word bounds and time, but not the annotation id or version id
     * that only new places carry.
     */
    private ModifiedPlaceDto[] getModifiedPlaces() {
        List<AnnotationPlace> modifiedPlaces = getContext().getPlaceRepository().getModifiedPlaces();
        int size = modifiedPlaces.size();
        ModifiedPlaceDto[] result = new ModifiedPlaceDto[size];
        for (int i = 0; i < size; i++) {
            result[i] = toModifiedPlaceDto(modifiedPlaces.get(i));
        }
        return result;
    }

    /**
     * Same fields as the modified-annotation path, group uuids included, but in the new-annotation
     * DTO type.
     */
    private NewAnnotationDto[] getNewAnnotations() {
        AnnotationStore annotationRepository = getContext().getAnnotationRepository();
        List<Annotation> newAnnotations = annotationRepository.getNewAnnotations();
        int size = newAnnotations.size();
        NewAnnotationDto[] result = new NewAnnotationDto[size];
        for (int i = 0; i < size; i++) {
            List<String> groupUuids = annotationRepository.getGroupUuidsForAnnotation(newAnnotations.get(i).getUuid());
            result[i] = toNewAnnotationDto(newAnnotations.get(i), groupUuids);
        }
        return result;
    }

    private NewContentDto[] getNewContents() {
        List<AnnotationContent> newContents = getContext().getAnnotationContentStore().getNewContents();
        int size = newContents.size();
        NewContentDto[] result = new NewContentDto[size];
        for (int i = 0; i < size; i++) {
            result[i] = toNewContentDto(newContents.get(i));
        }
        return result;
    }

    /**
     * New groups use the same GroupDto shape as modified ones; only the request list they go into
     * differs.
     */
    private GroupDto[] getNewGroups() {
        List<Group> pendingGroups = getContext().getGroupRepository().getNewGroups();
        int size = pendingGroups.size();
        GroupDto[] result = new GroupDto[size];
        for (int i = 0; i < size; i++) {
            result[i] = toNewGroupDto(pendingGroups.get(i));
        }
        return result;
    }

    private NewPlaceDto[] getNewPlaces() {
        List<AnnotationPlace> newPlaces = getContext().getPlaceRepository().getNewPlaces();
        int size = newPlaces.size();
        NewPlaceDto[] result = new NewPlaceDto[size];
        for (int i = 0; i < size; i++) {
            result[i] = toNewPlaceDto(newPlaces.get(i));
        }
        return result;
    }

    /**
     * Color and type are sent as their stored database values; the update time is logged before
     * conversion.
     */
    private NewAnnotationDto toNewAnnotationDto(Annotation annotation, List<String> groups) {
        Logger2.e("annotation.date=", annotation.getUpdateTime());
        NewAnnotationDto result = new NewAnnotationDto();
        result.setColor(annotation.getColor().getDbValue());
        result.setType(annotation.getType().getDbValue());
        result.setUpdateTime(annotation.getUpdateTime());
        result.setUuid(annotation.getUuid());
        result.setGroups(groups);
        return result;
    }

    /**
     * Every field needed to create a content is sent: owning annotation uuid, note, db-valued
     * type, time and uuid.
     */
    private NewContentDto toNewContentDto(AnnotationContent annotation) {
        NewContentDto result = new NewContentDto();
        result.setAnnotationId(annotation.getAnnotationUuid());
        result.setNote(annotation.getNote());
        result.setType(annotation.getType().getDbValue());
        result.setUpdateTime(annotation.getUpdateTime());
        result.setUuid(annotation.getUuid());
        return result;
    }

    /**
     * Only uuid and name reach the DTO; the version is logged but not sent.
     */
    private GroupDto toNewGroupDto(Group group) {
        Logger2.e("group.version=", group.getVersion());
        GroupDto result = new GroupDto();
        result.setUuid(group.getUuid());
        result.setName(group.getName());
        return result;
    }

    /**
     * New places include the annotation uuid and version id that modified places omit, along with
     * the page and word bounds.
     */
    private NewPlaceDto toNewPlaceDto(AnnotationPlace place) {
        NewPlaceDto result = new NewPlaceDto();
        result.setAnnotationId(place.getAnnotationUuid());
        result.setStartPage(place.getStartPage());
        result.setEndPage(place.getEndPage());
        result.setUpdateTime(place.getUpdateTime());
        result.setStartWord(place.getStartWord());
        result.setEndWord(place.getEndWord());
        result.setVersionId(place.getVersionId());
        result.setUuid(place.getUuid());
        return result;
    }

    private ModifiedAnnotationDto toModifiedAnnotationDto(Annotation annotation, List<String> groups) {
        ModifiedAnnotationDto result = new ModifiedAnnotationDto();
        result.setColor(annotation.getColor().getDbValue());
        result.setType(annotation.getType().getDbValue());
        result.setUpdateTime(annotation.getUpdateTime());
        result.setUuid(annotation.getUuid());
        result.setGroups(groups);
        return result;
    }

    private ModifiedContentDto toModifiedContentDto(AnnotationContent annotation) {
        ModifiedContentDto result = new ModifiedContentDto();
        result.setUuid(annotation.getUuid());
        result.setUpdateTime(annotation.getUpdateTime());
        result.setNote(annotation.getNote());
        return result;
    }

    private GroupDto toModifiedGroupDto(Group group) {
        GroupDto result = new GroupDto();
        result.setUuid(group.getUuid());
        result.setName(group.getName());
        return result;
    }

    private ModifiedPlaceDto toModifiedPlaceDto(AnnotationPlace place) {
        ModifiedPlaceDto result = new ModifiedPlaceDto();
        result.setUuid(place.getUuid());
        result.setStartPage(place.getStartPage());
        result.setEndPage(place.getEndPage());
        result.setStartWord(place.getStartWord());
        result.setEndWord(place.getEndWord());
        result.setUpdateTime(place.getUpdateTime());
        return result;
    }

    /**
     * Reconciles by uuid against the server's list: a match clears the new and modified flags, a
     * local row the server lacks is marked deleted (or removed when its deletion was just sent),
     * and a server uuid with no local row becomes a stub to be fetched later.
     */
    private void syncAnnotations(ResultUpdateAnnotations result) {
        AnnotationStore annotationRepository = getContext().getAnnotationRepository();
        AnnotationInfoDto[] annotationInfoDtos = result.getAnnotations();
        // A uuid listed twice in the reply keeps the time of its last occurrence.
        Map<String, Date> annotationMap = new HashMap<>();
        for (AnnotationInfoDto dto : annotationInfoDtos) {
            annotationMap.put(dto.getUuid(), dto.getTime());
        }
        for (Annotation annotation : annotationRepository.getAll()) {
            // remove() both fetches the server time and consumes the entry; a null result means
            // the server does not list this uuid.
            Date time = annotationMap.remove(annotation.getUuid());
            if (time != null) {
                annotation.setNew(false);
                annotation.setModified(false);
                // The flag compares millisecond values. Local 1000 against server 1000 clears it,
                // and 1000 against 2000 sets it. A pending forceSync sets it regardless, and this
                // match consumes the forceSync.
                annotation.setNeedUpdate(annotation.getUpdateTime().getTime() != time.getTime() || annotation.isForceSync());
                annotation.setForceSync(false);
                annotationRepository.save(annotation);
                continue;
            }
            // A deletion sent from the device is confirmed by the server's list lacking it.
            if (annotation.isDeleted()) {
                annotationRepository.purgeAnnotation(annotation.getUuid());
            } else {
                // The row is absent from the server but was not deleted locally, so it is marked
                // deleted instead of removed.
                annotationRepository.markAnnotationDeleted(annotation.getUuid());
            }
        }
        // remaining entries are known only to the server
        for (String uuid : annotationMap.keySet()) {
            Date date = annotationMap.get(uuid);
            // The stub holds only uuid, server time and needUpdate; color, type and the other
            // fields keep a new Annotation's defaults.
            Annotation annotation = new Annotation();
            annotation.setNeedUpdate(true);
            annotation.setUpdateTime(date);
            annotation.setUuid(uuid);
            annotationRepository.save(annotation);
        }
    }

    /**
     * Same reconciliation as syncAnnotations, keyed by content uuid, but needUpdate depends on the
     * time comparison alone, with no forceSync term.
     */
    private void syncContents(ResultUpdateAnnotations result) {
        AnnotationStore2 contentRepository = getContext().getAnnotationContentStore();
        ContentInfoDto[] contentInfos = result.getContents();
        Map<String, Date> contentMap = new HashMap<>();
        for (ContentInfoDto dto : contentInfos) {
            contentMap.put(dto.getUuid(), dto.getTime());
        }
        for (AnnotationContent contentEntity : contentRepository.getAll()) {
            Date date = contentMap.remove(contentEntity.getUuid());
            if (date != null) {
                contentEntity.setNew(false);
                contentEntity.setModified(false);
                contentEntity.setNeedUpdate(contentEntity.getUpdateTime().getTime() != date.getTime());
                contentRepository.save(contentEntity);
                continue;
            }
            // A row that was deleted locally and is absent from the reply is removed by id;
            // otherwise it is only marked deleted.
            if (contentEntity.isDeleted()) {
                contentRepository.deleteById(contentEntity.getUuid());
            } else {
                contentRepository.markDeleted(contentEntity.getUuid());
            }
        }
        // Server-only contents are saved as stubs with uuid, server time and needUpdate; note,
        // type and annotation uuid keep a new AnnotationContent's defaults.
        for (String uuid : contentMap.keySet()) {
            Date date = contentMap.get(uuid);
            AnnotationContent content = new AnnotationContent();
            content.setNeedUpdate(true);
            content.setUpdateTime(date);
            content.setUuid(uuid);
            contentRepository.save(content);
        }
    }

    /**
     * Groups are matched by version number rather than time. Personal groups are left alone. A
     * group missing from the reply is removed outright, not marked deleted as annotations, places
     * and contents are.
     */
    private void syncGroups(ResultUpdateAnnotations result) {
        GroupRepository groupRepository = getContext().getGroupRepository();
        GroupInfoDto[] groups = result.getGroups();
        Map<String, Long> groupMap = new HashMap<>();
        for (GroupInfoDto group : groups) {
            groupMap.put(group.getUuid(), group.getVersion());
        }
        for (Group group : groupRepository.getAll()) {
            // Skipped before the map lookup, so a personal group's flags and version never change
            // here and it is never removed.
            if (group.isPersonal()) {
                continue;
            }
            Long version = groupMap.remove(group.getUuid());
            if (version != null) {
                // synced group
                group.setNew(false);
                group.setModified(false);
                // Versions compare with equals: local 4 against server 5 sets needUpdate and
                // stores 5, while equal versions clear it.
                group.setNeedUpdate(!version.equals(group.getVersion()));
                group.setVersion(version);
                groupRepository.save(group);
            } else { // it's not present
                // A group the server no longer lists is removed and, unless it was deleted on
                // the device, reported to the reader listeners as removed.
                groupRepository.deleteById(group.getUuid());
                if (!group.isDeleted()) {
                    getContext().getReaderListeners().onGroupRemoved(group.getUuid());
                }
            }
        }
        // Server-only groups are saved as stubs with uuid, server version and needUpdate; the name
        // keeps a new Group's default.
        for (String uuid : groupMap.keySet()) {
            Long version = groupMap.get(uuid);
            Group group = new Group();
            group.setNeedUpdate(true);
            group.setVersion(version);
            group.setUuid(uuid);
            group.setVersion(version);
            groupRepository.save(group);
        }
    }

    /**
     * Same scheme as syncContents, keyed by place uuid and compared by update time.
     */
    private void syncPlaces(ResultUpdateAnnotations result) {
        AnnotationPlaceRepository placeRepository = getContext().getPlaceRepository();
        PlaceInfoDto[] places = result.getPlaces();
        Map<String, Date> placeMap = new HashMap<>();
        for (PlaceInfoDto dto : places) {
            placeMap.put(dto.getUuid(), dto.getTime());
        }
        for (AnnotationPlace placeEntity : placeRepository.getAll()) {
            Date date = placeMap.remove(placeEntity.getUuid());
            if (date != null) {
                placeEntity.setNew(false);
                placeEntity.setModified(false);
                placeEntity.setNeedUpdate(placeEntity.getUpdateTime().getTime() != date.getTime());
                placeRepository.save(placeEntity);
                continue;
            }
            if (placeEntity.isDeleted()) {
                placeRepository.deleteById(placeEntity.getUuid());
            } else {
                placeRepository.markDeleted(placeEntity.getUuid());
            }
        }
        // Server-only places become stubs with uuid, time and needUpdate; page, word and version
        // fields keep a new AnnotationPlace's defaults.
        for (String uuid : placeMap.keySet()) {
            Date date = placeMap.get(uuid);
            AnnotationPlace place = new AnnotationPlace();
            place.setNeedUpdate(true);
            place.setUpdateTime(date);
            place.setUuid(uuid);
            placeRepository.save(place);
        }
    }

    /**
     * Every repository is queried on each build, so an empty store yields a zero-length array in
     * its field. newContents is held in a local because the loop below writes attachment indices
     * into those same DTO objects. setBodyObject is called only after that loop.
     */
    @Override
    protected void buildRequest(ServiceRequest request) {
        AnnotationsUpdateChangesDto requestDto = new AnnotationsUpdateChangesDto();
        ReaderService readerService = getContext().getReaderService();
        requestDto.setVersionIds(getVersionIds());
        requestDto.setNewAnnotations(getNewAnnotations());
        requestDto.setNewPlaces(getNewPlaces());
        requestDto.setNewGroups(getNewGroups());
        NewContentDto[] newContents = getNewContents();
        requestDto.setNewContents(newContents);
        requestDto.setModifiedGroups(getModifiedGroups());
        requestDto.setModifiedAnnotations(getModifiedAnnotations());
        requestDto.setModifiedPlaces(getModifiedPlaces());
        requestDto.setModifiedContents(getModifiedContents());
        requestDto.setDeletedContents(getDeletedContentIds());
        requestDto.setDeletedPlaces(getDeletedPlaceIds());
        requestDto.setDeletedAnnotations(getDeletedAnnotationIds());
        requestDto.setDeletedGroups(getDeletedGroupIds());
        // The reply is decoded as ResultUpdateAnnotations, the type onParsed receives.
        targetClass = ResultUpdateAnnotations.class;
        request.setAsync(true);
        request.setHost("annotations");
        request.setPath("updateAnnotations");
        // media contents are sent as attachments
        for (NewContentDto dto : newContents) {
            // find turns the stored db value back into a ContentType. For types with media, the
            // file stream opened by the content's uuid is attached, and the index addAttachment
            // returns goes into the DTO so the body refers to its attachment.
            if (AnnotationContent.ContentType.find(dto.getType()).hasMedia()) {
                int index = request.addAttachment(readerService.openFileStream(dto.getUuid()));
                dto.setAttachmentIndex(index);
            }
        }
        request.setBodyObject(requestDto);
    }

    /**
     * Groups are reconciled and the session's groups-invalid value is reset to 0 before
     * annotations, places and contents follow. The reply's annotations version is written last, as
     * both the local and the server version, so if a sync step throws, neither version is updated.
     */
    @Override
    protected void onParsed(ResultUpdateAnnotations result) {
        LoginSession loginSession = getContext().getLoginSession();
        syncGroups(result);
        loginSession.setAnnotationsGroupsInvalid(0);
        syncAnnotations(result);
        syncPlaces(result);
        syncContents(result);
        loginSession.setAnnotationsVersion(result.getAnnotationsVersion());
        loginSession.setAnnotationsVersionOnServer(result.getAnnotationsVersion());
    }

}
