package org.support.imageloader.core.assist;

/**
 * Why an image failed to load: Universal Image Loader's FailReason under the library's name.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    private final FailType type;

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        this.type = FailType.valueOf(reason.getType().name());
    }

    public FailType getType() {
        return type;
    }
}
