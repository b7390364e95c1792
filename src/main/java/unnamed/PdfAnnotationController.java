/*
 * Drives annotation editing either for a PDF reader page or, when built without a PDF fragment,
 * for an annotation list shown by a host screen. It reacts to PdfView selection, tap and link
 * callbacks, keeps the page's annotation list, and opens a sliding side panel where notes, links,
 * audio, photos and PDF files are attached to the current annotation. Text, link and record input
 * appear as mutually exclusive list footers in that panel. Picker and camera results come back
 * through handleResult; while a restored uuid is set they wait until attachPending runs after
 * loading. Image and PDF copies run on an IO scheduler and report back on the main thread through
 * taskListener.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.MimeType;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;
import com.cyvotra.mylbw.model.docinfo.Word;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.activity.administration.AdministrationBaseActivity;
import de.welralia.lookup.ui.fragment.AnnotationGroupPickerFragment;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;
import de.welralia.lookup.ui.fragment.PDFFragment;
import de.welralia.lookup.ui.view.BookmarkView;
import de.welralia.lookup.ui.view.PdfView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements the PdfView callbacks, so in PDF mode the view drives selection through
 * onWordsSelected, onAnnotationSelected, onAnnotationTapped, onAnnotationDeselected and
 * onSelectionCleared; the list mode only goes through the panel methods.
 */
public class PdfAnnotationController implements PdfView.AnnotationListener, PdfView.LinkListener {
    /**
     * Copies an attachment source into the given file. The signature declares no checked
     * exception, so implementations here wrap their I/O in rethrow, and whatever they throw
     * reaches the error branch of attachContent's async chain.
     */
    interface StreamWriter<T> {
        void writeTo(T source, File file);
    }
    /**
     * Callbacks used by attachContent: added fires synchronously before the copy starts, while
     * changed and failed fire later on the main scheduler.
     */
    interface AnnotationListener {
        void onAnnotationAdded(AnnotationItem2 annotation);
        void onAnnotationFailed(AnnotationItem2 annotation, AnnotationItem2.AnnotationEntry entry, Throwable e);
        void onAnnotationsChanged();
    }

    public interface AnnotationHost {
        SlidingMenu getSlidingMenu();
        View getMenuView();
    }

    /**
     * Invoked by onSelectionCleared only when a tap cleared nothing, so the host can close its
     * panel instead.
     */
    public interface PanelDismissListener {
        void dismiss();
    }

    private PDFFragment pdfFragment;
    protected AnnotationHost host;
    protected FragmentActivity hostActivity;
    /**
     * Annotations of the current page; created only by the PDFFragment constructor, so in list
     * mode it stays null unless a subclass or the load task assigns it.
     */
    protected List<AnnotationItem2> annotations;
    protected long versionId;
    protected boolean loaded;
    /**
     * Uuid restored from saved state; while it is non-null, picker results are parked in the
     * pending fields instead of being attached, and attachPending clears it once the annotation is
     * found again.
     */
    protected String annotationUuid;
    /**
     * Collects the handles of running attachment copies so release() can cancel them together.
     */
    protected DisposableBag disposables = new DisposableBag();
    /**
     * Kept in ascending compareTo order by addBookmark, then handed to the GA layers view when
     * annotations finish loading.
     */
    private List<Annotation2> bookmarks = new LinkedList<>();

    /**
     * Fan-out of page annotation changes to registered listeners; one instance is shared through
     * getNotifier.
     */
    private static class DefaultAnnotationNotifier
            implements AnnotationNotifier {

        private List<Listener> listeners = new ArrayList<>();

        @Override
        public void addListener(Listener l) {
            listeners.add(l);
        }

        @Override
        public void notifyPageAnnotation(AnnotationItem2 annotation, int pageNum) {

            for (Listener l : listeners) {
                AnnotationPlace place = annotation.getPlace();

                if (place.getStartPage() != pageNum || place.getEndPage() != pageNum) {
                    l.onPageAnnotation(annotation, pageNum);
                }
            }

        }

        @Override
        public void removeListener(Listener l) {
            listeners.remove(l);
        }
    }

    /**
     * Static, so every controller in the process shares the same notifier and its listeners.
     */
    private static AnnotationNotifier notifier;

    /**
     * Holds the uuid of the page's bookmark annotation after loading (see onAnnotationsLoaded) or
     * a uuid passed to refreshAnnotation.
     */
    private String lookupText;

    protected PanelDismissListener panelDismissListener;

    protected SlidingMenu slidingMenu;
    protected View rootView;
    private ListView panelView;
    protected ItemRepository adapter;
    /**
     * The annotation the side panel edits; setupViews fills it from getCurrentAnnotation2 and the
     * menu-closed handler resets it to null.
     */
    protected AnnotationItem2 selectedAnnotation;
    private AnnotationItem2 focusedAnnotation;

    protected View headerView;
    /**
     * Footer rows inflated once in setupViews and added to or removed from panelView as the text,
     * record and link panels open and close.
     */
    private View searchFooter, recordFooter, linkFooter;
    private Chronometer recordTimer;
    private View recordButton, recordHint;

    private EditText searchInput;
    private EditText linkInput;
    /**
     * Together with recordOpen and linkOpen this marks which footer is attached; the open methods
     * add a footer only when all three flags are false, so at most one footer is shown.
     */
    private boolean searchOpen = false;

    private AudioRecorder recorder;

    private File recordFile;
    private boolean recordOpen = false;
    private boolean linkOpen = false;

    /**
     * Set when a camera shot returns before any annotation is current; attachPending then attaches
     * the temp image once the panel is back.
     */
    private boolean pendingCameraSave;

    /**
     * Fixed file in the app's external files directory that every camera shot overwrites and that
     * attachCameraImage deletes after copying.
     */
    private final String cameraTempPath;

    /**
     * Unsaved annotation built from the current word selection; it becomes a stored annotation
     * only in updateAnnotationStyle.
     */
    protected AnnotationItem2 selectionAnnotation;

    /**
     * Carriage mode read from saved state as an ordinal and reapplied to the restored annotation
     * by attachPending.
     */
    private AnnotationItem2.CarriageMode selectionMode;

    /**
     * Picker results received while annotationUuid was set; attachPending attaches them and clears
     * these fields.
     */
    private Uri pendingImageUri;
    private Uri pendingFileUri;

    /**
     * Whether the side panel was open when state was saved; attachPending reopens it only when
     * this is true.
     */
    protected boolean panelOpened;

    protected ActionMode actionMode;
    private AnnotationActionModeCallback actionCallback;

    private Uri cameraUri;

    /**
     * The only running load; loadAnnotations cancels it before starting another, so only the
     * latest load reports back.
     */
    private AnnotationLoadTask loadTask;

    /**
     * PDF-mode constructor: it has no AnnotationHost, and it is the only constructor that creates
     * the annotation list and the action-mode callback.
     */
    public PdfAnnotationController(PDFFragment pdfFragment) {
        this(pdfFragment.requireActivity(), null, pdfFragment.getVersionId());
        this.pdfFragment = pdfFragment;
        this.annotations = new ArrayList<>();
        this.actionCallback = new AnnotationActionModeCallback(this);
    }

    /**
     * The temp camera path is derived here from the activity's external files directory, so it
     * stays the same for the controller's lifetime and across recreation.
     */
    public PdfAnnotationController(FragmentActivity activity, AnnotationHost host, long versionId) {
        this.hostActivity = activity;
        this.host = host;
        this.cameraTempPath = activity.getExternalFilesDir(null) + File.separator + "cam_temp.jpeg";
        setVersionId(versionId);
    }

    /**
     * The whole class branches on this: a PDF fragment means page annotations and PdfView
     * selection, otherwise the list-mode host and selectedAnnotation are used.
     */
    protected boolean isPdfMode() {
        return pdfFragment != null;
    }

