package com.veldetro.game.notify;

public abstract class NotifyEvent {

    public abstract void requestPermissions(PermissionSuccess success);

    public abstract void exit(Object object);

    public abstract void notify(Object object, String notify);

}
