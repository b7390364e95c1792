/*
 * Writes the device details of an AndroidClientDetails into an encoding context as named fields
 * and leaves out any that are unset, so absent values never appear in the output.
 */
package unnamed;

import java.io.IOException;

public final class DeviceInfoEncoder implements ObjectEncoder<AndroidClientDetails> {
    @Override
    public void encode(Object obj, Object ctx) throws IOException, EncodingException {
        // Both casts assume the caller passes the matching types; anything else fails with a
        // ClassCastException.
        AndroidClientDetails deviceInfo = (AndroidClientDetails) obj;
        EncodingContext encodingContext = (EncodingContext) ctx;
        // Integer.MIN_VALUE marks an unset SDK version: a real value such as 29 is written, while
        // the marker is omitted.
        if (deviceInfo.getSdkVersion() != Integer.MIN_VALUE) {
            encodingContext.add("sdkVersion", deviceInfo.getSdkVersion());
        }

        // Each string field below follows the same rule: null means unset, and the field name is
        // not added.
        if (deviceInfo.getModel() != null) {
            encodingContext.add("model", deviceInfo.getModel());
        }

        if (deviceInfo.getHardware() != null) {
            encodingContext.add("hardware", deviceInfo.getHardware());
        }

        if (deviceInfo.getDevice() != null) {
            encodingContext.add("device", deviceInfo.getDevice());
        }

        if (deviceInfo.getProduct() != null) {
            encodingContext.add("product", deviceInfo.getProduct());
        }

        if (deviceInfo.getOsBuild() != null) {
            encodingContext.add("osBuild", deviceInfo.getOsBuild());
        }

        if (deviceInfo.getManufacturer() != null) {
            encodingContext.add("manufacturer", deviceInfo.getManufacturer());
        }

        if (deviceInfo.getFingerprint() != null) {
            encodingContext.add("fingerprint", deviceInfo.getFingerprint());
        }

    }
}
