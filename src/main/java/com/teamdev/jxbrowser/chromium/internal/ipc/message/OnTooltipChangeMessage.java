package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports the tooltip text under the pointer (empty when none).
 */
public class OnTooltipChangeMessage extends Message {

    private final String tooltipText;

    public OnTooltipChangeMessage(long uid, String tooltipText) {
        super(MessageType.OnTooltipChange, uid);
        // An empty tooltipText means there is no tooltip under the pointer.
        this.tooltipText = tooltipText;
    }

    public String getTooltipText() {
        return tooltipText;
    }
}