    /**
     * Stops the recorder and, when a file was recorded, adds it as a Sound entry to the panel
     * adapter, then deletes the local recording and closes the footer. It does nothing unless the
     * record footer is open, which lets the click handlers call it unconditionally.
     */
    private void finishRecording() {
        if (recordOpen) {
            stopRecording();
            if (recordFile != null) {
                AnnotationItem2.AnnotationEntry entry = createSoundAttachment(recordFile);
                adapter.addEntry(entry);
                recordFile.delete();
                refreshView();
            }
            recordFile = null;
            closeRecordPanel();
        }
    }

    /**
     * The footer is added only when no other footer is open, so clicking record while the link
     * footer is shown just scrolls; the click handlers commit the other panels first to avoid that
     * case.
     */
    private void openRecordPanel() {
        if (!searchOpen && !recordOpen && !linkOpen) {
            panelView.addFooterView(recordFooter, null, false);
            recordOpen = true;
        }
        scrollToEnd(true);
    }

    /**
     * Saves the trimmed text as a Text entry when non-empty and always closes the footer; a blank
     * or whitespace-only note is dropped silently.
     */
    private void commitTextNote() {
        if (searchOpen) {
            String text = searchInput.getText().toString().trim();
            if (!text.isEmpty()) {
                AnnotationItem2.AnnotationEntry entry = createTextAttachment(text);
                adapter.addEntry(entry);
                refreshView();
            }
            closeTextPanel();
        }
    }

    private void openTextPanel() {
        if (!searchOpen && !recordOpen && !linkOpen) {
            panelView.addFooterView(searchFooter, null, false);
            searchInput.setText("");
            // Focus and keyboard are posted so they run after the footer has been laid out in the
            // list.
            new Handler().post(() -> {
                searchInput.requestFocus();
                DeviceUtils.showKeyboard(getActivity());
            });
            searchOpen = true;
        }

        scrollToEnd(true);
    }

    private void commitLink() {
        if (linkOpen) {
            String link = linkInput.getText().toString().trim();
            if (!link.isEmpty()) {
                if (!URLUtil.isNetworkUrl(link)) {
                    link = "http://" + link;
                }
                AnnotationItem2.AnnotationEntry entry = createLinkAttachment(link);
                adapter.addEntry(entry);
                refreshView();
            }
            closeLinkPanel();
        }
    }

    private void openLinkPanel() {
        if (!searchOpen && !recordOpen && !linkOpen) {
            panelView.addFooterView(linkFooter, null, false);
            linkInput.setText(null);
            // Posted for the same reason as in openTextPanel: the footer must be in the list
            // before it can take focus.
            new Handler().post(() -> {
                linkInput.requestFocus();
                DeviceUtils.showKeyboard(getActivity());
            });
            linkOpen = true;
        }

        scrollToEnd(true);
    }

    /**
     * Each attachment button first commits whatever panel is open, so switching from text to link
     * saves the typed note instead of losing it.
     */
    private View.OnClickListener onNoteClicked = v -> {
        commitTextNote();
        finishRecording();
        commitLink();
        openTextPanel();
    };
    /**
     * Without the storage permission the click only asks for it; the user has to tap again after
     * granting, because nothing resumes the pick.
     */
    private View.OnClickListener onPhotoPickClicked = v -> {
        if (androidx.core.content.ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            commitTextNote();
            finishRecording();
            commitLink();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            launchIntent(intent, PICK_REQUEST_CODE);
        } else {
            PermissionUtils.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    };
    /**
     * Creates the temp file, exposes it through the FileProvider authority on Lollipop and newer
     * or as a plain file URI before that, and asks the camera app to write there with read and
     * write grants. The result is handled under CAMERA_SHOT_REQUEST_CODE; an IOException only
     * prints a stack trace and no camera starts.
     */
    private View.OnClickListener onCameraClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            commitTextNote();
            finishRecording();
            commitLink();
            try {
                File f = new File(cameraTempPath);
                f.createNewFile();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraUri = FileProvider.getUriForFile(getActivity(), "de.welralia.springer.file_provider", f);
                } else {
                    cameraUri = Uri.fromFile(f);
                }
                Intent imageTakeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageTakeIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                imageTakeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                launchIntent(imageTakeIntent, CAMERA_SHOT_REQUEST_CODE);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    };
    /**
     * Audio permission is required before the record footer opens; without it the click only
     * requests the permission.
     */
    private View.OnClickListener onRecordClicked = v -> {
        if (androidx.core.content.ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            commitTextNote();
            finishRecording();
            openRecordPanel();
        } else {
            PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        }
    };
    /**
     * The picker is restricted to application/pdf and is launched only when the chooser intent
     * resolves to some activity, so on a device without a document picker the click does nothing.
     */
    private View.OnClickListener onPdfPickClicked = v -> {
        if (androidx.core.content.ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            commitTextNote();
            finishRecording();
            commitLink();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");

            Intent chooserIntent = Intent.createChooser(intent, getActivity().getString(R.string.title_select_pdf_file));
            if (AppUtils.canResolve(getActivity(), chooserIntent)) {
                launchIntent(intent, PICK_PDF_REQUEST_CODE);
            }

        } else {
            PermissionUtils.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    };
    private View.OnClickListener onLinkClicked = v -> {
        commitTextNote();
        finishRecording();
        commitLink();
        openLinkPanel();
    };

    /**
     * Shows a confirmation dialog whose delete button calls deleteAnnotation; the cancel button
     * has no listener and only closes the dialog.
     */
    protected View.OnClickListener onDeleteClicked = v -> {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitleRes(R.string.title_delete_hl);
        builder.setMessageRes(R.string.label_delete_hl_confirm);
        builder.setNegativeButton(R.string.action_delete_hl, R.drawable.ic_delete, button -> deleteAnnotation());
        builder.setPositiveButton(R.string.action_cancel, R.drawable.ic_cancel, null);
        builder.getDialog().show();
    };

    /**
     * Shares only the plain annotation text with an extra label; the full share with attachments
     * is onEditClicked.
     */
    protected View.OnClickListener onShareClicked = v -> {
        String shareText = selectedAnnotation.getText();
        String extraText = getActivity().getString(R.string.target_label);
        ShareHelper.shareText(getActivity(), "annotation", shareText, extraText);
    };
    /**
     * The edit button runs shareAnnotation on the current annotation, which builds the multi-file
     * share.
     */
    protected View.OnClickListener onEditClicked = v -> shareAnnotation(getCurrentAnnotation2());

    /**
     * Request codes dispatched in handleResult; they must stay distinct from other requests sent
     * through the same fragments.
     */
    private static final int PICK_REQUEST_CODE = 10;
    private static final int CAMERA_SHOT_REQUEST_CODE = 11;
    private static final int PICK_PDF_REQUEST_CODE = 12;

    private String selectedUuid;

    public void setPanelDismissListener(final PanelDismissListener panelDismissListener) {
        this.panelDismissListener = panelDismissListener;
    }

    public void setLookupText(String lookupText) {
        this.lookupText = lookupText;
    }

    public String getLookupText() {
        return lookupText;
    }

    /**
     * Applies picked groups to every loaded annotation whose uuid matches the target, storing them
     * and updating the in-memory labels; a null target changes nothing.
     */
    private AnnotationGroupPickerFragment.GroupPickedListener groupPickerListener =
        new AnnotationGroupPickerFragment.GroupPickedListener() {
            @Override
            public void onGroupsPicked(List<String> groups, String targetAnnotationUuid) {
                if (targetAnnotationUuid != null) {
                    for (AnnotationItem2 annotation : annotations) {
                        if (targetAnnotationUuid.equals(annotation.getAnnotation().getUuid())) {
                            Annotation a = annotation.getAnnotation();
                            App.getSdkStorage().setAnnotationGroups(a, groups);
                            annotation.setLabels(groups);
                        }
                    }
                }
            }
        };
    /**
     * Receives the attachContent callbacks: added selects the annotation and jumps to the panel's
     * end, failed undoes the placeholder entry, changed refreshes the adapter and page.
     */
    private AnnotationListener taskListener = new AnnotationListener() {
        @Override
        public void onAnnotationAdded(AnnotationItem2 annotation) {
            notifyAnnotationChanged(annotation);
            adapter.setSelected(annotation);
            scrollToEnd(false);

        }

        @Override
        public void onAnnotationFailed(AnnotationItem2 annotation, AnnotationItem2.AnnotationEntry entry, Throwable e) {
            Log.e("PickFileTask", "An exception has been occurred.", e);
            // The entry was created before the copy started, so it must be removed again or the
            // panel would show an attachment without a file.
            annotation.getContents().remove(entry);
            adapter.setSelected(selectedAnnotation);

            Toast toast;

            switch (entry.getContentType()) {
                case Image:
                    toast = Toast.makeText(getActivity(), R.string.error_attach_image, Toast.LENGTH_LONG);
                    break;
                case PDF:
                    // The too-large message is chosen only for FileTooLargeException thrown by
                    // attachPdf; any other PDF failure gets the generic one, and content types
                    // other than Image and PDF produce no toast.
                    int message = e instanceof FileTooLargeException ? R.string.error_pdf_to_large : R.string.error_attach_pdf;
                    toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                    break;
                default: return;
            }

            toast.show();
        }

        @Override
        public void onAnnotationsChanged() {
            adapter.notifyDataSetChanged();
            refreshView();
        }
    };

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // The unchecked cast is erased, so any Throwable, checked or not, propagates from lambdas
        // that cannot declare it; the RuntimeException return type lets callers write throw
        // rethrow(e) to end the catch block.
        throw (T) e;
    }

