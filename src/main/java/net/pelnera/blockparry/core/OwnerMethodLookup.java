/*
 * Finds public, non-static, no-argument methods with the given names on a class and its
 * supertypes, and returns MethodHandles for those whose return type is the entity base type (or a
 * subtype), UUID, or an Optional. Each class's bytes are read once with ASM, and the matching
 * signatures are cached per class in a ClassValue. find walks the hierarchy, resolves each cached
 * descriptor with the declaring class's loader, then tries direct lookups for fixed return types.
 * One set of name-plus-descriptor keys keeps every handle unique, and read turns any non-fatal
 * invocation failure into null.
 */
package net.pelnera.blockparry.core;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

final class OwnerMethodLookup {
    private OwnerMethodLookup() {
    }

    private static final class Signature {
        final String name;
        final String descriptor;

        Signature(String name, String descriptor) {
            this.name = name;
            this.descriptor = descriptor;
        }
    }

    /**
     * Computed lazily once per class. Only descriptors starting with "()L" are kept, meaning no
     * parameters and a non-array object return, such as "()Ljava/util/UUID;". A class file that
     * cannot be found or parsed yields an empty list rather than an error.
     */
    private static final ClassValue<List<Signature>> SIGNATURES = new ClassValue<List<Signature>>() {
        @Override
        protected List<Signature> computeValue(Class<?> type) {
            List<Signature> signatures = new ArrayList<>();
            // A leading slash makes the path absolute, so "a.b.Outer$Inner" becomes
            // "/a/b/Outer$Inner.class".
            String resource = "/" + type.getName().replace('.', '/') + ".class";
            try (InputStream stream = type.getResourceAsStream(resource)) {
                if (stream == null) {
                    return Collections.emptyList();
                }
                // Only method headers are needed, so code, debug info and frames are skipped.
                new ClassReader(stream).accept(new ClassVisitor(Opcodes.ASM7) {
                    @Override
                    public MethodVisitor visitMethod(
                            int access,
                            String name,
                            String descriptor,
                            String signature,
                            String[] exceptions) {
                        if ((access & Opcodes.ACC_PUBLIC) != 0
                                && (access & Opcodes.ACC_STATIC) == 0
                                && descriptor.startsWith("()L")) {
                            signatures.add(new Signature(name, descriptor));
                        }
                        // Returning null means no method body is visited.
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            } catch (IOException | RuntimeException | LinkageError unavailable) {
                return Collections.emptyList();
            }
            return Collections.unmodifiableList(signatures);
        }
    };

    /**
     * For each name in list order, handles for methods found in the hierarchy come first. Fallback
     * lookups on the receiver type for entityBase, each common type, UUID and Optional follow. Any
     * name-plus-descriptor already added is skipped.
     */
    static List<MethodHandle> find(
            Class<?> type,
            List<String> names,
            Class<?> entityBase,
            Class<?>... commonEntityTypes) {
        List<Class<?>> hierarchy = new ArrayList<>();
        // The order is type, its interfaces depth-first, then the superclass chain. Object is left
        // out.
        collectHierarchy(type, hierarchy, new HashSet<>());
        List<MethodHandle> handles = new ArrayList<>();
        Set<String> found = new HashSet<>();
        for (String name : names) {
            for (Class<?> owner : hierarchy) {
                for (Signature signature : SIGNATURES.get(owner)) {
                    if (!name.equals(signature.name) || found.contains(name + signature.descriptor)) {
                        continue;
                    }
                    try {
                        // The owner's loader resolves the classes named in the descriptor. If one
                        // cannot be loaded, only this signature is skipped.
                        MethodType methodType = MethodType.fromMethodDescriptorString(
                                signature.descriptor,
                                owner.getClassLoader());
                        Class<?> result = methodType.returnType();
                        if (entityBase.isAssignableFrom(result)
                                || result == UUID.class
                                || Optional.class.isAssignableFrom(result)) {
                            add(type, owner, name, methodType, handles, found);
                        }
                    } catch (RuntimeException | LinkageError ignored) {
                    }
                }
            }
            // Exact-type lookups on the receiver still find methods when a class file could not be
            // read and its signature list came back empty.
            add(type, type, name, MethodType.methodType(entityBase), handles, found);
            for (Class<?> result : commonEntityTypes) {
                add(type, type, name, MethodType.methodType(result), handles, found);
            }
            add(type, type, name, MethodType.methodType(UUID.class), handles, found);
            add(type, type, name, MethodType.methodType(Optional.class), handles, found);
        }
        return Collections.unmodifiableList(handles);
    }

    /**
     * seen stops an interface reached through two paths from being listed twice. If getInterfaces
     * or getSuperclass fails, that branch ends and the classes already collected are kept.
     */
    private static void collectHierarchy(Class<?> type, List<Class<?>> result, Set<Class<?>> seen) {
        if (type == null || type == Object.class || !seen.add(type)) {
            return;
        }
        result.add(type);
        try {
            for (Class<?> contract : type.getInterfaces()) {
                collectHierarchy(contract, result, seen);
            }
            collectHierarchy(type.getSuperclass(), result, seen);
        } catch (RuntimeException | LinkageError ignored) {
        }
    }

    private static void add(
            Class<?> receiver,
            Class<?> declaration,
            String name,
            MethodType methodType,
            List<MethodHandle> handles,
            Set<String> found) {
        // For example, "getOwner" with a UUID return gives the key "getOwner()Ljava/util/UUID;".
        String key = name + methodType.toMethodDescriptorString();
        if (found.contains(key)) {
            return;
        }
        try {
            MethodHandle handle;
            try {
                // publicLookup throws IllegalAccessException when the receiver class is not
                // accessible. The lookup then retries on the declaring class, such as a public
                // interface or superclass.
                handle = MethodHandles.publicLookup().findVirtual(receiver, name, methodType);
            } catch (IllegalAccessException inaccessibleReceiver) {
                handle = MethodHandles.publicLookup().findVirtual(declaration, name, methodType);
            }
            handles.add(handle);
            // The key is recorded only after success, so a later owner in the hierarchy can still
            // try the same signature.
            found.add(key);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
    }

    /**
     * VirtualMachineError and ThreadDeath are rethrown. Any other throwable, including one from a
     * null target, gives null, so callers cannot tell a failure from a null result.
     */
    static Object read(MethodHandle handle, Object target) {
        try {
            return handle.invoke(target);
        } catch (VirtualMachineError fatal) {
            throw fatal;
        } catch (ThreadDeath fatal) {
            throw fatal;
        } catch (Throwable unavailable) {
            return null;
        }
    }
}
