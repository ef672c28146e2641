package com.sina.weibo.rdt.core.aop;

import java.util.ServiceLoader;

/**
 * The hooks that an instrumented build hands to the debug tool: found by their interface among
 * the services that the build declares (META-INF/services); none in a plain build.
 */
public class RDTAOPService {
    private static final RDTAOPService INSTANCE = new RDTAOPService();

    public interface Service {
    }

    public static RDTAOPService getInstance() {
        return INSTANCE;
    }

    public Service getTargetService(Class<? extends Service> type) {
        for (Service service : ServiceLoader.load(Service.class, type.getClassLoader())) {
            if (type.isInstance(service)) {
                return service;
            }
        }
        return null;
    }
}
