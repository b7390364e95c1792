package unnamed;

/**
 * The common Play services API as a caller uses it.
 */
final class CommonServiceImpl implements CommonService {
}
