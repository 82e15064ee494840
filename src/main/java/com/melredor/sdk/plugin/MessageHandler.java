package com.melredor.sdk.plugin;

/**
 * Retries UMLUser.login once the delay has passed (posted while the public key was not loaded).
 */
final class MessageHandler implements Runnable {
    MessageHandler(UMLUser user) {
        this.user = user;
    }

    @Override
    public final void run() {
        user.login();
    }

    final UMLUser user;
}
