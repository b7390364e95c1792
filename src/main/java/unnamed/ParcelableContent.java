/*
 * Base for parcelable content that carries a URI, tags, a label, a summary, a category and a text
 * body. The constructor reads these fields from a Parcel in a fixed order, and writeToParcel
 * writes them back in that same order.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common parent for parcelable content.
 * @param <P> concrete content type
 */
public abstract class ParcelableContent<P extends ParcelableContent, E> implements ParcelableModel {

    /**
     * All fields are final and are set only by the parcel constructor.
     */
    private final Uri uri;
    private final List<String> tags;
    private final ParcelableText content;
    private final String label;
    private final String summary;
    private final String category;

    /**
     * The read order here must match the write order in writeToParcel, since a Parcel has no field
     * names.
     */
    protected ParcelableContent(final Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        tags = readTags(in);
        label = in.readString();
        summary = in.readString();
        category = in.readString();
        // The text body is rebuilt through its builder, which reads its own fields from the
        // parcel.
        ParcelableText.Builder contentBuilder = new ParcelableText.Builder();
        contentBuilder.readFromParcel(in);
        content = contentBuilder.build();
    }

    private List<String> readTags(final Parcel in) {
        final List<String> input = new ArrayList<String>();
        in.readStringList(input);
        // An empty list becomes null; a non-empty one is wrapped so that callers cannot change it.
        return input.size() == 0 ? null : Collections.unmodifiableList(input);
    }

    public Uri getUri() {
        return uri;
    }

    public ParcelableText getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeParcelable(uri, 0);
        out.writeStringList(tags);
        out.writeString(label);
        out.writeString(summary);
        out.writeString(category);
        out.writeParcelable(content, 0);
    }

}
