/*
 * Hands out the shared service instances of the business layer by their class. Operation plug-ins
 * ask for a service here instead of creating it, so every caller works with the same instance.
 */
package kd.tdc.tjga.business;

import java.util.HashMap;
import java.util.Map;

import kd.tdc.tjga.business.application.service.TJGARecordService;

/**
 * @ClassName ServiceFactory
 * @Description 业务服务工厂
 */
public final class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>(4);

    static {
        SERVICES.put(TJGARecordService.class, new TJGARecordService());
    }

    /**
     * @Description 根据服务类获取服务实例
     */
    public static Object getService(Class<?> serviceClass) {
        return SERVICES.get(serviceClass);
    }
}
