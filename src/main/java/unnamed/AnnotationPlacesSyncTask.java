/*
 * Fetches from the server the annotation places whose local rows are flagged as needing update,
 * and writes each returned place back into its local row. buildRequest posts the flagged uuids to
 * the "getPlaces" path of the "annotations" host and marks the task skipped when there are none.
 * onParsed hands every returned place to savePlace. savePlace clamps the page and word bounds so a
 * range never runs backwards, clears the update flag and rebuilds the annotated text from the page
 * words stored on the device.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PlaceDto;
import com.cyvotra.mylbw.api.impl.dto.ResultPlaces;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to place annotations to file positions
 */
public class AnnotationPlacesSyncTask extends ResponseTask<ResultPlaces> {

    public AnnotationPlacesSyncTask(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    private void savePlace(AnnotationPlaceRepository repo, PlaceDto place) {
        // The place is updated in place and not created, so each uuid the server returns must
        // already have a local row.
        AnnotationPlace place2 = repo.findById(place.getUuid());
        place2.setAnnotationUuid(place.getAnnotationId());
        place2.setUpdateTime(place.getUpdatetime());
        place2.setVersionId(place.getVersionId());
        place2.setNeedUpdate(false);
        // Pages are clamped to start at 0 and never end before they start: start -1, end 3 becomes
        // 0..3, while start 5, end 2 becomes 5..5.
        int startPageValue = Math.max(0, place.getStartPage());
        int endPageValue = Math.max(startPageValue, place.getEndPage());
        place2.setStartPage(startPageValue);
        place2.setEndPage(endPageValue);
        int startWorldValue = Math.max(0, place.getStartWord());
        int endWorldValue = Math.max(0, place.getEndWord());
        // Word order is enforced only within a single page, since across pages a lower end word is
        // valid: page 2 word 40 to page 3 word 10 is kept as is.
        if (startPageValue == endPageValue) {
            endWorldValue = Math.max(startWorldValue, endWorldValue);
        }
        place2.setStartWord(startWorldValue);
        place2.setEndWord(endWorldValue);
        // Runs after the clamped bounds are stored, because getMarkedText reads them from place2.
        place2.setAnnotatedText(getMarkedText(place2, getContext().getContentRepository()));
        repo.save(place2);
    }

    /**
     * The words the place marks, read from the version's pages on the device; null while one of
     * its pages is not on the device.
     */
    static String getMarkedText(AnnotationPlace place, ContentRepository pages) {
        List<Word> marked = new ArrayList<>();
        for (int page = place.getStartPage(); page <= place.getEndPage(); page++) {
            PageData pageData = pages.getPageData(place.getVersionId(), page);
            if (pageData != null) {
                // Words are parsed before getWords is checked, and a missing page or word list
                // makes the whole result null rather than partial text.
                pageData.parseWordsData();
            }
            if (pageData == null || pageData.getWords() == null) {
                return null;
            }
            List<Word> words = pageData.getWords();
            // The end index is capped at the page's last word, so with 10 words and an end index
            // of 15 the loop stops at 9; a start index past the end adds nothing.
            int end = Math.min(words.size() - 1, AnnotationPlaceUtils.endIndex(place, page, words.size()));
            for (int i = AnnotationPlaceUtils.startIndex(place, page); i <= end; i++) {
                marked.add(words.get(i));
            }
        }
        return WordJoiner.join(marked);
    }

    @Override
    protected void buildRequest(ServiceRequest builder) {
        setServerUrl(getServerConfig().getPrimaryHost());
        AnnotationPlaceRepository repo = getContext().getPlaceRepository();
        targetClass = ResultPlaces.class;
        builder.setHost("annotations");
        builder.setPath("getPlaces");
        List<String> uuids = repo.getUuidsNeedingUpdate();
        builder.setBodyObject(uuids);
        // An empty uuid list marks the task skipped, since there is nothing to ask for.
        setSkipped(uuids.isEmpty());
    }

    @Override
    protected void onParsed(ResultPlaces places) {
        AnnotationPlaceRepository repo = getContext().getPlaceRepository();
        for (PlaceDto place : places.getPlaces()) {
            savePlace(repo, place);
        }
    }

}
