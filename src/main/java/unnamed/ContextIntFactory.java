package unnamed;

import android.content.Context;

/** Factory for {@link ContextIntHolder}. */
public final class ContextIntFactory implements Provider2<ContextIntHolder> {
  /**
   * Both providers are read on each get(), so every call builds a new holder.
   */
  private final InstanceProvider<Context> contextProvider;
  private final InstanceProvider<Integer> frameNumberProvider;

  public ContextIntFactory(
      InstanceProvider<Context> contextProvider, InstanceProvider<Integer> frameNumberProvider) {
    this.contextProvider = contextProvider;
    this.frameNumberProvider = frameNumberProvider;
  }

  @Override
  public ContextIntHolder get() {
    return new ContextIntHolder(contextProvider.get(), frameNumberProvider.get());
  }

  public static ContextIntFactory of(
      InstanceProvider<Context> contextProvider, InstanceProvider<Integer> frameNumberProvider) {
    return new ContextIntFactory(contextProvider, frameNumberProvider);
  }
}
