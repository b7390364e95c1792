/*
 * Lists the two PCM sample formats, each with its bytes per sample (1 or 2) and an encoding id.
 */
package unnamed;

public enum PcmFormat {
    PCM_8BIT(1, 3),
    PCM_16BIT(2, 2);
    
    private int bytesPerSample;
    private int encodingId;

    private PcmFormat(int bytesPerSample, int encodingId) {
        this.bytesPerSample = bytesPerSample;
        this.encodingId = encodingId;
    }

    public int getEncodingId() {
        return this.encodingId;
    }

    public int getBytesPerSample() {
        return this.bytesPerSample;
    }
}
