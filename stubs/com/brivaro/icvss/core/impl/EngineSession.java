package com.brivaro.icvss.core.impl;

import com.brivaro.icvss.core.module.user.Buddy;
import com.brivaro.icvss.utils.MessageRoute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the session with the cat-eye cloud. No cloud is reachable here: the session has no buddies
 * and sending fails with an IOException.
 */
public class EngineSession {
    private final String localUid;
    private final List<Buddy> buddies = new ArrayList<>();

    public EngineSession(String localUid) {
        this.localUid = localUid;
    }

    public String getLocalUid() {
        return localUid;
    }

    public List<Buddy> getBuddies() {
        return buddies;
    }

    public Buddy getBuddyByUid(String uid) {
        for (Buddy buddy : buddies) {
            if (buddy.uid != null && buddy.uid.equals(uid)) {
                return buddy;
            }
        }
        return null;
    }

    public Buddy getBuddyByNid(String nid) {
        for (Buddy buddy : buddies) {
            if (buddy.nid != null && buddy.nid.equals(nid)) {
                return buddy;
            }
        }
        return null;
    }

    public String getBuddyNidByUid(String uid) {
        Buddy buddy = getBuddyByUid(uid);
        return buddy == null ? null : buddy.nid;
    }

    public MessageRoute getRoute(Buddy buddy) {
        return null;
    }

    public void send(String message) throws IOException {
        throw new IOException("cat-eye cloud not reachable");
    }
}
