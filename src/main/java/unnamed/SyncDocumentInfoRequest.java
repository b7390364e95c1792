/*
 * Fetches descriptions for documents not yet marked updated and copies them into the local store.
 * buildRequest sends the ids of those documents to the information host under path infodocs.
 * onParsed copies each returned description into its stored document, marks it updated, saves it
 * and notifies the content listener. shouldSkip avoids the request when no document is waiting.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.DocumentDescription;
import com.cyvotra.mylbw.api.impl.dto.DocumentDescriptionListResult;
import com.cyvotra.mylbw.api.impl.dto.ListLongDTO;
import com.cyvotra.mylbw.model.Document;

import java.util.List;

/**
 * Synchronizes document descriptions
 */

public class SyncDocumentInfoRequest extends ResponseTask<DocumentDescriptionListResult> {
    private final DocumentRepository documentRepository;
    private final ContentRepository.ContentListener listener;

    public SyncDocumentInfoRequest(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        listener = context.getContentListener();
        documentRepository = getContext().getDocumentRepository();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = DocumentDescriptionListResult.class;
        String token = getAuthSession().getToken();
        setSessionId(token);
        // The ids are collected when the request is built, so documents added afterwards wait for
        // a later run.
        List<Long> docIds = documentRepository.findIdsNotUpdated();
        request.setHost("information");
        request.setPath("infodocs");
        request.setBodyObject(new ListLongDTO(docIds));

    }

    @Override
    protected void onParsed(DocumentDescriptionListResult response) {
        for (DocumentDescription description : response.getDescriptions()) {
            Document doc = documentRepository.findById(description.getId());
            // Descriptions whose id is not in the local store are ignored.
            if (doc != null) {
                doc.setTitle(description.getTitle());
                doc.setDescription(description.getDescription());
                doc.setDocumentId(description.getId());
                doc.setAuthors(description.getAuthors());
                doc.setIsbn(description.getIsbn());
                doc.setTitleshort(description.getTitleshort());
                doc.setExtension(description.getExtension());
                doc.setSeries(description.getSeries());
                doc.setFormat(description.getFormat());
                doc.setDocumentType(description.getTypeDoc());
                doc.setSign(description.getSign());
                doc.setArchive(description.isArchive());
                doc.setArchiveName(description.getArchiveName());
                doc.setSingleCover(description.isSingleCover());

                // The updated flag is set before saving, so the saved document no longer counts as
                // not updated.
                doc.setUpdated(true);
                documentRepository.save(doc);
                // notify about changes
                listener.onDocumentUpdated(doc.getDocumentId());
            }
        }
    }

    @Override
    protected boolean shouldSkip() {
        return !documentRepository.hasNotUpdated();
    }

}
