/* Stand-in for Minecraft 1.20.1, which is not served here: a namespaced id, equal by value. */
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9/._-]*")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /**
     * Returns null for text that is no valid namespace:path; without a namespace it is minecraft.
     */
    public static ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');
        try {
            return new ResourceLocation(colon > 0 ? text.substring(0, colon) : "minecraft", text.substring(colon + 1));
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
