/*
 * Serializable text span given by a start position and a length, compared by value.
 */
package unnamed;

public class TextRange {
    @SerializedField
    public int position;
    @SerializedField
    public int length;

    public TextRange(int position, int length) {
        this.position = position;
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof TextRange) {
            TextRange th = (TextRange) o;
            result = this.position == th.position && this.length == th.length;
        }

        return result;
    }

    public int getLength() {
        return this.length;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public int hashCode() {
        // Hashing on position alone stays consistent with equals, since equal ranges always share
        // a position.
        return this.position;
    }

    @Override
    public String toString() {
        // The text form is the JSON that JsonParser produces for this object.
        return JsonParser.toJson(this);
    }
}
