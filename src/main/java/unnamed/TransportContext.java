package unnamed;

import android.util.Base64;

/**
 * Holds the backend name, priority and extras payload of a transport destination.
 */
public abstract class TransportContext {

  /** Creates a {@link Builder} for a {@link TransportContext} with the default priority. */
  public static Builder builder() {
    // The builder starts with DEFAULT priority, so build() succeeds even when callers never set
    // one.
    TransportContextImpl.Builder builder = new TransportContextImpl.Builder();
    builder.setPriority(Priority.DEFAULT);
    return builder;
  }

  /** Identifier of the backend that stores the destination. */
  public abstract String getBackendName();

  /** The priority that events destined to the given backend should be uploaded with. */
  public abstract Priority getPriority();

  /** Optional extra payload; may be null. */
  public abstract byte[] getExtras();

  /** Creates a new instance with the current properties but a different priority. */
  public TransportContext withPriority(Priority priority) {
    // Copies every property except priority, and the extras array reference is passed along as is.
    Builder builder = builder();
    builder.setBackendName(getBackendName());
    builder.setPriority(priority);
    builder.setExtras(getExtras());
    return builder.build();
  }

  /** A Builder for a TransportContext. */
  public abstract static class Builder {
    public abstract Builder setBackendName(String value);

    public abstract Builder setPriority(Priority priority);

    public abstract Builder setExtras(byte[] value);

    public abstract TransportContext build();
  }

  /**
   * Extras are shown as single-line Base64, and null extras print as an empty third field.
   */
  @Override
  public final String toString() {
    return String.format(
        "TransportContext(%s, %s, %s)",
        getBackendName(),
        getPriority(),
        getExtras() == null ? "" : Base64.encodeToString(getExtras(), Base64.NO_WRAP));
  }
}
