// Stand-in for Minecraft's Resource (the game is not available here).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** One file of one pack. */
public class Resource {
    private final PackResources source;
    private final PackType type;
    private final ResourceLocation location;

    /**
     * Unlike Minecraft's, built from a stream supplier, this stub asks the pack for the file again
     * at each open.
     */
    public Resource(PackResources source, PackType type, ResourceLocation location) {
        this.source = source;
        this.type = type;
        this.location = location;
    }

    public String sourcePackId() {
        return source.packId();
    }

    public InputStream open() throws IOException {
        InputStream in = source.getResource(type, location);
        if (in == null) {
            throw new IOException("Resource " + location + " is gone from pack " + source.packId());
        }
        return in;
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
