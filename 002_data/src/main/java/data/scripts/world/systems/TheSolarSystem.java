/*
 * Builds one star system and adds it to the sector passed in. It lays down a nebula from an image,
 * places a star with three orbiting utility entities, adds three planets that each get a faction
 * market through MSR_WorldGen.addMarketplace, and adds an asteroid belt with a matching dust ring.
 * Jump points are generated once every body is placed, and the private cleanup step runs last to
 * clear hyperspace nebula around the system's hyperspace location.
 */
package data.scripts.world.systems;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.world.MSR_WorldGen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds no fields, so each generate call builds a new system from the given sector alone.
 */
public class TheSolarSystem {
    public void generate(SectorAPI sector) {

        StarSystemAPI system = sector.createStarSystem("Nesla"); //System name here
        // This hyperspace position is also the centre that cleanup clears around.
        system.getLocation().set(500, 15000);
        system.setBackgroundTextureFilename("graphics/backgrounds/background4.jpg");//add a background

        // star and co
        Misc.addNebulaFromPNG("data/campaign/terrain/Sol_nebula.png",
                0, 0, system, "terrain", "nebula", 4, 4, StarAge.AVERAGE);


        // The star is created first because the buoy, relay, array, planets, belt and ring all use
        // it as their orbit focus; 600 is its radius.
        PlanetAPI Sun = system.initStar("misaier", "star_white", 600f, 400); // id / type
        Sun.setCustomDescriptionId("Sun");

        // buoys and relays
        SectorEntityToken buoy = system.addCustomEntity("Sol_buoy", "导航浮标", "nav_buoy", "misaier");
        // Arguments are focus, start angle, orbit radius and orbit days; the three entities start
        // 120 degrees apart (0, 120, 240) at radii 1250, 2000 and 1850.
        buoy.setCircularOrbitPointingDown( Sun, 0, 1250, 100);

        SectorEntityToken relay = system.addCustomEntity("Sol_relay", "Nesla 通讯中继站", "comm_relay", "misaier");
        relay.setCircularOrbitPointingDown( Sun, 120, 2000, 80);

        SectorEntityToken array = system.addCustomEntity("Sol_array", "Nesla 传感器阵列", "sensor_array", "misaier");
        array.setCircularOrbitPointingDown( Sun, 240, 1850, 60);

        // planets
        PlanetAPI Genoh = system.addPlanet("Genoh", Sun, "Genoh", "terran", 45, 128, 3500, 365);
        Genoh.setCustomDescriptionId("Genoh");
        // The returned market is kept only so its orbitalworks industry can be given a special
        // item below.
        MarketAPI Genoh_market = MSR_WorldGen.addMarketplace(
                "misaier", // Faction
                Genoh, // The Entity
                null, //Connections
                Genoh.getName(), //Name
                9, //Size
                new ArrayList<>(Arrays.asList(
                        "population_9",
                        "habitable",
                        "mild_climate",
                        "ore_rich",
                        "rare_ore_abundant",
                        "organics_abundant",
                        "farmland_bountiful",
                        "ruins_vast")), //conditions
                new ArrayList<>(Arrays.asList(
                        "black_market",
                        "open_market",
                        "storage"
                )), //submarkets
                new ArrayList<>(Arrays.asList(
                        "population",
                        "megaport",
                        "misaier_starfortress",
                        "farming",
                        "highcommand",
                        "orbitalworks",
                        "waystation"
                )), //industries
                0.3f, //tariffs!
                false,
                true
        );
         // The "orbitalworks" id must stay in the industries list passed above, so edit the two
         // together.
         Genoh_market.getIndustry("orbitalworks").setSpecialItem(new SpecialItemData("corrupted_nanoforge", null));
        // asteroid belt
        system.addAsteroidBelt(Sun,90, 6100, 360, 1260, 2100, "asteroid_belt", "太Nesla 小行星带");
        // The dust ring sits at the belt's radius of 6100. Its 1680-day period is the midpoint of
        // the belt's 1260 to 2100 range, since (1260 + 2100) / 2 = 1680.
        system.addRingBand(Sun, "misc", "rings_dust0", 256f, 0, Color.white, 420f, 6100, 1680f, null, null);
        // Ehana orbits at 5975, inside the belt and ring near 6100. It uses the same 1680-day
        // period so that it moves with them.
        PlanetAPI Ehana = system.addPlanet("Ehana", Sun, "Ehana", "lava", 60, 80, 5975, 1680);
        Ehana.setCustomDescriptionId("Ehana");
        MarketAPI Ehana_market = MSR_WorldGen.addMarketplace(
                "misaier", // Faction
                Ehana, // The Entity
                null, //Connections
                Ehana.getName(), //Name
                7, //Size
                new ArrayList<>(Arrays.asList(
                        "population_7",
                        "no_atmosphere",
                        "irradiated",
                        "meteor_impacts",
                        "very_hot",
                        "low_gravity",
                        "ore_sparse")), //conditions
                new ArrayList<>(Arrays.asList(
                        "generic_military",
                        "black_market",
                        "open_market",
                        "storage"
                )), //submarkets
                new ArrayList<>(Arrays.asList(
                        "population",
                        "spaceport",
                        "waystation",
                        "mining",
                        "misaier_starfortress",
                        "orbitalworks",
                        "heavybatteries",
                        "highcommand"
                )), //industries
                0.3f, //tariffs!
                false,
                true
        );
        // As with Genoh, this depends on "orbitalworks" being in Ehana's industries list.
        Ehana_market.getIndustry("orbitalworks").setSpecialItem(new SpecialItemData("corrupted_nanoforge", null));
        // The gas giant is the outermost planet, at orbit radius 9200 with a 2980-day period.
        PlanetAPI Ahma = system.addPlanet("Ahmaa", Sun, "Ahma", "gas_giant", 100, 300, 9200, 2980f);
        Ahma.setCustomDescriptionId("Ahma");
        // The result is discarded because nothing else is set on Ahma's market.
        MSR_WorldGen.addMarketplace(
                "misaier", // Faction
                Ahma, // The Entity
                null, //Connections
                Ahma.getName(), //Name
                7, //Size
                new ArrayList<>(Arrays.asList(
                        "population_7",
                        "irradiated",
                        "volatiles_plentiful",
                        "meteor_impacts",
                        "very_cold",
                        "high_gravity",
                        "ore_sparse")), //conditions
                new ArrayList<>(Arrays.asList(
                        "black_market",
                        "open_market",
                        "storage"
                )), //submarkets
                new ArrayList<>(Arrays.asList(
                        "population",
                        "spaceport",
                        "waystation",
                        "mining"
                )), //industries
                0.3f, //tariffs!
                false,
                true
        );

        // generate hyperspace points
        system.autogenerateHyperspaceJumpPoints(true, true);

        // Runs after the jump points are generated, so every body is in place when the system's
        // hyperspace radius is read.
        cleanup(system);
    }

    /**
     * Clears the hyperspace nebula in two full circles around the system's location. Both reach
     * past the system's maximum hyperspace radius, measured in tiles: minRadius is two tiles, so
     * with a tile size of 200 the first pass clears out to radius + 200 and the second reaches
     * radius + 400 with the extra 0.25 argument.
     */
    private void cleanup(StarSystemAPI system) {
        // The cast requires the hyperspace terrain's plugin to be a HyperspaceTerrainPlugin,
        // because NebulaEditor is built from it.
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        float minRadius = plugin.getTileSize() * 2f;

        float radius = system.getMaxRadiusInHyperspace();
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius * 0.5f, 0, 360f);
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius, 0, 360f, 0.25f);
    }
}
