/*
 * Opens a PDF given by a URI extra, shows it in a PDFViewPager and adds a title and a back button.
 * start packs the URI and title into the intent. onCreate passes the URI to the Document and, only
 * when the document's g() check then holds, binds it to the pager. onDestroy calls into the pager
 * first and then into the document, the latter again only when g() holds.
 */
package de.welralia.lookup.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.PDFViewPager;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.view.TextView;

public class PdfViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PDF_URI = "EXTRA_PDF_URI";
    private static final String EXTRA_PDF_TITLE = "EXTRA_PDF_TITLE";
    /**
     * Created together with the activity, so onDestroy can call g() on it even when onCreate never
     * passed it a URI.
     */
    private Document pdfDocument = new Document();
    private PDFViewPager pdfViewPager;

    public static void start(Context context, String uri, String title) {

        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra(EXTRA_PDF_URI, uri);
        intent.putExtra(EXTRA_PDF_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // Only the back button is handled; clicks from any other view are ignored.
        switch(v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        if (getIntent().hasExtra(EXTRA_PDF_URI)) {
            String uri = getIntent().getStringExtra(EXTRA_PDF_URI);
            pdfDocument.a(uri, null);

            // The pager is looked up and bound only when this check passes; otherwise pdfViewPager
            // stays null.
            if (pdfDocument.g()) {
                pdfViewPager = (PDFViewPager) findViewById(R.id.pdf_viewer);
                pdfViewPager.a(pdfDocument, 1);
            }
        }

        // The title does not depend on the URI, so it is shown even when no document was bound.
        if (getIntent().hasExtra(EXTRA_PDF_TITLE)) {
            ((TextView) findViewById(R.id.title_view)).setText(getIntent().getStringExtra(EXTRA_PDF_TITLE));
        }

        findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate never bound the pager, for example when the URI extra was missing.
        if (pdfViewPager != null) {
            pdfViewPager.f();
        }

        if (pdfDocument != null && pdfDocument.g()) {
            pdfDocument.b();
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ActionBar actionBar = getActionBarOrThrow();
        actionBar.setCustomView(R.layout.view_actionbar_pdf_viewer);
    }
}
