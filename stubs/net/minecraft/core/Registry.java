/* Stand-in for Minecraft 1.20.1, which is not served here: ids and the entries they name. */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /**
     * Always uses the minecraft namespace, unlike Minecraft's static Registry.register, which
     * takes any id.
     */
    public <V extends T> V register(String path, V value) {
        entries.put(ResourceLocation.fromNamespaceAndPath("minecraft", path), value);
        return value;
    }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }
}
