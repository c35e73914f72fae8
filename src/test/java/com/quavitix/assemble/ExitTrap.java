/*
 * Installing this as the security manager makes System.exit throw ExitException with the status
 * instead of ending the JVM. Install it right before code that may exit, and uninstall it in a
 * finally block or teardown.
 */
package com.quavitix.assemble;

import java.security.Permission;

/**
 * Turns System.exit into an exception, so a test or the start run can see the exit and go on.
 * Needs -Djava.security.manager=allow (set in the pom's surefire argLine).
 */
public final class ExitTrap extends SecurityManager {

    /** Thrown in place of the process exit. */
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public static void install() {
        System.setSecurityManager(new ExitTrap());
    }

    public static void uninstall() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkExit(int status) {
        throw new ExitException(status);
    }

    /**
     * Both empty overrides grant every other permission, so only exits are stopped.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