    /**
     * hasSelection is called for its side effects, since it deselects the current annotation and
     * drops the selection annotation; then the load task and running attachment copies are
     * cancelled.
     */
    public void release() {
        hasSelection();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        disposables.clear();
    }

    /**
     * Only PDF mode keeps a page list, so in list mode this does nothing.
     */
    public void clearAnnotations() {
        if (pdfFragment != null) {
            annotations.clear();
            pdfFragment.getPdfView().invalidate();
        }
    }

    public void refresh() {
        loadAnnotations();
    }

    /**
     * Reloads the page's annotations after the annotation with the uuid was stored outside this
     * controller (the bookmark toggle); it becomes the looked-up annotation.
     */
    public void refreshAnnotation(String annotationUuid) {
        setLookupText(annotationUuid);
        loadAnnotations();
    }

    /**
     * Closes the side panel first. In PDF mode it removes the current annotation from the page
     * list, deletes it, resets the selection bounds and notifies listeners for this page; in list
     * mode it hands selectedAnnotation to the administration activity before deleting it from the
     * store.
     */
    private void deleteAnnotation() {
        slidingMenu.showContent();
        if (isPdfMode()) {
            AnnotationItem2 item = getCurrentAnnotation2();
            annotations.remove(item);
            AnnotationStore.delete(item);
            PdfView view = pdfFragment.getPdfView();
            view.resetSelectionBounds();
            view.invalidate();
            getNotifier().notifyPageAnnotation(item, pdfFragment.getPageNumber());
        } else {
            Activity activity = getActivity();
            if (activity instanceof AdministrationBaseActivity) {
                ((AdministrationBaseActivity) activity).showAnnotation(selectedAnnotation);
            }
            AnnotationStore.delete(selectedAnnotation);
        }
    }

    /**
     * Registered on the sliding menu each time attachSlidingMenu opens it.
     */
    protected SlidingMenu.OnClosedListener menuClosedListener = PdfAnnotationController.this::onMenuClosedHandler;

    /**
     * In PDF mode forgetting selectedUuid leaves getCurrentAnnotation2 to match only annotations
     * with carriages; in list mode the list fragment is reloaded to show the panel's edits.
     * resetPanels then commits any typed note, recording or link before the selection fields are
     * cleared.
     */
    protected void onMenuClosedHandler() {

        if (isPdfMode()) {
            selectedUuid = null;
        } else {
            Activity activity = getActivity();
            if (activity instanceof AdministrationBaseActivity) {
                ((AdministrationBaseActivity) activity).getAnnotationsFragment().reloadAnnotations();
            }
        }

        DeviceUtils.detachMenu(slidingMenu.getContext(), slidingMenu);
        resetPanels();

        annotationUuid = null;
        selectedAnnotation = null;
    }

    /**
     * Drops the unsaved word-selection annotation, ends its action mode and resets the highlighted
     * bounds; it returns false when there was none. It dereferences pdfFragment, so it belongs to
     * PDF mode.
     */
    private boolean cancelSelection() {
        if (selectionAnnotation != null) {
            selectionAnnotation = null;
            if (actionMode != null) {
                actionMode.finish();
            }
            pdfFragment.getPdfView().resetSelectionBounds();
            return true;
        }
        return false;
    }

