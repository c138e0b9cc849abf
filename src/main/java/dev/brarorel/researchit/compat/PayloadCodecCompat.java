/*
 * Maps a payload codec to the codec that really encodes the payload, for two optional networking
 * libraries found at runtime. The first call to fix runs init, which resolves classes, a field and
 * method handles by name. When one library's lookups fail, init leaves that library's marker field
 * null and fix skips its branch. fix then replaces a codec that is identical to the Fabric-side
 * DUMMY_CODEC with the codec registered under the id for the given protocol and flow. After that
 * it unwraps an owo SidedPacketCodec into its codec for the flow. A throwable in either step keeps
 * the codec as it stood at that moment.
 */
package dev.brarorel.researchit.compat;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Resolves payload codecs that are stand-ins from other networking layers to the real codec: the dummy codec of
 * Forgified Fabric API is looked up in its payload type registry, and owo-lib's sided codecs are unpacked for the
 * packet flow. The lookups are done reflectively and are skipped when the mods are missing. On any failure the
 * codec is returned untouched.
 */
public final class PayloadCodecCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Volatile, so a thread that reads true also sees the handles init wrote before setting it;
     * the other static fields are plain and depend on that ordering.
     */
    private static volatile boolean ready;
    /**
     * Null means the Fabric branch is off, because its classes were absent or a lookup failed.
     */
    private static Object fabricDummy;
    private static MethodHandle fabricRegistry;
    private static MethodHandle fabricLookup;
    /**
     * Null turns the owo branch off in the same way.
     */
    private static Class<?> owoSided;
    private static MethodHandle owoUnpack;

    private PayloadCodecCompat() {
    }

    /** @return the resolved codec for the payload, or the codec untouched if it cannot be resolved. */
    public static StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> fix(StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> codec, ResourceLocation id,
                                                                                          ConnectionProtocol protocol, PacketFlow flow) {
        if (codec == null) {
            return null;
        }
        // The unsynchronized read skips the lock once init has finished, and init checks the flag
        // again under the lock.
        if (!ready) {
            init();
        }
        try {
            // Identity comparison against the object read from the static DUMMY_CODEC field.
            if (fabricDummy != null && codec == fabricDummy) {
                var registry = fabricRegistry.invoke(protocol, flow);
                // A null registry, or an id with no entry in it, leaves the codec unchanged.
                var typeAndCodec = registry == null ? null : fabricLookup.invoke(registry, id);
                if (typeAndCodec != null) {
                    codec = ((CustomPacketPayload.TypeAndCodec) typeAndCodec).codec();
                }
            }
            // Runs after the Fabric step, so a codec taken from the registry is also unwrapped if
            // it is sided.
            if (owoSided != null && owoSided.isInstance(codec)) {
                codec = (StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>) owoUnpack.invoke(codec, flow);
            }
        } catch (final Throwable t) {
            LOGGER.error("Research It payload codec compat failed for {}", id, t);
        }
        return codec;
    }

    private static synchronized void init() {
        if (ready) {
            return;
        }
        // publicLookup only reaches public members of public classes, so a non-public target ends
        // in the warning branch.
        var lookup = MethodHandles.publicLookup();
        try {
            var registrar = Class.forName("org.sinytra.fabric.networking_api.NeoNetworkRegistrar");
            var registryImpl = Class.forName("net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl");
            fabricDummy = registrar.getField("DUMMY_CODEC").get(null);
            fabricRegistry = lookup.findStatic(registrar, "getPayloadRegistry",
                    MethodType.methodType(registryImpl, ConnectionProtocol.class, PacketFlow.class));
            fabricLookup = lookup.findVirtual(registryImpl, "get",
                    MethodType.methodType(CustomPacketPayload.TypeAndCodec.class, ResourceLocation.class));
        } catch (final ClassNotFoundException ignored) {
            fabricDummy = null;
        } catch (final Throwable t) {
            fabricDummy = null;
            LOGGER.warn("Research It: Forgified Fabric API networking changed; payload compat disabled for it", t);
        }
        try {
            owoSided = Class.forName("io.wispforest.owo.network.neoforge.SidedPacketCodec");
            owoUnpack = lookup.findVirtual(owoSided, "getCodec", MethodType.methodType(StreamCodec.class, PacketFlow.class));
        } catch (final ClassNotFoundException ignored) {
            owoSided = null;
        } catch (final Throwable t) {
            owoSided = null;
            LOGGER.warn("Research It: owo-lib networking changed; payload compat disabled for it", t);
        }
        // Set last, even after failures, so init never runs its lookups a second time.
        ready = true;
    }
}
