/*
 * Sets up the campaign side. generate builds the solar system, enrolls the misaier faction in
 * person bounties and sets its standing with four factions. addMarketplace is a helper that builds
 * a market, fills it from the given lists, registers it with the sector economy, and then points
 * the primary and connected entities at it.
 */
package data.scripts.world;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;

import data.scripts.world.systems.TheSolarSystem;

import java.util.ArrayList;

public class MSR_WorldGen implements SectorGeneratorPlugin {

    public void generate(SectorAPI sector) {
        new TheSolarSystem().generate(sector);

        FactionAPI faction=sector.getFaction("misaier");

        SharedData.getData().getPersonBountyEventData().addParticipatingFaction("misaier");

        faction.setRelationship("hegemony",-0.75F);
        faction.setRelationship("luddic_path",-0.5F);
        faction.setRelationship("pirates",-0.75F);
        faction.setRelationship("tritachyon",0.75F);
    }

    /**
     * submarkets and connectedEntities may be null and are then skipped, but conditions and
     * industries are iterated without a check and must be non-null. The market id is the primary
     * entity's id plus "_market".
     */
    public static MarketAPI addMarketplace(String factionID, SectorEntityToken primaryEntity, ArrayList<SectorEntityToken> connectedEntities, String name, int size, ArrayList<String> conditions, ArrayList<String> submarkets, ArrayList<String> industries, float tariff, boolean freeMarket, boolean playerOwned) {
        EconomyAPI globalEconomy = Global.getSector().getEconomy();
        String planetID = primaryEntity.getId();
        String marketID = planetID + "_market";

        MarketAPI newMarket = Global.getFactory().createMarket(marketID, name, size);
        newMarket.setFactionId(factionID);
        newMarket.setPrimaryEntity(primaryEntity);
        // The tariff goes in as a flat modifier keyed "generator", which can later be replaced or
        // removed by that key.
        newMarket.getTariff().modifyFlat("generator", tariff);

        //Adds submarkets
        if (null != submarkets) {
            for (String market : submarkets) {
                newMarket.addSubmarket(market);
            }
        }

        //Adds conditions
        for (String condition : conditions) {
            newMarket.addCondition(condition);
        }

        //Adds industries
        for (String industry : industries) {
            newMarket.addIndustry(industry);
        }

        //Sets market to free port
        newMarket.setFreePort(freeMarket);

        //Adds market connections
        if (null != connectedEntities) {
            for (SectorEntityToken entity : connectedEntities) {
                // Connections are added to the market's own list here; the entities are linked
                // back to the market further down.
                newMarket.getConnectedEntities().add(entity);
            }
        }

        //Adds to economy
        globalEconomy.addMarket(newMarket, playerOwned);

        // Assigns market to self and other entities
        primaryEntity.setMarket(newMarket);
        // Entities receive their market and faction only after the market is in the economy, and
        // the primary entity and each connected entity all end up under factionID.
        primaryEntity.setFaction(factionID);
        if (null != connectedEntities) {
            for (SectorEntityToken entity : connectedEntities) {
                entity.setMarket(newMarket);
                entity.setFaction(factionID);
            }
        }
        // The returned instance is the one passed to the economy and set on each listed entity.
        return newMarket;
    }
}
