/*
 * Runs the mod plugin's new-game hook against a fresh sector stub installed through Global, then
 * inspects everything it generated. That covers the Nesla system and its contents, the three
 * planet markets, the hyperspace clearing around the system, the misaier faction's relations and
 * its place in person bounties. A second case calls MSR_WorldGen.addMarketplace directly to cover
 * connected entities, free ports and a null submarket list.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import data.scripts.world.MSR_WorldGen;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class NewGameTest {

    @Test
    void newGameGeneratesNeslaAndTheMisaierFaction() {
        SectorAPI sector = new SectorAPI();
        // onNewGame takes no sector argument, so the sector must be set on Global before it runs.
        // All later checks read this same instance.
        Global.setSector(sector);
        new MSR_ModPlugin().onNewGame();

        StarSystemAPI nesla = sector.getStarSystems().get(0);
        assertEquals("Nesla", nesla.getName());
        assertEquals(500, nesla.getLocation().x);
        assertEquals(15000, nesla.getLocation().y);
        assertEquals("misaier", nesla.getStar().getId());
        // Custom entities are compared as an ordered list of ids.
        assertEquals(List.of("Sol_buoy", "Sol_relay", "Sol_array"), nesla.getCustomEntities().stream().map(SectorEntityToken::getId).toList());
        // The asteroid belt and the ring band both sit at radius 6100.
        assertEquals(6100, nesla.getAsteroidBelts().get(0).orbitRadius());
        assertEquals(6100, nesla.getRingBands().get(0).middleRadius());
        assertFalse(nesla.getJumpPoints().isEmpty());

        List<PlanetAPI> planets = nesla.getPlanets();
        assertEquals(List.of("Genoh", "Ehana", "Ahmaa"), planets.stream().map(PlanetAPI::getId).toList());
        // These arrays line up with the planet order above. Genoh has size 9 and 7 industries,
        // Ehana size 7 and 8, and Ahmaa size 7 and 4.
        int[] sizes = {9, 7, 7};
        int[] industries = {7, 8, 4};
        for (int i = 0; i < 3; i++) {
            MarketAPI m = planets.get(i).getMarket();
            assertEquals(planets.get(i).getId() + "_market", m.getId());
            assertEquals("misaier", m.getFactionId());
            assertEquals(sizes[i], m.getSize());
            // Each market's first condition is the population condition matching its size.
            assertEquals("population_" + sizes[i], m.getConditions().get(0));
            assertEquals(industries[i], m.getIndustries().size());
            assertEquals(Map.of("generator", 0.3f), m.getTariff().getFlatMods());
            assertFalse(m.isFreePort());
            // The economy's market list follows the same order as the planets, and holds the same
            // market objects.
            assertSame(m, sector.getEconomy().getMarkets().get(i));
        }
        // Only Genoh and Ehana are checked for the corrupted nanoforge in orbitalworks.
        assertEquals("corrupted_nanoforge", planets.get(0).getMarket().getIndustry("orbitalworks").getSpecialItem().getId());
        assertEquals("corrupted_nanoforge", planets.get(1).getMarket().getIndustry("orbitalworks").getSpecialItem().getId());

        HyperspaceTerrainPlugin hyper = (HyperspaceTerrainPlugin) sector.getHyperspaceTerrain().getPlugin();
        float radius = nesla.getMaxRadiusInHyperspace(), tile = hyper.getTileSize();
        // Both cleared arcs are full circles centred on the system's hyperspace position (500,
        // 15000). Their radii are one and two tiles beyond the system's hyperspace radius, and
        // only the outer one carries 0.25.
        assertEquals(List.of(new HyperspaceTerrainPlugin.ClearedArc(500, 15000, 0, radius + tile, 0, 360, null),
                new HyperspaceTerrainPlugin.ClearedArc(500, 15000, 0, radius + 2 * tile, 0, 360, 0.25f)), hyper.getClearedArcs());

        assertEquals(Map.of("hegemony", -0.75f, "luddic_path", -0.5f, "pirates", -0.75f, "tritachyon", 0.75f),
                sector.getFaction("misaier").getRelationships());
        // The new faction must also be registered in the shared person-bounty data.
        assertTrue(SharedData.getData().getPersonBountyEventData().getParticipatingFactions().contains("misaier"));
    }

    @Test
    void addMarketplaceJoinsConnectedEntitiesAndSkipsNullSubmarkets() {
        Global.setSector(new SectorAPI());
        SectorEntityToken primary = new SectorEntityToken("p", "P", "station", null);
        SectorEntityToken a = new SectorEntityToken("a", "A", "station", null), b = new SectorEntityToken("b", "B", "station", null);

        // Size 3, a tariff of 0.1, and free port true. The submarket list is null, and the
        // industries are a one-item list.
        MarketAPI m = MSR_WorldGen.addMarketplace("pirates", primary, new ArrayList<>(List.of(a, b)), "P", 3,
                new ArrayList<>(List.of("population_3")), null, new ArrayList<>(List.of("population")), 0.1f, true, false);

        // A null submarket list leaves the market with no submarkets instead of failing.
        assertTrue(m.getSubmarkets().isEmpty());
        assertTrue(m.isFreePort());
        // The two entities passed as connected are counted, and the primary entity is not among
        // them.
        assertEquals(2, m.getConnectedEntities().size());
        // The primary and both connected entities all point at the same market and take the
        // pirates faction.
        for (SectorEntityToken e : List.of(primary, a, b)) {
            assertSame(m, e.getMarket());
            assertEquals("pirates", e.getFactionId());
        }
    }
}
