/*
 * Invocation handler that sequences a BaseActivity's queue around a target's callbacks. Each
 * call's first argument says whether the current item completed; the head item is dropped and the
 * next dispatched, and the call reaches the target only when the queue empties or a failure
 * outside mode 1 clears it. setTarget must precede createProxy, and setQueue any call.
 */
package app.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyHandler implements InvocationHandler {

    public ProxyTarget target;

    public void setTarget(ProxyTarget t) {
        target = t;
    }

    public BaseActivity queue;

    public void setQueue(BaseActivity q) {
        queue = q;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // Every proxied method must take a boolean first; calls that dispatch the next item return
        // null without reaching the target.
        boolean completed = (boolean) args[0];
        if (completed) {
            if (queue.items.size() > 0) {
                queue.items.remove(0);
            }
            if (queue.items.size() > 0) {
                Dispatcher.dispatch(queue);
            } else {
                return method.invoke(target, args);
            }

        } else {
            // Outside mode 1 a failure abandons all remaining items; mode 1 treats it like a
            // completion and moves on.
            if (queue.mode != 1) {
                queue.items.clear();
                return method.invoke(target, args);
            } else {
                //remove first request.
                if (queue.items.size() > 0) {
                    queue.items.remove(0);
                }
                if (queue.items.size() > 0) {
                    Dispatcher.dispatch(queue);
                } else {
                    return method.invoke(target, args);
                }

            }


        }

        return null;
    }

    public Object createProxy() {

        // The proxy implements only the interfaces declared directly on the target's class.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(),
                this
        );

    }


}
