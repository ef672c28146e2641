package com.sina.push.core.auth;

/**
 * One state of the push connection (offline/auth, login, data). execute runs the state's step
 * and returns its result code; the type tells the states apart.
 */
public interface AuthResultChecker {
    int execute();

    boolean matchesState(AuthResultChecker state);

    int getType();

    void setSession(String sessionId, String sessionToken, long sessionTime);
}
