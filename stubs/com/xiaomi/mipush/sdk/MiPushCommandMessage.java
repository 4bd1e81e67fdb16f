package com.xiaomi.mipush.sdk;

/*
 * Stand-in for the Xiaomi push SDK's command-result message (com.xiaomi.mipush.sdk).
 */

import java.util.List;

public class MiPushCommandMessage {

    private String command;
    private List<String> commandArguments;
    private String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, String reason) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments + "}";
    }
}
