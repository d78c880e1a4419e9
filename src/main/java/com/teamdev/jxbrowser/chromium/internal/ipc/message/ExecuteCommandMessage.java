package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to run an editing command in a frame.
 */
public class ExecuteCommandMessage extends Message {

    private final int frameId;
    private final String commandName;

    public ExecuteCommandMessage(long uid, int frameId, String commandName) {
        super(MessageType.ExecuteCommand, uid);
        this.frameId = frameId;
        // The command name is passed as given; nothing here checks it.
        this.commandName = commandName;
    }

    public int getFrameId() {
        return frameId;
    }

    public String getCommandName() {
        return commandName;
    }
}
