// Stand-in for androidx.work.Constraints (AndroidX WorkManager): the conditions under which scheduled work may
// run; here only the required network type. Built with Constraints.Builder.
package androidx.work;

public final class Constraints
{
    private final NetworkType requiredNetworkType;

    private Constraints(Builder builder)
    {
        requiredNetworkType = builder.requiredNetworkType;
    }

    public NetworkType getRequiredNetworkType()
    {
        return requiredNetworkType;
    }

    public static final class Builder
    {
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder()
        {
        }

        public Builder setRequiredNetworkType(NetworkType networkType)
        {
            requiredNetworkType = networkType;
            return this;
        }

        public Constraints build()
        {
            return new Constraints(this);
        }
    }
}
