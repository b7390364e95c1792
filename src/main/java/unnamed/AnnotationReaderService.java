/*
 * Implements the reader-side annotation API on top of local stores for annotations, places,
 * contents and groups, plus a login session, and passes server work to tasks through
 * submitRequest. Local edits set an update time with the milliseconds dropped, mark records new or
 * modified, save them and then call updateSyncState. updateSyncState works out again whether
 * anything is pending and tells serverSync only when that answer flips. A successful login from
 * login2 or from the OpenID listener ends in completeLogin, which stores the credentials and
 * signals serverSync. The syncListener's onLoggedOut callback wipes the stores, media files and
 * credentials.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.AnnotationStructure;
import com.cyvotra.mylbw.model.Group;
import com.cyvotra.mylbw.model.MimeType;
import com.cyvotra.mylbw.model.ReaderInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * {@link ReaderService} implementation based on {@link AnnotationStore}
 */
public class AnnotationReaderService extends BaseService implements SdkStorage {

    /**
     * Receives reader events and listeners: syncListener is added to it in the constructor, and
     * this class calls its on... methods to report login, auth, sync state and server check
     * results.
     */
    private final ServiceListenerGroup serverSync;
    private final AnnotationPlaceRepository placeStore;
    private final AnnotationStore annotationStore;
    private final GroupRepository groupStore;
    private final AnnotationStore2 contentStore;
    /**
     * Holds the login, the session token (kept as the password), the provider, the logged-in flag,
     * the last error and the annotation version counters that updateSyncState compares.
     */
    private final LoginSession readerInfoStore;
    private final ListenerBroadcaster listenerDispatcher;

    /**
     * Last computed sync flag. It starts true, so the first updateSyncState call that finds
     * pending work reports a change to false; listeners hear only of changes.
     */
    private boolean inSync = true;

    /**
     * Reacts to reader events: changes to local or server data recompute the sync flag, a new
     * session token is stored, and group events start a group sync or clear the selected group.
     */
    private final ReaderService.ReaderCallback syncListener = new ConnectionListenerAdapter() {
        @Override
        public void onLocalDataChanged() {
            updateSyncState();
        }

        @Override
        public void onDataChanged(String reason) {
            // The stores read the database on every call; only the sync state can be stale.
            updateSyncState();
        }

        @Override
        public void onSessionTokenChanged(String reason) {
            storeSessionToken(reason);
        }

        @Override
        public void onGroupUpdated(String groupByName) {
            // Any group update queues a sync of all groups; the group name passed in is not used.
            submitRequest(new GroupsSyncTask(getSession()));
        }

        @Override
        public void onGroupRemoved(String uid) {
            // The selected group is cleared only when it is the removed one and is not "personal".
            // For example, selected "g1" with "g1" removed gives null, but a selected "personal"
            // stays selected even when "personal" is removed.
            String current = annotationStore.getDefaultGroup();
            if (!"personal".equals(current)) {
                if (Objects.equals(current, uid)) {
                    annotationStore.setDefaultGroup(null);
                }
            }
            updateSyncState();
        }

        @Override
        public void onLoggedOut() {
            // Wipes every store, the media directory and the stored credentials. The two version
            // counters are zeroed together, so the version check in updateSyncState then compares
            // 0 with 0.
            placeStore.deleteAll();
            annotationStore.deleteAll();
            annotationStore.setDefaultGroup(null);
            contentStore.deleteAll();
            groupStore.deleteAll();
            readerInfoStore.setError(null);
            readerInfoStore.setLoggedIn(false);
            cleanupMediaDirectory();
            storeReaderInfo(null);
            storeUsername(null);
            storeLoginProvider(ReaderLoginProvider.EMPTY);
            storeSessionToken(null);
            readerInfoStore.setAnnotationsVersionOnServer(0);
            readerInfoStore.setAnnotationsGroupsInvalid(0);
            readerInfoStore.setAnnotationsVersion(0);
            // Sent only after all the clearing above, so a listener that reads the stores in
            // response sees them empty.
            listenerDispatcher.onSyncCompleted();
        }

        @Override
        public void onLoggedIn() {
            // Groups left from an earlier reader are dropped; the new reader's come with the sync.
            groupStore.deleteAll();
            listenerDispatcher.onSyncCompleted();
        }
    };

