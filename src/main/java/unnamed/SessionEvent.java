package unnamed;

/**
 * One logged app event, kept by {@link SessionStats}.
 */
class SessionEvent {
}
