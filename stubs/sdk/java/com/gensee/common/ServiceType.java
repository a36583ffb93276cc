// Stand-in for the Gensee live SDK's com.gensee.common.ServiceType (the SDK is served by no registry).
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE
}
