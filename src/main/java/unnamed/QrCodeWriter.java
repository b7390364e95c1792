/*
 * Turns text into a QR code bit matrix. encode validates the request, reads the error correction
 * and margin hints, and has QrEncoder build the module grid. renderResult then scales that grid by
 * a whole-number factor and centers it in the output.
 */
package unnamed;

import java.util.Map;

public final class QrCodeWriter implements Writer {
    private static BitMatrix renderResult(QrCode qrCode, int width, int height, int quietZone) {
        ByteMatrix input = qrCode.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int doubledQuietZone = quietZone << 1;
        int qrWidth = inputWidth + doubledQuietZone;
        int qrHeight = inputHeight + doubledQuietZone;
        // Requested sizes smaller than the code plus its quiet zone are raised to that minimum.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        // For example, a 21x21 grid with quiet zone 4 needs 29x29. A 100x100 request gives
        // multiple min(3,3)=3 and leftPadding (100-63)/2=18, so the quiet zone and the leftover
        // space both become white border. A 0x0 request yields a 29x29 output at scale 1.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int outputY = topPadding;
        int inputY = 0;
        while (inputY < inputHeight) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < inputWidth) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            outputY += multiple;
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        int margin;
        ErrorCorrectionLevel errorCorrectionLevel;
        // Null contents throws NullPointerException here. Empty contents, a wrong format or
        // negative sizes throw IllegalArgumentException.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        } else {
            ErrorCorrectionLevel requestedLevel = ErrorCorrectionLevel.L;
            int requestedMargin = 4;
            if (hints != null) {
                // Hint values are read through toString, so an enum or its name both work. An
                // unknown level or a non-numeric margin throws from valueOf or parseInt.
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    requestedLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    requestedMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
                errorCorrectionLevel = requestedLevel;
                margin = requestedMargin;
            } else {
                errorCorrectionLevel = requestedLevel;
                margin = 4;
            }
            return renderResult(QrEncoder.encode(contents, errorCorrectionLevel, hints), width, height, margin);
        }
    }
}