    /**
     * Handles the outcome of an OpenID sign-in. A failure is reported at once with only the OpenID
     * network name; a success is followed by a credential login for the returned username and
     * provider type.
     */
    private OpenIdService.Listener loginListener = new OpenIdService.Listener() {
        @Override
        public void onAuthenticationFailed(ApiException exception) {
            serverSync.onReaderLogin(exception, new ReaderLoginDTO(null, null, SocialNet.OPEN_ID.name()));
        }

        @Override
        public void onAuthenticated(String username, String providerType, String token) {
            ReaderLoginProvider provider = new ReaderLoginProvider(providerType);
            ReaderLoginCredentials.Callback callback = new ReaderLoginCredentials.Callback() {
                @Override
                public void onSuccess(String name, String sessionToken, ReaderLoginProvider loginProvider) {
                    // Completes the login with the name from the server and the provider built
                    // from providerType, storing a null session token.
                    completeLogin(name, null, provider);
                }

                @Override
                public void onFailure(ApiException exception) {
                    serverSync.onReaderLogin(exception, new ReaderLoginDTO(username, null, provider.getType().toString()));
                }
            };
            ReaderLoginCredentials task = new ReaderLoginCredentials(getSession(), callback, username, null, new ReaderLoginProvider(providerType));
            submitRequest(task);
        }

        @Override
        public void onMessage(String message) {}

        @Override
        public void onError(String message, ApiException exception) {}

        @Override
        public void onCancelled() {}
    };

    /**
     * Each document update queues a VersionTransferTask for the same id.
     */
    private final ContentRepository.ContentListener contentListener = new VersionCallbackBase() {
        @Override
        public void onDocumentUpdated(long pageId) {
            submitRequest(new VersionTransferTask(getSession(), pageId));
        }
    };

    /**
     * Turns any of the five listed server error codes into a forced logout through setReaderId,
     * which acts only while logged in.
     */
    private final ApiErrorListener loginFailureListener = new ErrorCodeListener(
            "reader.login.failed",
            "reader.is.not.associated.with.installation",
            "reader.is.blocked",
            "wrong.account.credentials",
            "reader.is.deleted"
    ) {
        @Override
        protected void onError(String username) {
            setReaderId(username);
        }
    };

    /**
     * Takes every store and listener group from the context, then registers syncListener,
     * contentListener and loginFailureListener and sets the OpenID listener.
     */
    public AnnotationReaderService(ApiContext context) {
        super(context);
        serverSync = context.getReaderListeners();
        serverSync.addListener(syncListener);
        placeStore = context.getPlaceRepository();
        annotationStore = context.getAnnotationRepository();
        groupStore = context.getGroupRepository();
        contentStore = context.getAnnotationContentStore();
        readerInfoStore = context.getLoginSession();

        listenerDispatcher = context.getContentListener();
        listenerDispatcher.addListener(contentListener);

        context.getErrorListeners().addListener(loginFailureListener);

        context.getOpenIdService().setListener(loginListener);
    }

