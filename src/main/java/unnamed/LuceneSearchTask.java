/*
 * Runs a text search over the local search index of each document version chosen by a
 * SearchSession2 delegate, which owns the query, the version ids, the results and the search
 * state. onConfigure loads the version ids, onStart registers the delegate, and doRun unpacks each
 * version's index archive into a cache directory, searches it and hands the converted hits to the
 * delegate before finishing it. Every directory unpacked is recorded in unpackedDirs and deleted
 * in onFinish, which also cancels the delegate. Whole-library queries are refused at construction.
 */
package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;
import com.cyvotra.mylbw.model.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import lombok.SneakyThrows;

public class LuceneSearchTask extends ManagedFileTask implements SearchSession2.SearchTask {

    private final VersionRepository versionRepo;
    /**
     * Every index directory handed out by unpackIndex, including reused ones; onFinish deletes
     * them all.
     */
    private final List<File> unpackedDirs = new ArrayList<File>();

    private final SearchSession2 searchDelegate;

    LuceneSearchTask(ApiContext context, SearchQuery query) {
        super(context, TaskType.LOCAL);
        this.versionRepo = context.getVersionRepository();
        searchDelegate = new SearchSession2(context, query);
        // Whole-library queries throw IllegalArgumentException; this task only searches the
        // versions the delegate loads.
        if (query.getTarget() == SearchQuery.Target.LIBRARY) {
            throw new IllegalArgumentException("Cant perform LuceneSearchTask for the whole library. Pls, use LibrarySearchTask.");
        }
    }

    @Override
    public SearchQuery getQuery() {
        return searchDelegate.getQuery();
    }

    @Override
    public void cancel() {
        abort();
    }

    @Override
    public CacheStore getError() {
        return this;
    }

    @Override
    protected void onConfigure() {
        // Fills the delegate's version ids, which doRun later iterates through closeResources.
        searchDelegate.loadVersionIds();
    }

    @Override
    protected void reportError(ApiException e) {
        // Only signals the delegate; the exception itself is not passed on.
        searchDelegate.notifyError();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The delegate is cancelled after the superclass finishes, then directories are deleted
        // one by one; a failed deletion is logged and the loop goes on to the next directory.
        searchDelegate.cancel();
        for (File dir : unpackedDirs) {

            if (dir != null && dir.exists()) {
                try {
                    Logger2.debug("Cleanup index dir {}", dir);
                    FileUtils.deleteDirectory(dir);

                } catch (IOException e) {
                    Logger2.warn("fail to delete unpacked index({}):{}", dir, e.getMessage(), e);
                }
            }
        }
    }

    private File unpackIndex(long docId, long versionId, boolean asReader) throws IOException {
        // The archive path depends on document and version, the unpacked directory only on version
        // and on whether the reader variant is wanted.
        File indexZip = cacheDir.getIndexArchive(docId, versionId);
        File dest = cacheDir.getIndexDir(versionId, asReader);
        // Recorded before the existence check, so a directory reused from an earlier run is also
        // deleted on finish.
        unpackedDirs.add(dest);
        // An existing directory is reused as is; its contents are not checked against the archive.
        if (!dest.exists()) {
            File indexTempFile = createCacheFile();
            File tmpFolder = createCacheFile();
            tmpFolder.mkdirs();
            checkAborted();
            // The archive is first copied through openStream into a temporary cache file, so
            // ZipArchive can open it as a file.
            StreamHelper.copy(openStream(indexZip, versionId), openOutput(indexTempFile));
            ZipArchive zipFile = new ZipArchive(indexTempFile);
            track(zipFile);
            Enumeration<ArchiveEntry> zipEnum = zipFile.entries();
            dest.mkdirs();
            dest.deleteOnExit();
            while (zipEnum.hasMoreElements()) {
                // Abort is checked before each entry, so a cancelled task stops in the middle of
                // extraction.
                checkAborted();
                ArchiveEntry zipInfo = zipEnum.nextElement();
                if (!zipInfo.isDirectory()) {
                    // Only the last name component is kept, so every file lands directly in dest:
                    // an entry index/seg_1 is written as dest/seg_1.
                    File entryFile = new File(tmpFolder, zipInfo.getName());
                    entryFile = new File(dest, entryFile.getName());
                    StreamHelper.copy(zipFile.getInputStream(zipInfo), openOutput(entryFile));
                }
            }
        }
        return dest;
    }


