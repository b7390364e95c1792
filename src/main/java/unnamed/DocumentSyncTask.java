package unnamed;

import com.cyvotra.mylbw.api.impl.dto.CategoryDTO;
import com.cyvotra.mylbw.api.impl.dto.DocDTO;
import com.cyvotra.mylbw.api.impl.dto.DocListUpdateResult;
import com.cyvotra.mylbw.api.impl.dto.LibraryDTO;
import com.cyvotra.mylbw.api.impl.dto.PakListDocVersUpdateDTO;
import com.cyvotra.mylbw.api.impl.dto.VersDTO;
import com.cyvotra.mylbw.api.impl.dto.Verification;
import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Pak;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The library list of the server (library/list with a {@link LibraryDTO}: the activated PAKs and
 * the formats the app reads; answer {@link DocListUpdateResult}). Stores the documents and
 * versions the reader may read, the server's categories and the documents' links to them, the
 * read-right notifications and the verification of the PAKs.
 * <p>
 * A document or version whose update counter differs from its stored entity version is marked not
 * updated, so {@link SyncDocumentInfoRequest} and {@link SyncVersionInfoRequest} load its
 * description again, and its cover is marked for an update. Documents and versions the list no
 * longer holds are marked for removal; {@link RemoveDocumentsTask} removes them.
 * <p>
 * An answer equal to the last one applied (its MD5 is kept under {@link #RESPONSE_KEY}, which the
 * schema patches clear) is not applied again.
 */
public class DocumentSyncTask extends ResponseTask<DocListUpdateResult> {

    /**
     * The stored property name. Renaming it loses the kept MD5, and DeleteDocumentsTask and the
     * schema patches clear it by this key.
     */
    static final String RESPONSE_KEY = "UpdateDocumentListTask.response";

    private final DocumentRepository documentRepository;
    private final VersionRepository versionRepository;
    private final CategoryDao categoryDao;

    public DocumentSyncTask(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        documentRepository = context.getDocumentRepository();
        versionRepository = context.getVersionRepository();
        categoryDao = context.getCategoryDao();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = DocListUpdateResult.class;
        // With this key the base class compares the answer's MD5 with the last one applied.
        cacheKey = RESPONSE_KEY;
        // The default store's token comes from installation registration alone.
        setStore(getStoreProvider().getDefaultStore());
        request.setHost("library");
        request.setPath("list");
        LibraryDTO body = new LibraryDTO();
        body.setUseReaderPaks(shouldProcess(FeatureFlag2.READER_PAKS));
        // EPUB documents are no longer read (the schema patches delete them)
        body.setFormats(new Document.DocumentFormat[]{Document.DocumentFormat.PDF});
        body.setPakLogins(getPakLogins());
        request.setBodyObject(body);
    }

    /**
     * Like {@link ResponseTask#handleResponse(InputStream)}, except that an unchanged answer
     * (parsed as null) is left alone.
     */
    @Override
    public void handleResponse(InputStream stream) throws IOException {
        DocListUpdateResult response = parseStream(stream);
        // Null means the answer matches the one last applied, so nothing is reported or stored.
        if (response == null) {
            return;
        }
        if (response.isOk()) {
            onParsed(response);
        } else {
            // The error listeners get the server message before the task fails.
            getContext().getErrorListeners().onServerError(response.getMessage());
            failWithResponse(response);
        }
    }

    /**
     * Forgets the last answer, so the next sync applies the list in full.
     */
    @Override
    protected void reportError(ApiException e) {
        // Cleared before reporting, so the next sync cannot skip the list as unchanged.
        getContext().getProperties().putString(RESPONSE_KEY, "");
        super.reportError(e);
    }

    @Override
    protected void onParsed(DocListUpdateResult result) {
        PakListDocVersUpdateDTO update = result.getPakListDocVersAllUpdate();
        // Without a library nothing is touched: categories, marks and notifications stay.
        if (update == null) {
            log.notice("no library in the answer");
            return;
        }
        // Links to remote categories are dropped here and rebuilt in the loop below from this
        // answer.
        categoryDao.removeRemoteLinks();
        // Categories are saved before the documents, so the loop can map remote ids to local ones.
        Map<Long, Long> categoryIds = saveCategories(update.getCategories());

        Set<Long> listedDocuments = new HashSet<>();
        Set<Long> listedVersions = new HashSet<>();
        List<ReadRightNotification> notifications = new ArrayList<>();
        DocDTO[] readRights = update.getReadrights() != null ? update.getReadrights() : new DocDTO[0];
        for (DocDTO item : readRights) {
            // Entries without a document id are skipped. Their document is then marked removed
            // unless another entry lists it.
            if (item.getDoc() == null) {
                continue;
            }
            long documentId = item.getDoc();
            VersDTO[] versions = item.getVersions() != null ? item.getVersions() : new VersDTO[0];
            int versionCount = 0;
            // Only versions with an id are saved and counted; this count is what the document
            // stores.
            for (VersDTO version : versions) {
                if (version.getVers() != null) {
                    saveVersion(documentId, version);
                    listedVersions.add(version.getVers());
                    versionCount++;
                }
            }
            // Saved after its versions, so the version count is known.
            saveDocument(documentId, item, versionCount);
            listedDocuments.add(documentId);
            if (item.getCategories() != null) {
                for (Long remoteId : item.getCategories()) {
                    Long categoryId = categoryIds.get(remoteId);
                    // Remote ids missing from this answer's categories are not linked.
                    if (categoryId != null) {
                        categoryDao.linkCategory(categoryId, documentId);
                    }
                }
            }
            if (item.getNotification() != null) {
                notifications.add(toNotification(documentId, item));
            }
        }
        // These replace all stored notifications, even when the list is empty.
        saveNotifications(notifications);
        // Runs after the loop, so both sets hold every listed id.
        markRemoved(listedDocuments, listedVersions);
        applyVerifications(update.getVerificationList());
    }

    /**
     * Brings the server's categories up to date: matched by their remote id, new ones added, the
     * ones no longer listed deleted.
     *
     * @return local category id by remote id
     */
    private Map<Long, Long> saveCategories(CategoryDTO[] categories) {
        Map<Long, Category> existing = new HashMap<>();
        for (Category category : categoryDao.getRemoteCategories()) {
            existing.put(category.getRemoteId(), category);
        }
        Map<Long, Long> ids = new HashMap<>();
        if (categories != null) {
            for (CategoryDTO item : categories) {
                // Removed from the map, so what remains afterwards is no longer listed and gets
                // deleted.
                Category category = existing.remove(item.getId());
                if (category == null) {
                    category = new Category(item.getId(), item.getOrderliness(), item.getName());
                } else {
                    category.setName(item.getName());
                    category.setOrder(item.getOrderliness());
                }
                categoryDao.save(category);
                ids.put(item.getId(), category.getId());
            }
        }
        // A null category array deletes every remote category.
        for (Category gone : existing.values()) {
            categoryDao.deleteById(gone.getId());
        }
        return ids;
    }

    private void saveDocument(long documentId, DocDTO item, int versionCount) {
        Document document = documentRepository.findById(documentId);
        // Compared before anything is overwritten. A new document, or a different update counter,
        // counts as changed.
        boolean changed = document == null || document.getEntityVersion() != item.getUpdate();
        if (document == null) {
            document = new Document();
            document.setDocumentId(documentId);
        }
        // The sort, shop flag and version count are refreshed on every sync, changed or not.
        document.setSort(item.getSort());
        document.setShop(item.isProduct());
        document.setVersionCount(versionCount);
        if (changed) {
            document.setEntityVersion(item.getUpdate());
            // Stays not updated until SyncDocumentInfoRequest reloads the description.
            document.setUpdated(false);
            document.setNeedUpdateCover(true);
        }
        documentRepository.save(document);
    }

    private void saveVersion(long documentId, VersDTO item) {
        Version version = versionRepository.findById(item.getVers());
        boolean changed = version == null || version.getEntityVersion() != item.getUpdate();
        if (version == null) {
            version = new Version();
            version.setVersionId(item.getVers());
        }
        // Set on every sync, so a version listed under another document follows it.
        version.setDocumentId(documentId);
        version.setOwner(item.isOwner());
        version.setShop(item.isProduct());
        if (changed) {
            version.setEntityVersion(item.getUpdate());
            version.setUpdated(false);
            version.setNeedUpdateCover(true);
        }
        versionRepository.save(version);
    }

    /**
     * A read right of the document that ends at the notification date.
     */
    private static ReadRightNotification toNotification(long documentId, DocDTO item) {
        ReadRightNotification notification = new ReadRightNotification();
        notification.setDocumentId(documentId);
        notification.setReadRightEndDate(item.getNotification());
        // Milliseconds until the right ends. For example, 36 hours left gives 2 days, 1 ms gives
        // 1, and a past end gives 0.
        long left = item.getNotification().getTime() - System.currentTimeMillis();
        // whole days left, a started day counting as one
        notification.setRemainingDays((int) Math.max(0, (left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1)));
        notification.setNotificationType(ReadRightNotification.DOCUMENT_RENT);
        return notification;
    }

    private void saveNotifications(List<ReadRightNotification> notifications) {
        ReadRightNotificationListener store = getContext().getNotificationRepository();
        // Deleted first, so notifications of documents no longer listed disappear.
        store.deleteAll();
        for (ReadRightNotification notification : notifications) {
            store.save(notification);
        }
    }

    /**
     * Marks the stored documents and versions the list no longer holds; the marks of the last
     * sync are replaced.
     */
    private void markRemoved(Set<Long> listedDocuments, Set<Long> listedVersions) {
        List<Long> documents = new ArrayList<>();
        for (Long documentId : documentRepository.findAllIds()) {
            if (!listedDocuments.contains(documentId)) {
                documents.add(documentId);
            }
        }
        List<Long> versions = new ArrayList<>();
        for (Long versionId : versionRepository.getAllIds()) {
            if (!listedVersions.contains(versionId)) {
                versions.add(versionId);
            }
        }
        log.notice("no longer in the library: documents {}, versions {}", documents, versions);
        // Empty lists are passed too, so the previous marks are replaced by none.
        RemoveDocumentsTask.mark(getContext(), documents, versions);
    }

    /**
     * Stores whether the server accepted each PAK; PAKs that turn invalid are reported to the PAK
     * listeners.
     */
    private void applyVerifications(Verification[] verifications) {
        // Without a verification list, every PAK keeps its validity.
        if (verifications == null) {
            return;
        }
        PakRepository paks = getContext().getPakRepository();
        List<Pak> invalid = new ArrayList<>();
        for (Verification verification : verifications) {
            // Unknown PAKs and unchanged results are skipped, so listeners hear only of changes to
            // invalid.
            Pak pak = verification.getLogin() != null ? paks.findById(verification.getLogin()) : null;
            if (pak == null || pak.isValid() == verification.isSuccess()) {
                continue;
            }
            pak.setValid(verification.isSuccess());
            // Only the is_valid column is written.
            paks.updateFields(pak, "is_valid");
            if (!pak.isValid()) {
                invalid.add(pak);
            }
        }
        if (!invalid.isEmpty()) {
            // One report covers all PAKs that turned invalid in this sync.
            getContext().getPakListener().onNewPakErrors(invalid);
        }
    }

    @Override
    public String getDescription() {
        return "library list";
    }
}