    /**
     * Empties the file store's media directory. An IOException is logged and otherwise ignored, so
     * the logout steps after it still run.
     */
    private void cleanupMediaDirectory() {
        File mediaDirectory = getSession().getFileStore().getDirectory();
        try {
            // makes the IOException catch below legal
            if (false) {
                throw (IOException) null;
            }
            FileUtils.cleanDirectory(mediaDirectory);
        } catch (IOException e) {
            logger.error("fail to cleanup media directory {}", e, new Object[]{mediaDirectory});
        }
    }

    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Current time with the milliseconds set to zero: 10:15:30.789 becomes 10:15:30.000. Every
     * update time written in this class comes from here.
     */
    private Date currentTime() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime();
    }

    private void storeLoginProvider(ReaderLoginProvider provider) {
        readerInfoStore.setLoginProvider(provider);
    }

    private void storeReaderInfo(ReaderInfo info) {
        readerInfoStore.setReaderInfo(info);
    }

    /**
     * When a provider other than NONE is given, a RegistrationTask2 runs first and the
     * ReaderLoginCredentials task is queued only after it completes; otherwise the login task is
     * queued at once. A failure on either path reports to serverSync with a ReaderLoginDTO built
     * from login2's own arguments.
     */
    private void login2(String username, String sessionToken, ReaderLoginProvider provider, Localization localization) {
        logger.debug("login({},{})", username, provider != null ? provider.getType() : SocialNet.NONE);
        ReaderLoginCredentials.Callback callback = new ReaderLoginCredentials.Callback() {
            @Override
            public void onSuccess(String username, String sessionToken, ReaderLoginProvider provider) {
                completeLogin(username, sessionToken, provider);
            }

            @Override
            public void onFailure(ApiException exception) {
                // The username and sessionToken here are login2's arguments, not the callback's. A
                // null provider is reported in DEFAULT's exportable form.
                serverSync.onReaderLogin(exception, new ReaderLoginDTO(username, sessionToken, (provider == null ? ReaderLoginProvider.DEFAULT : provider).getExportableRepresentation()));
            }
        };
        CacheStore task = new ReaderLoginCredentials(getSession(), callback, username, sessionToken, provider);
        if (provider != null && provider.getType() != SocialNet.NONE) {
            submitRequest(new RegistrationTask2(getSession(), username, null, provider, localization),
                    new RequestListenerAdapterOid() {
                        @Override
                        public void onCompleted() {
                            submitRequest(task);
                        }

                        @Override
                        public void onFailed(ApiException exception) {
                            serverSync.onReaderLogin(exception, new ReaderLoginDTO(username, sessionToken, provider.getExportableRepresentation()));
                        }
                    });
        } else {
            submitRequest(task);
        }
    }

    /**
     * Stores the credentials, clears the last error and sets the logged-in flag before serverSync
     * is signalled, so listeners reacting to onLoggedIn read the new session. onReconnected
     * follows onLoggedIn.
     */
    private void completeLogin(String username, String sessionToken, ReaderLoginProvider provider) {
        storeUsername(username);
        storeSessionToken(sessionToken);
        storeLoginProvider(provider);
        readerInfoStore.setError(null);
        readerInfoStore.setLoggedIn(true);
        serverSync.onLoggedIn();
        serverSync.onReconnected();
    }

    /**
     * Joins a place with its annotation and that annotation's contents, both looked up by the
     * place's annotation uuid.
     */
    private AnnotationStructure buildAnnotationStructure(AnnotationPlace place) {
        AnnotationStructure structure = new AnnotationStructure();
        structure.setPlace(place);
        structure.setAnnotation(findAnnotation(place.getAnnotationUuid()));
        structure.setContents(getAnnotationContents(place.getAnnotationUuid()));
        return structure;
    }

    /**
     * Rejects a reserved content type with IllegalArgumentException before anything is saved.
     */
    private void validateContentType(AnnotationContent content) {
        AnnotationContent.ContentType type = content.getType();
        if (type.isReserved()) {
            throw new IllegalArgumentException("content type " + type + " is reserved");
        }
    }

    /**
     * Throws IllegalArgumentException for a reserved colour or a reserved type. The public methods
     * that save an Annotation object call this before touching the store.
     */
    private void validateAnnotation(Annotation annotation) {
        Annotation.AnnotationColor color = annotation.getColor();
        if (color.isReserved()) {
            throw new IllegalArgumentException("annotatin color " + color + " is reserved");
        }
        Annotation.AnnotationType type = annotation.getType();
        if (type.isReserved()) {
            throw new IllegalArgumentException("annotatin type " + type + " is reserved");
        }
    }

    private void storeUsername(String username) {
        readerInfoStore.setLogin(username);
    }

    /**
     * The session token lives in the login session's password slot; hasPendingLogin and
     * completeLogin() read it back from there.
     */
    private void storeSessionToken(String sessionToken) {
        readerInfoStore.setPassword(sessionToken);
    }

    @Override
    public String getUserName() {
        return readerInfoStore.getLogin();
    }

    @Override
    public boolean isInSync() {
        return inSync;
    }

    @Override
    public List<Group> getGroups() {
        return groupStore.getSortedGroups();
    }

    /**
     * Queues AnnotationsSyncTask2, whereas flushPendingChanges, and so syncGroups, queue
     * AnnotationSyncTask2.
     */
    @Override
    public void startSync() {
        submitRequest(new AnnotationsSyncTask2(getSession()));
    }

    /**
     * Gives the annotation a fresh uuid, the new flag and the current time before the first save.
     * A graphical annotation is mapped to "personal"; any other type goes through addAnnotationTag
     * with the selected group, which marks it modified and saves it a second time. Returns the new
     * uuid.
     */
    @Override
    public String exportAnnotation(Annotation annotation) {
        validateAnnotation(annotation);
        String uuid = generateUuid();
        annotation.setUuid(uuid);
        annotation.setNew(true);
        annotation.setUpdateTime(currentTime());
        annotationStore.save(annotation);
        if (annotation.getType() == Annotation.AnnotationType.GRAPHICAL) {
            annotationStore.insertMapping(annotation.getUuid(), "personal");
        } else {
            addAnnotationTag(annotation, annotationStore.getDefaultGroup());
        }
        updateSyncState();
        return uuid;
    }

    @Override
    public String addGroup(Group group) {
        String uuid = generateUuid();
        group.setUuid(uuid);
        group.setNew(true);
        groupStore.save(group);
        updateSyncState();
        return uuid;
    }

    @Override
    public void createAnnotationStructure(long pageId, String type, Localization localization, String[] files, TaskCallback callback) {
        submitRequest(new SendEmailLocalizationRequest(getSession(), pageId, type, localization, files), callback);
    }

    @Override
    public void addListener(ReaderService.ReaderCallback callback) {
        serverSync.addListener(callback);
    }

    /**
     * The annotation must already carry its uuid. Adds one group mapping, then stamps the time,
     * marks the annotation modified, saves it and recomputes the sync flag.
     */
    public void addAnnotationTag(Annotation annotation, String tag) {
        validateAnnotation(annotation);
        annotationStore.insertMapping(annotation.getUuid(), tag);
        annotation.setUpdateTime(currentTime());
        annotation.setModified(true);
        annotationStore.save(annotation);
        updateSyncState();
    }

    @Override
    public void setAnnotationGroups(Annotation annotation, List<String> tags) {
        validateAnnotation(annotation);
        // Old mappings go first, so the list replaces the annotation's groups rather than adding
        // to them. An empty list leaves the annotation in no group.
        annotationStore.deleteMappingsForAnnotation(annotation.getUuid());
        for (String tag : tags) {
            annotationStore.insertMapping(annotation.getUuid(), tag);
        }
        annotation.setUpdateTime(currentTime());
        annotation.setModified(true);
        annotationStore.save(annotation);
        updateSyncState();
    }

    @Override
    public void addAnnotationContent(AnnotationContent content) {
        // Existing contents and places are only stamped, flagged modified and saved. Unlike
        // getContentText and getPlaceText, this gives them no new uuid and no new flag.
        content.setUpdateTime(currentTime());
        content.setModified(true);
        contentStore.save(content);
        updateSyncState();
    }

    @Override
    public void addAnnotationPlace(AnnotationPlace place) {
        place.setUpdateTime(currentTime());
        place.setModified(true);
        placeStore.save(place);
        updateSyncState();
    }

    @Override
    public void renameGroup(Group group, String newName) {
        // Setting the name alone is not enough: updateGroup marks the group modified and saves it.
        group.setName(newName);
        updateGroup(group);
    }

    @Override
    public void runInBackground(Runnable task) {
        submitRequest(new ChainedPostprocessor(getSession(), task));
    }

    @Override
    public void requestRegistration(String oid, Localization localization) {
        submitRequest(new ResendLoginEmailRequest(getSession(), oid, localization));
    }

    @Override
    public void loginWithProvider(String username, ReaderLoginProvider provider, Localization localization) {
        login2(username, null, provider, localization);
    }

    /**
     * Fails with IllegalStateException if no content has this uuid. Otherwise it writes the stream
     * under the octet-stream file name, detects the real type and moves the file to that type's
     * name when it differs. Only then are the downloaded flag and mime type set, and just those
     * two columns updated. An IOException is logged and leaves the record unchanged.
     */
    @Override
    public void uploadFile(String uuid, InputStream inputStream) {
        AnnotationContent content = contentStore.findById((Object) uuid);
        if (content == null) {
            throw new IllegalStateException("annotation '" + uuid + "' does not exist. Can not save media for it.");
        }
        File file = getSession().getFileStore().getFile(uuid, MimeType.OCTET_STREAM);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            StreamHelper.copy(inputStream, outputStream);
            MimeType mimeType = MimeTypes.detect(file);
            if (mimeType != MimeType.OCTET_STREAM) {
                FileUtils.moveFile(file, getSession().getFileStore().getFile(uuid, mimeType));
            }
            content.setDownloaded(true);
            content.setMimeType(mimeType);
            contentStore.updateFields(content, "downloaded", "mime_type");
        } catch (IOException e) {
            logger.error("fail to save media uuid='{}'", e, new Object[]{uuid});
        }
    }

    @Override
    public void register(String oid, String password, Localization localization) {
        submitRequest(new RegistrationTask2(getSession(), oid, password, ReaderLoginProvider.DEFAULT, localization));
    }

    @Override
    public void loadGadgets(String username, String password, ReaderLoginProvider provider) {
        submitRequest(new ReaderGadgetsTask(getSession(), username, password, provider));
    }

    @Override
    public void disassociateGadget(String mac, String username, String password, ReaderLoginProvider provider) {
        submitRequest(new DisassociateGadgetRequest(getSession(), mac, username, password, provider));
    }

    /**
     * Saves a new content for an existing annotation and returns its uuid. The annotation uuid
     * must be set and reserved types are refused; a fresh uuid, the new flag and the time are
     * assigned before the save.
     */
    @Override
    public String getContentText(AnnotationContent content) {
        checkNotNull(content.getAnnotationUuid(), "content.getAnnotationUuid() can not be null");
        validateContentType(content);
        String uuid = generateUuid();
        content.setUuid(uuid);
        content.setNew(true);
        content.setUpdateTime(currentTime());
        contentStore.save(content);
        updateSyncState();
        return uuid;
    }

    /**
     * Same steps as getContentText for a place, without a type check.
     */
    @Override
    public String getPlaceText(AnnotationPlace place) {
        checkNotNull(place.getAnnotationUuid(), "place.getAnnotationUuid() can not be null");
        String uuid = generateUuid();
        place.setUuid(uuid);
        place.setNew(true);
        place.setUpdateTime(currentTime());
        placeStore.save(place);
        updateSyncState();
        return uuid;
    }

    @Override
    public List<Integer> getMarkedPages(long pageNumber) {
        return placeStore.getPageNumbers(pageNumber);
    }

    @Override
    public void removeListener(ReaderService.ReaderCallback callback) {
        serverSync.removeListener(callback);
    }

    /**
     * Stamps the time, marks the annotation modified and saves it in whatever state the caller
     * left it.
     */
    @Override
    public void deleteAnnotation(Annotation annotation) {
        validateAnnotation(annotation);
        annotation.setUpdateTime(currentTime());
        annotation.setModified(true);
        annotationStore.save(annotation);
        updateSyncState();
    }

    @Override
    public void updateGroup(Group group) {
        group.setModified(true);
        groupStore.save(group);
        updateSyncState();
    }

    @Override
    public void restorePassword(String username, Localization localization) {
        submitRequest(new ResendLoginEmailRequest(getSession(), username, localization));
    }

    @Override
    public void subscribeGroup(String username, String newName) {
        submitRequest(new GroupSubscribeRequest(getSession(), username, newName));
    }

    @Override
    public void login(String username, String sessionToken, Localization localization) {
        login2(username, sessionToken, ReaderLoginProvider.DEFAULT, localization);
    }

    @Override
    public void joinGroup(Group group) {
        submitRequest(new GroupSubscribeTask(getSession(), group.getUuid()));
    }

    /**
     * exportAnnotation maps new non-graphical annotations to this group. onGroupRemoved and
     * onLoggedOut may clear it.
     */
    @Override
    public void setSelectedGroup(String uuid) {
        annotationStore.setDefaultGroup(uuid);
    }

    /**
     * Marks the reader logged in from credentials the app already holds, with no server request.
     * Unlike completeLogin, only onLoggedIn is signalled, not onReconnected.
     */
    @Override
    public void loginWithRabrs(String oid, String sessionToken, String password) {
        storeUsername(oid);
        storeLoginProvider(ReaderLoginProvider.RABRS);
        // The RABRS token is the reader's password towards the server; the account id is kept
        // by the app.
        storeSessionToken(sessionToken);
        readerInfoStore.setError(null);
        readerInfoStore.setLoggedIn(true);
        serverSync.onLoggedIn();
    }

    @Override
    public boolean canEditAnnotation(Annotation annotation) {
        // The answer comes straight from hasNonMasterGroups for the annotation's uuid.
        return annotationStore.hasNonMasterGroups(annotation.getUuid());
    }

    @Override
    public String getSelectedGroupUuid() {
        return annotationStore.getDefaultGroup();
    }

    @Override
    public void unshareGroup(Group group) {
        submitRequest(new ShareGroupTask(getSession(), group.getUuid()));
    }

    /**
     * An annotation the server does not know yet is removed; any other is marked deleted, so the
     * next sync reports it deleted (with its places and contents) instead of loading it again.
     */
    @Override
    public void deleteAnnotation(String uuid) {
        // A uuid with no stored annotation also takes the purge branch; only a stored record that
        // is not new is marked deleted.
        Annotation annotation = annotationStore.findById(uuid);
        if (annotation != null && !annotation.isNew()) {
            annotationStore.markAnnotationDeleted(uuid);
        } else {
            annotationStore.purgeAnnotation(uuid);
        }
        updateSyncState();
    }

    @Override
    public boolean isSyncEnabled() {
        return readerInfoStore.isLoggedIn();
    }

    @Override
    public List<AnnotationPlace> getAnnotationPlaces(long pageId, int portion) {
        return placeStore.getPlacesOnPage(pageId, portion);
    }

    @Override
    public String getServerUrl() {
        return readerInfoStore.getLogin();
    }

    @Override
    public File getLocalFile(String uuid) {
        AnnotationContent content = contentStore.findById((Object) uuid);
        return content != null ? getSession().getFileStore().getFile(uuid, content.getMimeType()) : null;
    }

    /**
     * Builds one structure per place on the page, in the order the place store returns them; each
     * structure costs two further lookups.
     */
    @Override
    public List<AnnotationStructure> getAnnotationStructures(long pageId) {
        List<AnnotationStructure> result = new ArrayList<>();
        for (AnnotationPlace place : getAnnotationPlacesForPage(pageId)) {
            result.add(buildAnnotationStructure(place));
        }
        return result;
    }

    @Override
    public String getReaderId() {
        return readerInfoStore.getLogin();
    }

    @Override
    public void deleteAnnotationPlace(String username) {
        placeStore.deleteById(username);
        updateSyncState();
    }

    @Override
    public Annotation findAnnotation(String uuid) {
        return annotationStore.findById(uuid);
    }

    @Override
    public void deleteAnnotationContent(String uuid) {
        contentStore.deleteById(uuid);
        updateSyncState();
    }

    /**
     * Returns null when there is no content record, when the file is missing, or when it cannot be
     * opened. Otherwise the caller owns the returned stream and must close it.
     */
    @Override
    public InputStream openFileStream(String uuid) {
        File file = getLocalFile(uuid);
        if (file != null && file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                logger.debug("media file not found {}", file);
            }
            return inputStream;
        }
        logger.debug("media file not found {}", file);
        return null;
    }

    @Override
    public List<AnnotationContent> getAnnotationContents(String annotationUuid) {
        return contentStore.getByAnnotationUuid(annotationUuid);
    }

    @Override
    public List<String> getAnnotationTags(String annotationUuid) {
        return annotationStore.getGroupUuidsForAnnotation(annotationUuid);
    }

    @Override
    public ReaderLoginProvider getLoginProvider() {
        return readerInfoStore.getLoginProvider();
    }

    @Override
    public Group getGroup(String uuid) {
        return groupStore.findById(uuid);
    }

    /**
     * A full sync: new groups are sent first, so a group made on the device gets known to the
     * server; the groups that need it are reloaded on the way.
     */
    @Override
    public void syncGroups() {
        flushPendingChanges();
    }

    /**
     * Deletes, through deleteAnnotation, those of the group's annotations that getSingleGroupUuids
     * returns, then drops every mapping to the group. The group record is marked deleted and saved
     * rather than removed. The empty check skips the lookup when the group has no annotations.
     */
    @Override
    public void deleteGroup(String groupUuid) {
        List<String> annotationUuids = annotationStore.getAnnotationUuidsForGroup(groupUuid);
        if (!annotationUuids.isEmpty()) {
            for (String uuid : annotationStore.getSingleGroupUuids(annotationUuids)) {
                deleteAnnotation(uuid);
            }
        }
        annotationStore.deleteMappingsForGroup(groupUuid);
        Group group = groupStore.findById(groupUuid);
        if (group != null) {
            group.setDeleted(true);
            groupStore.save(group);
        }
        updateSyncState();
    }

    @Override
    public List<AnnotationPlace> getAnnotationPlacesForPage(long pageId) {
        return placeStore.getPlaces(pageId);
    }

    @Override
    public void requestReadRights() {
        submitRequest(new ServerCheckTask(getSession()));
    }

    @Override
    public void requestShareInfo(Group group) {
        submitRequest(new ShareGroupRequest(getSession(), group.getUuid()));
    }

    @Override
    public List<AnnotationPlace> getPlacesByStructure(String uuid) {
        return placeStore.findByAnnotation(uuid);
    }

    @Override
    public List<Group> listGroups() {
        return groupStore.getActiveGroups();
    }

    @Override
    public void requestSubscribeInfo(String uuid) {
        submitRequest(new GroupSubscribeTask(getSession(), uuid));
    }

    @Override
    public void setServerUrl(String serverUrl) {
        storeUsername(serverUrl);
    }

    @Override
    public void clearGroup(String lang) {
        submitRequest(new UnsubscribeGroupRequest(getSession(), lang));
    }

    /**
     * Acts only while logged in: it clears the logged-in flag, stores the given string as the last
     * error and tells serverSync that auth is lost. The login and token stay stored, so
     * hasPendingLogin turns true when both are set.
     */
    @Override
    public void setReaderId(String oid) {
        if (isSyncEnabled()) {
            LoginSession session = getSession().getLoginSession();
            session.setLoggedIn(false);
            session.setError(oid);
            serverSync.onAuthChanged(false);
        }
    }

    @Override
    public void changePassword(String sessionToken) {
        submitRequest(new SavePasswordTask(getSession(), sessionToken));
    }

    @Override
    public void flushPendingChanges() {
        submitRequest(new AnnotationSyncTask2(getSession()));
    }

    /**
     * In sync means all of these hold: no unsynced annotations, modified groups or places, or
     * pending contents; a local annotations version equal to the server's; and no invalid groups.
     * For example, all counts 0 with server version 5 and local version 4 gives false.
     * onSyncStateChanged fires only when the result differs from the stored flag, and the stored
     * flag is returned.
     */
    @Override
    public boolean updateSyncState() {
        boolean inSync = annotationStore.getUnsyncedCount() == 0 &&
                groupStore.countModified() == 0 &&
                placeStore.countModified() == 0 &&
                contentStore.getPendingCount() == 0;
        if (inSync) {
            inSync = readerInfoStore.getAnnotationsVersionOnServer() == readerInfoStore.getAnnotationsVersion();
        }

        if (inSync) {
            inSync = readerInfoStore.getAnnotationsGroupsInvalid() == 0;
        }

        logger.debug("inSync = {}, calculated sync={}", this.inSync, inSync);
        if (this.inSync != inSync) {
            this.inSync = inSync;
            serverSync.onSyncStateChanged(inSync);
        }
        return this.inSync;
    }

    @Override
    public void logout() {
        submitRequest(new LogoutTask(getSession()));
    }

    @Override
    public void authenticateRabrs(String redirectUrl) {
        submitRequest(new RabrsAuthRequest(getSession(), redirectUrl));
    }

    @Override
    public String getLastError() {
        return readerInfoStore.getError();
    }

    /**
     * True, for example, after setReaderId has logged out while keeping the credentials; after
     * onLoggedOut both values are null and the answer is false.
     */
    @Override
    public boolean hasPendingLogin() {
        return !readerInfoStore.isLoggedIn()
                && readerInfoStore.getLogin() != null
                && readerInfoStore.getPassword() != null;
    }

    /**
     * Sends the stored login, password and provider again, without a registration.
     */
    @Override
    public void completeLogin() {
        String username = readerInfoStore.getLogin();
        String password = readerInfoStore.getPassword();
        ReaderLoginProvider provider = readerInfoStore.getLoginProvider();
        ReaderLoginCredentials.Callback callback = new ReaderLoginCredentials.Callback() {
            @Override
            public void onSuccess(String name, String sessionToken, ReaderLoginProvider loginProvider) {
                completeLogin(name, sessionToken, loginProvider);
            }

            @Override
            public void onFailure(ApiException exception) {
                // A failure reports the login and password as they were read before the request.
                serverSync.onReaderLogin(exception, new ReaderLoginDTO(username, password, provider.getExportableRepresentation()));
            }
        };
        submitRequest(new ReaderLoginCredentials(getSession(), callback, username, password, provider));
    }

    /**
     * The stores read the database on every call, so only the sync state is computed again.
     */
    @Override
    public void refresh() {
        updateSyncState();
    }

    @Override
    public void invalidate() {
        updateSyncState();
    }

    @Override
    public void shareGroup(Group group, String shareName) {
        submitRequest(new GroupShareRequest(getSession(), group.getUuid(), shareName));
    }

    /**
     * Forgets the annotations version of the group, so the next sync loads all its annotations.
     */
    @Override
    public void updateGroupVersion(Group group) {
        group.setVersion(null);
        group.setNeedUpdate(true);
        groupStore.save(group);
        // The sync starts at once, so the next sync is the one that picks up the cleared version.
        startSync();
    }

    /**
     * The read right is written to the endpoint state before listeners are told, so a listener
     * reading that state sees the new value.
     */
    @Override
    public void onServerCheckResult(boolean hasRights) {
        getSession().getEndpointManager().getState().setReadRights(hasRights);
        serverSync.onReadRights(hasRights);
    }

    @Override
    public void onServerCheckFailed(ApiException error) {
        serverSync.onReadRightsFailed(error);
    }

    @Override
    public void onGroupSubscribeInfo(String shareUuid, String groupName, String shareName) {
        serverSync.onGroupSubscribeInfo(shareUuid, groupName, shareName);
    }

    @Override
    public void onGroupSubscribeInfoFailed(String shareUuid, ApiException error) {
        serverSync.onGroupSubscribeInfoFailed(shareUuid, error);
    }
}
