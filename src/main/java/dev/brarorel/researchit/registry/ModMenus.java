/*
 * Registers the research station's menu type. IMenuTypeExtension.create builds a type whose
 * client-side factory also receives the extra buffer the server writes when it opens the menu.
 * ResearchStationMenu::fromNetwork rebuilds the menu from that buffer.
 */
package dev.brarorel.researchit.registry;

import dev.brarorel.researchit.menu.ResearchStationMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "researchit");

    public static final DeferredHolder<MenuType<?>, MenuType<ResearchStationMenu>> RESEARCH_STATION =
            MENUS.register("research_station", () -> IMenuTypeExtension.create(ResearchStationMenu::fromNetwork));

    private ModMenus() {}
}
