package unnamed;

/**
 * The calls of the common Play services API.
 */
public interface CommonService {
}