    /**
     * Only content and file scheme URIs count; an http URI from a picker is rejected in
     * handleResult with an error toast.
     */
    public static boolean isLocalUri(Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    /**
     * Created on the first call and then reused.
     */
    public static AnnotationNotifier getNotifier() {
        if (notifier == null) {
            notifier = new DefaultAnnotationNotifier();
        }
        return notifier;
    }

    public void dismissPanels() {
        resetPanels();
    }

    /**
     * Save attaches the recording; cancel stops the recorder and discards the file reference
     * without attaching. The round button toggles on its selected state, which startRecording sets
     * and stopRecording clears.
     */
    private void bindRecordViews() {
        ((TextView) recordFooter.findViewById(R.id.annotation_action_bar_title)).setText(R.string.add_note_record);
        recordFooter.findViewById(R.id.save_action).setOnClickListener(v -> finishRecording());
        recordFooter.findViewById(R.id.cancel_action).setOnClickListener(v -> {
            stopRecording();
            recordFile = null;
            closeRecordPanel();
        });
        recordButton = recordFooter.findViewById(R.id.record_button);
        recordTimer = (Chronometer) recordFooter.findViewById(R.id.chronometer);
        recordHint = recordFooter.findViewById(R.id.recording_hint);
        recordButton.setOnClickListener(v -> {
            if (v.isSelected()) {
                finishRecording();
            } else {
                startRecording();
            }
        });
    }

    private void bindTextViews() {
        searchInput = (EditText) searchFooter.findViewById(R.id.note_input);
        ((TextView) searchFooter.findViewById(R.id.annotation_action_bar_title)).setText(R.string.add_note_add_hl);
        searchFooter.findViewById(R.id.save_action).setOnClickListener(v -> commitTextNote());
        searchFooter.findViewById(R.id.cancel_action).setOnClickListener(v -> closeTextPanel());
    }

    private void bindLinkViews() {
        linkInput = (EditText) linkFooter.findViewById(R.id.note_input);
        ((TextView) linkFooter.findViewById(R.id.annotation_action_bar_title)).setText(R.string.add_note_add_link);
        linkFooter.findViewById(R.id.save_action).setOnClickListener(v -> commitLink());
        linkFooter.findViewById(R.id.cancel_action).setOnClickListener(v -> closeLinkPanel());
    }

    /**
     * PDF mode takes the menu from the ReaderActivity, list mode from the AnnotationHost. Both
     * open the menu, register menuClosedListener and then rebuild the panel through setupViews,
     * which needs rootView set first.
     */
    private void attachSlidingMenu() {
        if (isPdfMode()) {
            ReaderActivity reader = (ReaderActivity) getActivity();
            slidingMenu = reader.getSlidingMenu();
            slidingMenu.showMenu();
            slidingMenu.setOnClosedListener(menuClosedListener);
            rootView = reader.getMenuView();
        } else {
            slidingMenu = host.getSlidingMenu();
            slidingMenu.showMenu();
            slidingMenu.setOnClosedListener(menuClosedListener);
            rootView = host.getMenuView();
        }

        setupViews();
    }

    private void closeRecordPanel() {
        if (recordOpen) {
            panelView.removeFooterView(recordFooter);
            recordOpen = false;
        }
    }

    /**
     * Closing the text or link footer also hides the keyboard and detaches the menu.
     */
    private void closeTextPanel() {
        if (searchOpen) {
            DeviceUtils.hideKeyboard(getActivity());
            panelView.removeFooterView(searchFooter);
            DeviceUtils.detachMenu(getActivity(), slidingMenu);
            searchOpen = false;
        }
    }

    private void closeLinkPanel() {
        if (linkOpen) {
            DeviceUtils.hideKeyboard(getActivity());
            panelView.removeFooterView(linkFooter);
            DeviceUtils.detachMenu(getActivity(), slidingMenu);
            linkOpen = false;
        }
    }

    /**
     * Records into a fixed record.mp3 in external files, so each recording replaces the previous
     * one. The chronometer starts from now, and since it ticks about once a second the listener
     * ends the recording at the first tick at or after 60000 ms. An IOException only prints a
     * stack trace and leaves the UI idle.
     */
    private void startRecording() {
        try {
            File dir = getActivity().getExternalFilesDir(null);
            recordFile = new File(dir, "record.mp3");
            recorder = new AudioRecorder();
            recorder.start(recordFile);
            recordButton.setSelected(true);
            recordTimer.setVisibility(View.VISIBLE);
            recordHint.setVisibility(View.GONE);
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.setOnChronometerTickListener(c -> {
                long recordingTime = SystemClock.elapsedRealtime() - c.getBase();
                if (recordingTime >= 60000) { // Max time of recording is 1 minute
                    finishRecording();
                }
            });
            recordTimer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The button, timer and hint are reset even when no recorder is running, which the cancel
     * button relies on.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        recordButton.setSelected(false);
        recordTimer.stop();
        recordTimer.setVisibility(View.GONE);
        recordHint.setVisibility(View.VISIBLE);
    }

    /**
     * Sound, text and link entries are created synchronously in the store, unlike images and PDFs,
     * which go through attachContent.
     */
    private AnnotationItem2.AnnotationEntry createSoundAttachment(File file) {
        AnnotationItem2.AnnotationEntry entry = AnnotationStore.create(selectedAnnotation, AnnotationContent.ContentType.Sound, null, file);
        notifyAnnotationChanged(selectedAnnotation);
        return entry;
    }

    private void launchChooser(Intent intent) {
        Context context = getActivity();
        String title = context.getResources().getString(R.string.title_share);
        Intent chooser = Intent.createChooser(intent, title);
        context.startActivity(chooser);
    }

    /**
     * Copies the picked content URI through the content resolver; a null stream fails
     * requireNonNull, and that error reaches onAnnotationFailed as an image error.
     */
    private void attachImage(Uri uri, AnnotationItem2 annotationItem) {
        attachContent(AnnotationContent.ContentType.Image, uri, (contentUri, to) -> {
            try {
                try (InputStream input = App.getAppContext().getContentResolver().openInputStream(contentUri)) {
                    FileUtils.copy(Objects.requireNonNull(input), to);
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }, annotationItem, taskListener, null);
    }

    /**
     * Creates an empty entry and reports it added at once, so the panel shows it while the copy
     * runs. Only Image (JPEG) and PDF are allowed; other types throw after the entry exists. On
     * the IO scheduler the writer fills tmp.<ext>, the entry gets the file, the optional callback
     * runs, the entry is saved and the temp file is deleted. Success and failure are delivered on
     * the main scheduler.
     */
    private <T> void attachContent(AnnotationContent.ContentType contentType, T data, StreamWriter<T> writer, AnnotationItem2 annotationItem, AnnotationListener listener, ResultCallback<AnnotationItem2.AnnotationEntry> callback) {
        AnnotationItem2.AnnotationEntry entry = AnnotationStore.create(annotationItem, contentType, null, null, false);
        listener.onAnnotationAdded(annotationItem);
        File outputDir = getActivity().getExternalFilesDir(null);
        MimeType mimeType;

        switch (contentType) {
            case Image:
                mimeType = MimeType.JPEG;
                break;
            case PDF:
                mimeType = MimeType.PDF;
                break;
            default:
                throw new IllegalArgumentException("Unsupported attachment content type.") ;
        }

        // The temp name depends only on the extension, so all JPEG copies share tmp.jpeg and all
        // PDF copies tmp.pdf.
        File tmpFile = new File(outputDir, "tmp." + mimeType.getExtension());

        ChainHandle handle = AsyncChain.of(data)
                .map(ignored -> {
                    writer.writeTo(data, tmpFile);
                    entry.setFile(tmpFile);

                    // The callback runs before saveEntry so that changes it makes, such as the PDF
                    // display name, are part of what gets saved.
                    if (callback != null) {
                        callback.onResult(entry);
                    }

                    AnnotationStore.saveEntry(annotationItem, entry);
                    tmpFile.delete();
                    return entry;
                })
                .subscribeOn(IoSchedulers.getIoScheduler())
                .observeOn(MainThreadSchedulers.getMainScheduler())
                .subscribe(i -> listener.onAnnotationsChanged(),
                           error -> listener.onAnnotationFailed(annotationItem, entry, error));
        disposables.add(handle);
    }

    /**
     * The camera temp file is deleted in finally, whether the copy succeeds or fails, so a failed
     * shot cannot be retried from it.
     */
    private void attachCameraImage(File imageFile, AnnotationItem2 annotationItem) {
        attachContent(AnnotationContent.ContentType.Image, imageFile, (file, to) -> {
            try {
                try (FileInputStream in = new FileInputStream(imageFile)) {
                    FileUtils.copy(in, to);
                } finally {
                    imageFile.delete();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }, annotationItem, taskListener, null);
    }

    private AnnotationItem2.AnnotationEntry createTextAttachment(String note) {
        AnnotationItem2.AnnotationEntry entry = AnnotationStore.create(selectedAnnotation, AnnotationContent.ContentType.Text, note, null);
        notifyAnnotationChanged(selectedAnnotation);
        return entry;
    }

    /**
     * The size limit works out to 10 × 1,048,576 = 10,485,760 bytes.
     */
    private static final int ONE_MEGABYTE = 1024 * 1024;
    private static final int MAX_PDF_SIZE = 10 * ONE_MEGABYTE;

    private static final class FileTooLargeException extends AttachmentException {}

    private static class AttachmentException extends Exception {
        public AttachmentException() {}
    }

    /**
     * The whole stream is copied before the size is checked: a 12 MB file is written out, measured
     * at 12,582,912 bytes, exceeds 10,485,760, is deleted and raises FileTooLargeException. The
     * callback stores the picked file's display name as the entry's note.
     */
    private void attachPdf(Uri pdfUri, AnnotationItem2 annotationItem) {
        attachContent(AnnotationContent.ContentType.PDF, pdfUri, (contentUri, file) -> {
            try {
                try (InputStream in = App.getAppContext().getContentResolver().openInputStream(contentUri)) {
                    FileUtils.copy(Objects.requireNonNull(in), file);

                    long size = file.length();

                    if (size > MAX_PDF_SIZE) {
                        file.delete();
                        throw new FileTooLargeException();
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }, annotationItem, taskListener, entry -> {
            entry.getContent().setNote(AppUtils.getDisplayName(App.getAppContext(), pdfUri));
        });
    }

    /**
     * Smooth scrolling targets a position past the last item so the newly added footer comes into
     * view; the non-smooth branch jumps to the adapter's last item.
     */
    private void scrollToEnd(boolean smooth) {
        if (smooth) {
            panelView.smoothScrollToPosition(adapter.getCount() + 1);
        } else {
            panelView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Every file goes through the same FileProvider authority as the camera URI, so receiving apps
     * get content URIs rather than raw paths.
     */
    private List<Uri> toFileUris(List<AnnotationItem2.AnnotationEntry> entries) {
        List<Uri> files = new ArrayList<>();

        for (AnnotationItem2.AnnotationEntry e : entries) {
            File file = e.getFile();
            files.add(FileProvider.getUriForFile(getActivity(), "de.welralia.springer.file_provider", file));
        }

        return files;
    }

    /**
     * The request starts from the fragment so its result returns to that fragment; list mode needs
     * the administration activity's annotations fragment, otherwise requireNonNull throws.
     */
    protected void launchIntent(Intent intent, int requestCode) {
        if (pdfFragment != null) {
            pdfFragment.startActivityForResult(intent, requestCode);
        } else {
            Objects.requireNonNull(getAnnotationsFragment()).startActivityForResult(intent, requestCode);
        }
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Clears the view's word selection, deselects the current annotation and drops the selection
     * annotation; the view is redrawn and true returned only when one of those had something to
     * clear.
     */
    public boolean clearSelection() {
        pdfFragment.getPdfView().clearSelection();
        boolean hasSelection = deselectCurrent() != null;
        hasSelection |= cancelSelection();
        if (hasSelection) {
            pdfFragment.getPdfView().invalidate();
        }
        return hasSelection;
    }

    /**
     * Not a pure query: it deselects and cancels as it checks, and the || skips cancelSelection
     * when a current annotation was found.
     */
    public boolean hasSelection() {
        return deselectCurrent() != null || cancelSelection();
    }

    /**
     * A tap on empty page area first clears selections; only a tap that cleared nothing dismisses
     * the panel.
     */
    @Override
    public void onSelectionCleared() {
        boolean cleared = clearSelection();
        PanelDismissListener listener = panelDismissListener;
        if (listener != null && !cleared) {
            listener.dismiss();
        }
    }

    @Override
    public void onLinkTapped(LinkInfo link) {
        clearSelection();
    }
    @Override
    public void onWordSelected(Word word) {
        deselectCurrent();
    }

    public boolean isSelectionAnnotation(AnnotationItem2 annotation) {
        return selectionAnnotation == annotation;
    }

    /**
     * The first call creates the unsaved selection annotation and opens its action mode; later
     * calls reshape it. Each non-empty call builds a fresh Annotation stamped with the current
     * time and takes the text from the place, and the action mode is invalidated so its menu
     * reflects the new range.
     */
    @Override
    public void onWordsSelected(List<Word> words) {
        deselectCurrent();
        if (selectionAnnotation == null) {
            selectionAnnotation = new AnnotationItem2();

            if (actionMode != null) {
                actionMode.finish();
            }
            selectionAnnotation.setPlace(buildPlace(words));
            startActionMode(selectionAnnotation);
        }


        if (!words.isEmpty()) {
            AnnotationPlace place = buildPlace(words);
            selectionAnnotation.setPlace(place);
            selectionAnnotation.setText(place.getAnnotatedText());

            Annotation a = new Annotation();
            Date updateTime = new Date();
            a.setUpdateTime(updateTime);

            selectionAnnotation.setAnnotation(a);
        }

        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    /**
     * Removes the carriages from the current annotation, redraws and finishes the action mode,
     * returning the annotation or null when none was current.
     */
    public AnnotationItem2 deselectCurrent() {
        AnnotationItem2 item = getCurrentAnnotation2();
        if (item != null) {
            item.setCarriageMode(AnnotationItem2.CarriageMode.NONE);
            refreshView();
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            return item;
        }
        return null;
    }

    /**
     * The picker answers through groupPickerListener, which restoreState reattaches after
     * recreation.
     */
    public void showGroupPicker(List<String> currentGroups, String annotationUuid) {
        AnnotationGroupPickerFragment.show(currentGroups, annotationUuid, groupPickerListener, getActivity()
                .getSupportFragmentManager());
    }

    public void shareAnnotation(AnnotationItem2 item) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);

        List<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("text/plain");

        Version version = App.getSdkCache().getVersion(versionId);
        long documentId = version.getDocumentId();
        Document document = App.getSdkCache().getDocument(documentId);
        StringBuilder builder = new StringBuilder();
        builder.append(getActivity().getString(R.string.pdf_share_annotation)).append('\n');
        builder.append(document.getTitle());

        if (!TextUtils.isEmpty(version.getEdition())) {
            builder.append(", ").append(version.getEdition());
        }
        builder.append(", ");

        int startPage;
        int endPage;

        // Saved annotations take their pages from the store by uuid; an unsaved selection uses its
        // place, whose pages get 1 added for display, so place pages 0 and 1 read as pages 1 and
        // 2.
        if (item.getAnnotation().getUuid() != null) {
            startPage = AnnotationStore.getStartPage(item.getAnnotation().getUuid());
            endPage = AnnotationStore.getEndPage(item.getAnnotation().getUuid());
        } else{
        startPage = item.getPlace().getStartPage() + 1;
        endPage = item.getPlace().getEndPage() + 1;
        }

        if (startPage == endPage) {
            builder.append(hostActivity.getString(R.string.share_page, startPage));
        } else {
            builder.append(hostActivity.getString(R.string.share_pages, startPage, endPage));
        }

        builder.append(':').append("\n");
        builder.append("\n").append(item.getPlace().getAnnotatedText()).append('\n');

        for (AnnotationItem2.AnnotationEntry e : item.getContentsOfType(AnnotationContent.ContentType.Text)) {
            builder.append('\n');
            Date d = e.getContent().getUpdateTime();

            builder.append(DateFormat.getDateTimeInstance().format(d)).append('\n');
            builder.append(e.getContent().getNote()).append('\n');
        }

        for (AnnotationItem2.AnnotationEntry e : item.getContentsOfType(AnnotationContent.ContentType.URL)) {
            builder.append('\n');
            Date d = e.getContent().getUpdateTime();

            builder.append(DateFormat.getDateTimeInstance().format(d)).append('\n');
            builder.append(e.getContent().getNote()).append('\n');
        }

        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        ArrayList<Uri> endFiles = new ArrayList<>();

        List<Uri> nFiles = toFileUris(item.getContentsOfType(AnnotationContent.ContentType.Image));

        if (!nFiles.isEmpty()) {
            mimeTypes.add("image/*");
            endFiles.addAll(nFiles);
        }

        nFiles = toFileUris(item.getContentsOfType(AnnotationContent.ContentType.Sound));

        if (!nFiles.isEmpty()) {
            mimeTypes.add("audio/*");
            endFiles.addAll(nFiles);
        }

        nFiles = toFileUris(item.getContentsOfType(AnnotationContent.ContentType.PDF));

        if (!nFiles.isEmpty()) {
            mimeTypes.add("application/pdf");
            endFiles.addAll(nFiles);
        }

        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        intent.setType(TextUtils.join(",", mimeTypes));
        intent.putExtra(Intent.EXTRA_STREAM, endFiles);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launchChooser(intent);
    }

    private AnnotationItem2.AnnotationEntry createLinkAttachment(String link) {
        AnnotationItem2.AnnotationEntry entry = AnnotationStore.create(selectedAnnotation, AnnotationContent.ContentType.URL, link, null);
        notifyAnnotationChanged(selectedAnnotation);
        return entry;
    }

    /**
     * Start and end words are indexes of the first and last selected word in the page's word list,
     * and both page fields are set to the current page, so a place built here never spans pages.
     * words must be non-empty; a word missing from the page list gets index -1.
     */
    private AnnotationPlace buildPlace(List<Word> words) {
        AnnotationPlace place = new AnnotationPlace();
        List<Word> pageWords = pdfFragment.getPageData().getWords();

        int startIndex = pageWords.indexOf(words.get(0));
        int endIndex = pageWords.indexOf(words.get(words.size() - 1));

        place.setStartWord(startIndex);
        place.setEndWord(endIndex);

        place.setStartPage(pdfFragment.getPageNumber());
        place.setEndPage(pdfFragment.getPageNumber());
        place.setVersionId(pdfFragment.getVersionId());

        String text = WordJoiner.join(words);
        place.setAnnotatedText(text);

        return place;
    }

    /**
     * List mode has no page, so changes there are not broadcast.
     */
    private void notifyAnnotationChanged(AnnotationItem2 annotationItem) {
        if (isPdfMode()) {
            getNotifier().notifyPageAnnotation(annotationItem, pdfFragment.getPageNumber());
        }
    }

    /**
     * Any word selection is dropped first; a different annotation ends the old action mode and
     * starts one for the new annotation, while tapping the current one keeps its action mode.
     * Either way it gets carriages and the view switches to annotation-selection state.
     */
    @Override
    public void onAnnotationSelected(AnnotationItem2 annotation) {
        cancelSelection();
        AnnotationItem2 current = getCurrentAnnotation2();
        if (current == null || !current.equals(annotation)) {
            deselectCurrent();
            startActionMode(annotation);
        }
        annotation.setCarriageMode(AnnotationItem2.CarriageMode.WITH_CARRIAGES);
        pdfFragment.getPdfView().setState(PdfView.ViewState.SELECT_ANNOTATION);
    }

    /**
     * The action bar must exist; the bookmark is pushed below the status bar while the action mode
     * is shown.
     */
    private void startActionMode(AnnotationItem2 annotation) {
        Activity activity = pdfFragment.requireActivity();
        Objects.requireNonNull(activity.getActionBar()).show();
        pdfFragment.setBookmarkTopMargin(DeviceUtils.getStatusBarHeight(activity));
        actionCallback.setAnnotation(annotation);
        actionMode = activity.startActionMode(actionCallback);
    }

    /**
     * Scrolling is suppressed while type and color change. An unsaved selection annotation becomes
     * a real one here: it gets carriages, joins the page list, stops being the selection, is saved
     * and enters edit mode. An existing annotation is updated and listeners are told.
     */
    public void updateAnnotationStyle(AnnotationItem2 annotation, Annotation.AnnotationType type, Annotation.AnnotationColor color) {
        PdfView view = pdfFragment.getPdfView();
        Annotation a = annotation.getAnnotation();

        view.suppressScroll();
        a.setType(type);
        a.setColor(color);

        if (isSelectionAnnotation(annotation)) {
            annotation.setCarriageMode(AnnotationItem2.CarriageMode.WITH_CARRIAGES);
            getAnnotations().add(annotation);
            setSelectionAnnotation(null);
            actionCallback.invalidateView();
            AnnotationStore.save(annotation);
            view.beginAnnotationEdit();
        } else {
            AnnotationStore.update(annotation);
            notifyAnnotationChanged(annotation);
        }

        view.invalidate();
        view.resumeScrollLater();
    }

    /**
     * Counts as overlap only when a non-bookmark annotation covers exactly the same start and end
     * word indexes: an existing 5–9 against a new 5–9 returns true, against 5–10 false. Pages are
     * not compared.
     */
    public boolean hasOverlap(AnnotationItem2 annotation, boolean showWarning) {
        for (AnnotationItem2 item : annotations) {
            AnnotationPlace place = item.getPlace();
            int resultStartIndex = place.getStartWord();
            int resultPageEndIndex = place.getEndWord();

            int startIndex   = annotation.getPlace().getStartWord();
            int pageEndIndex = annotation.getPlace().getEndWord();

            boolean containedWithin = resultStartIndex == startIndex && resultPageEndIndex == pageEndIndex;
            if (containedWithin && item.getAnnotation().getType() != Annotation.AnnotationType.AnnotTypeBookmark) {
                if (showWarning) {
                    Toast.makeText(hostActivity, R.string.already_marked_annot, Toast.LENGTH_LONG).show();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * The reference is cleared first, so the deselect inside hasSelection does not finish this
     * same action mode again.
     */
    public void onActionModeDestroyed() {
        actionMode = null;
        if (hasSelection()) {
            getPdfFragment().getPdfView().invalidate();
            getPdfFragment().getPdfView().resetSelectionBounds();
        }
    }

    /**
     * In PDF mode it remembers the uuid so getCurrentAnnotation2 finds it, clears other selection
     * state and keeps carriages only if this annotation was the current one; list mode just
     * records it. Then it opens the side panel, and in PDF mode clears the view's selection
     * afterwards.
     */
    @Override
    public void onAnnotationDeselected(AnnotationItem2 annotation) {
        if (isPdfMode()) {
            selectedUuid = annotation.getAnnotation().getUuid();
            cancelSelection();
            AnnotationItem2 item = deselectCurrent();
            annotation.setCarriageMode(item == annotation ? AnnotationItem2.CarriageMode.WITH_CARRIAGES : AnnotationItem2.CarriageMode.WITHOUT_CARRIAGES);
            refreshView();
        } else {
            selectedAnnotation = annotation;
        }

        attachSlidingMenu();

        if (isPdfMode()) {
            clearSelection();
        }
    }

    /**
     * Called after an annotation's range was dragged. If the new place overlaps another
     * annotation, the view falls back to the copied range, with -1 for an end lying on another
     * page, and a warning is shown. Otherwise the annotated text is rebuilt, the place stored and
     * listeners notified.
     */
    @Override
    public void onAnnotationTapped(AnnotationItem2 so) {
        int pageNum = pdfFragment.getPageNumber();
        List<Word> pageWords = pdfFragment.getPageData().getWords();
        AnnotationPlace place = so.getCopiedPlace();

        for (AnnotationItem2 a : annotations) {
            if (so.getAnnotation().getUuid().equals(a.getAnnotation().getUuid())) {
                continue;
            }

            if (AnnotationPlaceUtils.overlaps(so.getPlace(), a.getPlace())) {
                int start = -1;
                int end   = -1;

                if (place.getStartPage() == pageNum) {
                    start = place.getStartWord();
                }

                if (place.getEndPage() == pageNum) {
                    end = place.getEndWord();
                }

                pdfFragment.getPdfView().setSelectionRange(start, end);
                Toast.makeText(getActivity(), R.string.already_marked_annot, Toast.LENGTH_LONG).show();
                return;
            }
        }

        AnnotationPlace p = so.getPlace();
        String text = place.getAnnotatedText();

        // On a single page the text is read from the page data. When the annotation started on an
        // earlier page, the old run from the page's first word to the old end word is cut at its
        // last occurrence and replaced by the run to the new end; with words A B C D, old end 1
        // and new end 2, the trailing joined "A B" becomes the joined "A B C". A later end page
        // swaps the run from the start word to the page end the same way.
        if (p.getStartPage() == pageNum && p.getEndPage() == pageNum) {
            text = AnnotationPlaceUtils.extractText(p, pdfFragment.getPageData());
        } else if(p.getStartPage() < pageNum) {
            String origStart = WordJoiner.join(pageWords.subList(0, place.getEndWord() + 1));
            String start     = WordJoiner.join(pageWords.subList(0, p.getEndWord() + 1));
            text = text.substring(0, text.lastIndexOf(origStart)) + start;
        } else if (p.getEndPage() > pageNum) {
            String origEnd = WordJoiner.join(pageWords.subList(place.getStartWord(), pageWords.size()));
            String end = WordJoiner.join(pageWords.subList(p.getStartWord(), pageWords.size()));
            text = text.replace(origEnd, end);
        }

        so.setText(text);
        p.setAnnotatedText(text);
        AnnotationStore.updatePlace(p);

        getNotifier().notifyPageAnnotation(so, pageNum);
    }

    /**
     * Inserts before the first element that is not smaller by compareTo, keeping the list
     * ascending if it already was: inserting 4 into 1, 3, 5 counts offset 2 and gives 1, 3, 4, 5.
     * An equal element is placed before the existing ones.
     */
    public void addBookmark(Annotation2 bookmark) {
        int offset = 0;

        for (Annotation2 a : bookmarks) {
            if (bookmark.compareTo(a) > 0) {
                ++offset;
            } else {
                break;
            }
        }

        bookmarks.add(offset, bookmark);
    }

    public void addBookmarks(List<Annotation2> bookmarks) {
        for (Annotation2 bookmark : bookmarks) {
            addBookmark(bookmark);
        }
    }

    /**
     * Null in list mode, because only the PDF constructor creates the callback.
     */
    public void setActive(boolean active) {
        if (actionCallback != null) {
            actionCallback.hideSpinnerPopup(active);
        }
    }

    /**
     * Only RESULT_OK is handled. While annotationUuid is set, meaning state was restored and the
     * annotation is not yet back, picker URIs are parked for attachPending. Otherwise they attach
     * to the current annotation, and only local URIs are accepted. A camera shot waits in the temp
     * file when no annotation is current.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_REQUEST_CODE:
                    if (data.getData() != null) {
                        if (annotationUuid == null) {
                            Uri resultUri = Objects.requireNonNull(data.getData());
                            if (isLocalUri(resultUri)) {
                                attachImage(resultUri, getCurrentAnnotation2());
                            } else {
                                Toast.makeText(getActivity(), R.string.error_image_attachment, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pendingImageUri = data.getData();
                        }
                    }
                    break;
                case CAMERA_SHOT_REQUEST_CODE:
                    AnnotationItem2 annotationItem = getCurrentAnnotation2();
                    if (annotationItem != null) {
                        cameraUri.toString();
                        attachCameraImage(new File(cameraTempPath), annotationItem);
                    } else {
                        pendingCameraSave = true;
                    }
                    break;
                case PICK_PDF_REQUEST_CODE:
                    if (data.getData() != null) {
                        if (annotationUuid == null) {
                            if (isLocalUri(data.getData())) {
                                attachPdf(data.getData(), getCurrentAnnotation2());
                            } else {
                                Toast.makeText(getActivity(), R.string.error_select_local_pdf, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pendingFileUri = data.getData();
                        }
                    }
                    break;
            }
        }
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    /**
     * The action mode starts only when the panel is not opened and the view accepted the
     * annotation as current.
     */
    protected void showSelection(AnnotationItem2 annotation) {
        pdfFragment.getPdfView().setCurrentAnnotation(annotation);
        pdfFragment.getPdfView().beginAnnotationEdit();
        if (!panelOpened && pdfFragment.getPdfView().getCurrentAnnotation() != null) {
            startActionMode(annotation);
        }
    }

    public FragmentActivity getActivity() {
        return hostActivity;
    }

    public void setSelectedAnnotation(AnnotationItem2 selection) {
        this.selectedAnnotation = selection;
    }

    public AnnotationHost getHost() {
        return host;
    }

    public void setFocusedAnnotation(AnnotationItem2 annotation) {
        this.focusedAnnotation = annotation;
    }

    public List<AnnotationItem2> getAnnotations() {
        return annotations;
    }

    public void setSelectionAnnotation(AnnotationItem2 annotation) {
        this.selectionAnnotation = annotation;
    }

    /**
     * Only an administration activity host provides the annotations fragment; every other host,
     * and a null host, gives null.
     */
    public AnnotationsFragment getAnnotationsFragment() {
        if (getHost() == null) {
            return null;
        }

        Activity activity = (Activity) getHost();
        if (activity instanceof AdministrationBaseActivity) {
            AdministrationBaseActivity host = (AdministrationBaseActivity) activity;
            return host.getAnnotationsFragment();
        }

        return null;
    }

    public AnnotationItem2 getFocusedAnnotation() {
        return focusedAnnotation;
    }

    public List<Annotation2> getBookmarks() {
        return bookmarks;
    }

    public PDFFragment getPdfFragment() {
        return pdfFragment;
    }

    public String getAnnotationUuid() {
        return annotationUuid;
    }

    /**
     * Runs after loading. In PDF mode it finds the annotation with the restored uuid, reapplies
     * its saved carriage mode and selects it. If the panel was open and an annotation is current,
     * it reopens the panel, attaches each parked image, PDF and camera result once, clears the
     * restored uuid and jumps to the panel's end.
     */
    public void attachPending() {
        if (isPdfMode()) {
            AnnotationItem2 currentAnnotation = null;

            for (AnnotationItem2 item : annotations) {
                if (item.getAnnotation().getUuid().equals(annotationUuid)) {
                    currentAnnotation = item;
                    break;
                }
            }

            if (currentAnnotation != null) {
                currentAnnotation.setCarriageMode(selectionMode);
                showSelection(currentAnnotation);
            }
        }


        if (panelOpened && getCurrentAnnotation2() != null) {
            attachSlidingMenu();

            boolean scrollRequired = false;

            if (pendingImageUri != null) {
                scrollRequired = true;
                attachImage(pendingImageUri, getCurrentAnnotation2());
                pendingImageUri = null;
            }

            if (pendingFileUri != null) {
                scrollRequired = true;
                attachPdf(pendingFileUri, getCurrentAnnotation2());
                pendingFileUri = null;
            }

            if (cameraUri != null && pendingCameraSave) {
                scrollRequired = true;
                attachCameraImage(new File(cameraTempPath), getCurrentAnnotation2());
                cameraUri = null;
                pendingCameraSave = false;
            }

            annotationUuid = null;
            if (scrollRequired) {
                scrollToEnd(false);
            }
        }
    }

    /**
     * List mode returns the panel's annotation. PDF mode scans in list order and returns the first
     * annotation that has carriages or whose uuid equals selectedUuid, so an earlier match wins,
     * and null when neither is found.
     */
    public AnnotationItem2 getCurrentAnnotation2() {
        if (!isPdfMode()) {
            return selectedAnnotation;
        }

        AnnotationItem2 firstSelectedWithCarriages = null;
        for (AnnotationItem2 item : annotations) {
            if (item.hasCarriages()) {
                firstSelectedWithCarriages = item;
                break;
            }

            if (item.getAnnotation().getUuid().equals(selectedUuid)) {
                firstSelectedWithCarriages = item;
                break;
            }
        }

        return firstSelectedWithCarriages;
    }

    public AnnotationItem2 getSelectionAnnotation() {
        return selectionAnnotation;
    }

    /**
     * Rebinds the panel each time it opens: wires the buttons, creates a fresh adapter selected on
     * the current annotation and fills the header row. The header is added once, or taken from the
     * list's first child if the list already has one. Footers are inflated once and rebound.
     * Attachment and delete buttons follow the annotation's visibility; share and edit stay
     * enabled.
     */
    protected void setupViews() {
        selectedAnnotation = getCurrentAnnotation2();

        View noteButton = rootView.findViewById(R.id.action_note);
        View photoButton = rootView.findViewById(R.id.action_photo);
        View cameraButton = rootView.findViewById(R.id.action_camera);
        View recordButton = rootView.findViewById(R.id.action_record);
        View pdfButton = rootView.findViewById(R.id.action_pdf);
        View linkButton = rootView.findViewById(R.id.action_link);
        View deleteButton = rootView.findViewById(R.id.action_delete);
        View shareButton = rootView.findViewById(R.id.action_share);
        View editButton = rootView.findViewById(R.id.action_edit);
        noteButton.setOnClickListener(onNoteClicked);
        photoButton.setOnClickListener(onPhotoPickClicked);
        cameraButton.setOnClickListener(onCameraClicked);
        recordButton.setOnClickListener(onRecordClicked);
        pdfButton.setOnClickListener(onPdfPickClicked);
        linkButton.setOnClickListener(onLinkClicked);
        deleteButton.setOnClickListener(onDeleteClicked);
        shareButton.setOnClickListener(onShareClicked);
        editButton.setOnClickListener(onEditClicked);
        panelView = (ListView) rootView.findViewById(R.id.menu_list);
        adapter = new ItemRepository(panelView.getContext(), this);
        adapter.setSelected(selectedAnnotation);

        if (headerView == null) {
            if (panelView.getHeaderViewsCount() == 0) {
                headerView = LayoutInflater.from(hostActivity).inflate(R.layout.list_item_annotation_short, panelView, false);
                panelView.addHeaderView(headerView, null, false);
            } else {
                headerView = panelView.getChildAt(0);
            }
        }

        bindAnnotationRow(headerView);

        if (searchFooter == null) {
            searchFooter = LayoutInflater.from(hostActivity).inflate(R.layout.annotation_edit_text, panelView, false);
        }
        bindTextViews();

        if (recordFooter == null) {
            recordFooter = LayoutInflater.from(hostActivity).inflate(R.layout.annotation_edit_record, panelView, false);
        }
        bindRecordViews();

        if (linkFooter == null) {
            linkFooter = LayoutInflater.from(hostActivity).inflate(R.layout.annotation_edit_link, panelView, false);
        }
        bindLinkViews();

        panelView.setAdapter(adapter);

        boolean targetVisibility = selectedAnnotation.isVisible();
        noteButton.setEnabled(targetVisibility);
        photoButton.setEnabled(targetVisibility);
        cameraButton.setEnabled(targetVisibility);
        recordButton.setEnabled(targetVisibility);
        pdfButton.setEnabled(targetVisibility);
        linkButton.setEnabled(targetVisibility);
        deleteButton.setEnabled(targetVisibility);
    }

    /**
     * Reads the keys written by saveState; the stored int indexes CarriageMode.values(),
     * defaulting to 0. The group picker listener is reattached because the listener reference does
     * not survive recreation.
     */
    public void restoreState(Bundle state) {
        if (state != null) {
            annotationUuid = state.getString("EXTRA_ANNOTATION_UUID");

            int selectionMode = state.getInt("EXTRA_SELECTION_TYPE", 0);
            this.selectionMode = AnnotationItem2.CarriageMode.values()[selectionMode];

            panelOpened = state.getBoolean("EXTRA_ANNOTATION_PANEL_OPENED", false);
            cameraUri = state.getParcelable("EXTRA_CAMERA_IMAGE_URI");

            AnnotationGroupPickerFragment.attachListener(groupPickerListener, getActivity().getSupportFragmentManager());
        }
    }

    public void refreshView() {
        if (pdfFragment != null) {
            pdfFragment.getPdfView().invalidate();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The panel flag comes from whether the menu is showing. PDF mode stores the selected
     * annotation's uuid and carriage mode; list mode saves only after loading. In list mode, with
     * only an unsaved selection annotation, the panel flag is overwritten with false, so the panel
     * does not reopen without an annotation.
     */
    public void saveState(Bundle state) {
        boolean currentlyOpened = slidingMenu != null && slidingMenu.isMenuShowing();
        state.putBoolean("EXTRA_ANNOTATION_PANEL_OPENED", currentlyOpened);

        if (isPdfMode()) {
            if (selectedAnnotation != null) {
                state.putString("EXTRA_ANNOTATION_UUID", selectedAnnotation.getAnnotation().getUuid());
                state.putInt("EXTRA_SELECTION_TYPE", selectedAnnotation.getCarriageMode().ordinal());
            }

            if (cameraUri != null) {
                state.putParcelable("EXTRA_CAMERA_IMAGE_URI", cameraUri);
            }
        } else if (isLoaded()){
            AnnotationItem2 currentAnnotation = getCurrentAnnotation2();
            if (currentAnnotation != null) {
                state.putString("EXTRA_ANNOTATION_UUID", currentAnnotation.getAnnotation().getUuid());
                state.putInt("EXTRA_SELECTION_TYPE", currentAnnotation.getCarriageMode().ordinal());

                if (cameraUri != null) {
                    state.putParcelable("EXTRA_CAMERA_IMAGE_URI", cameraUri);
                }
            } else if (getSelectionAnnotation() != null) {
                state.putBoolean("EXTRA_ANNOTATION_PANEL_OPENED", false);

                if (cameraUri != null) {
                    state.putParcelable("EXTRA_CAMERA_IMAGE_URI", cameraUri);
                }
            }
        }
    }

    /**
     * Fills the header from the adapter's selected annotation: the update time formatted with the
     * resource pattern in Locale.US, a single page or a range with pages shifted by 1, the
     * annotated text or an "other page" label when AppUtils.isSamePage is false, and the styler's
     * icon.
     */
    private void bindAnnotationRow(View headerView) {
        ImageView image = (ImageView) headerView.findViewById(R.id.position_bookmark);
        TextView title = ((TextView) headerView.findViewById(R.id.annot_date));
        TextView info  = ((TextView) headerView.findViewById(R.id.annot_text));
        Resources resources = headerView.getResources();
        AnnotationStyler styler = new AnnotationStyler(resources);
        AnnotationItem2 currentItem = adapter.getSelected();
        Date updateTime = currentItem.getAnnotation().getUpdateTime();
        String formatTemplate = resources.getString(R.string.annotation_header_date);
        SimpleDateFormat format = new SimpleDateFormat(formatTemplate, Locale.US);
        String date = format.format(updateTime);

        int startPage = currentItem.getPlace().getStartPage() + 1;
        int endPage = currentItem.getPlace().getEndPage() + 1;
        String titleContent;
        if (startPage == endPage) {
            // Single page annotation
            titleContent = resources.getString(R.string.page_annot_header, date, startPage);
        } else {
            // Multiple pages annotation
            titleContent = resources.getString(R.string.page_annot_header_2, date, startPage, endPage);
        }
        title.setText(titleContent);

        if (!AppUtils.isSamePage(versionId, currentItem.getPlace().getStartPage())) {
            info.setText(R.string.other_page);
        } else {
            info.setText(currentItem.getPlace().getAnnotatedText());
        }
        image.setImageResource(styler.getIconResource(currentItem));
    }

    /**
     * Committing rather than discarding means that closing the menu saves a typed note, a running
     * recording or an entered link; before the first setupViews the fields are null and nothing
     * happens.
     */
    protected void resetPanels() {
        if (panelView != null && adapter != null) {
            adapter.reset();
            commitTextNote();
            finishRecording();
            commitLink();
        }
    }

    /**
     * Shows the bookmark view and marks loading done. Each annotation's display text is reset from
     * its place. A bookmark annotation opens the bookmark view, becomes the lookup uuid and
     * activates the view when its first content has a non-empty note. GA layers get the sorted
     * bookmarks, and pending restored work is attached last.
     */
    public void onAnnotationsLoaded() {
        pdfFragment.getBookmarkView().setVisibility(View.VISIBLE);
        loaded = true;
        for (AnnotationItem2 annot : annotations) {
            Annotation a = annot.getAnnotation();

            annot.setText(annot.getPlace().getAnnotatedText());
            if (a.getType() == Annotation.AnnotationType.AnnotTypeBookmark) {
                pdfFragment.getBookmarkView().setState(BookmarkView.ViewState.OPENED, false);
                lookupText = a.getUuid();
                if (annot.getContents() != null && !annot.getContents().isEmpty()) {
                    String content = annot.getContents().get(0).getContent().getNote();
                    pdfFragment.getBookmarkView().setActivated(content != null && !content.isEmpty());
                }
            }
        }
        if (pdfFragment.hasGaLayers()) {
            pdfFragment.getPdfView().invalidate();
            pdfFragment.getGaLayersView().setGaData(getBookmarks());
            pdfFragment.getGaLayersView().applyPendingState();
        }
        this.attachPending();
    }

    /**
     * Cancels any running load so that results from an older load do not arrive after a newer one
     * starts.
     */
    public void loadAnnotations() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new AnnotationLoadTask(this);
        loadTask.execute();
    }
}
