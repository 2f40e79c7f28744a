/*
 * Reads, writes and invokes members of another mod's objects by name through reflection, so this
 * code compiles without that mod. field and setField share findField, which walks the class chain
 * for the first non-static field with that name. call and callVoid share findMethod, which matches
 * a method by name and by how the arguments fit each parameter, checked in accepts. A member that
 * cannot be found or reached yields null or no effect, but an exception thrown by the invoked
 * method itself is passed on.
 */
package net.pelnera.blockparry.compat;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Reflective access to other mods' members. A null target or a member that this version of the other
 * mod does not have is skipped: reads give null, writes and calls do nothing.
 */
public final class CompatReflection {
    private CompatReflection() {}

    public static Object field(Object target, String name) {
        Field field = findField(target, name);
        try {
            // Null comes back both for a missing field and for a field holding null, and callers
            // cannot tell the two apart.
            return field == null ? null : field.get(target);
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    public static void setField(Object target, String name, Object value) {
        Field field = findField(target, name);
        // Field.set cannot store null into a primitive field, so such a write is skipped before it
        // is attempted.
        if (field == null || (value == null && field.getType().isPrimitive())) {
            return;
        }
        try {
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException ignored) {
            // A field of another type in this version of the mod.
        }
    }

    public static Object call(Object target, String name, Object... args) {
        Method method = findMethod(target, name, args);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException ignored) {
            return null;
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        }
    }

    public static void callVoid(Object target, String name, Object... args) {
        // The result is discarded, but exceptions from the invoked method still propagate.
        call(target, name, args);
    }

    public static boolean hasMethod(Object target, String name) {
        if (target == null) return false;
        // Matches by name only, whatever the parameters are, and includes private methods declared
        // anywhere in the class chain.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name)) return true;
            }
        }
        // getMethods also covers public methods inherited from interfaces, which the superclass
        // walk above does not visit.
        return Arrays.stream(target.getClass().getMethods()).anyMatch(method -> method.getName().equals(name));
    }

    private static Field findField(Object target, String name) {
        if (target == null) return null;
        // The walk starts at the runtime class, so a subclass field shadows a superclass field
        // with the same name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    // If access is refused, the search stops with null rather than going on to a
                    // shadowed field further up.
                    return field.trySetAccessible() ? field : null;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Object target, String name, Object[] args) {
        if (target == null) return null;
        // When more than one overload accepts the arguments, the one that comes first in
        // getMethods wins.
        for (Method method : target.getClass().getMethods()) { // public ones, interface defaults included
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method.trySetAccessible() ? method : null;
            }
        }
        // Only reached when no public method matched, and it then looks at non-public methods
        // declared up the class chain.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    return method.trySetAccessible() ? method : null;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) return false;
        for (int i = 0; i < parameters.length; i++) {
            // wrap() boxes primitive parameter types: for an int parameter and the argument
            // Integer 3, Integer.isInstance(3) is true.
            Class<?> parameter = MethodType.methodType(parameters[i]).wrap().returnType();
            // A null argument fits only a reference parameter, because null cannot be unboxed into
            // a primitive.
            if (args[i] == null ? parameters[i].isPrimitive() : !parameter.isInstance(args[i])) return false;
        }
        return true;
    }
}
