/*
 * Posts the ids of the versions not yet updated to the information service and writes the returned
 * descriptions back into the stored versions. When no version is pending, shouldSkip reports it
 * and onSkip runs only the document-type step, so that step happens whether or not a request goes
 * out. The repository and content listener are taken from the context once, at construction, and
 * shared by every step.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ListLongDTO;
import com.cyvotra.mylbw.api.impl.dto.VersionInfo;
import com.cyvotra.mylbw.api.impl.dto.VersionInfoListResult;
import com.cyvotra.mylbw.model.Version;

/**
 * Synchronizes the descriptions of the versions the library sync marked not updated (title,
 * edition, authors, page count, trial reading, print shop ...) from information/infovers, then
 * gives every version the document type of its document.
 */
public class SyncVersionInfoRequest extends ResponseTask<VersionInfoListResult> {

    private final VersionRepository versionRepository;
    private final ContentRepository.ContentListener listener;

    public SyncVersionInfoRequest(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        versionRepository = context.getVersionRepository();
        listener = context.getContentListener();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // targetClass names the type the answer is parsed into, which is the type onParsed
        // receives.
        targetClass = VersionInfoListResult.class;
        setStore(getStoreProvider().getDefaultStore());
        request.setHost("information");
        request.setPath("infovers");
        request.setBodyObject(new ListLongDTO(versionRepository.getNotUpdatedIds()));
    }

    @Override
    protected void onParsed(VersionInfoListResult response) {
        // A missing description list counts as empty, so the loop does nothing and only the
        // document types are updated.
        VersionInfo[] infos = response.getDescription() != null ? response.getDescription() : new VersionInfo[0];
        for (VersionInfo info : infos) {
            // Entries without an id, or naming a version that is not stored, are skipped; versions
            // the answer leaves out are not touched here.
            Version version = info.getId() != null ? versionRepository.findById(info.getId()) : null;
            if (version == null) {
                continue;
            }
            // Text fields are copied as given, so a null from the server clears the stored value,
            // while page count and glyph version below keep their old values when the server sends
            // none.
            version.setTitle(info.getTitle());
            version.setSubtitle(info.getSubtitle());
            version.setTitleshort(info.getTitleshort());
            version.setAuthors(info.getAuthors());
            version.setIsbn(info.getIsbn());
            version.setDescription(info.getDescription1());
            version.setDescription2(info.getDescription2());
            version.setPublicationTypeName(info.getPublicationTypeName());
            version.setSeries(info.getSeries());
            version.setEdition(info.getEdition());
            version.setEditionShort(info.getEditionShort());
            version.setPublisherName(info.getPublisherName());
            version.setLanguage(info.getLanguage());
            if (info.getNumberOfPages() != null) {
                version.setPageCount(info.getNumberOfPages().intValue());
            }
            if (info.getGlyphVersion() != null) {
                version.setGlyphVersion(info.getGlyphVersion());
            }
            version.setTrialReading(info.isTrialReading());
            version.setPrintShop(info.isPrintShop());
            // Each version is marked updated, saved and announced on its own, with the listener
            // getting that version's id.
            version.setUpdated(true);
            versionRepository.save(version);
            listener.onVersionChanged(version.getVersionId());
        }
        versionRepository.updateDocumentTypes();
    }

    @Override
    protected boolean shouldSkip() {
        return !versionRepository.hasNotUpdated();
    }

    @Override
    protected void onSkip() {
        versionRepository.updateDocumentTypes();
    }
}
