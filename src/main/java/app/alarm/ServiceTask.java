package app.alarm;

import ir.prilator.app.OnlineService;

public final class ServiceTask implements Runnable {

    /** 0 = endService, 1 = checkNotifications */
    public final int kind;
    public final OnlineService service;

    public ServiceTask(OnlineService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                OnlineService self = service;
                // The alarm is dismissed before stopSelf so it ends together with the service.
                AlarmPlayer.INSTANCE.dismiss(self);
                self.stopSelf();
                break;
            }
            default: {
                OnlineService self = service;
                try {
                    // Exceptions from the check are swallowed so this task never throws on the
                    // thread that runs it.
                    OnlineService.checkNotifications(self);
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
