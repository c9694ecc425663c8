/*
 * Runnable for an OnlineService. Kind 0 dismisses the alarm using the service as context and then
 * stops the service. Any other kind runs the static notification check and ignores any exception
 * it throws.
 */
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
                // The alarm is dismissed before stopSelf, while the service is still the current
                // context.
                AlarmPlayer.INSTANCE.dismiss(service);
                service.stopSelf();
                break;
            }
            default: {
                try {
                    OnlineService.checkNotifications(service);
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
