package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that the page hands the focus out, forward or in reverse.
 */
public class OnTakeFocusMessage extends Message {

    /**
     * true hands the focus back in reverse order, as Shift+Tab would. false hands it forward.
     */
    private final boolean reverse;

    public OnTakeFocusMessage(long uid, boolean reverse) {
        super(MessageType.OnTakeFocus, uid);
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }
}