    @SneakyThrows
    private File resolveIndexDir(long docId, long versionId, boolean asReader) {
        try {
            return unpackIndex(docId, versionId, asReader);
        } catch (ZipException e) {
            Logger2.error("got exception, remove index archive", e);
            FileUtils.delete(cacheDir.getIndexArchive(docId, versionId));
            FileUtils.delete(cacheDir.getIndexDir(versionId, asReader));
            return unpackIndex(docId, versionId, asReader);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        searchDelegate.register();
    }

    @Override
    protected void doRun() {
        // The delegate is started before any index is opened and finished only after the last
        // version has been searched.
        searchDelegate.start();
        boolean substrSearch = SearchQuery.SearchType.SUBSTRING == getQuery().getSearchType();
        for (Long versionId : closeResources()) {
            Version version = versionRepo.findById(versionId);
            // Versions the user does not own are searched through the reader variant of the index
            // directory.
            boolean asReader = !version.isOwner();
            File indexDir = resolveIndexDir(version.getDocumentId(), versionId, asReader);
            SearchIndex reader = new SearchIndex(indexDir.getAbsolutePath());
            // Temporary files of the search go to the context's file store directory.
            reader.setTempDirectory(getContext().getFileStore().getDirectory().getAbsolutePath());
            checkAborted();
            String query = getQuery().getQueryString();
            if (substrSearch) {
                // Substring searches wrap the text in angle brackets: cat becomes <cat>.
                query = "<" + query + ">";
            }
            SearchHelper helper = new SearchHelper(reader, false, false);
            List<SearchHit> decResult = helper.search(query);
            // Results are handed over per version, so the delegate receives partial results before
            // the whole run ends.
            searchDelegate.addResults(toResults(decResult, version));
        }
        searchDelegate.finish();
    }

    private List<SearchResult> toResults(List<SearchHit> decResults, Version version) {
        List<SearchResult> result = new ArrayList<SearchResult>();
        for (SearchHit decResult : decResults) {
            SearchResult searchResult = toResult(decResult);
            // Each hit is stamped with fields of the version it came from.
            searchDelegate.copyVersionInto(searchResult, version);
            result.add(searchResult);
        }
        return result;
    }

    private SearchResult toResult(SearchHit dr) {
        SearchResult result = new SearchResult();
        result.setPageNumber(dr.getPageNumber());
        result.setDocumentId(dr.getDocumentId());
        result.setResultsCount(dr.getResultsCount());
        result.setScore(dr.getScore());
        result.setBestFragment(dr.getBestFragment());
        // The title is cleared here; copyVersionInto runs on the result afterwards in toResults.
        result.setVersionTitle(null);
        List<HitOffset> dOffs = dr.getOffsets();
        List<TextRange> offs = new ArrayList<TextRange>(dOffs.size());
        for (HitOffset doff : dOffs) {
            // Hits carry start and end offsets, results start and length: start 10 and end 15 give
            // TextRange(10, 5).
            offs.add(new TextRange(doff.getStart(), doff.getEnd() - doff.getStart()));
        }
        result.setOffsets(offs);
        result.setCfi(dr.getCfi());
        return result;
    }
    @Override
    public String getDescription() {
        return searchDelegate.toLogString();
    }

    @Override
    public List<SearchResult> getResult() {
        return searchDelegate.getResult();
    }

    @Override
    public SearchState.SearchTaskState getState() {
        return searchDelegate.getState();
    }

    @Override
    public boolean isFinished() {
        return searchDelegate.isFinished();
    }

    /**
     * Returns the version ids loaded by onConfigure; doRun searches one index per id.
     */
    public List<Long> closeResources() {
        return searchDelegate.getVersionIds();
    }


}
