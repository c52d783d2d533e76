/*
 * Abstract hooks a host supplies for permission requests, exit and notification messages.
 */
package com.veldetro.game.notify;

public abstract class NotifyEvent {

    public abstract void requestPermissions(PermissionSuccess success);

    public abstract void exit(Object source);

    public abstract void notify(Object source, String message);

}
