package data.scripts.world.systems;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.world.MSR_WorldGen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

public class TheSolarSystem {
    public void generate(SectorAPI sector) {
        StarSystemAPI system = sector.createStarSystem("Nesla");
        system.getLocation().set(500, 15000);
        system.setBackgroundTextureFilename("graphics/backgrounds/background4.jpg");
        Misc.addNebulaFromPNG("data/campaign/terrain/Sol_nebula.png", 0, 0, system, "terrain", "nebula", 4, 4, StarAge.AVERAGE);
        PlanetAPI star = system.initStar("misaier", "star_white", 600f, 400);
        star.setCustomDescriptionId("Sun");
        SectorEntityToken SolNavBuoy = system.addCustomEntity("Sol_buoy", "导航浮标", "nav_buoy", "misaier");
        SolNavBuoy.setCircularOrbitPointingDown(star, 0, 1250, 100);

        SectorEntityToken SolRelay = system.addCustomEntity("Sol_relay", "Nesla 通讯中继站", "comm_relay", "misaier");
        SolRelay.setCircularOrbitPointingDown(star, 120, 2000, 80);

        SectorEntityToken SolArray = system.addCustomEntity("Sol_array", "Nesla 传感器阵列", "sensor_array", "misaier");
        SolArray.setCircularOrbitPointingDown(star, 240, 1850, 60);

        PlanetAPI Genoh = system.addPlanet("Genoh", star, "Genoh", "terran", 45, 128, 3500, 365);
        Genoh.setCustomDescriptionId("Genoh");
        MSR_WorldGen.addMarketplace("misaier", Genoh, null, Genoh.getName(), 9,
                new ArrayList<>(Arrays.asList("population_9", "habitable", "mild_climate", "ore_rich", "rare_ore_abundant", "organics_abundant", "farmland_bountiful", "ruins_vast")),
                new ArrayList<>(Arrays.asList("black_market", "open_market", "storage")),
                new ArrayList<>(Arrays.asList("population", "megaport", "misaier_starfortress", "farming", "highcommand", "orbitalworks", "waystation")), 0.3f, false, true)
                .getIndustry("orbitalworks").setSpecialItem(new SpecialItemData("corrupted_nanoforge", null));

        system.addAsteroidBelt(star, 90, 6100, 360, 1260, 2100, "asteroid_belt", "太Nesla 小行星带");
        system.addRingBand(star, "misc", "rings_dust0", 256f, 0, Color.white, 420, 6100, 1680, null, null);

        PlanetAPI Ehana = system.addPlanet("Ehana", star, "Ehana", "lava", 60, 80, 5975, 1680);
        Ehana.setCustomDescriptionId("Ehana");
        MSR_WorldGen.addMarketplace("misaier", Ehana, null, Ehana.getName(), 7,
                new ArrayList<>(Arrays.asList("population_7", "no_atmosphere", "irradiated", "meteor_impacts", "very_hot", "low_gravity", "ore_sparse")),
                new ArrayList<>(Arrays.asList("generic_military", "black_market", "open_market", "storage")),
                new ArrayList<>(Arrays.asList("population", "spaceport", "waystation", "mining", "misaier_starfortress", "orbitalworks", "heavybatteries", "highcommand")), 0.3f, false, true)
                .getIndustry("orbitalworks").setSpecialItem(new SpecialItemData("corrupted_nanoforge", null));

        PlanetAPI Ahma = system.addPlanet("Ahmaa", star, "Ahma", "gas_giant", 100, 300, 9200, 2980);
        Ahma.setCustomDescriptionId("Ahma");
        MSR_WorldGen.addMarketplace("misaier", Ahma, null, Ahma.getName(), 6,
                new ArrayList<>(Arrays.asList("population_6", "irradiated", "volatiles_plentiful", "meteor_impacts", "very_cold", "high_gravity", "ore_sparse")),
                new ArrayList<>(Arrays.asList("black_market", "open_market", "storage")),
                new ArrayList<>(Arrays.asList("population", "spaceport", "waystation", "mining")), 0.3f, false, true);

        system.autogenerateHyperspaceJumpPoints(true, true);
        cleanup(system);
    }

    // Clears the hyperspace nebula around the system's location
    private void cleanup(StarSystemAPI system) {
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        float minRadius = plugin.getTileSize() * 2f;

        float radius = system.getMaxRadiusInHyperspace();
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius * 0.5f, 0, 360f);
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius, 0, 360f, 0.25f);
    }
}
