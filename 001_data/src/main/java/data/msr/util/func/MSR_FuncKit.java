/*
 * Static helpers built on the game API. They compute PID steering outputs through MSR_PID, read a
 * ship's engine commands as signed -1/0/+1 axes, and add hull mods to the player's faction or
 * cargo. They also strip or return weapons from ships and variants, build and link a market, clear
 * hyperspace nebula around a system, place derelict wrecks, and restore a damaged ship. The class
 * keeps no state of its own; several methods read sector state through Global and return early
 * when the sector, player fleet or cargo is missing. The variant overload of removeUnsuitableWpn
 * uses MSR_WpnType to compare slot and weapon categories.
 */
package data.msr.util.func;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseThemeGenerator;
import com.fs.starfarer.api.impl.campaign.procgen.themes.SalvageSpecialAssigner;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.ShipRecoverySpecial;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.api.util.Misc;

import data.msr.util.math.MSR_MathKit;
import data.msr.util.math.MSR_Vector2i;

import java.util.ArrayList;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class MSR_FuncKit {

    /**
     * 取得PID输出
     * @param gain
     * @param setpoint
     * @param measurement
     * @param scale
     * @param isInWrap
     * @return
     */

    public static float getPIDOutput(float gain, float setpoint, float measurement, float scale, boolean isInWrap){
        // Only the proportional term is produced here and no controller state is kept, so each
        // call is independent of the last; isInWrap passes the error through
        // MSR_MathKit.getWrapInLimit with bounds -180 and 180.
        if (isInWrap){
            return MSR_PID.getPOutputInWrap(gain,setpoint,measurement,-180f,180f,scale);
        } else {
            // Gives gain * (setpoint - measurement) * scale; e.g. gain 2, setpoint 10, measurement
            // 4, scale 0.5 yields 2 * 6 * 0.5 = 6.
            return MSR_PID.getPOutput(gain, setpoint, measurement, scale);
        }
    }

    /**
     * Stateful overload: the given controller keeps its integral and previous measurement between
     * calls, so one MSR_PID instance should track a single quantity across frames.
     */
    public static float getPIDOutput(MSR_PID pid, float setpoint, float measurement, float scale, boolean isInWrap){
        if (isInWrap){
            // The bounds are written onto the caller's controller itself, so they remain -180/180
            // for any later direct call on that instance.
            pid.wrapLeft = -180f;
            pid.wrapRight = 180f;
            return pid.getOutputInWrap(setpoint, measurement, scale);
        } else {
            return pid.getOutput(setpoint, measurement, scale);
        }
    }
    /**
     * 获取指定的装配中记录的dmod数量
     * @param variant
     * @return
     */
    public static int getDModNumber(ShipVariantAPI variant){
        int number = 0;
        // Each installed hull mod id is converted with toString and looked up; a mod counts only
        // if its spec carries the "dmod" tag, so a variant with none returns 0.
        for (Object i:variant.getHullMods().toArray()) {
            if (Global.getSettings().getHullModSpec(
                    i.toString()).hasTag("dmod")) {
                number += 1;
            }
        }
        return number;
    }

    /**
     * @param ship 目标
     * @return x为a/s、y为strafe以及z为turning
     */
    public static Vector3f getShipMotionCmdInVec (ShipAPI ship){
        // Each axis sums opposing flags, so forward plus backward cancels to 0 and every component
        // ends in {-1, 0, 1}; left is positive and right negative for both strafe and turning.
        float accel_st = 0f;
        float strafe_st = 0f;
        float turning_st = 0f;
        if (ship.getEngineController().isAcceleratingBackwards()){accel_st -= 1f;}
        if (ship.getEngineController().isAccelerating())         {accel_st += 1f;}
        if (ship.getEngineController().isStrafingLeft())        {strafe_st += 1f;}
        if (ship.getEngineController().isStrafingRight())       {strafe_st -= 1f;}
        if (ship.getEngineController().isTurningLeft())        {turning_st += 1f;}
        if (ship.getEngineController().isTurningRight())       {turning_st -= 1f;}
        return new Vector3f(accel_st, strafe_st, turning_st);
    }

    public static MSR_Vector2i getShipMotionCmdInVec2i (ShipAPI ship){
        int accel_st = 0;
        int strafe_st = 0;
        int turning_st = 0;
        if (ship.getEngineController().isAcceleratingBackwards()){accel_st -= 1;}
        if (ship.getEngineController().isAccelerating())         {accel_st += 1;}
        if (ship.getEngineController().isStrafingLeft())        {strafe_st += 1;}
        if (ship.getEngineController().isStrafingRight())       {strafe_st -= 1;}
        // The turning flags are added into strafe_st, so the returned y combines strafe and
        // turning input.
        if (ship.getEngineController().isTurningLeft())        {strafe_st += 1f;}
        if (ship.getEngineController().isTurningRight())       {strafe_st -= 1f;}
        // e.g. strafing left while turning left sums to 2 and is clamped to 1; strafing left while
        // turning right sums to 0.
        return new MSR_Vector2i(accel_st, MSR_MathKit.getLimit(strafe_st, -1 , 1));
    }

    /**
     * @param ship 目标
     * @return x为a/s、y为strafe与turning之和(限制在-1到1)
     */
    public static Vector2f getShipMotionCmdInVec2f (ShipAPI ship){
        float accel_st = 0f;
        float strafe_st = 0f;
        float turning_st = 0f;
        if (ship.getEngineController().isAcceleratingBackwards()){accel_st -= 1f;}
        if (ship.getEngineController().isAccelerating())         {accel_st += 1f;}
        if (ship.getEngineController().isStrafingLeft())        {strafe_st += 1f;}
        if (ship.getEngineController().isStrafingRight())       {strafe_st -= 1f;}
        if (ship.getEngineController().isTurningLeft())        {strafe_st += 1f;}
        if (ship.getEngineController().isTurningRight())       {strafe_st -= 1f;}

        // e.g. strafing right (-1) and turning right (-1) give -2, clamped to -1.
        float turn_st = MSR_MathKit.getLimit(strafe_st, -1f, 1f);

        return new Vector2f(accel_st, turn_st);
    }

    public static void unlockHullmod(String id){
        // Adds the hull mod to the player faction's known list only when the sector, player person
        // and faction all exist and the mod is not yet known; otherwise nothing happens.
        if (Global.getSector()!=null
                && Global.getSector().getPlayerPerson()!=null
                && Global.getSector().getPlayerPerson().getFaction()!=null
                && !Global.getSector().getPlayerPerson().getFaction().knowsHullMod(id)){
            Global.getSector().getPlayerPerson().getFaction().addKnownHullMod(id);
        }
    }


    public static void addHullmod(String id){
        // Puts one copy of the hull mod item into the player fleet's cargo unless a hull mod stack
        // with the same id is already present; nothing happens if the sector, fleet, cargo or
        // stack list is null.
        if (Global.getSector()!=null
                && Global.getSector().getPlayerFleet()!=null
                && Global.getSector().getPlayerFleet().getCargo()!=null
                && Global.getSector().getPlayerFleet().getCargo().getStacksCopy()!=null){
            if (Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty()){
                Global.getSector().getPlayerFleet().getCargo().addHullmods(id,1);
            } else {
                boolean isThere = false;
                // The scan does not stop at the first hit; isThere only records whether any stack
                // matched.
                for (CargoStackAPI i : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()) {
                    if (i.getHullModSpecIfHullMod()!=null){
                        if (i.getHullModSpecIfHullMod().getId().equals(id)){
                            isThere =true;
                        }
                    }
                }
                if (!isThere){
                    Global.getSector().getPlayerFleet().getCargo().addHullmods(id,1);
                }
            }
        }
    }

    public static void removeCargoWpn (String prefix){
        // Removes every weapon stack whose weapon id begins with prefix; an empty prefix matches
        // all weapon stacks because startsWith("") is true.
        if (Global.getSector()!=null
                && Global.getSector().getPlayerFleet()!=null
                && Global.getSector().getPlayerFleet().getCargo()!=null
                && Global.getSector().getPlayerFleet().getCargo().getStacksCopy()!=null
                && !Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty()){
            for (CargoStackAPI i : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()) {
                if (i.isWeaponStack()){
                    if (i.getWeaponSpecIfWeapon().getWeaponId().startsWith(prefix)){
                        Global.getSector().getPlayerFleet().getCargo().removeStack(i);
                    }
                }
            }
        }
    }

    public static void removeUnsuitableWpn (ShipAPI ship){
        // Only the ship argument and the player-fleet chain are guarded; the cargo is needed
        // because misfitting weapons are returned to it.
        if (ship==null
                || Global.getSector()==null
                || Global.getSector().getPlayerFleet()==null
                || Global.getSector().getPlayerFleet().getCargo()==null
                || Global.getSector().getPlayerFleet().getCargo().getStacksCopy()==null){
            return;
        }
        for (WeaponSlotAPI i : ship.getHullSpec().getAllWeaponSlotsCopy()){
            // Decorative slots and empty slots are skipped; slots come from the hull spec, while
            // the mounted weapon comes from the variant.
            if (!i.isDecorative()&&ship.getVariant().getWeaponSpec(i.getId())!=null){

                WeaponSpecAPI wpnSpec = ship.getVariant().getWeaponSpec(i.getId());

                // weapons that no longer fit their slot go back to the player's cargo
                if (!i.weaponFits(wpnSpec)){
                    Global.getSector().getPlayerFleet().getCargo().addWeapons(wpnSpec.getWeaponId(), 1);
                    ship.getVariant().clearSlot(i.getId());
                }
            }

        }
    }

    public static void removeUnsuitableWpn (ShipVariantAPI variant){
        // Unlike the ShipAPI overload, fit is judged here only by weapon category through
        // MSR_WpnType, so weapon size is not compared.
        if (variant==null
                || Global.getSector()==null
                || Global.getSector().getPlayerFleet()==null
                || Global.getSector().getPlayerFleet().getCargo()==null
                || Global.getSector().getPlayerFleet().getCargo().getStacksCopy()==null){
            return;
        }
        for (WeaponSlotAPI i : variant.getHullSpec().getAllWeaponSlotsCopy()){
            if (!i.isDecorative()&&variant.getWeaponSpec(i.getId())!=null){

                WeaponSpecAPI wpnSpec = variant.getWeaponSpec(i.getId());

                // weapons whose type does not match the slot type go back to the player's cargo
                if (!new MSR_WpnType(i.getWeaponType()).isMatching(wpnSpec.getType())){
                    Global.getLogger(MSR_FuncKit.class).info("[MSR_DEBUG]: " + i.getWeaponType().name() + "remove" + wpnSpec.getType().name());
                    Global.getSector().getPlayerFleet().getCargo().addWeapons(wpnSpec.getWeaponId(), 1);
                    variant.clearSlot(i.getId());
                }
            }

        }
    }

    public static void removeShipWpn(ShipAPI ship, String prefix){
        // Clears every slot whose mounted weapon id starts with prefix, decorative slots included;
        // the weapon is discarded, not returned to cargo.
        if (ship == null){return;}
        for (WeaponSlotAPI i :ship.getHullSpec().getAllWeaponSlotsCopy()){
            if (ship.getVariant().getWeaponId(i.getId())!=null
                    && ship.getVariant().getWeaponId(i.getId()).startsWith(prefix)){
                ship.getVariant().clearSlot(i.getId());
            }
        }
    }

    public static void removeShipWpn(ShipVariantAPI variant, String prefix){
        // Same as the ShipAPI overload but applied directly to a variant; a null variant is
        // ignored.
        if (variant == null){return;}
        for (WeaponSlotAPI i : variant.getHullSpec().getAllWeaponSlotsCopy()){
            if (variant.getWeaponId(i.getId())!=null
                    &&variant.getWeaponId(i.getId()).startsWith(prefix)){
                variant.clearSlot(i.getId());
            }
        }
    }

    public static int getWingSum(ShipAPI ship, WingRole role){
        // Counts installed wings whose role equals role; returns 0 when the ship has no wings.
        int output = 0;
        for (FighterWingAPI i : ship.getAllWings()){
            if(i.getRole() == role) {
                output += 1;
            }
        }
        return output;
    }

    /**
     * Adds a {@link MarketAPI} to the sector.
     *
     * @param factionId
     * @param entity        market holder
     * @param connected     entities connected to the market, may be <code>null</code>
     * @param marketName
     * @param marketSize
     * @param conditionIds  condition {@link String} ids
     * @param industryInfo  industry info (id and parameters)<br>
     *                      : [[industryId_0, industryPart_0A, {industryPart_0B...}], [industryId_1...]]
     * @param submarketIds  submarket {@link String} ids, may be <code>null</code>
     * @param baseTariff    flat tariff modifier
     * @param freeMarket    whether the market is a free port
     * @param withJunkRumor passed to {@link EconomyAPI#addMarket}
     */
    public static MarketAPI addMarketplace(String factionId,
                                           SectorEntityToken entity,
                                           ArrayList<SectorEntityToken> connected,
                                           String marketName,
                                           int marketSize,
                                           ArrayList<String> conditionIds,
                                           ArrayList<ArrayList<String>> industryInfo,
                                           ArrayList<String> submarketIds,
                                           float baseTariff,
                                           boolean freeMarket,
                                           boolean withJunkRumor) {
        // The market takes the entity's id. conditionIds and industryInfo are iterated without
        // null checks, so they must be non-null, while submarketIds and connected may be null.
        EconomyAPI economy = Global.getSector().getEconomy();
        String id = entity.getId();

        MarketAPI market = Global.getFactory().createMarket(id, marketName, marketSize);
        market.setFactionId(factionId);
        market.setPrimaryEntity(entity);

        // The tariff gets a flat modifier under the source key "generator", so a later modifyFlat
        // with that key replaces this value.
        market.getTariff().modifyFlat("generator", baseTariff);
        // Copies the entity's hyperspace coordinates into the market's own location vector.
        market.getLocationInHyperspace().set(entity.getLocationInHyperspace());

        if (null != submarketIds) {
            for (String submarketId : submarketIds) {
                market.addSubmarket(submarketId);
            }
        }

        for (String conditionId : conditionIds) {
            market.addCondition(conditionId);
        }

        // Each inner list is [industryId] or [industryId, param1, param2, ...]; e.g. [id, a, b]
        // adds id with parameters [a, b]. An empty inner list throws on get(0).
        for (ArrayList<String> industryPart : industryInfo) {
            String industryId = industryPart.get(0);
            if (industryPart.size() == 1) {
                market.addIndustry(industryId);
            } else {
                market.addIndustry(industryId, industryPart.subList(1, industryPart.size()));
            }
        }

        market.setFreePort(freeMarket);

        // The market is registered with the economy and attached to the entity before connected
        // entities are linked to it.
        economy.addMarket(market, withJunkRumor);
        entity.setMarket(market);
        entity.setFaction(factionId);
        if (null != connected) {
            for (SectorEntityToken token : connected) {
                // The contains checks keep the connected set free of duplicate entries when a
                // token is listed twice or is already linked.
                Set<SectorEntityToken> linkedEntities = market.getConnectedEntities();
                if (!linkedEntities.contains(token)){
                    // symmetric linking
                    linkedEntities.add(token);
                }
                token.setMarket(market);
                // token.setMarket(market) ran just before, so this reads the connected set of this
                // same market and adds the primary entity to it.
                linkedEntities = token.getMarket().getConnectedEntities();
                if (!linkedEntities.contains(entity)){
                    // symmetric linking
                    linkedEntities.add(entity);
                }
                token.setFaction(factionId);
            }
        }

        return market;
    }

    public static void cleanHyperspaceNebula(StarSystemAPI system) {
        // Clears nebula tiles in two passes around the system's hyperspace location: a full clear
        // out to radius plus one tile, then a second arc with a 0.25 argument out to radius plus
        // two tiles.
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        float radius = system.getMaxRadiusInHyperspace();

        // e.g. a tile size of 200 gives a pad of 400, so the first pass reaches radius + 200 and
        // the second radius + 400.
        float cleanupPad = plugin.getTileSize() * 2f;
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + cleanupPad * 0.5f, 0f, 360f);
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + cleanupPad, 0f, 360f, 0.25f);

    }

    public static void addDerelict(StarSystemAPI system, SectorEntityToken focus, String variantId, ShipRecoverySpecial.ShipCondition condition, float angle, float orbitRadius, float orbitDays, boolean withSalvage) {
        // The wreck is a salvage entity of faction "neutral" carrying variantId and condition; it
        // is then made discoverable and set on a circular orbit around focus.
        SectorEntityToken entity = BaseThemeGenerator.addSalvageEntity(system, "wreck", "neutral", new DerelictShipEntityPlugin.DerelictShipData(new ShipRecoverySpecial.PerShipData(variantId, condition, 0f), false));
        entity.setDiscoverable(true);

        entity.setCircularOrbit(focus, angle, orbitRadius, orbitDays);

        // With withSalvage, a recovery special is created for the entity and attached through
        // Misc.setSalvageSpecial.
        if (withSalvage) {
            SalvageSpecialAssigner.ShipRecoverySpecialCreator creator = new SalvageSpecialAssigner.ShipRecoverySpecialCreator(null, 0, 0, false, null, null);
            Misc.setSalvageSpecial(entity, creator.createSpecial(entity, null));
        }

    }

    public static void fixShip(ShipAPI ship) {
        // Full restore: overload ends and flux drops to zero, then armor, disabled weapons and
        // engines, damage decals and hull points are restored, and ammo is refilled through
        // MSR_CombatKit.
        ship.getFluxTracker().stopOverload();
        ship.getFluxTracker().setCurrFlux(0f);

        fixArmor(ship);

        for (WeaponAPI w : ship.getAllWeapons()) {
            // Only weapons currently disabled are repaired; working ones are left as they are.
            if (w.isDisabled()) w.repair();
        }

        for (ShipEngineControllerAPI.ShipEngineAPI e : ship.getEngineController().getShipEngines()) {
            if (e.isDisabled()) e.repair();
        }

        ship.clearDamageDecals();

        ship.setHitpoints(ship.getMaxHitpoints());

        MSR_CombatKit.resupplyAmmo(ship);
    }

    public static void fixWeapons(ShipAPI ship) {
        // Repairs only weapons that are disabled; the rest of the ship is untouched.
        for (WeaponAPI w : ship.getAllWeapons()) {
            if (w.isDisabled()) w.repair();
        }
    }

    public static void fixEngines(ShipAPI ship) {
        // Repairs only disabled engines, with no change to flux, armor or hull.
        for (ShipEngineControllerAPI.ShipEngineAPI e : ship.getEngineController().getShipEngines()) {
            if (e.isDisabled()) e.repair();
        }
    }

    public static void fixArmor(ShipAPI ship) {
        ArmorGridAPI grid = ship.getArmorGrid();
        // Every cell is set to getMaxArmorInCell; the row length comes from the first column, so
        // the grid is treated as rectangular.
        float [][]gridData = grid.getGrid();
        int xMax = gridData.length;
        int yMax = gridData[0].length;
        for (int x = 0; x < xMax; x ++){
            for (int y = 0; y < yMax; y++ ){
                grid.setArmorValue(x, y, grid.getMaxArmorInCell());
            }
        }
    }

    public static void setForceFireOneFrame(ShipAPI player) {
        for (WeaponAPI w : player.getAllWeapons()) {
            // Decorative weapons, weapons in decorative slots and weapons in system slots are
            // skipped, so only real armament is forced to fire.
            if (w.isDecorative() || w.getSlot().isDecorative() || w.getSlot().isSystemSlot()) continue;
            w.setForceFireOneFrame(true);
        }
    }

    public static void setForceNoFireOneFrame(ShipAPI player) {
        // No filter is applied: every weapon, decorative or system included, is held from firing
        // this frame.
        for (WeaponAPI w : player.getAllWeapons()) {
            w.setForceNoFireOneFrame(true);
        }
    }
}
