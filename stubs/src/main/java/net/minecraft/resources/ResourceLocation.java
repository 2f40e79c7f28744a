// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: a namespace:path name.
package net.minecraft.resources;

public class ResourceLocation {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    protected final String namespace;
    protected final String path;
    protected ResourceLocation(String namespace, String path) {
        // The allowed characters match the real class, but this throws IllegalArgumentException
        // where the real one throws ResourceLocationException.
        if (!isValid(namespace, "_-.") || !isValid(path, "_-./")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in name: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }
    private static boolean isValid(String s, String extra) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) return false;
        }
        return true;
    }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation(DEFAULT_NAMESPACE, path); }
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon), id.substring(colon + 1));
    }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
