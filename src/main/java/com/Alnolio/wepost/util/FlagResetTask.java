/*
 * Runnable that sets its SendGuard owner's sending flag back to false when run.
 */
package com.Alnolio.wepost.util;

class FlagResetTask implements Runnable {
    final SendGuard owner;

    FlagResetTask(SendGuard owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sending = false;
    }
}
