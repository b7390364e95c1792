/*
 * Mutable status holder that starts as code 0 with SUCCESS.
 */
package unnamed;

class StatusResult {
    public int code;
    public OperationStatus status;

    public StatusResult() {
        code = 0;
        status = OperationStatus.SUCCESS;
    }
}
