package unnamed;

/**
 * A task that shows an already loaded image in its target.
 */
interface DisplayTask extends Runnable {
}
