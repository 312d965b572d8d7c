/*
 * Stand-in for the TakePhoto library (com.jph.takephoto), which no registry serves: picks a
 * picture from the gallery or the camera by intent, crops it to the asked size and hands back
 * its path. Only the members the app calls.
 */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

/** A call on TakePhoto that waits for a permission. */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
