package unnamed;

/**
 * A Play services API that a {@link ClientApiTask} is made for.
 */
class ClientApi {
}
