/*
 * Gives Mod Menu a config-screen factory whose constructor reference builds a PartySettingsScreen
 * from the parent screen Mod Menu passes in.
 */
package net.ralledor.novateams.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return PartySettingsScreen::new;
    }
}
