/*
 * Runs a mod outside the game. It loads the mod's data folder into the global settings, creates
 * the plugin named in mod_info.json and lets it fill a fresh sector, then prints that sector. It
 * then instantiates a mission by name, prints its fleets and map, and hands it to Combat.run. The
 * steps depend on order: settings are loaded first and the sector is installed in Global before
 * the plugin runs, so code the plugin calls can reach both.
 */
package misaier.example;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The example: does the game's part. Loads the mod's data/ and its plugin from mod_info.json, starts a new game, defines a mission and fights it. */
public class Example {

    public static void main(String[] args) throws Exception {
        // The data folder is resolved against the working directory, as is mod_info.json below, so
        // the program must be started from the mod's folder.
        Global.getSettings().loadModData(Path.of("."));
        SectorAPI sector = newGame(Path.of("mod_info.json"));
        printSector(sector);
        // With no argument, the mission named afistfulofcredits is used.
        String mission = args.length > 0 ? args[0] : "afistfulofcredits";
        MissionDefinitionAPI api = defineMission(mission);
        printMission(mission, api);
        Combat.run(api, 7f);
    }

    /** Creates the plugin named as modPlugin in mod_info.json and calls its onNewGame on a fresh sector. */
    public static SectorAPI newGame(Path modInfo) throws Exception {
        // Only the first match counts, and the value may not contain a quote; for "modPlugin" :
        // "a.b.Plugin" the group is a.b.Plugin, whatever whitespace surrounds the colon.
        Matcher m = Pattern.compile("\"modPlugin\"\\s*:\\s*\"([^\"]+)\"").matcher(Files.readString(modInfo));
        if (!m.find()) throw new IllegalArgumentException("no modPlugin in " + modInfo);
        // The class must have a no-argument constructor and extend BaseModPlugin, otherwise
        // reflection or the cast throws.
        BaseModPlugin plugin = (BaseModPlugin) Class.forName(m.group(1)).getDeclaredConstructor().newInstance();
        SectorAPI sector = new SectorAPI();
        // Installed before onNewGame so any Global.getSector() inside the plugin returns this
        // sector rather than null or an older one.
        Global.setSector(sector);
        plugin.onNewGame();
        return sector;
    }

    /** Defines the mission data.missions.&lt;name&gt;.MissionDefinition on a fresh stand-in, which keeps its fleets and map. */
    public static MissionDefinitionAPI defineMission(String name) throws Exception {
        // The class name is built from the mission name, so "afistfulofcredits" loads
        // data.missions.afistfulofcredits.MissionDefinition; the mission fills the returned
        // object, which is then only read.
        MissionDefinitionAPI api = new MissionDefinitionAPI();
        ((MissionDefinitionPlugin) Class.forName("data.missions." + name + ".MissionDefinition")
                .getDeclaredConstructor().newInstance()).defineMission(api);
        return api;
    }

    static void printSector(SectorAPI sector) {
        for (StarSystemAPI s : sector.getStarSystems()) {
            PlanetAPI star = s.getStar();
            // Each system is expected to have a star and a nebula, since neither is checked for
            // null here or below.
            System.out.printf("System %s at (%.0f, %.0f), background %s, nebula %s%n", s.getName(),
                    s.getLocation().x, s.getLocation().y, s.getBackgroundTextureFilename(), s.getNebula().image());
            System.out.printf("  star %s (%s, radius %.0f, corona %.0f)%n", star.getId(), star.getType(), star.getRadius(), star.getCoronaSize());
            for (PlanetAPI p : s.getPlanets())
                System.out.printf("  planet %s \"%s\" (%s, radius %.0f) %s%n", p.getId(), p.getName(), p.getType(), p.getRadius(), orbit(p));
            for (SectorEntityToken e : s.getCustomEntities())
                System.out.printf("  entity %s \"%s\" (%s, %s) %s%n", e.getId(), e.getName(), e.getType(), e.getFactionId(), orbit(e));
            s.getAsteroidBelts().forEach(b -> System.out.printf("  asteroid belt at %d, width %d%n", b.orbitRadius(), b.width()));
            s.getRingBands().forEach(r -> System.out.printf("  ring band %s at %d%n", r.key(), r.middleRadius()));
            s.getJumpPoints().forEach(j -> System.out.printf("  jump point %s %s%n", j.getId(), orbit(j)));
        }
        System.out.println("Hyperspace nebula cleared " + ((HyperspaceTerrainPlugin) sector.getHyperspaceTerrain().getPlugin()).getClearedArcs());
        for (MarketAPI m : sector.getEconomy().getMarkets()) {
            System.out.printf("Market %s (%s, faction %s, size %d, tariff %s, free port %b)%n", m.getId(), m.getName(),
                    m.getFactionId(), m.getSize(), m.getTariff().getFlatMods(), m.isFreePort());
            System.out.println("  conditions " + m.getConditions());
            System.out.println("  submarkets " + m.getSubmarkets());
            for (Industry i : m.getIndustries().values())
                System.out.println("  industry " + i.getId() + (i.getSpecialItem() == null ? "" : " with " + i.getSpecialItem().getId()));
        }
        // The faction id misaier must exist in the sector, as the result is used without a check.
        System.out.println("Faction misaier relationships " + sector.getFaction("misaier").getRelationships()
                + ", person-bounty participants " + SharedData.getData().getPersonBountyEventData().getParticipatingFactions());
    }

    static String orbit(SectorEntityToken e) {
        // Every entity passed here must have an orbit focus, or getId fails; angles and radii are
        // rounded to whole numbers.
        return String.format("orbits %s at %.0f, angle %.0f", e.getOrbitFocus().getId(), e.getOrbitRadius(), e.getOrbitAngle());
    }

    static void printMission(String name, MissionDefinitionAPI api) {
        System.out.println("Mission " + name);
        // One header line per side, followed by that fleet's members, marking the flagship.
        api.getFleets().forEach((side, f) -> {
            System.out.printf("  %s fleet \"%s\" %s, AI %b%n", side, f.shipNamePrefix(), f.goal(), f.useDefaultAI());
            f.members().forEach(m -> System.out.printf("    %s \"%s\"%s%n", m.variantId(), m.shipName(), m.flagship() ? " (flagship)" : ""));
        });
        System.out.println("  defeat on loss of " + api.getDefeatOnShipLoss() + ", objectives " + api.getObjectives());
        // The map, asteroid fields and planets are printed by their own toString.
        System.out.println("  " + api.getMap());
        api.getAsteroidFields().forEach(a -> System.out.println("  " + a));
        api.getPlanets().forEach(p -> System.out.println("  " + p));
    }
}
